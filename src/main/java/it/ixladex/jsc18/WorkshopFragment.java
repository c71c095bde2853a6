/*
 * Shows the user's workshops in a pull-to-refresh list. It fetches them from the backend when
 * online and falls back to the last successful response cached in preferences. onCreateView binds
 * the views and the sharedPref field and then makes the first load, and the refresh listener
 * repeats the same online-or-cache choice. Server answers go through workshopListener to
 * updateWorkshops, which caches a code-200 body or else re-reads the cache. getWorkShopFromJSON
 * then turns the data node into Workshop objects for a fresh adapter. The listeners rely on fields
 * that only onCreateView sets, so they must not fire before it has run.
 */
package it.ixladex.jsc18;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkshopFragment extends Fragment {

    private SwipeRefreshLayout refreshLayout;
    private ListView workshopView;
    private TextView emptyText;
    private SharedPreferences sharedPref;


    /**
     * Hands the raw response body to updateWorkshops, which does all parsing, caching and view
     * updates. An answer that arrives after the fragment is gone is dropped.
     */
    Response.Listener<String> workshopListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (isAdded())
                updateWorkshops(response);
        }
    };


    /**
     * Only stops the spinner on a failed request. The list keeps whatever it last showed, and the
     * cache is not consulted, unlike on the offline path.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            refreshLayout.setRefreshing(false);
        }
    };


    /**
     * Same load rule as onCreateView. Online it always asks the server. Offline it replays the
     * cached response, and with no cache it only stops the spinner.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (Utils.isNetworkAvailable(getActivity())) {

                sendInfoAPIRequest(getActivity(), workshopListener, errorListener);

            } else if (!sharedPref.getString("workshop_list", "NULL").equalsIgnoreCase("NULL")) {
                //NO NETWORK but sharedPref HAS DATA
                updateWorkshops(sharedPref.getString("workshop_list", "NULL"));
            } else {
                // Offline with no cache there is nothing to show, so the spinner started by the
                // pull gesture is just turned off.
                refreshLayout.setRefreshing(false);
            }
        }
    };

    public WorkshopFragment() {
        // Required empty public constructor
    }

    public static WorkshopFragment newInstance() {
        return new WorkshopFragment();
    }

    /**
     * Static so it can be called with just an activity. Credentials come from the api_pref file,
     * not from this fragment's preference_key file. A missing id leaves an empty path segment in
     * the URL. The app's one request queue serves every call.
     */
    public static void sendInfoAPIRequest(final Activity activity, Response.Listener<String> workshopListener, Response.ErrorListener errorListener) {
        RequestQueue queue = Utils.getRequestQueue(activity);
        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.api_pref), Context.MODE_PRIVATE);
        final String id = sharedPreferences.getString("id", "");
        final String token = sharedPreferences.getString("token", "");

        String url = "https://dev.backend.example/api/user/" + id + "/workshops";

        // The id travels in the URL path, and only the API token and user token go in the POST
        // body. The request is queued and the method returns at once.
        StringRequest workshopRequest = new StringRequest(Request.Method.POST, url, workshopListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_token", activity.getString(R.string.api_token));
                params.put("http_token", token);
                return params;
            }
        };

        queue.add(workshopRequest);

    }

    /**
     * Runs both for server answers and for cached bodies replayed offline. In every case it ends
     * by setting a new adapter, toggling the empty text and stopping the spinner, whatever the
     * outcome of parsing.
     */
    private void updateWorkshops(String response) {
        List<Workshop> workShopList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A 200 answer is cached before parsing, so it replaces the old cache even if parsing
            // then fails. Any other code, or no code, falls back to the cache. Example:
            // {"code":401} with a cached list shows the cached workshops, while with no cache the
            // list stays empty.
            if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                sharedPref.edit().putString("workshop_list", response).apply();
                workShopList = getWorkShopFromJSON(jsonObject);
            } else if (!sharedPref.getString("workshop_list", "NULL").equalsIgnoreCase("NULL")) {

                workShopList = getWorkShopFromJSON(new JSONObject(sharedPref.getString("workshop_list", "NULL")));

            }
        } catch (JSONException e) {
            // If the body is not JSON, or parsing fails partway, the assignment to workShopList
            // never completes, so it stays empty and the empty text is shown.
            e.printStackTrace();

        }

        if (workShopList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        // A new adapter is set each time, so a zero-size result also clears rows left from an
        // earlier load.
        WorkshopAdapter workshopAdapter = new WorkshopAdapter(workShopList);
        workshopView.setAdapter(workshopAdapter);

        refreshLayout.setRefreshing(false);
    }

    /**
     * Re-checks for code 200 and the data key, so any other body yields an empty list rather than
     * an error. The workshops node may be an object keyed by name, read in the order names()
     * returns, or an array. Any other type gives an empty list. Example: a data node whose
     * workshops entry is an array of two objects gives two Workshop items.
     */
    private List<Workshop> getWorkShopFromJSON(JSONObject jsonObject) throws JSONException {
        ArrayList<Workshop> workShopList = new ArrayList<>();

        String dataKey = getString(R.string.JSON_data);

        if (jsonObject.has("code") && jsonObject.getInt("code") == 200 && jsonObject.has(dataKey)) {
            JSONObject jsonData = jsonObject.getJSONObject(dataKey);
            if (jsonData.has(getString(R.string.JSON_workshops))) {
                Object objectWorkshops = jsonData.get(getString(R.string.JSON_workshops));
                if (objectWorkshops instanceof JSONObject) {
                    JSONObject jsonWorkshops = (JSONObject) objectWorkshops;
                    // names() is null for an empty object
                    JSONArray keys = jsonWorkshops.names();
                    for (int i = 0; keys != null && i < keys.length(); i++) {
                        // loop through each object
                        JSONObject jsonWorkshop = jsonWorkshops.getJSONObject((String) keys.get(i));
                        workShopList.add(new Workshop(jsonWorkshop));
                    }
                } else if (objectWorkshops instanceof JSONArray) {
                    JSONArray jsonWorkshops = (JSONArray) objectWorkshops;
                    for (int i = 0; i < jsonWorkshops.length(); i++) {
                        JSONObject jsonWorkshop = jsonWorkshops.getJSONObject(i);
                        workShopList.add(new Workshop(jsonWorkshop));
                    }
                }
            }
        }
        return workShopList;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workshop, container, false);
        workshopView = view.findViewById(R.id.workshop_list);
        emptyText = view.findViewById(R.id.workshop_empty_list);
        refreshLayout = view.findViewById(R.id.swipe_refresh_workshop);

        refreshLayout.setOnRefreshListener(refreshListener);

        // The workshop cache lives in the preference_key file, while credentials come from
        // api_pref. This field must be set before the first load, because updateWorkshops and the
        // refresh listener both read it.
        sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);

       // Offline with no cache nothing is loaded, and the empty text keeps its layout default. No
       // spinner was started, so none needs stopping.
       if (Utils.isNetworkAvailable(getActivity())) {

            sendInfoAPIRequest(getActivity(), workshopListener, errorListener);

        } else if (!sharedPref.getString("workshop_list", "NULL").equalsIgnoreCase("NULL")) {
            //NO NETWORK but sharedPref HAS DATA
            updateWorkshops(sharedPref.getString("workshop_list", "NULL"));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment returns to the foreground, it sets the title, hides the up arrow
        // and turns off MainActivity's loading effect.
        getActivity().setTitle(R.string.fragment_workshop_title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.loadingEffectOff();
        }

    }


    /**
     * Showing a hidden fragment does not call onResume, so the same title, up-arrow and
     * loading-effect setup is repeated here when it becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            getActivity().setTitle(R.string.fragment_workshop_title);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.loadingEffectOff();
            }
        }

    }
}
