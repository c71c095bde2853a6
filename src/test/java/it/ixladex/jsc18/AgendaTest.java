/*
 * Robolectric tests of the agenda: the tab built from the bundled agenda.json with its days and
 * rows, and AgendaEvent's parsing, day ordering and empty results for days out of range.
 */
package it.ixladex.jsc18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    @Test
    public void theAgendaTabListsEachDaysEvents() throws Exception {
        Host.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_agenda).performClick();
        ShadowLooper.idleMainLooper();
        // Finds the agenda fragment under the tag "2", which MainActivity gives it.
        View agenda = main.getSupportFragmentManager().findFragmentByTag("2").getView();
        TabLayout days = agenda.findViewById(R.id.agenda_tabs);
        ListView list = agenda.findViewById(R.id.agenda_list);

        // The bundled agenda has three days, and day 1 has two events.
        assertEquals(3, days.getTabCount());
        assertEquals("Day 1", days.getTabAt(0).getText().toString());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("14:00 - 18:00", Host.text(first, R.id.timeText));
        assertEquals("Registration and welcome", Host.text(first, R.id.placeText));
        assertEquals("Location: KU Leuven Campus Brussels", Host.text(first, R.id.eventText));

        // Selecting tab position 1 runs showDay(2), which replaces the adapter, so it is read from
        // the list again.
        days.getTabAt(1).select();
        ListAdapter secondDay = list.getAdapter();
        assertEquals(4, secondDay.getCount());
        View lunch = secondDay.getView(2, null, list);
        assertEquals("Lunch", Host.text(lunch, R.id.placeText));
        // An event without a location shows an empty location line.
        assertEquals("", Host.text(lunch, R.id.eventText));
    }

    @Test
    public void daysAreSortedAndOutOfRangeDaysAreEmpty() throws Exception {
        // The events are deliberately out of order, the later date first and the second location
        // null.
        List<AgendaEvent> events = AgendaEvent.parseAgendaJSON(new JSONArray("["
                + "{\"date\":\"2018-03-04\",\"start_time\":\"10:00\",\"end_time\":\"11:00\",\"title\":\"Late\",\"location\":\"Hall\",\"notes\":\"\"},"
                + "{\"date\":\"2018-03-02\",\"start_time\":\"09:00\",\"end_time\":\"09:30\",\"title\":\"Early\",\"location\":null,\"notes\":\"\"}]"));
        // Index + 1 gives the 1-based day; the earlier date must come first in DATE_INDEX whatever
        // the input order.
        int early = AgendaEvent.DATE_INDEX.indexOf("20180302") + 1;
        assertTrue(early < AgendaEvent.DATE_INDEX.indexOf("20180304") + 1);

        AgendaListAdapter adapter = new AgendaListAdapter(early, events);
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Early", Host.text(row, R.id.placeText));
        // A null location also shows as an empty line.
        assertEquals("", Host.text(row, R.id.eventText));

        // Day 0 and one past the last day are out of range and give empty lists, not an exception.
        assertEquals(0, AgendaEvent.getEventForDay(0, events).size());
        assertEquals(0, AgendaEvent.getEventForDay(AgendaEvent.DATE_INDEX.size() + 1, events).size());
    }
}
