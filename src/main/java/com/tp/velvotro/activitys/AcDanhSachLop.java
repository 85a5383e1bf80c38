/*
 * Shows a fixed list of grade labels. On a tap it saves the chosen label, without its "Lớp "
 * prefix, to shared preferences under Constants.selectSpinner and closes.
 */
package com.tp.velvotro.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tp.velvotro.R;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

public class AcDanhSachLop extends Activity {
    ListView lvDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ds_lop);
        lvDs = findViewById(R.id.lv_ds_lop);

        String[] arrLop = {"Tất cả các lớp", "Lớp 12", "Lớp 11", "Lớp 10", "Lớp 9", "Lớp 8", "Lớp 7", "Lớp 6", "Lớp 5", "Lớp 4", "Lớp 3", "Lớp 2", "Lớp 1"};
        ArrayAdapter<String> arrLopAdap = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                arrLop);
        lvDs.setAdapter(arrLopAdap);
        lvDs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The replace is case-sensitive, so "Lớp 12" is saved as "12", while "Tất cả các
                // lớp", whose word is lowercase, is saved unchanged.
                AppConfig.setSPStringValue(AcDanhSachLop.this, Constants.selectSpinner, lvDs.getAdapter().getItem(position).toString().replace("Lớp ", ""));
                AcDanhSachLop.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Back sets result code 3 with an empty intent; the item-tap path finishes without calling
        // setResult.
        setResult(3, returnIntent);
        super.onBackPressed();
    }
}
