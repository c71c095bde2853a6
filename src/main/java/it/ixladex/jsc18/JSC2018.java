package it.ixladex.jsc18;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

/**
 * Activates Facebook app-event logging once per process start.
 */
public class JSC2018 extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK must be started before the logger; its init provider does not run everywhere.
        FacebookSdk.sdkInitialize(this);
        // Facebook Logger
        AppEventsLogger.activateApp(this);
    }
}
