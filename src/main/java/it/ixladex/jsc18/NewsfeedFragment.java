package it.ixladex.jsc18;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Newsfeed fragment retrieve the information about the JSC18 Facebook page posts.
 */
public class NewsfeedFragment extends Fragment {

    // Attributes of the class
    private TextView emptyText;
    /**
     * These fields are set in onCreateView, so they are null before the view exists.
     */
    ListView postsList;
    NewsfeedListAdapter listAdapter;
    SwipeRefreshLayout refreshLayout;
    ArrayList<FacebookPost> facebookPosts;
    SharedPreferences sharedPref;

    /**
     * This callback is fired when the Facebook request completes
     */
    GraphRequest.Callback onFacebookResponse = new GraphRequest.Callback() {
        // updateNewsfeed handles a failed request as well. If getJSONObject() is null,
        // response.toString() throws inside its try, and the cached copy is used instead. An
        // answer that arrives after the fragment is gone is dropped.
        @Override
        public void onCompleted(GraphResponse response) {
            if (isAdded())
                updateNewsfeed(response.getJSONObject());
        }
    };

    /**
     * This listener keep track of the refresh actions performed by the user by a vertical swipe and
     * starts the download of the posts from Facebook
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener  = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Log.i("", "onRefresh called from SwipeRefreshLayout");

            // Check if Internet is available, stop refreshing if not
            if (!Utils.isNetworkAvailable(getActivity())){
                // With no network, the spinner stops at once and the current list stays as it is.
                refreshLayout.setRefreshing(false);
                return;
            }

            // Create new graph API request to retrieve posts from page.
            // token: {app-id}|{client token}
            String token = getString(R.string.facebook_app_id) + "|" + getString(R.string.facebook_key);
            // The token is "app id|key", built from app resources rather than a logged-in user.
            // The app id is passed both as application id and as user id.
            AccessToken access = new AccessToken(token, getString(R.string.facebook_app_id),
                    getString(R.string.facebook_app_id), null,
                    null, null, null, null);

            // Runs asynchronously; the result arrives in onFacebookResponse.
            GraphRequest.newGraphPathRequest(access, getString(R.string.FB_event_feed),
                    onFacebookResponse).executeAsync();
        }
    };

    public NewsfeedFragment() {
        // Required empty public constructor
    }

    /**
     * This method creates a new instance of NewsfeedFragment
     * @return instance of NewsfeedFragment
     */
    public static NewsfeedFragment newInstance() {
        return new NewsfeedFragment();
    }

    /**
     * This method update the values of the Facebook posts
     * @param response Data Object obtained from the Facebook APIs
     */
    private void updateNewsfeed(JSONObject response) {
        // The same key is used to save the response and to read the cached copy in the fallback.
        String facebookJSONKey = getString(R.string.facebook_json_pref_key);

        try {
            // save JSON in the preferences
            SharedPreferences.Editor editor = sharedPref.edit();
            // The raw response is saved before parsing, so the cache holds it even if parsing
            // fails below. A null response throws here before saving, which keeps the previous
            // cache.
            editor.putString(facebookJSONKey, response.toString());
            editor.apply();

            JSONArray posts = response.getJSONArray(getString(R.string.JSON_data));

            // Create ArrayList of FacebookPost objects
            facebookPosts = parsePosts(posts);
            hideEmptyText();

            // Attach adapter to the ListView to display posts
            listAdapter = new NewsfeedListAdapter(facebookPosts, getActivity());
            postsList.setAdapter(listAdapter);

            // The spinner stops only after the new adapter is attached.
            refreshLayout.setRefreshing(false);
        } catch (Throwable e) {
            // If we arrive here it means that we can't parse the JSON file that we got back from APIs,
            // so fall back to the saved one
            e.printStackTrace();

            // Any failure lands here: null response, missing key, bad id or bad date. The empty
            // default means nothing is cached, so the empty text is shown.
            String facebookJSON = sharedPref.getString(facebookJSONKey, "");
            if (!facebookJSON.equals("")) {
                try {
                    response = new JSONObject(facebookJSON);
                    JSONArray posts = response.getJSONArray(getString(R.string.JSON_data));

                    // Create ArrayList of FacebookPost objects
                    facebookPosts = parsePosts(posts);
                    hideEmptyText();

                    // Attach adapter to the ListView to display posts
                    listAdapter = new NewsfeedListAdapter(facebookPosts, getActivity());
                    postsList.setAdapter(listAdapter);

                    refreshLayout.setRefreshing(false);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                    showEmptyText();
                }
            } else {
                showEmptyText();
            }
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * This method activate the Empty Text view
     */
    private void showEmptyText() {
        // emptyText is set only in onCreateView, so it can still be null when updateNewsfeed runs.
        if (emptyText != null) {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method disable the Empty Text View
     */
    private void hideEmptyText() {
        if (emptyText != null) {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newsfeed, container, false);

        // Editing ListView
        postsList = view.findViewById(R.id.postsList);

        // Editing SwipeRefreshLayout
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(refreshListener);

        // Edit Empty Text
        emptyText = view.findViewById(R.id.newsfeed_empty_list);

        // Open sharedPreferences
        sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_key), Context.MODE_PRIVATE);
        // "NULL" marks that nothing is cached. The comparison ignores case, so a stored "null"
        // also triggers a download.
        String facebookJSON = sharedPref.getString(getString(R.string.facebook_json_pref_key), "NULL");

        if (facebookJSON.equalsIgnoreCase("NULL")) {
            // Create new graph API request to retrieve posts from page.
            // token: {app-id}|{client token}
            String token = getString(R.string.facebook_app_id) + "|" + getString(R.string.facebook_key);
            AccessToken access = new AccessToken(token, getString(R.string.facebook_app_id),
                    getString(R.string.facebook_app_id), null,
                    null, null, null, null);

            // The feed is downloaded only when nothing is cached. Otherwise the cache is shown,
            // and new posts come only from a swipe refresh.
            GraphRequest.newGraphPathRequest(access, getString(R.string.FB_event_feed),
                    onFacebookResponse).executeAsync();
        } else {
            // get preferences
            try {
                // The cached JSON is parsed synchronously. If it is malformed, this call ignores
                // the error and no posts are shown.
                updateNewsfeed(new JSONObject(sharedPref.getString(getString(R.string.facebook_json_pref_key), "NULL")));
            } catch (JSONException e) {
                // no logging
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the activity's loading panel once this view exists. The activity layout must
        // contain R.id.loadingPanel.
        getActivity().findViewById(R.id.loadingPanel).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated in onHiddenChanged for the same reason as in onResume of MapFragment.
        getActivity().setTitle(R.string.fragment_newsfeed_title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.loadingEffectOff();

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            getActivity().setTitle(R.string.fragment_newsfeed_title);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.loadingEffectOff();

            }
        }
    }

    /**
     * This method  provides the json processing needed to parse the results obtained from the APIs
     * @param posts JSON object Array to parse
     * @return The array of parsed FacebookPost
     * @throws JSONException the JSON has been not able to parse
     * @throws ParseException the JSON has not the right format
     */
    ArrayList<FacebookPost> parsePosts(JSONArray posts) throws JSONException, ParseException {
        // Each post must have "updated_time" and "id"; if one is missing, the whole list fails.
        // "story" falls back to a default title, "message" and "link" to "".
        ArrayList<FacebookPost> fbPosts = new ArrayList<>(posts.length());

        for (int i = 0; i < posts.length(); i++) {
            String linkStr = "";
            String message = posts.getJSONObject(i).optString("message");

            String title;
            if (posts.getJSONObject(i).has("story")) {
                title = posts.getJSONObject(i).getString("story");
            } else {
                title = getString(R.string.facebook_default_title);
            }

            String dateStr = posts.getJSONObject(i).getString("updated_time");
            String idStr = posts.getJSONObject(i).getString("id");

            if (posts.getJSONObject(i).has("link")) {
                linkStr = posts.getJSONObject(i).getString("link");
            }

            // Keeps the part after the first underscore, e.g. "123_456" gives 456. An id with no
            // underscore or a non-numeric part throws, which the caller's Throwable catch handles.
            long id = Long.parseLong(idStr.split("_")[1]);

            // The Z pattern expects a numeric offset such as +0000. A new instance is made for
            // each post.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            fbPosts.add(new FacebookPost(title, message, sdf.parse(dateStr), id, linkStr));
        }

        return fbPosts;
    }
}
