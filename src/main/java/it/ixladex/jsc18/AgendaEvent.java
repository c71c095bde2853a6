/*
 * Parses agenda entries from a JSON array and groups them by calendar day. parseAgendaJSON builds
 * each event and records its date in the shared DATE_INDEX as a yyyyMMdd string kept in sorted
 * order. getEventForDay then maps a 1-based day number to the N-th date in that index and filters
 * a list down to events on that date. getEventForDay returns nothing until parseAgendaJSON has
 * filled the index.
 */
package it.ixladex.jsc18;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AgendaEvent {
    /**
     * Sorting the strings gives date order because yyyyMMdd runs from year to day, e.g. "20180714"
     * < "20180801". Entries persist across parses; parseAgendaJSON only adds to the list.
     */
    public static final List<String> DATE_INDEX = new ArrayList<>();
    public static final SimpleDateFormat SDF_DATE = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    String title, location, notes;
    Date date, start_time, end_time;


    private AgendaEvent(String date, String start, String end, String title, String location, String notes) throws ParseException {

        this.title = title;
        this.location = location;
        this.notes = notes;

        SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm", Locale.ENGLISH);


        this.date = sdf_date.parse(date);
        // A bare HH:mm parse yields that time on 1 January 1970 in the default time zone, so only
        // the time of day is meaningful.
        this.start_time = sdf_time.parse(start);
        this.end_time = sdf_time.parse(end);


    }

    /**
     * A missing key or a badly formatted date throws and aborts the whole parse; no partial list
     * is returned.
     */
    static ArrayList<AgendaEvent> parseAgendaJSON(JSONArray data) throws JSONException, ParseException {
        ArrayList<AgendaEvent> events = new ArrayList<>(data.length());
        boolean toSort = false;

        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            AgendaEvent agendaEvent = new AgendaEvent(o.getString("date"), o.getString("start_time"),
                    o.getString("end_time"), o.getString("title"), o.getString("location"), o.getString("notes"));

            String dateInString = SDF_DATE.format(agendaEvent.date);

            // Dates already indexed are skipped, so each day appears once; sorting runs only when
            // a new date was added.
            if (!DATE_INDEX.contains(dateInString)) {
                DATE_INDEX.add(dateInString);
                toSort = true;
            }
            events.add(agendaEvent);
        }
        if (toSort)
            Collections.sort(DATE_INDEX);

        return events;
    }


    static ArrayList<AgendaEvent> getEventForDay(int day, List<AgendaEvent> eventList) {
        ArrayList<AgendaEvent> selected = new ArrayList<>();
        String daystr;
        // day is 1-based: day 1 selects DATE_INDEX.get(0), the earliest date. Day 0, negative days
        // and days past the end of the index give an empty list.
        int index = day - 1;
        if ((index < 0) || (DATE_INDEX.size() <= index))
            return selected;

        daystr = DATE_INDEX.get(index);

        for (int i = 0; i < eventList.size(); i++) {


            String dateInString = SDF_DATE.format(eventList.get(i).date);
            if (dateInString.equalsIgnoreCase(daystr))
                selected.add(eventList.get(i));
        }

        return selected;
    }

}
