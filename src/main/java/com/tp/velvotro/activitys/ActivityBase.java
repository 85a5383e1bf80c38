/*
 * A shared parent for the app's activities, giving them a network check, keyboard hiding, a
 * recursive folder size, and a way to store the cfg_info part of an API answer in the private
 * preference file named by AppConfig. netWork is state that a subclass refreshes by calling
 * checkNetWork.
 */
package com.tp.velvotro.activitys;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tp.velvotro.ultils.AppConfig;

import org.json.JSONObject;

import java.io.File;

public class ActivityBase extends AppCompatActivity {

    /**
     * getClass() is the runtime class, so each subclass logs under its own simple name.
     */
    public String TAG = getClass().getSimpleName();
    public boolean netWork;

    public void checkNetWork() {
        // This is a snapshot taken at call time; netWork stays stale until checkNetWork runs
        // again.
        netWork = isConnected();
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no default network, getActiveNetworkInfo returns null, which gives false here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // Dung luong thu muc (byte), tinh ca thu muc con
    public long getFolderSize(File dir) {
        long size = 0;
        // listFiles returns null for a non-directory or on an I/O error, so that dir adds 0. For
        // example, a.txt of 100 bytes plus sub/b.txt of 50 bytes gives 150.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    size += getFolderSize(file);
                } else {
                    size += file.length();
                }
            }
        }
        return size;
    }

    // Luu cau hinh "cfg_info" cua ket qua API
    public void updateAppConfig(JSONObject response) {
        // optJSONObject gives null both when cfg_info is missing and when it is not an object, so
        // the stored config is left unchanged in either case.
        JSONObject cfgInfo = response.optJSONObject(AppConfig.CFG_KEY_CONFIG_INFO);
        if (cfgInfo == null) {
            Log.d(TAG, "updateAppConfig: no cfg_info");
            return;
        }
        AppConfig.updateAppConfig(getSharedPreferences(AppConfig.SHARED_PREFERENCE_NAME, MODE_PRIVATE), cfgInfo);
    }
}
