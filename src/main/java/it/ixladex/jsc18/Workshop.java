package it.ixladex.jsc18;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Workshop {

    // Used to format date and time
    public static final SimpleDateFormat FORMAT_DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    // Workshop's attributes
    private String title;
    private String speaker;
    private Date date;
    private Date startTime;
    private Date endTime;
    private String room;
    private String description;

   /**
    * The Workshop Object initialize the values with the parsed details
    * @param title The title of the Event
    * @param speaker The Speaker Names
    * @param date The workshop date
    * @param startTime The starting time
    * @param endTime the ending time
    * @param room the room related to te workshop
    * @param description The workshop description
    */
    public Workshop(String title, String speaker, String date, String startTime, String endTime, String room, String description) {
        this.title = title;
        this.speaker = speaker;
        this.room = room;
        this.description = description;

        // Parse date and time
        try {
            this.date = FORMAT_DAY.parse(date);
            // Times are parsed without a day, so only the time of day counts when two times are
            // compared.
            this.startTime = FORMAT_TIME.parse(startTime);
            this.endTime = FORMAT_TIME.parse(endTime);
        } catch (Exception e){
            this.date = null;
            this.startTime = null;
            this.endTime = null;
        }
    }

    /**
     * This Method initialize the Workshop Object using JSON Object as imput
     * @param jsonWorkshop the JSON Object which represent the Workshop
     * @throws JSONException the JSON wasn't able to parse
     */
    public Workshop(JSONObject jsonWorkshop) throws JSONException {
        // All seven keys are required; a missing key throws JSONException.
        this(jsonWorkshop.getString("title"), jsonWorkshop.getString("speaker_name"), jsonWorkshop.getString("start_date"),
                jsonWorkshop.getString("start_time"), jsonWorkshop.getString("end_time"), jsonWorkshop.getString("room"),
                jsonWorkshop.getString("description"));
    }

    /**
     * @return The Event Title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return The Speaker list
     */
    public String getSpeaker() {
        return speaker;
    }

    /**
     * @return The Workshop date
     */
    public Date getDate() {
        return date;
    }

    /**
     * @return The starting Time
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * @return the ending Time
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * @return The room
     */
    public String getRoom() {
        // The "room: " prefix is part of the returned value, so it is also carried in the intent
        // extras and shown as it is.
        return "room: " + room;
    }

    /**
     * @return The Workshop Description
     */
    public String getDescription() {
        return description;
    }

}
