/*
 * Runs before JSC2018's own onCreate and prepares the two pieces of Robolectric state that its
 * Facebook SDK start depends on.
 */
package it.ixladex.jsc18;

import static org.robolectric.Shadows.shadowOf;

import com.facebook.FacebookSdk;

import org.robolectric.util.ReflectionHelpers;

/**
 * Host adaptation for Robolectric, not app code: JSC2018 on a device without Google Play services
 * (the Facebook SDK's ad-id service can't be bound), and with the one Application a real process
 * has, which the SDK keeps from its first start while Robolectric makes a new one for each test.
 */
public class HostApplication extends JSC2018 {
    @Override
    public void onCreate() {
        // Binding this action is declared to fail, as it would on a device without that service.
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        if (FacebookSdk.isInitialized()) {
            // On later tests the SDK is already started, so its static context is pointed at this
            // new Application before super.onCreate runs.
            ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", this);
        }
        super.onCreate();
    }
}
