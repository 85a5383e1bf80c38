/*
 * Lists downloaded posts under a header with a pie chart of storage use. onCreate inflates the
 * header into the list. After a 10 ms post, loadDataToList attaches a TaiFileOffAdapter; a second
 * 10 ms post then draws the chart and chooses between the list and the empty-state text. The chart
 * compares the size of Constants.folderSave with the used and free external storage figures, read
 * as they stand from static MainActivity fields. checkShowList reads a static flag on the adapter,
 * so it runs only after the adapter has been created.
 */
package com.tp.velvotro.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.tp.velvotro.MainActivity;
import com.tp.velvotro.R;
import com.tp.velvotro.adapter.TaiFileOffAdapter;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.view.MyFixedListView;

import java.io.File;
import java.util.ArrayList;

public class CacBaiDaTaiOffline extends ActivityBase {
    private MyFixedListView act_download_list;
    private ImageView backIm;
    private TaiFileOffAdapter taiFileOffAdapter;
    RelativeLayout rlBai;
    String donViDaDung;
    TextView tvDadung, tvPhantram, tvChuadung, tvLGH, tvChuatai;
    int coutItemList;
    float dungLuongTrong, dungLuongDaDung;
    ViewGroup header;
    String donViChuaDung;
    PieChart pieChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cac_bai_tai_offline);
        backIm = findViewById(R.id.img_back_off_bai);
        backIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvChuatai = findViewById(R.id.tv_chuataibai);
        act_download_list = findViewById(R.id.act_download_list_off_bai);
        // Inflating with the list as parent but without attaching gives the header the list's
        // layout params. addHeaderView below then attaches it, before setAdapter runs in
        // loadDataToList.
        header = (ViewGroup) getLayoutInflater().inflate(R.layout.header_cacbaitaioffline, act_download_list, false);
        pieChart = header.findViewById(R.id.chart1_bai);
        rlBai = header.findViewById(R.id.rl_bai);
        tvDadung = header.findViewById(R.id.tv_dadung);
        tvChuadung = header.findViewById(R.id.tv_chuadung);
        tvPhantram = header.findViewById(R.id.tv_percent);
        tvLGH = header.findViewById(R.id.tv_off);
        act_download_list.addHeaderView(header);
        // The short post lets the first frame draw before the adapter is built. isFinishing skips
        // the work if the user has already left.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    loadDataToList();
                }
            }
        }, 10);
    }
    private void loadDataToList() {
        taiFileOffAdapter = new TaiFileOffAdapter(this);
        act_download_list.setAdapter(taiFileOffAdapter);
        // Chart and visibility are set one more 10 ms later, after the adapter above exists, since
        // checkShowList depends on the static TaiFileOffAdapter.checkShowList flag.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    showCharData();
                    checkShowList();
                }
            }
        }, 10);

    }

    /**
     * When the flag is false, the list and the chart block rlBai are hidden and tvChuatai is
     * shown; when it is true, the reverse.
     */
    private void checkShowList() {
        if(!TaiFileOffAdapter.checkShowList){
            tvChuatai.setVisibility(View.VISIBLE);
            act_download_list.setVisibility(View.GONE);
            rlBai.setVisibility(View.GONE);
            tvChuatai.setVisibility(View.VISIBLE);

        }else{
            act_download_list.setVisibility(View.VISIBLE);
            tvChuatai.setVisibility(View.GONE);
            rlBai.setVisibility(View.VISIBLE);
            tvChuatai.setVisibility(View.GONE);
        }
    }

    /**
     * Builds three slices in this order: the downloads folder size, MainActivity.useExternalValue,
     * then MainActivity.freeExternalValue, coloured by the array below in the same order. Labels
     * are empty, and values and legend are not drawn, so the text views carry the numbers. The
     * MainActivity figures are shown as Mb, or as Gb when above 1024.
     */
    public void showCharData() {
        File dir = new File(Constants.folderSave);
        // Divided by 1024 twice; for example, 5,242,880 from getFolderSize gives 5.0 for the label
        // " Mb".
        float dungLuongDaTai = ((float) getFolderSize(dir)) / 1024 / 1024;

        ArrayList<Entry> yvals1 = new ArrayList<Entry>();
        yvals1.add(new Entry(dungLuongDaTai, 0));
        yvals1.add(new Entry(MainActivity.useExternalValue, 1));
        yvals1.add(new Entry(MainActivity.freeExternalValue, 2));
        int[] color = {Color.parseColor("#4763b2"), Color.parseColor("#666666"), Color.parseColor("#BDBDBD")};
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : color) {
            colors.add(c);
        }
        PieDataSet dataSet = new PieDataSet(yvals1, "");
        dataSet.setDrawValues(false);

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("");
        xVals.add("");
        xVals.add("");
        // Example: freeExternalValue 2560 gives 2.5 " Gb", while 900 stays 900.0 " Mb".
        // Math.round(x * 100) / 100 keeps two decimals; for example, 1.23456 becomes 123, then
        // 1.23.
        if (MainActivity.freeExternalValue > 1024) {
            dungLuongTrong = MainActivity.freeExternalValue / 1024;
            dungLuongTrong = (float) Math.round(dungLuongTrong * 100) / 100;
            donViChuaDung = " Gb";
        } else {
            dungLuongTrong = MainActivity.freeExternalValue;
            donViChuaDung = " Mb";
        }

        if (MainActivity.useExternalValue > 1024) {
            dungLuongDaDung = MainActivity.useExternalValue / 1024;
            dungLuongDaDung = (float) Math.round(dungLuongDaDung * 100) / 100;
            donViDaDung = " Gb";
        } else {
            dungLuongDaDung = MainActivity.useExternalValue;
            donViDaDung = " Mb";
        }

        // Rounded only for the label; the chart slice already took the unrounded value.
        dungLuongDaTai = (float) Math.round(dungLuongDaTai * 100) / 100;
        tvDadung.setText("Khác " + dungLuongDaDung + donViDaDung);
        tvChuadung.setText("Còn trống " + dungLuongTrong + donViChuaDung);
        // Gives the free share of total as a percent with two decimals. Example: free 2560 and
        // total 10240 give 256000 / 10240 = 25.0, then round(2500) / 100, shown as "25.0%".
        float dung = MainActivity.freeExternalValue * 100;
        float tong = MainActivity.totalExternalValue;

        String percentNumber = (float) Math.round(dung / tong * 100) / 100 + "";
        tvPhantram.setText(percentNumber + "%");
        tvLGH.setText("Lời Giải Hay: " + dungLuongDaTai + " Mb");
        PieData data = new PieData(xVals, dataSet);
        data.setValueTextColor(Color.BLUE);
        data.setValueFormatter(new PercentFormatter());
        dataSet.setColors(colors);
        pieChart.setDescription("");
        pieChart.setData(data);
        pieChart.setUsePercentValues(false);
        pieChart.animateY(1000);
        pieChart.getLegend().setEnabled(false);
    }
}
