/*
 * Reads the bundled agenda JSON each time the view is created and turns it into AgendaEvent
 * objects. It then adds one tab for each entry in AgendaEvent.DATE_INDEX. Selecting a tab swaps in
 * a new AgendaListAdapter for that 1-based day over the same parsed list, and day 1 is shown
 * before the view is returned. onResume and onHiddenChanged apply the same title, hide the up
 * arrow and switch off MainActivity's loading effect, so the screen is set up whether it resumes
 * or is shown again after being hidden.
 */
package it.ixladex.jsc18;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the conference programme shipped in res/raw/agenda.json, one tab a day in
 * AgendaEvent.DATE_INDEX order.
 */
public class AgendaFragment extends Fragment {
    private ListView agendaList;
    /**
     * Starts as an empty list, so a failed read or parse leaves every day's list empty rather than
     * null.
     */
    private ArrayList<AgendaEvent> events = new ArrayList<>();

    public AgendaFragment() {
        // Required empty public constructor
    }

    public static AgendaFragment newInstance() {
        return new AgendaFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agenda, container, false);
        agendaList = view.findViewById(R.id.agenda_list);
        TabLayout tabs = view.findViewById(R.id.agenda_tabs);

        try {
            InputStream in = getResources().openRawResource(R.raw.agenda);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            // Assigned only when reading and parsing both succeed; on any of the three caught
            // exceptions the trace is printed and the empty list stays.
            events = AgendaEvent.parseAgendaJSON(new JSONArray(new String(buffer, "UTF-8")));
        } catch (IOException | JSONException | ParseException e) {
            e.printStackTrace();
        }

        // The tab count is read from DATE_INDEX after parsing; with three indexed days the loop
        // adds tabs for days 1, 2 and 3.
        for (int day = 1; day <= AgendaEvent.DATE_INDEX.size(); day++) {
            tabs.addTab(tabs.newTab().setText(getString(R.string.agenda_day, day)));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions are 0-based and days are 1-based, so tab position 1 shows day 2.
                showDay(tab.getPosition() + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first added tab was already selected before the listener was attached, so day 1 is
        // loaded here directly.
        showDay(1);

        return view;
    }

    /**
     * @param day 1-based day number, as AgendaEvent.getEventForDay takes it
     */
    private void showDay(int day) {
        // Each switch builds a fresh adapter from the shared event list and the chosen day; the
        // previous adapter is dropped.
        agendaList.setAdapter(new AgendaListAdapter(day, events));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs when the fragment resumes; a fragment shown again with show/hide gets no new
        // onResume, hence the same steps in onHiddenChanged.
        getActivity().setTitle(R.string.title_agenda);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.loadingEffectOff();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the change to visible needs the title and toolbar setup; hiding does nothing here.
        if (!hidden) {
            getActivity().setTitle(R.string.title_agenda);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.loadingEffectOff();
            }
        }
    }
}
