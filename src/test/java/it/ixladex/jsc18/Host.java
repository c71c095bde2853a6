package it.ixladex.jsc18;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the stand-in servers, the main looper, the backend and the network. */
final class Host {
    static final String EMAIL = "anna.verdi@example.org", PASSWORD = "brussels2018";

    /** Starts or stops the stand-ins once for the whole JVM, outside Robolectric's class loader. */
    static void standIns(String action) {
        try {
            // The action is a method name, "start" or "stop", called statically on a class loaded
            // by the system loader, so all Robolectric sandboxes share one set of servers.
            Class.forName("standin.StandIns", true, ClassLoader.getSystemClassLoader()).getMethod(action).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done, as answers arrive on it. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives answers up to 15 seconds, draining the main looper every 20 ms because Volley
        // delivers its callbacks there.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static JSONObject post(String path, String form) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HttpURLConnection connection = (HttpURLConnection) new URL("https://dev.backend.example" + path).openConnection();
        connection.setDoOutput(true);
        // Every request carries the app's api_token resource first, followed by the given form
        // fields.
        connection.getOutputStream().write(("api_token=" + app.getString(R.string.api_token) + "&" + form).getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Logs in at the stand-in and stores the session as LoginActivity does. */
    static String logIn() throws Exception {
        standIns("start");
        JSONObject answer = post("/api/login", "http_id=" + EMAIL + "&http_pass=" + PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.api_pref), Context.MODE_PRIVATE).edit()
                .putString("id", answer.getString("id")).putString("token", answer.getString("token")).commit();
        return answer.getString("token");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, Utils.isNetworkAvailable returns false for every activity in the
        // app.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
