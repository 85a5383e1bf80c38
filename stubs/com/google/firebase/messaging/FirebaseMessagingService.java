/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: push delivery is Google's service and is not
 * rebuilt, so nothing calls onMessageReceived here except a run (or test) handing a message to the app's service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
