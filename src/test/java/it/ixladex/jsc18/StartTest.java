/*
 * Checks where a launch lands depending on the session. With no session, MainActivity started from
 * the launcher intent has to start LoginActivity and finish itself. After Host.logIn(), it has to
 * stay and show the newsfeed tab without starting anything else.
 */
package it.ixladex.jsc18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSendsANewUserToLogIn() {
        // The launch intent comes from the package manager, so MainActivity receives the action
        // and categories that a launcher start would give it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("it.ixladex.jsc18");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Finishing keeps MainActivity from staying underneath the login screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aStoredSessionShowsTheNewsfeedFirst() throws Exception {
        Host.logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        assertEquals(main.getString(R.string.title_newsfeed), ((TextView) main.findViewById(R.id.title_toolbar)).getText().toString());
        // The loading panel must already be gone once setup returns with a stored session.
        assertEquals(View.GONE, main.findViewById(R.id.loadingPanel).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        // A stored session must not start LoginActivity or any other screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
