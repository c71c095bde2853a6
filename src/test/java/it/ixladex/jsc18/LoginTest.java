package it.ixladex.jsc18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity login;

    @Before
    public void open() {
        Host.standIns("start");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void restart() {
        Host.standIns("start");
    }

    /**
     * Fills both fields and clicks login, which runs the same checks as a user's tap.
     */
    private void enter(String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    private SharedPreferences session() {
        return login.getSharedPreferences(login.getString(R.string.api_pref), Context.MODE_PRIVATE);
    }

    @Test
    public void goodCredentialsStoreTheSessionAndOpenMain() throws Exception {
        enter(Host.EMAIL, Host.PASSWORD);
        Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1042", session().getString("id", null));
        // A successful login stores the backend's token, which here is 32 characters long.
        assertEquals(32, session().getString("token", "").length());
        assertTrue(login.isFinishing());
    }

    @Test
    public void anEmptyFieldIsMarkedAndNothingIsSent() throws Exception {
        enter("", Host.PASSWORD);
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.email)).getError().toString());
        enter(Host.EMAIL, "");
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.password)).getError().toString());

        // Gives any request half a second to be answered and drains the looper; no toast and no
        // stored token show that nothing was sent.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
        assertNull(session().getString("token", null));
    }

    @Test
    public void wrongCredentialsOrNoServerShowAMessageAndStay() throws Exception {
        enter(Host.EMAIL, "wrong");
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());

        // With the servers stopped, the request fails at the transport level and goes to the error
        // listener.
        Host.standIns("stop");
        enter(Host.EMAIL, Host.PASSWORD);
        // The count reaches 2 with the earlier failure toast plus this network toast.
        Host.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(login.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        assertNull(session().getString("token", null));
        // No activity was started, so the login screen stays open.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
