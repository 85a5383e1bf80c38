/*
 * Shows one notification whose id, title, date and content arrive as intent extras, and records it
 * as seen in the local database. onCreate fills the three text views first. It then builds a
 * Notifi from the same extras with status "seen" and passes it to updateNotifiStatus.
 */
package com.tp.velvotro.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tp.velvotro.R;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.object.Notifi;

public class ViewNotifiAc extends AppCompatActivity {
    TextView tvNotifi, tvContent, tvTimeNotifi;
    ImageView imBack;
    int idNotifi;
    String contentNotifi, titleNotifi, dateNotifi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_view_notifi);
        tvNotifi = findViewById(R.id.tv_notifi_view);
        tvContent = findViewById(R.id.tv_content_notify);
        tvTimeNotifi = findViewById(R.id.tv_time_notifi_view);
        imBack = findViewById(R.id.img_back_notifi_view);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle extras = getIntent().getExtras();
        // Without extras, nothing is shown or updated. A missing id_notifi extra reads as 0, and
        // missing strings read as null.
        if (extras != null) {
            idNotifi = extras.getInt("id_notifi");
            contentNotifi = extras.getString("content_notifi");
            titleNotifi = extras.getString("title_notifi");
            dateNotifi = extras.getString("date_notifi");
            tvNotifi.setText(titleNotifi);
            tvTimeNotifi.setText(dateNotifi);
            tvContent.setText(contentNotifi);

            // The handler comes from getInstance. The update runs every time the screen opens with
            // extras, even for an item that was already seen.
            DatabaseHandlerLGH db = DatabaseHandlerLGH.getInstance(this);
            Notifi notifi = new Notifi();
            notifi.setId(idNotifi);
            notifi.setContent(contentNotifi);
            notifi.setTitle(titleNotifi);
            notifi.setDate(dateNotifi);
            notifi.setStatus("seen");
            db.updateNotifiStatus(notifi);

        }
    }
}
