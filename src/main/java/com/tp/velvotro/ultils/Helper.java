/*
 * Holds two helpers. One sizes a ListView's layout height to fit all its rows. The other keeps the
 * device subscribed to the Firebase Cloud Messaging topic for the class saved in preferences. The
 * topic flow reads the saved topic and class number through AppConfig, drops the old topic when
 * the class has changed, then saves and subscribes to the new topic and logs the async result.
 */
package com.tp.velvotro.ultils;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class Helper {

    /**
     * Preference key holding the last subscribed topic, so that a class change can unsubscribe
     * from it.
     */
    public static final String CURRENT_TOPIC_KEY = "current_subscribed_topic";

    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        //set listAdapter in loop for getting final size
        int totalHeight = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            View listItem = myListAdapter.getView(size, null, myListView);
            // measure(0, 0) passes UNSPECIFIED on both axes, so each row reports its natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        //setting listview height from item heights and dividers
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // For example, three rows of 100 px with a 2 px divider give 300 + 4 + 25 = 329.
        params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1))+25;
        myListView.setLayoutParams(params);
    }

    public static void subscribeTopicForClass() {
        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController == null) {
            return;
        }
        String oldTopicCode = AppConfig.getSPStringValueClassAndObject(applicationController, CURRENT_TOPIC_KEY, "");
        // The title is used only in the log line below.
        String idTitleClass = AppConfig.getSPStringValueClassAndObject(ApplicationController.getInstance(), Constants.strTitleClass, "Ch\u01b0a ch\u1ecdn");
        String idNumberClass = AppConfig.getSPStringValueClassAndObject(ApplicationController.getInstance(), Constants.strNumberClass, "");
        // With no class number saved there is no topic to join, so the method returns.
        if (idNumberClass == null || TextUtils.isEmpty(idNumberClass.trim())) {
            return;
        }

        String classTopicCode = "lop_" + idNumberClass;
        // For example, a saved "lop_5" with class 6 now chosen unsubscribes from lop_5; if the
        // class is unchanged, this step is skipped.
        if (!TextUtils.isEmpty(oldTopicCode) && !oldTopicCode.equals(classTopicCode)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopicCode);
            // Passing null to putString removes the key from preferences.
            AppConfig.setSPStringValue(applicationController, CURRENT_TOPIC_KEY, null);
        }
        Log.d("FirebaseMessaging", "subscribeTopicForClass: "+classTopicCode+" "+idTitleClass);
        // The topic is saved before the subscription completes, so a failed subscription still
        // leaves it recorded.
        AppConfig.setSPStringValue(applicationController, CURRENT_TOPIC_KEY, classTopicCode);
        FirebaseMessaging.getInstance().subscribeToTopic(classTopicCode)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // The outcome is only logged; nothing retries a failed subscription.
                        if (!task.isSuccessful()) {
                            Log.d("FirebaseMessaging", "Subscribe Class Topic FAIL ");
                        }else
                        {
                            Log.d("FirebaseMessaging", "Subscribe Class Topic SUCCESS");
                        }
                    }
                });

    }

}
