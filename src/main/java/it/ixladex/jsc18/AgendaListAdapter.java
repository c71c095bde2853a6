/*
 * Feeds one day's agenda into a list view. The day number is fixed at construction, and the events
 * for it are picked through AgendaEvent.getEventForDay whenever data arrives through the
 * constructor or updateData. Rows show the time span, title and location, and every row is
 * disabled, so none can be selected.
 */
package it.ixladex.jsc18;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

class AgendaListAdapter extends BaseAdapter implements ListAdapter {

    private int mDAY;
    private List<AgendaEvent> mAgenda;
    private List<AgendaEvent> mSelectedDayAgenda;

    AgendaListAdapter(int dayID, List<AgendaEvent> agenda) {
        mDAY = dayID;

        // With a null agenda neither list is set; updateData fills them once data arrives.
        if (agenda != null) {
            mAgenda = agenda;
            mSelectedDayAgenda = AgendaEvent.getEventForDay(mDAY, mAgenda);
        }


    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        return mSelectedDayAgenda.size();
    }

    @Override
    public AgendaEvent getItem(int i) {
        return mSelectedDayAgenda.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every id is 0 and hasStableIds reports false, so the list cannot track rows by id.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled row is passed in; otherwise the recycled row is refilled.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.agenda_list_item, null);
        }

        TextView time = view.findViewById(R.id.timeText);
        TextView place = view.findViewById(R.id.placeText);
        TextView details = view.findViewById(R.id.eventText);

        // start_time and end_time carry only a time of day, so HH:mm shows all they hold, e.g.
        // "09:30 - 11:00".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        time.setText(sdf.format(getItem(i).start_time) + " - " + sdf.format(getItem(i).end_time));


        // org.json's getString returns the text "null" for a JSON null, so that string counts as
        // no location.
        if ((getItem(i).location != null) && (!getItem(i).location.equals("null"))) {
            details.setText("Location: " + getItem(i).location);
        } else
            details.setText("");
        // placeText receives the title, while eventText above receives the location.
        place.setText(getItem(i).title);

        return view;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty only while no agenda has been given; a day with no events still counts as
        // non-empty.
        return mAgenda == null;
    }

    void updateData(List<AgendaEvent> agenda) {
        this.mAgenda = agenda;
        // A null list clears mAgenda but leaves the previous selection for the day in place.
        if (agenda != null)
            mSelectedDayAgenda = AgendaEvent.getEventForDay(mDAY, agenda);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return false;
    }


}
