/*
 * Drives MainActivity under Robolectric after Host.logIn() and checks several things: the five
 * bottom-bar items each show one fragment (tags "1" to "5") with the matching toolbar title; a
 * recreated activity keeps those fragments and the shown tab; refresh answers that reach removed
 * fragments cause no failure; and the camera and info menu items start their screens. ITEMS and
 * TITLES share one index per tab, and assertShown checks both against the fragment tags. Each test
 * logs in first because, as StartTest shows, MainActivity with no session starts LoginActivity and
 * finishes.
 */
package it.ixladex.jsc18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Parallel to TITLES: index i is one tab, whose fragment tag is String.valueOf(i + 1), so the
     * map item at index 3 pairs with R.string.title_map and tag "4".
     */
    private static final int[] ITEMS = {R.id.navigation_newsfeed, R.id.navigation_agenda, R.id.navigation_workshop,
            R.id.navigation_map, R.id.navigation_user};
    private static final int[] TITLES = {R.string.title_newsfeed, R.string.title_agenda, R.string.title_workshop,
            R.string.title_map, R.string.title_user};

    /**
     * Passes only if the toolbar shows the title of tab and every other fragment is hidden. All
     * five tags must exist, because a missing fragment makes findFragmentByTag return null and the
     * isHidden call throw a NullPointerException.
     */
    private static void assertShown(MainActivity main, int tab) {
        assertEquals(main.getString(TITLES[tab]), ((TextView) main.findViewById(R.id.title_toolbar)).getText().toString());
        for (int i = 0; i < ITEMS.length; i++) {
            assertEquals(i != tab, main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i + 1)).isHidden());
        }
    }

    @Test
    public void bottomItemsSwitchTheTabsAndTheirTitles() throws Exception {
        Host.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView bottom = main.findViewById(R.id.bottomMenu);
        // The bar must label every item, and selecting an item must not shift the items sideways.
        assertEquals(LabelVisibilityMode.LABEL_VISIBILITY_LABELED, bottom.getLabelVisibilityMode());
        assertFalse(bottom.isItemHorizontalTranslationEnabled());

        // Visits every tab once. It selects 4 twice to show that re-selecting the shown tab keeps
        // it shown, and it ends on 0, the newsfeed shown at start.
        for (int tab : new int[]{1, 2, 3, 4, 4, 0}) {
            bottom.findViewById(ITEMS[tab]).performClick();
            // Runs the work the click posted to the main looper, such as a committed fragment
            // transaction, so assertShown sees the switched tab.
            ShadowLooper.idleMainLooper();
            assertShown(main, tab);
        }
    }

    @Test
    public void aRecreatedActivityKeepsItsTabsAndTheOneShown() throws Exception {
        Host.logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.navigation_map).performClick();
        // If each creation added its own five fragments, a recreated activity would hold 10; a
        // count of 5 means the restored fragments are reused.
        MainActivity main = controller.recreate().get();
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
        assertShown(main, 3);
        // Clicks after recreation must still reach the restored fragments: agenda (index 1)
        // becomes shown and the restored map tab hidden.
        main.findViewById(R.id.navigation_agenda).performClick();
        ShadowLooper.idleMainLooper();
        assertShown(main, 1);
    }

    @Test
    public void answersThatArriveAfterTheTabsAreGoneAreDropped() throws Exception {
        Host.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager manager = main.getSupportFragmentManager();
        NewsfeedFragment news = (NewsfeedFragment) manager.findFragmentByTag("1");
        WorkshopFragment workshops = (WorkshopFragment) manager.findFragmentByTag("3");
        Fragment account = manager.findFragmentByTag("5");
        // Starts network refreshes on two tabs, so their answers are still pending when the
        // fragments are removed below.
        news.refreshListener.onRefresh();
        workshops.refreshListener.onRefresh();
        // Takes the account fragment through a detach and an attach in one synchronous transaction
        // before logout is clicked on its view.
        manager.beginTransaction().detach(account).attach(account).commitNow();
        main.findViewById(R.id.logout).performClick();
        // commitNow removes the three fragments at once, before any of the refresh answers started
        // above can be delivered.
        manager.beginTransaction().remove(news).remove(workshops).remove(account).commitNow();

        // The condition only turns true once 1500 ms have passed. The test has no assertion, so it
        // fails only if something thrown during that wait reaches JUnit.
        long end = System.currentTimeMillis() + 1500;
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void theCameraShowsThePictureItGetsBack() throws Exception {
        Host.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.cameraItem);
        // The click has to start CameraActivity; the test checks only the class name in the
        // intent's component.
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // CameraActivity is built on its own, not from the intent above, and during setup it must
        // ask for a picture with startActivityForResult.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The capture intent is handed back to receiveResult so that the shadow can match the
        // answer to the request that CameraActivity made.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        // Returns RESULT_OK with an 8×6 bitmap in the "data" extra. assertSame then requires the
        // ImageView to show that very Bitmap object.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertSame(thumbnail, ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.camera_picture)).getDrawable()).getBitmap());
    }

    @Test
    public void theInfoItemOpensTheInformationScreen() throws Exception {
        Host.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.infoItem);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());

        // InfoActivity is built from the intent MainActivity started, so any extras it carries
        // reach the screen.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals(info.getString(R.string.info), ((TextView) info.findViewById(R.id.title_toolbar_2)).getText().toString());
        // Navigating up from the information screen must finish it.
        info.onSupportNavigateUp();
        assertTrue(info.isFinishing());
    }
}
