/*
 * Shows the signed-in participant's name, surname, country, room number and a QR code of their id,
 * and lets them log out. On creation it posts to the user endpoint when the network is up. It
 * caches the returned participant object under "user_info" in the shared preferences, and falls
 * back to that cache when offline or when the request or parsing fails. Logout goes through
 * Authentication; its response clears the whole preferences file and replaces the hosting activity
 * with LoginActivity. Tapping the QR code toggles the window to full brightness, and hiding the
 * fragment resets it.
 */
package it.ixladex.jsc18;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import it.ixladex.jsc18.Login.Authentication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends Fragment {
    /**
     * Bound in onCreateView; updateData writes to these, so it must not run before the view is
     * inflated.
     */
    private TextView infoName, infoSurname, infoCountry, infoRoom;
    private ImageView infoQR;
    private int brightness;
    /**
     * Handles the server's reply to the logout call sent from the logout button.
     */
    private Response.Listener<String> logoutListener = new Response.Listener<String>() {


        // Clears every stored key, the token and the cached user info alike, so MainActivity's
        // token check sends the user to login from then on.
        private void performLogout() {
            // An answer that arrives after the fragment is gone is dropped.
            if (!isAdded())
                return;
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.api_pref),
                    Context.MODE_PRIVATE);

            sharedPreferences.edit().clear().apply();

            // Finishing the host removes it from the back stack, so Back from the login screen
            // does not return to the account screen.
            Intent i = new Intent(getActivity(), LoginActivity.class);
            startActivity(i);
            getActivity().finish();
        }

        @Override
        public void onResponse(String response) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Both branches log out, so any body that reaches this listener ends the session,
                // even one that is not JSON and leaves obj null; only a network error, handled by
                // errorListener, skips logout.
                if ((obj != null && obj.has("code")) && (obj.getInt("code") == 200)) {
                    performLogout();
                } else {
                    performLogout();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * A failed request shows the cached copy. Logout only happens when some response arrives.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (isAdded())
                readUserInfoFromPreference();
        }
    };
    private View.OnClickListener logoutAPI = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the application context from the Facebook SDK, which JSC2018 initialises at
            // start-up.
            Authentication.getInstance().logout(FacebookSdk.getApplicationContext(), logoutListener, errorListener);
        }
    };
    /**
     * Handles the user-info reply: a body with a data field is cached and shown, and anything else
     * falls back to the cached copy.
     */
    private Response.Listener<String> successListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            // An answer that arrives after the fragment is gone is dropped.
            if (!isAdded())
                return;

            JSONObject obj = null;
            try {
                obj = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                readUserInfoFromPreference();
            }
            if ((obj == null) || (!obj.has(getString(R.string.JSON_data)))) {
                readUserInfoFromPreference();
                return;
            }
            try {


                // The participant sits inside the object under the JSON_data key, while the id
                // sits at the top level of the response; the id is copied in so updateData can
                // encode it in the QR code.
                JSONObject userInfo = obj.getJSONObject(getString(R.string.JSON_data)).getJSONObject("participant");
                userInfo.put("id", obj.get("id"));

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getString(R.string.api_pref),
                        Context.MODE_PRIVATE);

                // The participant is cached before it is displayed, so a later offline start shows
                // the same data through readUserInfoFromPreference.
                sharedPreferences.edit().putString("user_info", userInfo.toString()).apply();

                updateData(userInfo);

            } catch (JSONException e) {
                // A missing key here, or in updateData, falls back to the cached copy.
                e.printStackTrace();
                readUserInfoFromPreference();
            }

        }
    };


    public AccountFragment() {

    }


    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    /**
     * Static, so it needs only an activity and two listeners; the id and token come from the same
     * preferences file the login flow fills.
     */
    public static void sendInfoAPIRequest(final Activity activity, Response.Listener<String> successListener,
                                          Response.ErrorListener errorListener) {
        // The app's one request queue serves every call.
        RequestQueue queue = Utils.getRequestQueue(activity);

        SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getString(R.string.api_pref),
                Context.MODE_PRIVATE);

        // A missing id gives a URL ending in "/user/", and a missing token sends an empty
        // http_token.
        final String id = sharedPreferences.getString("id", "");
        final String token = sharedPreferences.getString("token", "");
        // Make URL and put into string
        String url = "https://dev.backend.example/api/user/" + id;
        // Create Request
        StringRequest userinfoRequest = new StringRequest(Request.Method.POST, url,
                successListener, errorListener) {
            /** Create a Map of String for insert token and return it **/
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form-encoded body parameters of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("api_token", activity.getString(R.string.api_token));
                params.put("http_token", token);
                return params;
            }
        };
        queue.add(userinfoRequest);
    }


    /**
     * Shows the participant cached by successListener. With nothing cached, or with a cached
     * object missing a field, the JSONException is printed and the views keep their current text.
     */
    private void readUserInfoFromPreference() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(getString(R.string.api_pref),
                Context.MODE_PRIVATE);
        String info = sharedPreferences.getString("user_info", "");

        try {
            JSONObject uInfo = new JSONObject(info);
            updateData(uInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        // Opens the survival guide link in whatever app handles ACTION_VIEW for it.
        TextView survival = view.findViewById(R.id.survivalGuide);
        survival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.suvival_guide_link)));
                startActivity(intent);
            }
        });

        Button logout = view.findViewById(R.id.logout);
        logout.setOnClickListener(logoutAPI);

        infoName = view.findViewById(R.id.infoName);
        infoSurname = view.findViewById(R.id.infoSurname);
        infoCountry = view.findViewById(R.id.infoCountry);
        infoRoom = view.findViewById(R.id.infoRoom);
        infoQR = view.findViewById(R.id.infoQR);

        infoQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    WindowManager.LayoutParams layoutpars = getActivity().getWindow().getAttributes();


                    // screenBrightness is negative when the window sets no override
                    // (BRIGHTNESS_OVERRIDE_NONE is -1), so each tap switches between full and
                    // system brightness, e.g. -1 → 1.0 → -1.
                    if (layoutpars.screenBrightness < 0)
                        layoutpars.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
                    else
                        layoutpars.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

                    getActivity().getWindow().setAttributes(layoutpars);

                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        });


        // When offline, the cached copy is shown at once and no request is queued.
        if (Utils.isNetworkAvailable(getActivity())) {
            sendInfoAPIRequest(getActivity(), successListener, errorListener);
        } else {
            readUserInfoFromPreference();
        }

        return view;
    }

    /**
     * MainActivity shows and hides its fragments rather than replacing them, so onResume covers
     * the activity resuming and onHiddenChanged covers tab switches. Both set the title, drop the
     * Up arrow and hide MainActivity's loading panel.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.account_fragment_title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.loadingEffectOff();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            getActivity().setTitle(R.string.account_fragment_title);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.loadingEffectOff();
            }
        } else {
            // Leaving the tab drops any full-brightness override set by tapping the QR code.
            try {
                WindowManager.LayoutParams layoutpars = getActivity().getWindow().getAttributes();

                layoutpars.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

                getActivity().getWindow().setAttributes(layoutpars);

            } catch (SecurityException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Each getString throws JSONException on a missing key, and the callers catch it; fields set
     * before the missing one keep their new text.
     */
    void updateData(JSONObject userInfo) throws JSONException {

        infoName.setText(String.format("%s", userInfo.getString("first_name")));
        infoSurname.setText(String.format("%s", userInfo.getString("surname")));
        infoCountry.setText(String.format("Country:  %s", userInfo.getString("country")));
        infoRoom.setText(String.format("Room number:  %s", userInfo.getString("room_number")));

        // The QR code encodes only the id, which successListener copied in from the top level of
        // the response.
        String userId = String.format("%s", userInfo.getString("id"));

        Bitmap bmp;
        QRCodeWriter qrw = new QRCodeWriter();
        try {
            // 512×512 is only the requested size, so the loops read the actual size back from the
            // matrix rather than assume 512.
            int width = 512;
            int height = 512;
            BitMatrix bitMatrix = qrw.encode(userId, BarcodeFormat.QR_CODE, width, height);
            width = bitMatrix.getWidth();
            height = bitMatrix.getHeight();
            // RGB_565 uses 2 bytes a pixel; a 512×512 bitmap has 262,144 pixels, each set by one
            // setPixel call.
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Set bits are drawn black and the rest a near-white grey.
                    bmp.setPixel(x, y, (bitMatrix.get(x, y) ? Color.BLACK : Color.rgb(250, 250, 250)));
                }
            }
            infoQR.setImageBitmap(bmp);
        } catch (WriterException e) {
            // If encoding fails, the image view keeps whatever it showed before.
            e.printStackTrace();
        }

    }
}
