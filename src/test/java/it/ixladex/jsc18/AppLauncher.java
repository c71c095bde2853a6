package it.ixladex.jsc18;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, not a test (Surefire's patterns skip it): mvn -q test -Dtest=AppLauncher starts the
 * stand-ins and the launcher activity, follows the activities it opens, prints the texts on screen
 * and writes target/screen.png. -Dlogin=email:password logs in through LoginActivity, and
 * -Dtab=navigation_map (any bottom item's id) then opens that tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    /**
     * The activity currently on screen; follow() replaces it whenever a new one is started.
     */
    private Activity activity;

    /**
     * The class is loaded from the intent's component name and built through its full lifecycle
     * with that same intent.
     */
    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Lets answers arrive for a while, following each activity that opens. */
    private void follow() throws Exception {
        // Forty rounds of 50 ms give answers about two seconds to arrive; an intent without a
        // component, such as a link opened by ACTION_VIEW, is not followed.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = open(next);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Host.standIns("start");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = open(launch);
        follow();
        String login = System.getProperty("login", "");
        // The login value is split at its first colon, so "a:b:c" gives e-mail "a" and password
        // "b:c".
        if (activity instanceof LoginActivity && login.contains(":")) {
            ((EditText) activity.findViewById(R.id.email)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) activity.findViewById(R.id.password)).setText(login.substring(login.indexOf(':') + 1));
            activity.findViewById(R.id.login).performClick();
            follow();
        }
        String tab = System.getProperty("tab", "");
        if (activity instanceof MainActivity && !tab.isEmpty()) {
            // The tab name is looked up as an id resource, so "navigation_map" clicks the bottom
            // item with that id.
            activity.findViewById(activity.getResources().getIdentifier(tab, "id", activity.getPackageName())).performClick();
            follow();
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(screen);
        // The w360dp-h640dp-xhdpi qualifiers give twice the density, so the bitmap is about 720 by
        // 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, normally the project root under Maven.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /**
     * Walks the view tree depth first; a hidden view and its whole subtree are skipped, and an
     * empty TextView or EditText prints its hint in brackets.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
