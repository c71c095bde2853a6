/*
 * Opens the map tab (tag "4") and reads back what its fragment put on the map. The GoogleMap shown
 * here writes the camera's target and zoom as the first line of a vertical column and each marker
 * as one more line, with its icon as the line's left drawable. The tests also check that the tab's
 * floating button opens an external web link.
 */
package it.ixladex.jsc18;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Logs in, clicks the map item and runs the main looper, so the map tab is shown before the
     * caller looks at it.
     */
    private static MainActivity openMap() throws Exception {
        Host.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_map).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void theMapTabPlacesTenMarkersAndTheCamera() throws Exception {
        // The map fragment is found by id R.id.map in the child fragment manager of the tab
        // fragment, not in the activity's manager.
        Fragment map = openMap().getSupportFragmentManager().findFragmentByTag("4")
                .getChildFragmentManager().findFragmentById(R.id.map);
        // SupportMapFragment's view is a ScrollView whose only child is the column of lines that
        // GoogleMap writes.
        ViewGroup lines = (ViewGroup) ((ViewGroup) map.getView()).getChildAt(0);

        // 11 lines: the camera line first, then ten markers.
        assertEquals(11, lines.getChildCount());
        // GoogleMap formats with %f and %.0f in Locale.ENGLISH, so a target of 50.848987, 4.352143
        // keeps six decimals with a point, and a zoom of 11.0 prints as 11.
        assertEquals("Camera: 50.848987, 4.352143, zoom 11", ((TextView) lines.getChildAt(0)).getText().toString());
        TextView first = (TextView) lines.getChildAt(1), last = (TextView) lines.getChildAt(10);
        assertEquals("Drug Opera", first.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable, set from the icon's resourceId;
        // getCreatedFromResId gives back the resource it was loaded from.
        assertEquals(R.drawable.cafeteria, shadowOf(first.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals("Bruxelles central station", last.getText().toString());
        assertEquals(R.drawable.station, shadowOf(last.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void theFloatingButtonOpensThePlacesList() throws Exception {
        MainActivity main = openMap();
        main.findViewById(R.id.floating_link_item).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("www.google.com", link.getData().getHost());
    }
}
