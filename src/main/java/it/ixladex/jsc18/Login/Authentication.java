/*
 * Sends login and logout POST requests to the backend through the app's shared Volley queue, and
 * hands each server answer or failure straight to the caller's listeners. Login posts the given
 * email and password. Logout posts the id and token stored in the api_pref preferences. Nothing
 * here writes those values, so if they were never stored, empty strings are sent. Both requests
 * also carry the app's API token from resources.
 */
package it.ixladex.jsc18.Login;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import it.ixladex.jsc18.R;
import it.ixladex.jsc18.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton. Both queue fields hold the app's one request queue.
 */
public class Authentication {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this one object.
     */
    private static final Authentication INSTANCE = new Authentication();


    private RequestQueue mQueueLogin;
    private RequestQueue mQueueLogout;

    private Authentication() {
    }

    public static Authentication getInstance() {
        return INSTANCE;
    }

    /**
     * Returns as soon as the request is queued, and the answer arrives later on the listeners. The
     * email and password are captured by the anonymous request and only read when Volley builds
     * the body. No check is made here for empty values.
     */
    public void login(final String email, final String password, final Context context, Response.Listener<String> loginListener, Response.ErrorListener errorListener) {

        mQueueLogin = Utils.getRequestQueue(context);
        String url = context.getString(R.string.api_login_url);

        // Post params to be sent to the server
        StringRequest loginRequest = new StringRequest(Request.Method.POST, url, loginListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_token", context.getString(R.string.api_token));
                params.put("http_id", email);
                params.put("http_pass", password);
                return params;
            }
        };

        mQueueLogin.add(loginRequest);

    }

    /**
     * The id and token are read from preferences when logout is called, not when the request is
     * sent. A missing key gives an empty string, which is still posted. Nothing here clears the
     * stored values after a successful logout.
     */
    public void logout(final Context context, Response.Listener<String> logoutListener, Response.ErrorListener errorListener) {

        mQueueLogout = Utils.getRequestQueue(context);
        String url = context.getString(R.string.api_logout_url);
        final String id;
        final String token;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.api_pref), Context.MODE_PRIVATE);
        id = sharedPreferences.getString("id", "");
        token = sharedPreferences.getString("token", "");

        // Post params to be sent to the server
        StringRequest logoutRequest = new StringRequest(Request.Method.POST, url, logoutListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_token", context.getString(R.string.api_token));
                params.put("http_id", id);
                params.put("http_token", token);
                return params;
            }
        };

        mQueueLogout.add(logoutRequest);

    }


}
