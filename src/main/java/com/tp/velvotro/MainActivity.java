/*
 * Runs the app's home screen: on first launch it hands off to the welcome screen, and otherwise it
 * builds a side drawer menu and shows the chosen subject, either as a downloaded offline lesson
 * fragment or as an online chapter list. Drawer taps go through chonMenu, which opens other
 * screens for a result. Both onResume and onActivityResult call loadHome, which rebuilds the home
 * view only when the subject id, the book type or the presence of the downloaded JSON has changed,
 * tracked in homeShown. The back key first closes the drawer, then defers to the offline fragment,
 * and otherwise needs two presses within two seconds to exit.
 */
package com.tp.velvotro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tp.velvotro.activitys.AcSlideChangeObject;
import com.tp.velvotro.activitys.AcWellcome;
import com.tp.velvotro.activitys.ActivityBase;
import com.tp.velvotro.activitys.ActivitySuport;
import com.tp.velvotro.activitys.CacBaiDaTaiOffline;
import com.tp.velvotro.activitys.CacMonDaTaiOffline;
import com.tp.velvotro.activitys.ChangeClassActivity;
import com.tp.velvotro.activitys.HistoryActivity;
import com.tp.velvotro.activitys.NotificationList;
import com.tp.velvotro.activitys.SearchActivity;
import com.tp.velvotro.adapter.ChapterAdapter;
import com.tp.velvotro.adapter.MenuAdapter;
import com.tp.velvotro.fragment.FragmentBase;
import com.tp.velvotro.fragment.LessonFragOffline;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.ChapterGroup;
import com.tp.velvotro.object.NavDrawerItem;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends ActivityBase {

    // Dung luong bo nho ngoai (MB): da dung, con trong, tong
    public static float useExternalValue, freeExternalValue, totalExternalValue;

    // 13 muc cua menu: vi tri 2 va 8 la duong ke, 11 la thong bao (MenuAdapter)
    static final String[] MENU_TITLES = {"Trang chủ", "Chọn lớp", "", "Chọn môn", "Tìm kiếm", "Bài đã xem",
            "Môn đã tải", "Bài đã tải", "", "Hỗ trợ", "Hướng dẫn", "Thông báo", "Thoát"};
    /**
     * Paired with MENU_TITLES by index, so both arrays must keep the same length (13) and order;
     * the 0 entries sit at the divider positions, whose titles are empty.
     */
    static final int[] MENU_ICONS = {R.drawable.ic_launcher, R.drawable.univercity_icon, 0, R.drawable.manual_1,
            R.drawable.manual_3, R.drawable.history_icon_black, R.drawable.manual_5, R.drawable.manual_5, 0,
            R.drawable.ic_profile, R.drawable.banner_wellcome, R.drawable.thongbao, R.drawable.ic_launcher};

    DrawerLayout drawerLayout;
    RecyclerView rvMenu;
    MenuAdapter menuAdapter;
    TextView tvTitleClass, tvTitleObject, tvChonLop, tvAppNote;
    ProgressBar progressBar;
    ExpandableListView expListView;
    View flContent;
    /**
     * Backing list shared with chapterAdapter; it is cleared and refilled in place so the adapter
     * keeps holding the same reference.
     */
    ArrayList<Object> list = new ArrayList<Object>();
    ChapterAdapter chapterAdapter;
    /**
     * Non-null only while the offline lesson fragment is on screen; loadHome removes it and
     * onBackPressed hands the back key to it.
     */
    FragmentBase fragment;
    /**
     * Key "itemId/xbookType/jsonExists" of the last home view built; null forces the next loadHome
     * to rebuild.
     */
    String homeShown;
    /**
     * Set by the first back press and cleared by a delayed runnable in onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is written before the welcome screen starts, so the next launch goes straight
        // on; the return skips all layout setup because this activity is finishing.
        if (!"true".equals(AppConfig.getSPStringValue(this, AppConfig.SP_KEY_SKIP_INTRO_APP))) {
            AppConfig.setSPStringValue(this, AppConfig.SP_KEY_SKIP_INTRO_APP, "true");
            startActivity(new Intent(this, AcWellcome.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // Storage figures are computed once per creation into static fields that any class can
        // read.
        tinhDungLuong();

        drawerLayout = findViewById(R.id.drawer_layout);
        findViewById(R.id.im_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        ArrayList<NavDrawerItem> menu = new ArrayList<NavDrawerItem>();
        for (int i = 0; i < MENU_TITLES.length; i++) {
            menu.add(new NavDrawerItem(MENU_TITLES[i], MENU_ICONS[i]));
        }
        rvMenu = findViewById(R.id.rv_menu);
        rvMenu.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter = new MenuAdapter(this, menu);
        rvMenu.setAdapter(menuAdapter);
        // Rows are recycled, so a click listener is attached to each row as it attaches, and the
        // position is read at click time; a row with no adapter position gives -1, which matches
        // no case in chonMenu.
        rvMenu.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chonMenu(rvMenu.getChildAdapterPosition(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        tvTitleClass = findViewById(R.id.tv_title_class);
        tvTitleObject = findViewById(R.id.tv_title_object);
        tvAppNote = findViewById(R.id.tv_app_note);
        progressBar = findViewById(R.id.progressBarMain);
        flContent = findViewById(R.id.fl_content);
        tvChonLop = findViewById(R.id.tv_chon_lop);
        tvChonLop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as menu position 1, the class chooser.
                chonMenu(1);
            }
        });
        expListView = findViewById(R.id.elv_chapter);
        chapterAdapter = new ChapterAdapter(this, list);
        expListView.setAdapter(chapterAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the menu rows each time the screen comes back.
        menuAdapter.notifyDataSetChanged();
        loadHome();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from a screen this runs before onResume, so loadHome is called twice; the
        // homeShown check turns the second call into a no-op.
        loadHome();
    }

    void tinhDungLuong() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The long product is divided by a float, giving MB: 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000 bytes, / 1048576 ≈ 3906.25 MB.
        totalExternalValue = stat.getBlockCountLong() * stat.getBlockSizeLong() / 1048576f;
        freeExternalValue = stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1048576f;
        useExternalValue = totalExternalValue - freeExternalValue;
    }

    void chonMenu(int position) {
        // The drawer is closed for every position, so taps on position 0 and the divider rows 2
        // and 8 do nothing else.
        drawerLayout.closeDrawers();
        Class<?> screen = null;
        switch (position) {
            case 1:
                screen = ChangeClassActivity.class;
                break;
            case 3:
                screen = AcSlideChangeObject.class;
                break;
            case 4:
                screen = SearchActivity.class;
                break;
            case 5:
                screen = HistoryActivity.class;
                break;
            case 6:
                screen = CacMonDaTaiOffline.class;
                break;
            case 7:
                screen = CacBaiDaTaiOffline.class;
                break;
            case 9:
                screen = ActivitySuport.class;
                break;
            case 10:
                // AcWellcome mo lai MainActivity khi xong
                startActivity(new Intent(this, AcWellcome.class));
                finish();
                return;
            case 11:
                screen = NotificationList.class;
                break;
            case 12:
                finish();
                return;
        }
        if (screen != null) {
            // Request code 2 is not checked; any return from these screens reaches
            // onActivityResult and so loadHome.
            startActivityForResult(new Intent(this, screen), 2);
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }

    // Trang chu: mon da tai (LessonFragOffline) neu co du lieu, neu khong thi cay bai hoc online
    void loadHome() {
        String itemId = AppConfig.getSPStringValue(this, Constants.strItemId);
        String xbookType = AppConfig.getSPStringValue(this, Constants.strXbookType);
        // With itemId "12" and type "sbt" the path is folderSave + "sbt/12/json/12.json"; other
        // types drop the "sbt/" part. This matches thuMucMon and docJsonMon in
        // EventActivityRecyclerOffline.
        File json = new File(Constants.folderSave + ("sbt".equals(xbookType) ? "sbt/" : "") + itemId + "/json/" + itemId + ".json");
        // For example "12/sbt/false" becomes "12/sbt/true" once the subject has been downloaded,
        // which forces a rebuild that switches to the offline fragment.
        String home = itemId + "/" + xbookType + "/" + json.exists();
        if (home.equals(homeShown)) {
            return;
        }
        homeShown = home;
        tvTitleClass.setText(AppConfig.getSPStringValueClassAndObject(this, Constants.strTitleClass, "Chưa chọn lớp"));
        tvTitleObject.setText(AppConfig.getSPStringValueClassAndObject(this, Constants.strTitleObject, "Chưa chọn môn"));
        // The old fragment and old chapters are cleared before deciding what to show, so switching
        // between the offline and online views never leaves both on screen.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            fragment = null;
        }
        list.clear();
        chapterAdapter.notifyDataSetChanged();
        tvAppNote.setVisibility(View.GONE);
        flContent.setVisibility(View.GONE);
        // Either of these two stored values means no subject is chosen; only the class-choice
        // prompt stays visible.
        boolean chuaChonMon = "0".equals(itemId) || "Chưa chọn".equals(itemId);
        tvChonLop.setVisibility(chuaChonMon ? View.VISIBLE : View.GONE);
        // The chapter list is shown only for a chosen subject without a downloaded JSON, which is
        // the case that calls loadChapter.
        expListView.setVisibility(chuaChonMon || json.exists() ? View.GONE : View.VISIBLE);
        if (chuaChonMon) {
            return;
        }
        // trang chu luon la mot mon hoc (item_type 1)
        AppConfig.setSPStringValue(this, Constants.strItemType, "1");
        if (json.exists()) {
            flContent.setVisibility(View.VISIBLE);
            fragment = new LessonFragOffline();
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
        } else {
            loadChapter();
        }
    }

    void loadChapter() {
        progressBar.setVisibility(View.VISIBLE);
        // The request is asynchronous; the progress bar is hidden in both the error callback and
        // the success callback.
        DataServices.getChapter(this, new NetworkListener() {
            @Override
            public void onNetworkError() {
                progressBar.setVisibility(View.GONE);
                // Clearing homeShown lets the next onResume try again instead of skipping the same
                // key as already shown.
                homeShown = null;
                Toast.makeText(MainActivity.this, "Không có kết nối internet!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkReload() {
            }

            @Override
            public boolean onNetworkSuccess(JSONObject object) {
                progressBar.setVisibility(View.GONE);
                list.clear();
                JSONArray events = object.optJSONArray("event_data");
                // A response without event_data leaves the chapter list empty.
                for (int i = 0; events != null && i < events.length(); i++) {
                    list.add(new ChapterGroup(events.optJSONObject(i)));
                }
                chapterAdapter.notifyDataSetChanged();
                // The note is shown only when it is non-empty; loadHome hid it beforehand.
                if (object.optString("app_note").length() > 0) {
                    tvAppNote.setText("* " + object.optString("app_note"));
                    tvAppNote.setVisibility(View.VISIBLE);
                }
                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray array) {
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        // LessonFragOffline tu xu ly: nhan lai de thoat
        if (fragment != null) {
            // While the fragment is present it takes the back key, and the double-press counter is
            // not touched.
            fragment.onBackPressed();
            return;
        }
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Nhấn lại để thoát ứng dụng", Toast.LENGTH_SHORT).show();
        // After 2000 ms the flag resets, so a second press arriving later only shows the toast
        // again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
