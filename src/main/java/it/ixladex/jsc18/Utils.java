/*
 * Keeps one lazily created Volley request queue for the whole process and answers whether an
 * active network is connected.
 */
package it.ixladex.jsc18;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Helpers shared across the app: the network check and the one request queue.
 */
public class Utils {
    /**
     * Static, so every screen shares one queue and its dispatcher threads instead of starting new
     * ones.
     */
    private static RequestQueue requestQueue;

    /**
     * @return the app's one request queue, made on the first call
     */
    public static RequestQueue getRequestQueue(Context context) {
        // Built from the application context, so the long-lived static queue keeps no reference to
        // the activity that asked for it first.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * @return true when the active network is connected
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo() gives null when there is no active network, which counts as
        // unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
