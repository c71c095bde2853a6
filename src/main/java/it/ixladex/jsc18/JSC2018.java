package it.ixladex.jsc18;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;

/**
 * Activates Facebook app-event logging once per process start.
 */
public class JSC2018 extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Facebook Logger
        AppEventsLogger.activateApp(this);
    }
}
