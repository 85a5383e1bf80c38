/*
 * Stand-in for Firebase Instance ID: Firebase is not served, so this plain class only holds the members
 * the app calls. The token is a random UUID made once per install and kept in a SharedPreferences file
 * of the application.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.tp.velvotro.ultils.ApplicationController;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "instance_id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = ApplicationController.getInstance()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
