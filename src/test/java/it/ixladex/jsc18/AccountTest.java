package it.ixladex.jsc18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.view.View;

import com.android.volley.NetworkDispatcher;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * setup() takes the activity through create, start and resume; idling the looper lets the
     * tab's fragment transaction run.
     */
    private static MainActivity openAccount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_user).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static SharedPreferences session(Context context) {
        return context.getSharedPreferences(context.getString(R.string.api_pref), Context.MODE_PRIVATE);
    }

    /**
     * Counts live Volley NetworkDispatcher threads; a new request queue would start its own, so an
     * unchanged count shows the queue is reused.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void theAccountShowsTheParticipantAndAQrCodeOfTheId() throws Exception {
        Host.logIn();
        MainActivity main = openAccount();
        View screen = main.getWindow().getDecorView();
        // The account answer arrives on the main looper, so the test waits until the name field is
        // filled.
        Host.waitFor(() -> !Host.text(screen, R.id.infoName).isEmpty());

        assertEquals("Anna Verdi", Host.text(screen, R.id.infoName) + " " + Host.text(screen, R.id.infoSurname));
        assertEquals("Country:  Italy", Host.text(screen, R.id.infoCountry));
        assertEquals("Room number:  214", Host.text(screen, R.id.infoRoom));
        // The raw answer must also be kept in the session preferences under user_info, which the
        // offline test relies on.
        assertTrue(session(main).getString("user_info", "").contains("\"room_number\":\"214\""));
        ImageView qr = main.findViewById(R.id.infoQR);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Reads the shown bitmap's pixels and decodes them with ZXing; the content must be the
        // logged-in id, 1042.
        assertEquals("1042", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        // The first tap sets full brightness 1, the second returns to -1, the window default; a
        // third tap raises it again, and switching to the map tab must bring it back to -1.
        qr.performClick();
        assertEquals(1f, main.getWindow().getAttributes().screenBrightness, 0);
        qr.performClick();
        assertEquals(-1f, main.getWindow().getAttributes().screenBrightness, 0);
        qr.performClick();
        main.findViewById(R.id.navigation_map).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(-1f, main.getWindow().getAttributes().screenBrightness, 0);

        main.findViewById(R.id.survivalGuide).performClick();
        assertEquals(main.getString(R.string.suvival_guide_link), shadowOf(main).getNextStartedActivity().getDataString());

        // Taken after the first account load so that only threads started by reopening the account
        // show up as a difference.
        long dispatchers = dispatchers();
        openAccount();
        assertEquals("opening the account again starts no more request threads", dispatchers, dispatchers());
    }

    @Test
    public void offlineOrOnAFailedRequestTheAccountComesFromTheCache() throws Exception {
        Host.logIn();
        session(RuntimeEnvironment.getApplication()).edit().putString("user_info",
                "{\"first_name\":\"Cached\",\"surname\":\"User\",\"country\":\"Belgium\",\"room_number\":\"7\",\"id\":\"9\"}").commit();
        Host.standIns("stop");
        View failed = openAccount().getWindow().getDecorView();
        Host.waitFor(() -> Host.text(failed, R.id.infoName).equals("Cached"));

        // With no active network the cached values must be shown without waiting for any answer.
        Host.offline();
        View screen = openAccount().getWindow().getDecorView();
        assertEquals("Cached", Host.text(screen, R.id.infoName));
        assertEquals("Room number:  7", Host.text(screen, R.id.infoRoom));
    }

    @After
    public void restart() {
        Host.standIns("start");
    }

    @Test
    public void logOutEndsTheSessionHereAndAtTheBackend() throws Exception {
        String token = Host.logIn();
        MainActivity main = openAccount();
        main.findViewById(R.id.logout).performClick();
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(session(main).getAll().isEmpty());
        assertTrue(main.isFinishing());
        // After logout the backend must reject the old token for this user.
        assertNotEquals(200, Host.post("/api/user/1042", "http_token=" + token).getInt("code"));
    }
}
