/*
 * Exercises the workshop tab (tag "3"). It lists the user's workshops, caches the raw answer in
 * the app's preferences under "workshop_list", and opens WorkshopActivity with the chosen
 * workshop's details. Offline, the tab reads that cache or shows the empty-list text.
 * WorkshopActivity's ordinal suffixes and duration text are checked on their own through detail,
 * which builds the screen from a hand-made extra.
 */
package it.ixladex.jsc18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WorkshopTest {

    /**
     * Clicks the workshop item and runs the main looper, so the tab switch is applied before the
     * fragment is looked up by tag "3".
     */
    private static WorkshopFragment openWorkshops(MainActivity main) {
        main.findViewById(R.id.navigation_workshop).performClick();
        ShadowLooper.idleMainLooper();
        return (WorkshopFragment) main.getSupportFragmentManager().findFragmentByTag("3");
    }

    /**
     * WORKSHOP_EXTRA is a positional array: title, end time, date, start time, speaker, room,
     * description. End comes second and start fourth, so detail("10:00:00", "12:00:00") gives
     * "Duration: 2h". The decor view is returned so that Host.text can find any view on the
     * screen.
     */
    private static View detail(String start, String end) {
        Intent intent = new Intent().putExtra("WORKSHOP_EXTRA",
                new String[]{"Title", end, "2018-03-03", start, "Speaker", "room: A", "About"});
        return Robolectric.buildActivity(WorkshopActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    @Test
    public void theUsersWorkshopsAreListedCachedAndOpen() throws Exception {
        Host.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = openWorkshops(main).getView().findViewById(R.id.workshop_list);
        // Waiting for an adapter means the answer has been parsed and applied to the list.
        Host.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        // getView with no recycled view builds row 0 directly, so no layout pass is needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Negotiation skills", Host.text(row, R.id.title_workshop_text_view));
        // The date gets its ordinal suffix and a trailing " - ", and the start time shows hours
        // and minutes only.
        assertEquals("3rd March 2018 - ", Host.text(row, R.id.start_date_workshop_list));
        assertEquals("09:30", Host.text(row, R.id.start_time_workshop_list));
        // The cached answer holds a title not shown on row 0, so the whole list is stored, not
        // just the visible row.
        assertTrue(main.getSharedPreferences(main.getString(R.string.preference_key), Context.MODE_PRIVATE)
                .getString("workshop_list", "").contains("Lean start-up"));

        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        WorkshopActivity workshop = Robolectric.buildActivity(WorkshopActivity.class, intent).setup().get();
        View screen = workshop.getWindow().getDecorView();
        assertEquals("3rd March 2018 - ", Host.text(screen, R.id.date_workshop_text_view));
        assertEquals("09:30", Host.text(screen, R.id.time_workshop_text_view));
        // A span with both parts nonzero prints both, as "1h 45m".
        assertEquals("Duration: 1h 45m", Host.text(screen, R.id.workshop_duration));
        assertEquals("Marc Dupont", Host.text(screen, R.id.speaker_workshop_text_view));
        assertEquals("room: B1.12", Host.text(screen, R.id.room_workshop_text_view));
        assertEquals("How to reach an agreement that both sides keep.", Host.text(screen, R.id.workshop_description));
        workshop.onSupportNavigateUp();
        assertTrue(workshop.isFinishing());
    }

    @Test
    public void offlineTheCacheIsShownOrTheEmptyText() throws Exception {
        Host.logIn();
        // The cache is written before the activity is built, so the tab's first load finds it
        // already there.
        Host.offline();
        Context app = RuntimeEnvironment.getApplication();
        // Here "workshops" is an object keyed by workshop id ("w1"), with times in HH:mm:ss form.
        app.getSharedPreferences(app.getString(R.string.preference_key), Context.MODE_PRIVATE).edit().putString("workshop_list",
                "{\"code\":200,\"data\":{\"workshops\":{\"w1\":{\"title\":\"Cached\",\"speaker_name\":\"S\",\"start_date\":\"2018-03-21\","
                        + "\"start_time\":\"10:00:00\",\"end_time\":\"11:00:00\",\"room\":\"C\",\"description\":\"D\"}}}}").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkshopFragment workshops = openWorkshops(main);
        ListView list = workshops.getView().findViewById(R.id.workshop_list);
        // The cached list must be in place as soon as the tab is shown, since nothing here waits
        // for it.
        assertEquals("Cached", ((Workshop) list.getAdapter().getItem(0)).getTitle());
        // start_date "2018-03-21" is shown as "21st March 2018 - ".
        assertEquals("21st March 2018 - ", Host.text(list.getAdapter().getView(0, null, list), R.id.start_date_workshop_list));

        main.getSharedPreferences(main.getString(R.string.preference_key), Context.MODE_PRIVATE).edit()
                .putString("workshop_list", "{\"code\":200,\"data\":{\"workshops\":[]}}").commit();
        workshops.refreshListener.onRefresh();
        // The offline refresh has to update the list before onRefresh returns, because these
        // assertions do not wait.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, workshops.getView().findViewById(R.id.workshop_empty_list).getVisibility());
    }

    @Test
    public void ordinalSuffixesAndDurations() {
        String suffixes = "";
        // Covers 1 to 4 and the teens: 11, 12 and 13 take "th" even though they end in 1, 2 and 3,
        // while 21, 22, 23 and 31 take "st", "nd" and "rd".
        for (int day : new int[]{1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 31}) {
            suffixes += day + WorkshopActivity.getDayOfMonthSuffix(day) + " ";
        }
        assertEquals("1st 2nd 3rd 4th 11th 12th 13th 21st 22nd 23rd 31st ", suffixes);

        // Equal start and end leave nothing after "Duration: ". Whole hours print no minutes part
        // ("2h"), and under an hour no hours part ("15m").
        assertEquals("Duration: ", Host.text(detail("10:00:00", "10:00:00"), R.id.workshop_duration));
        assertEquals("Duration: 2h", Host.text(detail("10:00:00", "12:00:00"), R.id.workshop_duration));
        assertEquals("Duration: 15m", Host.text(detail("10:00:00", "10:15:00"), R.id.workshop_duration));
    }
}
