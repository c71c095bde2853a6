/*
 * As a Robolectric shadow of the Facebook SDK's GraphRequest, it replaces the SDK's
 * createConnection while the shadow is in use, so that Graph calls go through a plain JVM
 * connection.
 */
package it.ixladex.jsc18;

import com.facebook.GraphRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host adaptation for Robolectric, not app code: the Facebook SDK opens each Graph connection with
 * setChunkedStreamingMode(0), which Android's HttpURLConnection allows on a GET and the JVM's
 * refuses. This opens it the same way without that call.
 */
@Implements(GraphRequest.class)
public class ShadowGraphRequest {
    /**
     * openConnection only creates the connection object; nothing is sent until the caller writes
     * or reads it. Accept-Language takes the default locale's toString form, such as "en_US".
     */
    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "FBAndroidSDK");
        connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
        return connection;
    }
}
