/*
 * Keeps app settings in one private SharedPreferences file and holds a FirebaseRemoteConfig handle
 * behind a lazily built single instance. updateAppConfig copies ad and support values from a
 * server JSON object into a given preferences store, but only when that object's last_cfg_time is
 * newer than the one already saved there, so a repeated config writes nothing. The static get and
 * set helpers open the file named by SHARED_PREFERENCE_NAME on each call and write with a
 * synchronous commit. getBannerAdUrl reads from the remote config, so setConfig must have been
 * called on getInstance() before it is used.
 */
package com.tp.velvotro.ultils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    public static final String TAG = "AppConfig";

    public static final String REQ_HEADER_LAST_CFG_TIME = "X-last-cfg-time";

    /**
     * Name of the private preferences file that every Context-based helper below opens.
     */
    public static final String SHARED_PREFERENCE_NAME = "lgh_sp";

    //shared key
    public static final String SP_KEY_SKIP_INTRO_APP = "skip_intro_app_screen";
    public static final String SP_KEY_LAST_LESSON_TYPE = "last_lesson_type";
    public static final String SP_KEY_LAST_LESSON_ID = "last_lesson_id";

    //config user
    public static final String SP_KEY_LAST_CONFIG_TIME = "last_cfg_time";

    //config shared key
    public static final String SP_KEY_AD_POPUP_FREQUENCY = "ad.popup_frequency";
    public static final String SP_KEY_AD_UNIT_BOTTOM = "ad.adsense.detail_bottom.unit_id";
    public static final String SP_KEY_AD_UNIT_POPUP = "ad.adsense.popup.unit_id";
    public static final String SP_KEY_LAST_CLOSE_LGH_BANNER_TIME = "last_close_lgh_banner";
    public static final String SP_KEY_SUPPORT_FANPAGE = "support.fanpage";
    public static final String SP_KEY_SUPPORT_EMAIL = "support.email";

    //config key
    public static final String CFG_KEY_LAST_CFG_TIME = "last_cfg_time";
    public static final String CFG_KEY_CONFIG_INFO = "cfg_info";
    /**
     * Each of these names equals the SP_KEY constant used to store it, so updateAppConfig keeps
     * the server's field names as preference keys.
     */
    public static final String CFG_KEY_AD_POPUP_FREQUENCY = "ad.popup_frequency";
    public static final String CFG_KEY_AD_UNIT_BOTTOM = "ad.adsense.detail_bottom.unit_id";
    public static final String CFG_KEY_AD_UNIT_POPUP = "ad.adsense.popup.unit_id";
    public static final String CFG_KEY_SUPPORT_FANPAGE = "support.fanpage";
    public static final String CFG_KEY_SUPPORT_EMAIL = "support.email";

    public static final String BANNER_AD_URL = "tp_ad_url";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AppConfig _instance;

    /**
     * cfgInfo must hold last_cfg_time as a decimal string; if the key is missing, getString throws
     * JSONException, which is caught and logged at the end, so nothing is saved.
     */
    public static void updateAppConfig(final SharedPreferences sharedPreferences,
                                       final JSONObject cfgInfo) {
        try {
            long lastUpdatedConfigTime = sharedPreferences.getLong(SP_KEY_LAST_CONFIG_TIME, 0L);
            String fbCloudLastServerUpdatedTime = cfgInfo.getString(CFG_KEY_LAST_CFG_TIME);
            // An empty time string means the server sent no usable version, so the stored config
            // is left as it is.
            if (fbCloudLastServerUpdatedTime == null || "".equals(fbCloudLastServerUpdatedTime)) {
                return;
            }

            long fbCloudLastServerUpdatedTimeLong = 0;
            try {
                // For example, "1700" parses to 1700, while "abc" or "12.5" throws and the method
                // returns without saving.
                fbCloudLastServerUpdatedTimeLong = Long.parseLong(fbCloudLastServerUpdatedTime);
            } catch (NumberFormatException e) {
                Log.e(TAG, "Thong tin last_cfg_time khong hop le, khong update thong tin config.", e);
                return;
            }

            // The comparison is strictly greater: with 120 stored, a server value of 120 is
            // skipped and 121 is written. A store that was never written reads 0, so any positive
            // time is saved on the first run.
            if (fbCloudLastServerUpdatedTimeLong > lastUpdatedConfigTime) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong(SP_KEY_LAST_CONFIG_TIME, fbCloudLastServerUpdatedTimeLong);
                // If any of these five keys is missing, getString throws before commit, so none of
                // the edits, including the new time, is stored and the next call tries again.
                editor.putString(SP_KEY_AD_POPUP_FREQUENCY, cfgInfo.getString(CFG_KEY_AD_POPUP_FREQUENCY));
                editor.putString(SP_KEY_AD_UNIT_BOTTOM, cfgInfo.getString(CFG_KEY_AD_UNIT_BOTTOM));
                editor.putString(SP_KEY_AD_UNIT_POPUP, cfgInfo.getString(CFG_KEY_AD_UNIT_POPUP));
                editor.putString(SP_KEY_SUPPORT_FANPAGE, cfgInfo.getString(CFG_KEY_SUPPORT_FANPAGE));
                editor.putString(SP_KEY_SUPPORT_EMAIL, cfgInfo.getString(CFG_KEY_SUPPORT_EMAIL));
                // commit writes to disk synchronously before returning.
                editor.commit();
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json error when saving configuration", e);
        }
    }

    public static String getSPStringValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns the string "0", not null, when the key has never been set.
        return sharedPreferences.getString(key, "0");
    }

    /**
     * Same lookup as above, but the caller chooses the value returned for a missing key.
     */
    public static String getSPStringValueClassAndObject(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static boolean setSPStringValue(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
        // Returns true in every case.
        return true;
    }

    public static boolean setSPLongValue(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
        return true;
    }

    public static long getSPLongValue(Context context, String key) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when the key has never been set.
        return sharedPreferences.getLong(key, 0L);
    }

    /**
     * Stays null until setConfig is called.
     */
    private FirebaseRemoteConfig config;

    public static String getBannerAdUrl() {
        AppConfig appConfig = AppConfig.getInstance();
        // Throws NullPointerException if setConfig was never called on the shared instance.
        String bannerAdUrl = appConfig.getConfig().getString(AppConfig.BANNER_AD_URL);
        // Both a null and an empty remote value give null to the caller.
        if (TextUtils.isEmpty(bannerAdUrl)) {
            return null;
        }

        bannerAdUrl = bannerAdUrl.trim();
        // Surrounding spaces are trimmed and one slash is added if needed: " abc " becomes "abc/",
        // and "abc/" stays unchanged.
        if (!bannerAdUrl.endsWith("/")) {
            bannerAdUrl += "/";
        }

        return bannerAdUrl;
    }

    private AppConfig() {
    }

    public FirebaseRemoteConfig getConfig() {
        return config;
    }

    public void setConfig(FirebaseRemoteConfig config) {
        this.config = config;
    }

    public static AppConfig getInstance() {
        // Built on first use and reused by every later call.
        if (_instance == null) {
            _instance = new AppConfig();
        }
        return _instance;
    }

}
