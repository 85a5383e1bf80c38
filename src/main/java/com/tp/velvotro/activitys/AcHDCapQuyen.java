/*
 * A two-button screen. The back image finishes the activity. The other button leaves the app for
 * the system's App info page, where the user can turn permissions on, and the user comes back here
 * afterwards.
 */
package com.tp.velvotro.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.tp.velvotro.R;

// How to grant the storage permission by hand, with a button to the app's settings page
public class AcHDCapQuyen extends ActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_hd_cap_quyen);
        findViewById(R.id.img_back_cap_quyen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_mo_cai_dat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme plus this app's own package name makes the settings screen
                // open this app's page rather than some other app's; without data the intent has
                // no app to show.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
    }
}
