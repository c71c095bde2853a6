/*
 * Shows the full details of one workshop. The data arrives as a seven-string extra,
 * "WORKSHOP_EXTRA", that WorkshopAdapter builds on a tap. The date and time strings are parsed
 * with Workshop's patterns and rendered as a day with its ordinal suffix, month and year, a start
 * time and a computed duration. The static formats and getDayOfMonthSuffix are also used by
 * WorkshopAdapter to format list rows the same way.
 */
package it.ixladex.jsc18;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WorkshopActivity extends AppCompatActivity {

    // Used to format date and time
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    /**
     * "d" gives the day without a leading zero, for example "5". That text is parsed back to an
     * int to pick the ordinal suffix.
     */
    public static final SimpleDateFormat DATE_DAY_FORMAT = new SimpleDateFormat("d", Locale.getDefault());
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * This method returns the English ordinal suffix for a day of the month
     * @param day is the number of day of the month
     * @return the suffix "st", "nd", "rd" or "th"
     */
    public static String getDayOfMonthSuffix(final int day) {
        String s;
        // 11, 12 and 13 take "th" whatever their last digit. Other days use the last digit: 22 %
        // 10 = 2 gives "nd", 31 gives "st", 24 gives "th".
        if ((day < 11 || day > 13)) {
            switch (day % 10) {
                case 1:
                    s = "st";
                    break;
                case 2:
                    s = "nd";
                    break;
                case 3:
                    s = "rd";
                    break;
                default:
                    s = "th";
            }
        } else {
            s = "th";
        }
        return s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_workshop);

        // Include the toolbar of second level of navigation
        Toolbar toolbar_2 = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar_2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Set title workshop
        TextView activity_title_workshop = findViewById(R.id.title_toolbar_2);
        activity_title_workshop.setText(getString(R.string.title_workshop));

        // Get all workshop's fields
        String[] extra = getIntent().getStringArrayExtra("WORKSHOP_EXTRA");

        // The positions must match the order WorkshopAdapter packs them in: title, end time, start
        // date, start time, speaker, room, description. End time comes second, before the date.
        String title = extra[0];
        String endTime = extra[1];
        String startDate = extra[2];
        String startTime = extra[3];
        String speaker = extra[4];
        String room = extra[5];
        String description = extra[6];

        // Set start date of event
        try {
            // Set date of Workshop
            Date date = Workshop.FORMAT_DAY.parse(startDate);
            // For day 5 the text is "5th", then the English month name and year, then a trailing "
            // - ".
            TextView dateTextView = findViewById(R.id.date_workshop_text_view);
            dateTextView.setText(String.format("%s%s %s - ", DATE_DAY_FORMAT.format(date), getDayOfMonthSuffix(Integer.parseInt(DATE_DAY_FORMAT.format(date)))
                    , DATE_FORMAT.format(date)));

            // Set start time workshop
            Date startTime_d = Workshop.FORMAT_TIME.parse(startTime);
            // Both times are parsed with "HH:mm:ss" and no date, so they fall on the same day and
            // their difference is just the time between them.
            Date endTime_d = Workshop.FORMAT_TIME.parse(endTime);
            TextView startTimeTextView = findViewById(R.id.time_workshop_text_view);
            startTimeTextView.setText(TIME_FORMAT.format(startTime_d));
            
            // Set workshop duration
            Long difference;
            // Example: from 09:30:00 to 11:15:00 is 6,300,000 ms, which is 105 minutes. That gives
            // 105 % 60 = 45 minutes and 1 hour, shown as "1h 45m".
            difference = endTime_d.getTime() - startTime_d.getTime();
            int differenceMinutes = (int) ((difference / (1000 * 60)) % 60);
            // Hours wrap at 24. If the end is earlier than the start, the difference is negative,
            // both parts are 0 or less, and the text stays empty.
            int differenceHours = (int) ((difference / (1000 * 60 * 60)) % 24);
            String differenceTimeText = "";
            if (differenceHours > 0) {
                differenceTimeText += differenceHours;
                differenceTimeText += "h";
            }
            if (differenceMinutes > 0) {
                // The space goes in only when an hours part came first. Equal times leave the text
                // empty, so only the "duration: " label shows.
                if (!differenceTimeText.equals(""))
                    differenceTimeText += " ";
                differenceTimeText += differenceMinutes;
                differenceTimeText += "m";
            }
            TextView workshopDuration = findViewById(R.id.workshop_duration);
            workshopDuration.setText(String.format("%s: %s", getString(R.string.duration), differenceTimeText));

        } catch (ParseException ex) {
            // A parse failure leaves the date, time and duration views with their layout defaults.
            // The fields below are set after the try block, so they are still filled.
            ex.printStackTrace();
        }

        // Set title workshop
        TextView titleTextView = findViewById(R.id.title_workshop_text_view);
        titleTextView.setText(title);

        // Set speaker workshop
        TextView speakerWorkshop = findViewById(R.id.speaker_workshop_text_view);
        speakerWorkshop.setText(speaker);

        // Set room workshop
        TextView roomWorkshop = findViewById(R.id.room_workshop_text_view);
        // When the adapter started this activity, the room text already carries the "room: "
        // prefix added by Workshop.getRoom.
        roomWorkshop.setText(room);

        // Set description workshop
        TextView workshopDescription = findViewById(R.id.workshop_description);
        workshopDescription.setText(description);
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Makes the toolbar's up arrow act like Back, closing this screen. Returning true marks
        // the navigation as handled.
        onBackPressed();
        return true;
    }

}
