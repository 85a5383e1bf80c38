/*
 * Runs for each incoming FCM message. It stores a row built from the data payload, stamped with
 * today's date and the status "not_seen", in the LGH database. It then raises the unread counter
 * kept in shared preferences.
 */
package com.tp.velvotro.ultils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tp.velvotro.data.DatabaseHandlerLGH;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

// Nhan thong bao (data: title, content, url): luu vao bang thong bao va tang so thong bao chua xem
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // A missing url is stored as "", which matches what Notifi.getUrl returns for null.
        String url = data.get("url") == null ? "" : data.get("url");
        // The pattern gives a two-digit day and month and a four-digit year. Locale.US keeps the
        // digits ASCII whatever the device locale is.
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        DatabaseHandlerLGH.getInstance(this).insertNotifi(data.get("title"), data.get("content"), url, date, "not_seen");
        // The stored count must parse as an integer, or parseInt throws. A stored "4" becomes 5,
        // which is written back as "5".
        int coutNotSeen = Integer.parseInt(AppConfig.getSPStringValue(this, Constants.coutNotifyNotSeen)) + 1;
        AppConfig.setSPStringValue(this, Constants.coutNotifyNotSeen, "" + coutNotSeen);
    }
}
