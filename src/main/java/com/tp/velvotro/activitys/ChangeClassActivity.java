/*
 * Lets the user choose a class from a grid loaded from the server. With no active network only
 * tvNoConnect is shown, and tapping it restarts the activity with its own intent. Otherwise the
 * grid is bound to an empty list that loadClass fills from the list_class array returned by
 * DataServices.getClass; any config block in that response is applied to the app preferences.
 * Choosing an item stores its title and tag id, resets the stored item, type and object values to
 * a placeholder, calls Helper.subscribeTopicForClass and opens AcSlideChangeObject. When that
 * returns with request code 2, this activity finishes too.
 */
package com.tp.velvotro.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tp.velvotro.R;
import com.tp.velvotro.adapter.ChangerClassAdapter;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.ClassChange;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.ultils.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeClassActivity extends ActivityBase {
    public static final String TAG = "ChangeClassActivity";
    private ArrayList<ClassChange> classChangeArray;
    ChangerClassAdapter changerClassAdapter;
    GridView gvChangeClass;
    String changeClass;
    boolean netWork;
    ProgressBar progressBar;
    TextView tvNoConnect;
    ImageView imBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_change_class);
        progressBar = findViewById(R.id.progressBar);
        tvNoConnect = findViewById(R.id.tv_noconect);
        tvNoConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing and then starting getIntent() reopens the screen, so the connection
                // check in onCreate runs again.
                finish();
                Intent intent = getIntent();
                startActivity(intent);

            }
        });
        imBack = findViewById(R.id.im_back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!isConnected()) {
            tvNoConnect.setVisibility(View.VISIBLE);
        } else {

            progressBar.setVisibility(View.VISIBLE);
            changeClass = AppConfig.getSPStringValue(this, Constants.strTitleClass);
            classChangeArray = new ArrayList<>();
            gvChangeClass = findViewById(R.id.gr_class);
            // loadClass only sends the request. The adapter created next wraps the same list
            // object the callback fills, so notifyDataSetChanged in the callback updates the grid.
            loadClass();
            changerClassAdapter = new ChangerClassAdapter(this, R.layout.item_change_class, classChangeArray);
            gvChangeClass.setAdapter(changerClassAdapter);
            changerClassAdapter.notifyDataSetChanged();

            gvChangeClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Toast.makeText(ChangeClassActivity.this, "Đã chọn " + classChangeArray.get(position).getTitle(), Toast.LENGTH_SHORT).show();
                    // The title and tag id are stored before subscribeTopicForClass is called.
                    AppConfig.setSPStringValue(ChangeClassActivity.this, Constants.strTitleClass, classChangeArray.get(position).getTitle());
                    AppConfig.setSPStringValue(ChangeClassActivity.this, Constants.strNumberClass, classChangeArray.get(position).getTagId());
                    Helper.subscribeTopicForClass();
                    Intent intent = new Intent(ChangeClassActivity.this, AcSlideChangeObject.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 2 is matched in onActivityResult, which closes this screen when
                    // AcSlideChangeObject returns.
                    startActivityForResult(intent, 2);
                    // The stored item, type and object values are reset to the placeholder text,
                    // so after a class change no object is chosen.
                    AppConfig.setSPStringValue(ChangeClassActivity.this, Constants.strItemId, "Chưa chọn");
                    AppConfig.setSPStringValue(ChangeClassActivity.this, Constants.strItemType, "Chưa chọn");
                    AppConfig.setSPStringValue(ChangeClassActivity.this, Constants.strTitleObject, "Chưa chọn");
                }
            });
        }
    }

    public void loadClass() {

        DataServices.getClass(this, new NetworkListener() {
            @Override
            public void onNetworkError() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean onNetworkSuccess(JSONObject response) {
                // The list is cleared before refilling, so a repeated load does not add duplicate
                // classes.
                progressBar.setVisibility(View.GONE);
                if (classChangeArray != null) {
                    classChangeArray.clear();
                }
                try {
                    JSONArray result_array = response.getJSONArray("list_class");
                    for (int i = 0; i < result_array.length(); i++) {
                        JSONObject object = result_array.getJSONObject(i);
                        ClassChange classChange = new ClassChange(object);
                        classChangeArray.add(classChange);
                    }
                    // When present, the config block is passed with the shared preferences to
                    // AppConfig.updateAppConfig.
                    if (response.has(AppConfig.CFG_KEY_CONFIG_INFO)) {
                        SharedPreferences pref = getSharedPreferences(AppConfig.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
                        JSONObject cfgInfo = response.getJSONObject(AppConfig.CFG_KEY_CONFIG_INFO);
                        AppConfig.updateAppConfig(pref, cfgInfo);
                    }
                } catch (JSONException e) {
                    // On a parse error, classes added before it stay in the list and the grid is
                    // still refreshed with them.
                    Log.d(TAG, "Json error wheren processing api result", e);
                }
                changerClassAdapter.notifyDataSetChanged();


                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray result) {
                return false;
            }

            @Override
            public void onNetworkReload() {

            }
        });

    }

    @Override
    public boolean isConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; any result code from AcSlideChangeObject closes this
        // screen.
        if (requestCode == 2) {
            finish();
        }

    }

}
