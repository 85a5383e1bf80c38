/*
 * Shows the stored notifications in a list, with an empty-state view when there are none. Views
 * are looked up once in onCreate. onResume reloads the rows from DatabaseHandlerLGH and sets a
 * fresh NotifiAdapter, so changes made while the screen was hidden appear on return.
 */
package com.tp.velvotro.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tp.velvotro.R;
import com.tp.velvotro.adapter.NotifiAdapter;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.object.Notifi;

import java.util.List;

// Cac thong bao da nhan; NotifiAdapter danh dau da xem va mo link khi bam
public class NotificationList extends ActivityBase {
    ListView lvNotifi;
    View tvEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        findViewById(R.id.im_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEmpty = findViewById(R.id.tv_empty);
        lvNotifi = findViewById(R.id.lv_notifi);
    }

    @Override
    public void onResume() {
        super.onResume();
        List<Notifi> notifis = DatabaseHandlerLGH.getInstance(this).getAllNotifi();
        tvEmpty.setVisibility(notifis.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter replaces the old one on each resume instead of updating it in place.
        lvNotifi.setAdapter(new NotifiAdapter(this, R.layout.item_notifi_list, notifis));
    }
}
