/*
 * Exercises the newsfeed tab (tag "1"). It fetches the page's posts, shows them in a ListView and
 * keeps the raw answer in the app's private preferences under R.string.facebook_json_pref_key.
 * When an answer is bad or the device is offline, the tab shows the cached posts or the empty-list
 * text. Each test ends with Host.standIns("start") in restart, so a "stop" made by start(false) or
 * by the first test does not carry over to later tests.
 */
package it.ixladex.jsc18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsfeedTest {

    /**
     * With graphUp false, Host.standIns("stop") runs before the activity is built, and the test
     * that does this expects the first load to end on the empty-list text.
     */
    private MainActivity start(boolean graphUp) throws Exception {
        Host.logIn();
        if (!graphUp) {
            Host.standIns("stop");
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The same preferences file the app caches into, named by R.string.preference_key, so tests
     * can read the cache and write into it.
     */
    private SharedPreferences cache() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.preference_key), Context.MODE_PRIVATE);
    }

    @After
    public void restart() {
        Host.standIns("start");
    }

    @Test
    public void freshStartListsThePagePostsAndCachesThem() throws Exception {
        MainActivity main = start(true);
        final ListView posts = main.findViewById(R.id.postsList);
        // Waiting for an adapter means the answer has been parsed and applied to the list.
        Host.waitFor(() -> posts.getAdapter() != null);

        assertEquals(2, posts.getAdapter().getCount());
        // A ListView creates its row views only when laid out. Measuring unspecified and laying it
        // out in a 1000×2000 area gives both rows a place, so getChildAt does not return null.
        posts.measure(0, 0);
        posts.layout(0, 0, 1000, 2000);
        View first = posts.getChildAt(0), second = posts.getChildAt(1);
        assertEquals("JSC 2018 shared a link.", ((TextView) first.findViewById(R.id.post_title)).getText().toString());
        assertEquals("The programme is online.", ((TextView) first.findViewById(R.id.post_message)).getText().toString());
        // A post without its own title row text falls back to R.string.facebook_default_title.
        assertEquals(main.getString(R.string.facebook_default_title), ((TextView) second.findViewById(R.id.post_title)).getText().toString());
        // The cache holds the raw answer, so it contains post ids in the page_post form that
        // parsePosts needs.
        assertTrue(cache().getString(main.getString(R.string.facebook_json_pref_key), "").contains("200000000000018_7002"));

        // A click on the first row must open its link; a click on the second row must start
        // nothing.
        first.performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals("https://dev.backend.example/programme", link.getDataString());
        second.performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        Host.standIns("stop");
        // The count is read right after setup with no wait, so the two posts must already be
        // shown; the cache written above allows that.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, ((ListView) again.findViewById(R.id.postsList)).getAdapter().getCount());
    }

    @Test
    public void aBadAnswerFallsBackToTheCacheOrTheEmptyText() throws Exception {
        MainActivity main = start(false);
        NewsfeedFragment news = (NewsfeedFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        // Under start(false) the first load must end by showing the empty-list text.
        Host.waitFor(() -> main.findViewById(R.id.newsfeed_empty_list).getVisibility() == View.VISIBLE);

        // One post whose id has the page_post form, written before the refresh so that the refresh
        // falls back to it.
        String cached = "{\"data\":[{\"id\":\"1_5\",\"message\":\"Cached\",\"updated_time\":\"2018-03-01T09:00:00+0000\"}]}";
        cache().edit().putString(main.getString(R.string.facebook_json_pref_key), cached).commit();
        // Turns the spinner on as a pull gesture would, so the later false proves that the refresh
        // cleared it.
        news.refreshLayout.setRefreshing(true);
        news.refreshListener.onRefresh();
        Host.waitFor(() -> news.postsList.getAdapter() != null);
        assertEquals("Cached", ((FacebookPost) news.postsList.getAdapter().getItem(0)).message);
        assertEquals(View.GONE, main.findViewById(R.id.newsfeed_empty_list).getVisibility());
        assertEquals(false, news.refreshLayout.isRefreshing());

        // Offline, the refresh must clear the spinner before onRefresh returns, since the
        // assertion below does not wait.
        Host.offline();
        news.refreshLayout.setRefreshing(true);
        news.refreshListener.onRefresh();
        assertEquals(false, news.refreshLayout.isRefreshing());

        // A post with no "message" field parses to an empty string, not null.
        assertEquals("", news.parsePosts(new JSONArray("[{\"id\":\"1_6\",\"updated_time\":\"2018-03-01T09:00:00+0000\"}]")).get(0).message);
        try {
            // An id with no page part, such as "5", must make parsePosts throw
            // ArrayIndexOutOfBoundsException; the catch below lets the test pass only then.
            news.parsePosts(new JSONArray("[{\"id\":\"5\",\"message\":\"m\",\"updated_time\":\"2018-03-01T09:00:00+0000\"}]"));
            fail("an id without the page part is refused");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }
}
