/*
 * Checks that both fields are filled, then passes the e-mail and password to Authentication's
 * login together with two callbacks. The success callback parses the reply, stores the session,
 * opens MainActivity and finishes this screen. A reply without code 200, or one that fails to
 * parse, falls through to the failure toast. Transport errors go to the separate listener, which
 * shows a network-error toast instead.
 */
package it.ixladex.jsc18;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.ixladex.jsc18.Login.Authentication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for e-mail and password. A reply with code 200 stores "id" and "token" in api_pref and
 * opens MainActivity; anything else shows a message and stays.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate and read on each click of the login button.
     */
    private EditText email, password;

    private Response.Listener<String> loginListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                // A missing code counts as a failure; if id or token is missing, getString throws
                // and the flow also ends at the failure toast.
                if (obj.has("code") && obj.getInt("code") == 200) {
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    getSharedPreferences(getString(R.string.api_pref), Context.MODE_PRIVATE).edit()
                            .putString("id", obj.getString("id"))
                            .putString("token", obj.getString("token")).apply();

                    Intent i = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(i);
                    // Finishing removes the login screen, so back from MainActivity does not
                    // return here.
                    finish();
                    // Returning skips the failure toast below.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached for any code other than 200 and for replies that are not valid JSON.
            Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(LoginActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the e-mail is trimmed; the password is sent as typed, including spaces.
                String emailText = email.getText().toString().trim();
                String passwordText = password.getText().toString();
                // An empty field is marked and nothing is sent.
                if (emailText.isEmpty()) {
                    email.setError(getString(R.string.error_field_required));
                } else if (passwordText.isEmpty()) {
                    password.setError(getString(R.string.error_field_required));
                } else {
                    Authentication.getInstance().login(emailText, passwordText, LoginActivity.this, loginListener, errorListener);
                }
            }
        });
    }
}
