/*
 * Activity that shows the subjects downloaded for offline use, a storage pie chart in the list
 * header, and a restore flow that queues downloads again for purchases held on the server.
 * onCreate builds the header and posts loadDataToAdapter, which attaches the adapter and then
 * posts showCharData and checkShowList. The restore button runs restoreTransactions and then
 * khoiPhucMon. restoreTransactions fills the static listOrderId from the bound billing service.
 * khoiPhucMon queues zip downloads through DownloadManager, records item ids in
 * DataServices.listItemId, restarts the activity, and starts getListQuickSearch to cache search
 * data for each id. Button actions that need storage run only when showWriteExternalPermission
 * finds the permission already granted and increments countPermissionCheck.
 */
package com.tp.velvotro.activitys;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.vending.billing.IInAppBillingService;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.tp.velvotro.MainActivity;
import com.tp.velvotro.R;
import com.tp.velvotro.adapter.TaiMonAdapter;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.download.downloads.DownloadManager;
import com.tp.velvotro.download.downloads.DownloadRequestCallBack;
import com.tp.velvotro.download.downloads.DownloadService;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.HttpHandler;
import com.tp.velvotro.object.Search;
import com.tp.velvotro.object.Subject;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.view.MyFixedListView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacMonDaTaiOffline extends ActivityBase {
    private ImageView backIm;
    LinearLayout llKhoiPhuc, llTaiThem;
    DatabaseHandlerLGH db;
    getListQuickSearch getListQuickSearch;
    private MyFixedListView act_download_list;
    RelativeLayout rlBieuDo;
    TextView tvLGH;
    TextView tvDadung, tvChuadung, tvPhantram, tvDangTaiBieuDo, tvChuaTai, tvKhoiPhuc;
    TextView spLop;
    PieChart pieChart;
    ProgressBar doiHeader;
    TaiMonAdapter taiMonAdapter;
    float dungLuongDaDung, dungLuongTrong;
    String donViDaDung, donViChuaDung;
    DownloadManager downloadManager;
    /**
     * Fields from here to searchArrayList are overwritten on each pass of the restore loops and
     * hold only the values of the item being queued.
     */
    int zipSize;
    String idMonHoc, url, tenMonHoc, lastZipTime;
    ArrayList<Search> searchArrayList;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null until the
     * asynchronous bind completes.
     */
    IInAppBillingService mService;
    /**
     * Static list of {orderId, purchaseToken} objects. onCreate replaces it with an empty array,
     * and restoreTransactions appends to it.
     */
    public static JSONArray listOrderId;
    /**
     * Selects the getListQuickSearch mode. The shown code sets it only to "tailop", in
     * khoiPhucMon, before the task runs.
     */
    String taimonORtailop;
    ViewGroup header;
    /**
     * Set to false when the write-storage rationale branch runs, which changes the branch test in
     * showReadPhoneStatePermission.
     */
    boolean showReadPhone=true;
    @Override
    public void onDestroy() {
        // A service is unbound only when a connected reference is held. If the bind never reached
        // onServiceConnected, unbindService is not called.
        if (mService != null) {
            unbindService(mServiceConn);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cac_mon_tai_offline);
        backIm = findViewById(R.id.img_back_off);
        backIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Result code 3 is also set in onBackPressed, so the caller gets the same result
                // from both exits.
                setResult(3, returnIntent);
                finish();
            }
        });
        tvDangTaiBieuDo = findViewById(R.id.tv_dangtai_bieudo);
        tvChuaTai = findViewById(R.id.tv_chuatai_off);
        tvKhoiPhuc = findViewById(R.id.tv_khoiphuc);

        llKhoiPhuc = findViewById(R.id.ll_khoiphuc);
        llTaiThem = findViewById(R.id.ll_taithem_click);
        llTaiThem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter is reset and then raised only if the permission is already granted
                // during this call. If a request dialog is shown instead, the slide activity does
                // not open, and the user has to tap again after granting.
                countPermissionCheck = 0;
                showWriteExternalPermission();
                if(countPermissionCheck >= 1) {
                    Intent taiMon = new Intent(CacMonDaTaiOffline.this, AcSlideTaiMon.class);
                    startActivityForResult(taiMon, 2);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }
        });

        act_download_list = findViewById(R.id.act_download_list_off);
        header = (ViewGroup) getLayoutInflater().inflate(R.layout.header_cacmontaioffline, act_download_list, false);
        spLop = header.findViewById(R.id.sp_lop);
        rlBieuDo = header.findViewById(R.id.rl_header_mon);
        pieChart = header.findViewById(R.id.chart1);
        tvDadung = header.findViewById(R.id.tv_dadung_mon);
        tvChuadung = header.findViewById(R.id.tv_chuadung_mon);
        tvPhantram = header.findViewById(R.id.tv_percent_mon);
        tvLGH = header.findViewById(R.id.tv_mon_off);
        act_download_list.addHeaderView(header);
        // Loading is deferred by 10 ms to a later message, so onCreate finishes first. The
        // isFinishing check skips the load if the activity was closed in the meantime, for example
        // by the restart in khoiPhucMon.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(!isFinishing()) {
                    loadDataToAdapter();
                }
            }
        }, 10);
        // Each new instance starts with an empty order list, so purchases restored before a
        // restart are not kept here.
        listOrderId = new JSONArray();
        llKhoiPhuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save folder is created before the permission check so it exists when
                // downloads are queued.
                File file = new File(Constants.folderSave);
                if (!file.exists()) {
                    file.mkdirs();
                }
                countPermissionCheck = 0;
                showWriteExternalPermission();
                if(countPermissionCheck >= 1) {
                    restoreTransactions();
                    khoiPhucMon();
                }
                }
        });
        //spinner
        AppConfig.setSPStringValue(this, Constants.selectSpinner, "Tất cả các lớp");
        // The line above always overwrites the preference with the default, so the class filter
        // resets on every creation and this reads back that default.
        String selectSpin = AppConfig.getSPStringValue(this, Constants.selectSpinner);
        spLop.setText(selectSpin);
        spLop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent select = new Intent(CacMonDaTaiOffline.this, AcDanhSachLop.class);
                startActivityForResult(select, 3);
            }
        });

        // The billing service is bound only when checkNetWork reports a connection. Otherwise
        // mService stays null and restoreTransactions adds nothing.
        checkNetWork();
        if (netWork) {
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        }
    }
    /**
     * Tracks the billing binder. The IBinder is wrapped with Stub.asInterface so
     * restoreTransactions can call getPurchases on it.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Builds three pie slices in this order: the app's save folder, other used space, and free
     * space. It also fills the header labels with sizes that switch between Mb and Gb, and with
     * the free-space percentage.
     */
    public void showCharData() {
        //Biểu đồ:
        File fileMon = new File(Constants.folderSave);
        // getFolderSize returns bytes, and two divisions by 1024 give megabytes. For example,
        // 52,428,800 bytes becomes 50.0.
        long f = getFolderSize(fileMon);
        float fileSize = f / 1024f / 1024f;
        ArrayList<Entry> yEntrys = new ArrayList<>();
        // Entry takes a value and an x index. Indices 0 to 2 must line up with the three colours
        // and the three x labels below.
        yEntrys.add(new Entry(fileSize, 0));
        yEntrys.add(new Entry(MainActivity.useExternalValue, 1));
        yEntrys.add(new Entry(MainActivity.freeExternalValue, 2));

        int[] color = {Color.parseColor("#4763b2"), Color.parseColor("#666666"), Color.parseColor("#BDBDBD")};
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : color) {
            colors.add(c);
        }
        PieDataSet pieDataSet = new PieDataSet(yEntrys, "");
        pieDataSet.setDrawValues(false);
        // PieData needs one x label per entry. The labels are empty because the legend is disabled
        // and values are not drawn.
        ArrayList<String> xEntrys = new ArrayList<>();
        xEntrys.add("");
        xEntrys.add("");
        xEntrys.add("");
        // Rounds to two decimals. For example, 12.3456 becomes 1234.56, which Math.round turns
        // into 1235, giving 12.35. The cast sits on the rounded result, so the division by 100 is
        // done in float.
        fileSize = (float) Math.round(fileSize * 100) / 100;
        // Values above 1024 are shown in Gb. For example, a free value of 2560 becomes 2.5 " Gb",
        // while 900 stays 900 " Mb" without rounding.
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
        tvDadung.setText(("Khác " + dungLuongDaDung + donViDaDung));
        tvChuadung.setText("Còn trống " + (dungLuongTrong + donViChuaDung));
        // The free share is built as a string and then rounded to two decimals on the next line.
        // For example, 2000 free of 8000 total gives 25 before rounding.
        String percentNumber = MainActivity.freeExternalValue * 100 / MainActivity.totalExternalValue+ "";
        percentNumber = (float) Math.round(Float.parseFloat(percentNumber) * 100) / 100 + "";
        tvPhantram.setText((percentNumber + "%"));
        tvLGH.setText("Lời Giải Hay: " + fileSize + " Mb");
        PieData pieData = new PieData(xEntrys, pieDataSet);
        pieData.setValueTextColor((Color.BLUE));
        pieData.setValueFormatter(new PercentFormatter());
        pieDataSet.setColors(colors);
        pieChart.setDescription("");
        pieChart.setData(pieData);
        pieChart.setUsePercentValues(false);
        pieChart.animateY(1000);
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Asks the server for purchased subjects. For each purchase it queues a zip download and
     * records its item id in DataServices.listItemId. Then it restarts this activity and runs
     * getListQuickSearch in "tailop" mode over those ids.
     */
    private void khoiPhucMon() {
        searchArrayList = new ArrayList<>();
        taimonORtailop = "tailop";
        // The id list is replaced before the request, so only ids from this response are processed
        // by the background task.
        DataServices.listItemId = new ArrayList<>();
        DataServices.restoreMonHoc(this, new NetworkListener() {
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onNetworkReload() {

            }

            @Override
            public boolean onNetworkSuccess(JSONObject result) {
                try {
                    // When the result key holds JSON null, its string form is "null", and this
                    // branch shows a toast and queues nothing.
                    if(result.get("result").toString().equals("null") || result.get("result")==null){
                        Toast.makeText(CacMonDaTaiOffline.this, "Bạn chưa mua môn học nào!", Toast.LENGTH_SHORT).show();
                    }else {
                        JSONObject jsonObject = result.getJSONObject("result");
                        // The result is an object keyed by arbitrary names. Each value is one
                        // purchase, either a single subject with zip_link or a class with
                        // sub_items.
                        for (int j = 0; j < jsonObject.names().length(); j++) {
                            JSONObject object = jsonObject.getJSONObject(jsonObject.names().getString(j));
                            String purchaseTime = object.getString("purchase_time");
                            // purchase_time is in seconds, so it is multiplied by 1000 for Date.
                            // For example, 86400 formats as 02/01/1970 in UTC.
                            Date d = new Date(Long.parseLong(purchaseTime) * 1000L);
                            DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                            format.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                            String formatted = format.format(d);
                            // The purchase's book_type is stored before its downloads are queued,
                            // so each addNewDownload below reads the value for its own purchase.
                            AppConfig.setSPStringValue(CacMonDaTaiOffline.this, Constants.strXbookType, object.getString("book_type"));
                            JSONArray array = null;
                            // A zip_link at top level means a single-subject purchase. Its title,
                            // id, class, order and token all come from this object.
                            if (object.has("zip_link")) {
                                url = object.getString("zip_link");
                                lastZipTime = object.getString("last_zip_time");
                                zipSize = Integer.parseInt((object.getString("zip_size")));
                                DataServices.listItemId.add(object.getString("item_id"));
                                // zip_size is divided by 1000 with integer division before the
                                // comparison. For example, 250000 gives 250. The warning toast
                                // does not stop the download from being queued.
                                int size = zipSize / 1000;
                                if (size > MainActivity.freeExternalValue) {
                                    Toast.makeText(CacMonDaTaiOffline.this, "Không đủ bộ nhớ để lưu môn học!", Toast.LENGTH_LONG).show();
                                }
                                try {
                                    if (url != null) {
                                        downloadManager.addNewDownload(url,
                                                object.getString("subject_title"),
                                                "Mua môn lẻ",
                                                object.getString("for_class"),
                                                Constants.folderSave + object.getString("subject_title"),
                                                object.getString("item_id"),
                                                "1",
                                                lastZipTime,
                                                object.getString("order_id"),
                                                object.getString("purchase_token"),
                                                formatted,
                                                AppConfig.getSPStringValue(CacMonDaTaiOffline.this, Constants.strXbookType),
                                                true, true,
                                                new DownloadRequestCallBack());
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } else if (object.has("sub_items")) {
                                // A class purchase lists its subjects in sub_items. Each subject
                                // supplies its own link, title, id and zip data, while for_class,
                                // order_id and purchase_token come from the parent object.
                                array = object.getJSONArray("sub_items");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject objClass = array.getJSONObject(i);
                                    url = objClass.getString("zip_link");
                                    // Collected ids drive the per-subject search caching done
                                    // later in getListQuickSearch.
                                    DataServices.listItemId.add(array.getJSONObject(i).getString("id"));
                                    tenMonHoc = objClass.getString("subject_title");
                                    idMonHoc = objClass.getString("id");
                                    lastZipTime = objClass.getString("last_zip_time");
                                    zipSize = Integer.parseInt((objClass.getString("zip_size")));
                                    int size = zipSize / 1000;
                                    if (size > MainActivity.freeExternalValue) {
                                        Toast.makeText(CacMonDaTaiOffline.this, "Không đủ bộ nhớ để lưu môn học!", Toast.LENGTH_LONG).show();
                                    }
                                    try {
                                        if (url != null) {
                                            downloadManager.addNewDownload(url,
                                                    tenMonHoc,
                                                    "Mua lớp",
                                                    object.getString("for_class"),
                                                    Constants.folderSave + tenMonHoc,
                                                    idMonHoc,
                                                    "1",
                                                    lastZipTime,
                                                    object.getString("order_id"),
                                                    object.getString("purchase_token"),
                                                    formatted,
                                                    AppConfig.getSPStringValue(CacMonDaTaiOffline.this, Constants.strXbookType),
                                                    true, true,
                                                    new DownloadRequestCallBack());
                                            // Each subject queued from a class purchase is also
                                            // recorded through insertTicked with its id and title.
                                            Subject subject = new Subject();
                                            subject.setItem_id(idMonHoc);
                                            subject.setName(tenMonHoc);
                                            db.insertTicked(subject);
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                        // The activity restarts with the same intent to rebuild the list. The task
                        // starts afterwards from this callback and keeps its own reference to this
                        // instance's fields.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                        getListQuickSearch = new getListQuickSearch();
                        getListQuickSearch.execute();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray resultData) {
                return false;
            }
        });
    }

    /**
     * TaiMonAdapter.checkShowListMon is a static flag. When it is false, the empty-state texts and
     * restore button are shown and the list and chart are hidden; when it is true, the reverse.
     */
    private void checkShowList() {
        if (!TaiMonAdapter.checkShowListMon) {
            tvChuaTai.setVisibility(View.VISIBLE);
            tvKhoiPhuc.setVisibility(View.VISIBLE);
            llKhoiPhuc.setVisibility(View.VISIBLE);
            act_download_list.setVisibility(View.GONE);
            rlBieuDo.setVisibility(View.GONE);
        } else {
            act_download_list.setVisibility(View.VISIBLE);
            tvChuaTai.setVisibility(View.GONE);
            tvKhoiPhuc.setVisibility(View.GONE);
            llKhoiPhuc.setVisibility(View.GONE);
            rlBieuDo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets the shared download manager and database, injects views, sets the class label, and
     * attaches a new adapter. Chart and visibility updates are posted after the adapter is
     * attached.
     */
    private void loadDataToAdapter() {
        downloadManager = DownloadService.getDownloadManager(getApplicationContext());
        db = DatabaseHandlerLGH.getInstance(this);
        ViewUtils.inject(this);
        String spinerLop = AppConfig.getSPStringValue(CacMonDaTaiOffline.this, Constants.selectSpinner);
        // Any value other than the default written in onCreate is a class chosen in AcDanhSachLop,
        // and it is shown with a prefix.
        if (!spinerLop.equals("Tất cả các lớp")) {
            spLop.setText(("Lớp " + spinerLop));
        } else {
            spLop.setText(spinerLop);
        }
        taiMonAdapter = new TaiMonAdapter(CacMonDaTaiOffline.this);
        act_download_list.setAdapter(taiMonAdapter);
        Handler handler = new Handler();
        // Posted again so the chart and visibility run on a later message, after setAdapter. The
        // isFinishing guard skips them once the activity is closing.
        handler.postDelayed(new Runnable() {
            public void run() {
                if(!isFinishing()) {
                    showCharData();
                    checkShowList();
                }
            }
        }, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 comes from AcSlideTaiMon and recreates the activity. Code 3 is used by both
        // AcDanhSachLop and the permission guide, and only reloads the adapter.
        if (requestCode == 2 ) {
            recreate();
            loadDataToAdapter();
        } else {
            loadDataToAdapter();
        }
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(3, returnIntent);
        super.onBackPressed();
    }

    /**
     * Reads subscription purchases from the bound billing service and appends each orderId and
     * purchaseToken to listOrderId. It does nothing while mService is null.
     */
    private void restoreTransactions() {
        String packageName = this.getPackageName();
        Bundle ownedItems = null;
        try {
            if (mService != null) {
                // Arguments are API version 3, the package name, the "subs" item type, and an
                // empty continuation token.
                ownedItems = mService.getPurchases(3, packageName, "subs", "");
                if (ownedItems != null) {
                    // A RESPONSE_CODE of 0 is the billing OK code. Any other code leaves
                    // listOrderId unchanged.
                    if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                        ArrayList<String> ownedSkus =
                                ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        try {
                            // ArrayList.toString joins the purchase JSON strings as "[{...},
                            // {...}]". If the list is missing, toString throws a
                            // NullPointerException, which the empty catch below absorbs.
                            String list_mon = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST").toString();
                            // Wrapping the joined text in an object lets JSONObject parse it, so
                            // the array can be read back under list_product.
                            String data = "{ \"list_product\": " + list_mon + "}";
                            ArrayList<String> listSign = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                            JSONObject object = new JSONObject(data);
                            JSONArray jsonArray = object.getJSONArray("list_product");
                            // Each purchase is parsed inside its own try, so one entry without
                            // orderId or purchaseToken is skipped without dropping the others.
                            for (int t = 0; t < jsonArray.length(); t++) {
                                try {
                                    JSONObject orderIdAndPurchaseToken = jsonArray.getJSONObject(t);
                                    JSONObject objectAdd = new JSONObject();
                                    objectAdd.put("orderId", orderIdAndPurchaseToken.getString("orderId"));
                                    objectAdd.put("purchaseToken", orderIdAndPurchaseToken.getString("purchaseToken"));
                                    listOrderId.put(objectAdd);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes for the two permissions, matched in onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 1;
    private final int REQUEST_PERMISSION_READ_PHONE_STATE = 2;
    int countPermissionCheck = 0;
    /**
     * If the permission is granted, it increments countPermissionCheck synchronously. The first
     * time a grant is seen, it also empties the save folder once. Otherwise it starts a request,
     * and the answer arrives later in onRequestPermissionsResult.
     */
    public void showWriteExternalPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Both branches request the permission. This one also clears showReadPhone, which
                // makes showReadPhoneStatePermission take its requestPermission branch.
                showReadPhone = false;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
            } else {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            // An empty strFirstPermission means no grant has been handled yet, so the save folder
            // is wiped once.
            if ("".equals(AppConfig.getSPStringValueClassAndObject(CacMonDaTaiOffline.this, Constants.strFirstPermission, ""))) {
                File file = new File(Constants.folderSave);
                // File.delete removes only files and empty directories, so this call succeeds only
                // when the folder is already empty.
                if (file.exists()) {
                    file.delete();
                }
                File dir = new File(Constants.folderSave);
                if (dir.isDirectory()) {
                    String[] children = dir.list();
                    if (children != null) {
                        // Deletes only one level of children. A non-empty subfolder fails to
                        // delete, and then the final dir.delete fails as well.
                        for (int i = 0; i < children.length; i++) {
                            new File(dir, children[i]).delete();
                        }
                    }
                    dir.delete();
                }
                // Marks the first grant as handled so later checks skip the wipe.
                AppConfig.setSPStringValue(CacMonDaTaiOffline.this, Constants.strFirstPermission, "true");
            }
            // This increment is the signal that callers read right after the call.
            countPermissionCheck++;
        }
    }

    /**
     * Uses the same pattern as the storage check: request if missing, otherwise record the device
     * id and increment countPermissionCheck.
     */
    public void showReadPhoneStatePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) && showReadPhone) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION_READ_PHONE_STATE);
            } else  {
                requestPermission(Manifest.permission.READ_PHONE_STATE, REQUEST_PERMISSION_READ_PHONE_STATE);
            }
        } else {
            // "0" in the preference means no device id is stored yet, so getDeviceId is saved
            // once.
            if ((AppConfig.getSPStringValue(CacMonDaTaiOffline.this, Constants.strMaThietBi)).equals("0")) {
                final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                AppConfig.setSPStringValue(CacMonDaTaiOffline.this, Constants.strMaThietBi, "" + tm.getDeviceId());
            }
            countPermissionCheck++;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles the answers to the two requests. On a storage grant, it runs the same one-time
        // wipe as showWriteExternalPermission. Neither branch increments countPermissionCheck, so
        // the pending action still needs another tap.
        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if ("".equals(AppConfig.getSPStringValueClassAndObject(CacMonDaTaiOffline.this, Constants.strFirstPermission, ""))) {
                        File file = new File(Constants.folderSave);
                        if (file.exists()) {
                            file.delete();
                        }
                        File dir = new File(Constants.folderSave);
                        if (dir.isDirectory()) {
                            String[] children = dir.list();
                            if (children != null) {
                                for (int i = 0; i < children.length; i++) {
                                    new File(dir, children[i]).delete();
                                }
                            }
                            dir.delete();
                        }
                        AppConfig.setSPStringValue(CacMonDaTaiOffline.this, Constants.strFirstPermission, "true");
                    }
                } else {
                    // On a denial, a false rationale on Android M or later means the user chose
                    // not to be asked again, so the manual-grant guide opens. Below M the flag
                    // stays true and the guide never opens.
                    for (String permission : permissions) {
                        boolean showRequestPermission = true;
                        //Check the sdk version because the below code work on above android M(6.0)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //If user press Never Ask Again during app without permission
                            showRequestPermission = shouldShowRequestPermissionRationale(permission);
                        }

                        if (!showRequestPermission) {
                            //Dialog to guide user how to grant permission manually
                            Intent showHDCapQuyen = new Intent(CacMonDaTaiOffline.this, AcHDCapQuyen.class);
                            // Code 3 brings control back to onActivityResult, which reloads the
                            // adapter.
                            startActivityForResult(showHDCapQuyen, 3);
                        }
                    }
                }
                break;
            // The phone-state answer is ignored. The device id is stored only when
            // showReadPhoneStatePermission later finds the permission granted.
            case REQUEST_PERMISSION_READ_PHONE_STATE:
                break;
        }
    }

    /**
     * Requests a single permission. The result arrives in onRequestPermissionsResult under the
     * given code.
     */
    private void requestPermission(final String permission, final int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    /**
     * Makes a blocking HTTP call, so it is called from getListQuickSearch.doInBackground. It
     * parses list_all_article into Search objects and stores them for the subject unless the
     * database already has a list for this id and book type.
     */
    private void insertArraySearch(String idMon) {
        HttpHandler sh = new HttpHandler();
        String url = DataServices.getBaseUrl(this) + "items?item_type=1&item_id=" + idMon;
        String jsonStr = sh.makeServiceCall(url);
        searchArrayList = new ArrayList<>();
        // A null response skips parsing and storage, leaving searchArrayList as the new empty
        // list.
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Getting JSON Array node
                JSONArray jsonArray = jsonObject.getJSONArray("list_all_article");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Search s = new Search(object);
                    searchArrayList.add(s);
                }
                // book_type is read from preferences. In "tailop" mode this is the value the
                // restore loop stored last, which applies to every id.
                String book_type = AppConfig.getSPStringValue(CacMonDaTaiOffline.this, Constants.strXbookType);
                Boolean checkList = db.checkInsertListSearch(idMon, book_type);
                // checkInsertListSearch returns true when a list for this id and book type is
                // already stored, so repeated restores do not insert duplicates.
                if (!checkList) {
                    db.insertArraySearch(searchArrayList, idMon, book_type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the search caching off the UI thread. It reads taimonORtailop and
     * DataServices.listItemId from the outer activity when doInBackground runs.
     */
    class getListQuickSearch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // "taimon" caches the single id stored under strItemId. "tailop" caches every id
            // gathered by khoiPhucMon. Any other value does nothing.
            switch (taimonORtailop) {
                case "taimon":
                    String id_Mon = AppConfig.getSPStringValue(CacMonDaTaiOffline.this, Constants.strItemId);
                    insertArraySearch(id_Mon);
                    break;
                case "tailop":
                    // Ids are processed one after another, each with its own blocking request. An
                    // empty list returns at once.
                    for (int t = 0; t < DataServices.listItemId.size(); t++) {
                        insertArraySearch(DataServices.listItemId.get(t));
                    }
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
