/*
 * The Application subclass. In onCreate it stores itself in a static field and hands the Firebase
 * Remote Config instance to AppConfig. Its tracking methods only write debug log lines.
 */
package com.tp.velvotro.ultils;

import android.app.Application;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ApplicationController extends Application {

    public static final String TAG = "ApplicationController";

    private static ApplicationController mInstance;

    public static synchronized ApplicationController getInstance() {
        // This returns null until onCreate has run.
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // AppConfig gets Remote Config here, at process start, before any activity can ask it for
        // values.
        AppConfig.getInstance().setConfig(FirebaseRemoteConfig.getInstance());
    }

    // Analytics is not part of the app any more: events are only logged
    public void trackEvent(String category, String action, String label) {
        Log.d(TAG, "event: " + category + " / " + action + " / " + label);
    }

    public void trackScreenView(String screenName) {
        Log.d(TAG, "screen: " + screenName);
    }
}
