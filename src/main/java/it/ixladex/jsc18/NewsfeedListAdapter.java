/*
 * Turns a list of FacebookPost objects into rows of the newsfeed layout. Recycled row views are
 * reused, and each row is filled with the title, the message and an English-formatted date. Rows
 * for posts with a non-empty link open it through an ACTION_VIEW intent started from the given
 * activity; the other rows have their click listener removed.
 */
package it.ixladex.jsc18;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the page's posts. Tapping a post that has a link opens it.
 */
class NewsfeedListAdapter extends BaseAdapter {

    private ArrayList<FacebookPost> posts;
    private Activity activity;
    /**
     * An English locale keeps month names independent of the device language; a post at five past
     * nine shows as "3 March 2018, 09:05".
     */
    private SimpleDateFormat datef = new SimpleDateFormat("d MMMM yyyy, HH:mm", Locale.ENGLISH);

    NewsfeedListAdapter(ArrayList<FacebookPost> posts, Activity activity) {
        this.posts = posts;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public FacebookPost getItem(int i) {
        return posts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Each row's id is the post's own ID rather than its position.
        return posts.get(i).ID;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is, so every field and the click listener below must be set
        // again for the new post.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.newsfeed_list_item, viewGroup, false);
        }

        // Declared final so the click listener can capture this post.
        final FacebookPost post = posts.get(i);
        ((TextView) view.findViewById(R.id.post_title)).setText(post.title);
        ((TextView) view.findViewById(R.id.post_message)).setText(post.message);
        ((TextView) view.findViewById(R.id.post_date)).setText(datef.format(post.publishDate));

        if (post.link.isEmpty()) {
            // Cleared because a recycled row could still carry the listener of an earlier post
            // that had a link.
            view.setOnClickListener(null);
        } else {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(post.link)));
                }
            });
        }
        return view;
    }
}
