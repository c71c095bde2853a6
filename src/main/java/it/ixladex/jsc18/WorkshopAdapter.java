/*
 * Binds a list of Workshop objects to list rows showing title, speaker, room, date with ordinal
 * suffix and start time. Dates use WorkshopActivity's shared formats, so rows match the detail
 * screen. A tap on a row packs the workshop into a seven-string array, in the order
 * WorkshopActivity unpacks it, and starts that activity. Every row uses one layout and one view
 * type.
 */
package it.ixladex.jsc18;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WorkshopAdapter extends BaseAdapter implements ListAdapter {

    private List<Workshop> workshops;
    private SimpleDateFormat datef = new SimpleDateFormat("MMMM dd", Locale.ENGLISH);
    private SimpleDateFormat hourf = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * This Method creates the adapter for the given Workshops
     * @param workshops list of the Workshop's
     */
    public WorkshopAdapter(List<Workshop> workshops) {
        // The list is kept by reference, not copied, so getCount and getView always read the
        // caller's current list.
        this.workshops = workshops;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return workshops.size();
    }

    @Override
    public Workshop getItem(int i) {
        return workshops.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The ID is the title's hash, so two workshops with the same title share an ID.
        // hasStableIds returns false, so the list view does not rely on it.
        return workshops.get(i).getTitle().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // A new row is inflated only when there is no recycled view. With a null parent, the
            // row root's layout parameters from XML are not applied.
            view = inflater.inflate(R.layout.workshop_list_item, null);
        }

        TextView titleTextView = view.findViewById(R.id.title_workshop_text_view);
        TextView dateTextView = view.findViewById(R.id.start_date_workshop_list);
        TextView speakerTextView = view.findViewById(R.id.speaker_workshop_text_view);
        TextView roomConference = view.findViewById(R.id.room_workshop_text_view);
        TextView timeTextView = view.findViewById(R.id.start_time_workshop_list);

        final Workshop workshop = workshops.get(i);

        titleTextView.setText(workshop.getTitle());
        speakerTextView.setText(workshop.getSpeaker());
        roomConference.setText(workshop.getRoom());

        // Set start date of event
        Date date = workshop.getDate();
        // Requires a non-null date. Workshop sets its date to null when parsing fails, and
        // formatting that would throw.
        dateTextView.setText(String.format("%s%s %s - ", WorkshopActivity.DATE_DAY_FORMAT.format(date), WorkshopActivity.getDayOfMonthSuffix(Integer.parseInt
                (WorkshopActivity.DATE_DAY_FORMAT.format(date)))
                , WorkshopActivity.DATE_FORMAT.format(date)));
        // Requires a non-null start time, which is null under the same parse failure.
        timeTextView.setText(hourf.format(workshop.getStartTime()));

        // Create the onclick listener
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), WorkshopActivity.class);
                // Dates and times are turned back into Workshop's own patterns so WorkshopActivity
                // can parse them again. The room goes through getRoom, so it includes the "room: "
                // prefix.
                String[] extra = {workshop.getTitle(), Workshop.FORMAT_TIME.format(workshop.getEndTime()), Workshop.FORMAT_DAY.format(workshop.getDate())
                        , Workshop.FORMAT_TIME.format(workshop.getStartTime()), workshop.getSpeaker(), workshop.getRoom(), workshop.getDescription()};
                intent.putExtra("WORKSHOP_EXTRA", extra);
                // The activity is started from the list's context, which is the hosting activity's
                // context in the usual case.
                viewGroup.getContext().startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public int getItemViewType(int i) {
        // With one view type, any recycled row can be reused at any position.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

}
