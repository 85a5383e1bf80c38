/*
 * Robolectric tests of offline subject and article downloads. They check that a subject downloads
 * only once bought, and that downloaded subjects are listed, filtered by class, opened and
 * removed. Subjects are updated when the server's zip time is newer, and failed or stopped
 * downloads offer resuming. Each test points Constants.folderSave at its own temporary folder and
 * clears the DownloadService and DatabaseHandlerLGH static fields before and after it runs. The
 * helpers seed finished downloads through the same DownloadManager that the screens read. The
 * tests then drive activities and adapters, waiting with TestApi.settle or idle() for the main
 * looper and the download work.
 */
package com.tp.velvotro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.vending.billing.BillingStandIn;
import com.lidroid.xutils.http.HttpHandler;
import com.tp.velvotro.R;
import com.tp.velvotro.TestApi;
import com.tp.velvotro.adapter.TaiFileOffAdapter;
import com.tp.velvotro.adapter.TaiMonAdapter;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.download.downloads.BaseDownloadHolder;
import com.tp.velvotro.download.downloads.DownloadInfo;
import com.tp.velvotro.download.downloads.DownloadManager;
import com.tp.velvotro.download.downloads.DownloadRequestCallBack;
import com.tp.velvotro.download.downloads.DownloadService;
import com.tp.velvotro.fragment.TaiMonFragment;
import com.tp.velvotro.object.Subject;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OfflineDownloadsTest {
    /**
     * Supplies api.server, whose base URL answers the zip and order requests that the downloads
     * make; TestApi.settle is used throughout to wait until a condition holds.
     */
    @Rule public TestApi api = new TestApi();
    /**
     * Per-test download root; every path below is built from it, so files unpacked here go away
     * with the folder.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    // fresh singletons (download list, database) for each test, none left for the next test class
    private static void resetSingletons() throws Exception {
        // Matches fields by type, not by name: any field typed as the class itself or as
        // DownloadManager is opened by reflection and set to null; f.set(null, …) needs these
        // fields to be static, since an instance field would make it throw NullPointerException.
        for (Class<?> c : new Class<?>[]{DownloadService.class, DatabaseHandlerLGH.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c || f.getType() == DownloadManager.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        // The trailing slash matters because paths are built as folderSave + id, e.g.
        // root/101/json/101.json.
        Constants.folderSave = tmp.getRoot() + "/";
        // Clearing here too drops any manager or database handle left from an earlier test and its
        // folder.
        resetSingletons();
        // These adapter flags are static and outlive a test inside one JVM, so each test starts
        // with both set to false.
        TaiMonAdapter.checkShowListMon = false;
        TaiFileOffAdapter.checkShowList = false;
        // Class 10 is what a download started from the subject grid records as its lop, as the
        // first test checks with GPA.101|1|10.
        AppConfig.setSPStringValue(app, Constants.strNumberClass, "10");
        AppConfig.setSPStringValue(app, Constants.pageObject, "0");
        // Binding this billing intent to BillingStandIn runs the purchase checks in process;
        // purchases added with addPurchaseForTest decide whether a subject click downloads or only
        // toasts.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "BillingStandIn"), new BillingStandIn());
    }

    @After
    public void tearDown() throws Exception {
        // Purchases are held through static methods, so they are cleared to keep one test's
        // purchase from unlocking another test's download.
        BillingStandIn.clearPurchases();
        resetSingletons();
    }

    private DownloadManager manager() {
        return DownloadService.getDownloadManager(app);
    }

    /**
     * Linear search by subject or article id that returns null when absent, which
     * removeDownloadedSubject uses to show that the entry is gone.
     */
    private DownloadInfo info(String idMon) {
        for (DownloadInfo i : manager().getDownloadInfoList()) {
            if (i.getIdMon().equals(idMon)) return i;
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the screens post their lists 10 ms later
    }

    // a subject bought earlier, downloaded and unpacked as TaiMonFragment does
    private void downloaded(String id, String title, String lop, String lastZipTime) throws Exception {
        // Type "1" and book type "sgk" mark a bought subject (articles below use "2"); lastZipTime
        // is the value the update check compares with the server's zip time.
        manager().addNewDownload(api.server.getBaseUrl() + "zip?item_id=" + id, title, "Mua môn lẻ", lop,
                Constants.folderSave + title, id, "1", lastZipTime, "GPA." + id, "tok" + id, "01/01/2025", "sgk",
                true, true, new DownloadRequestCallBack());
        Subject s = new Subject();
        s.setItem_id(id);
        s.setName(title);
        // Ticks the subject in the database, the state that removal is later expected to clear
        // along with the folder.
        DatabaseHandlerLGH.getInstance(app).insertTicked(s);
        // Waits for the unpacked json file, so a test starts only after the download has finished
        // and been unpacked.
        TestApi.settle(() -> new File(Constants.folderSave + id + "/json/" + id + ".json").exists());
    }

    private static TaiMonAdapter monAdapter(CacMonDaTaiOffline a) {
        ListView list = a.findViewById(R.id.act_download_list_off);
        // The list has header views, so getAdapter returns a HeaderViewListAdapter and the
        // TaiMonAdapter is the wrapped one.
        return (TaiMonAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Builds every row fresh, with no convertView, and matches the label text exactly; it returns
     * null when no row matches, so a caller's chained findViewById would then throw
     * NullPointerException.
     */
    private static View row(android.widget.BaseAdapter adapter, ListView list, int labelId, String label) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(labelId)).getText().toString())) return row;
        }
        return null;
    }

    private static GridView grid(AcSlideTaiMon a, int tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Pager fragments are told apart by their "position" argument; a fragment whose view
            // is not yet created is skipped, so null means that tab is not ready and the caller
            // keeps settling.
            if (f instanceof TaiMonFragment && f.getArguments().getInt("position") == tab && f.getView() != null) {
                return f.getView().findViewById(R.id.gv_tai_mon);
            }
        }
        return null;
    }

    @Test
    public void downloadSubjectsOnlyWhenBought() throws Exception {
        AcSlideTaiMon activity = Robolectric.buildActivity(AcSlideTaiMon.class).setup().get();
        // grid(activity, 1) is checked for null before its adapter is read; each tab must list two
        // subjects, tab 0 the sgk ones and tab 1 the SBT ones.
        TestApi.settle(() -> grid(activity, 1) != null && grid(activity, 1).getAdapter().getCount() == 2
                && grid(activity, 0).getAdapter().getCount() == 2);
        GridView sgk = grid(activity, 0);
        assertEquals("Toán 10", ((Subject) sgk.getAdapter().getItem(0)).getName());
        assertEquals("SBT Toán 10", ((Subject) grid(activity, 1).getAdapter().getItem(0)).getName());

        // Without a purchase, the click only shows a toast and adds no download.
        sgk.performItemClick(null, 0, 0);
        TestApi.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Bạn chưa mua môn Toán 10!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, manager().getDownloadInfoListCount());

        // A purchase for item 101 with order GPA.101 makes the same click start the download,
        // which stores that order id, type 1 and class 10.
        BillingStandIn.addPurchaseForTest("101", "GPA.101", "tok101");
        sgk.performItemClick(null, 0, 0);
        TestApi.settle(() -> new File(Constants.folderSave + "101/json/101.json").exists());
        assertEquals(HttpHandler.State.SUCCESS, info("101").getState());
        assertEquals("GPA.101|1|10", info("101").getOderId() + "|" + info("101").getType() + "|" + info("101").getLop());
        // Only the bought and downloaded subject shows the tick; the second subject in the grid
        // has none.
        assertEquals(View.VISIBLE, sgk.getAdapter().getView(0, null, sgk).findViewById(R.id.im_tick_mon_damua).getVisibility());
        assertEquals(View.GONE, sgk.getAdapter().getView(1, null, sgk).findViewById(R.id.im_tick_mon_damua).getVisibility());
    }

    @Test
    public void downloadedSubjectsListFilterAndOpen() throws Exception {
        // Two subjects in different classes, so the class filter has something to hide.
        downloaded("101", "Toán 10", "10", "1717000100");
        downloaded("111", "Toán 11", "11", "1717000400");
        CacMonDaTaiOffline activity = Robolectric.buildActivity(CacMonDaTaiOffline.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.act_download_list_off);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_header_mon).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_mon_off)).getText().toString().startsWith("Lời Giải Hay: "));
        // The filter starts at class 10 from setUp, so Toán 10 is shown.
        assertEquals(View.VISIBLE, row(monAdapter(activity), list, R.id.download_label_mon, "Toán 10").getVisibility());

        // The class picker is a separate activity started for result; the test builds it from the
        // captured intent and feeds the result back itself.
        activity.findViewById(R.id.sp_lop).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        AcDanhSachLop lop = Robolectric.buildActivity(AcDanhSachLop.class, pick).setup().get();
        ((ListView) lop.findViewById(R.id.lv_ds_lop)).performItemClick(null, 2, 2); // "Lớp 11"
        // receiveResult passes no data, yet the label then reads Lớp 11, so the chosen class
        // reaches this screen without going through the result intent.
        shadowOf(activity).receiveResult(pick, 0, null);
        idle();
        assertEquals("Lớp 11", ((TextView) activity.findViewById(R.id.sp_lop)).getText().toString());
        // Filtered-out rows stay in the adapter but are GONE, which is why row() still finds Toán
        // 10.
        assertEquals(View.GONE, row(monAdapter(activity), list, R.id.download_label_mon, "Toán 10").getVisibility());
        View toan11 = row(monAdapter(activity), list, R.id.download_label_mon, "Toán 11");
        assertEquals(View.VISIBLE, toan11.getVisibility());

        // Opening a subject stores its id and title in preferences and finishes this screen rather
        // than starting another.
        toan11.findViewById(R.id.rl_mon_tai_mon).performClick();
        assertEquals("111", AppConfig.getSPStringValue(app, Constants.strItemId));
        assertEquals("Toán 11", AppConfig.getSPStringValue(app, Constants.strTitleObject));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeDownloadedSubject() throws Exception {
        downloaded("101", "Toán 10", "10", "1717000100");
        downloaded("102", "Ngữ văn 10", "10", "1717000200");
        CacMonDaTaiOffline activity = Robolectric.buildActivity(CacMonDaTaiOffline.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.act_download_list_off);
        row(monAdapter(activity), list, R.id.download_label_mon, "Toán 10").findViewById(R.id.download_remove_btn_mon).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the confirmation posted before checking the folder, the tick and the list
        // entry.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(Constants.folderSave + "101").exists());
        assertFalse(DatabaseHandlerLGH.getInstance(app).checkTicked("101"));
        assertNull(info("101"));
        // The other subject keeps its files and its tick.
        assertTrue(new File(Constants.folderSave + "102/json/102.json").exists());
        assertTrue(DatabaseHandlerLGH.getInstance(app).checkTicked("102"));
    }

    @Test
    public void newerZipOnServerOffersUpdateAndDownloadsAgain() throws Exception {
        downloaded("101", "Toán 10", "10", "1717000000"); // the server's zip is now 1717000100
        downloaded("111", "Toán 11", "11", "1717000400");
        // Class 12 is now current, yet after the update the download still records lop 10 from its
        // own entry.
        AppConfig.setSPStringValue(app, Constants.strNumberClass, "12");
        CacMonDaTaiOffline activity = Robolectric.buildActivity(CacMonDaTaiOffline.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.act_download_list_off);
        TaiMonAdapter adapter = monAdapter(activity);
        // Row order is not assumed: pos picks whichever row holds 101, comparing by identity with
        // the manager's DownloadInfo.
        int pos = adapter.getItem(0) == info("101") ? 0 : 1;
        View row = adapter.getView(pos, null, list);
        TextView stop = row.findViewById(R.id.download_stop_btn_mon);
        // The update button becomes visible only after an asynchronous answer about the server's
        // zip time, hence the wait.
        TestApi.settle(() -> stop.getVisibility() == View.VISIBLE);
        assertEquals("Cập nhật", stop.getText().toString());

        // Downloading again sets lastZipTime to the server's 1717000100 and keeps one entry per
        // subject, so the count stays 2.
        stop.performClick();
        TestApi.settle(() -> info("101") != null && "1717000100".equals(info("101").getLastZipTime())
                && info("101").getState() == HttpHandler.State.SUCCESS
                && new File(Constants.folderSave + "101/json/101.json").exists());
        assertEquals("1717000100", info("101").getLastZipTime());
        assertEquals("10", info("101").getLop());
        assertTrue(DatabaseHandlerLGH.getInstance(app).checkTicked("101"));
        assertEquals(2, manager().getDownloadInfoListCount());
    }

    @Test
    public void updateButtonShowsOnceTheServerAnswersForTheRowsOwnSubject() throws Exception {
        downloaded("101", "Toán 10", "10", "1717000000"); // the server's zip is now 1717000100
        downloaded("111", "Toán 11", "11", "1717000400");
        // The adapter is built over a plain Activity, outside any screen, so rows are bound only
        // by the test.
        TaiMonAdapter adapter = new TaiMonAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        ListView list = new ListView(app);
        int pos = adapter.getItem(0) == info("101") ? 0 : 1;
        View row = adapter.getView(pos, null, list);
        TextView stop = row.findViewById(R.id.download_stop_btn_mon);
        TestApi.settle(() -> stop.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, stop.getVisibility());

        // Binding row 111, whose time 1717000400 is current, and then refreshing row 101 must
        // leave 101's update button showing "Cập nhật".
        adapter.getView(1 - pos, null, list);
        ((BaseDownloadHolder) row.getTag()).refresh(); // as a download event does, after another row was bound
        TestApi.settle(() -> stop.getVisibility() == View.VISIBLE);
        assertEquals("Cập nhật", stop.getText().toString());
        assertEquals(View.VISIBLE, stop.getVisibility());
    }

    @Test
    public void classBundleSubjectDownloadedAgainKeepsItsOwnClassAndBookType() throws Exception {
        String closed;
        // Binds a free port and closes it again, leaving a URL nothing listens on, so the download
        // fails and stays in the list with state FAILURE.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort() + "/mon.zip";
        }
        // Registers order GPA.lop10 with the server, the order id that this class-bundle download
        // carries.
        api.server.addOrder("GPA.lop10", "lop10");
        manager().addNewDownload(closed, "Toán 10", "Mua lớp", "10", Constants.folderSave + "Toán 10", "101", "1",
                "1717000000", "GPA.lop10", "toklop10", "01/01/2025", "sgk", true, true, new DownloadRequestCallBack());
        TestApi.settle(() -> manager().getDownloadInfo(0).getState() == HttpHandler.State.FAILURE);
        AppConfig.setSPStringValue(app, Constants.strNumberClass, "12"); // another subject opened since
        // Book type is now sbt; the final assertion shows that the retry takes sgk and lop 10 from
        // the DownloadInfo rather than from these preferences.
        AppConfig.setSPStringValue(app, Constants.strXbookType, "sbt");
        CacMonDaTaiOffline activity = Robolectric.buildActivity(CacMonDaTaiOffline.class).setup().get();
        idle();
        // The failed row's button retries the download against the server, since lastZipTime then
        // becomes the server's 1717000100.
        row(monAdapter(activity), activity.findViewById(R.id.act_download_list_off), R.id.download_label_mon, "Toán 10")
                .findViewById(R.id.download_stop_btn_mon).performClick();
        TestApi.settle(() -> info("101") != null && "1717000100".equals(info("101").getLastZipTime()));
        assertEquals("1717000100|10|sgk", info("101").getLastZipTime() + "|" + info("101").getLop() + "|" + info("101").getTypeMonHoc());
    }

    @Test
    public void restoreWithoutPurchaseSaysNothingBought() throws Exception {
        // With the permission granted and the flag set, the restore row ll_khoiphuc is visible, as
        // asserted below.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppConfig.setSPStringValue(app, Constants.strFirstPermission, "true");
        CacMonDaTaiOffline activity = Robolectric.buildActivity(CacMonDaTaiOffline.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_khoiphuc).getVisibility());
        // tearDown clears purchases, so restore finds none, only toasts, and queues no download.
        activity.findViewById(R.id.ll_khoiphuc).performClick();
        TestApi.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Bạn chưa mua môn học nào!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, manager().getDownloadInfoListCount());
    }

    @Test
    public void saveReadAndRemoveAnArticle() throws Exception {
        AppConfig.setSPStringValue(app, Constants.strXbookType, "sgk");
        // Article 50001 is opened online with book type sgk.
        Intent detail = new Intent(app, DetailLessonActivity.class).putExtra("articleId", "50001");
        DetailLessonActivity lesson = Robolectric.buildActivity(DetailLessonActivity.class, detail).setup().get();
        TestApi.settle(() -> ((TextView) lesson.findViewById(R.id.tv_title_detail)).length() > 0);
        // Saving fetches the article and unpacks it into folderSave/50001, with index.html and a
        // resized picture.
        lesson.findViewById(R.id.tv_luu_bai).performClick();
        TestApi.settle(() -> new File(Constants.folderSave + "50001/index.html").exists());
        assertTrue(new File(Constants.folderSave + "50001/resize_50001.png").exists());

        CacBaiDaTaiOffline activity = Robolectric.buildActivity(CacBaiDaTaiOffline.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.act_download_list_off_bai);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bai).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.tv_off)).getText().toString().startsWith("Lời Giải Hay: "));
        TaiFileOffAdapter adapter = (TaiFileOffAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View row = row(adapter, list, R.id.download_label, "Giải bài 1 trang 9 SGK Đại số 10");

        // Opening a saved article starts DetailLessonActivityOfflineBaiLe; the test builds that
        // reader from the captured intent.
        row.findViewById(R.id.rl_mon_tai).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailLessonActivityOfflineBaiLe.class.getName(), open.getComponent().getClassName());
        DetailLessonActivityOfflineBaiLe reader = Robolectric.buildActivity(DetailLessonActivityOfflineBaiLe.class, open).setup().get();
        assertEquals("Giải bài 1 trang 9 SGK Đại số 10", ((TextView) reader.findViewById(R.id.tv_title_baile)).getText().toString());
        assertEquals("Trong các câu sau, câu nào là mệnh đề?", ((TextView) reader.findViewById(R.id.tv_intro_baile)).getText().toString());
        // The page body is read from the last loadDataWithBaseURL call on the web view.
        String html = shadowOf((MathJaxWebView) reader.findViewById(R.id.wv_detail_baile)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("4 + x = 3 là mệnh đề chứa biến."));

        row.findViewById(R.id.download_remove_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted removal; the folder and the only DownloadInfo are then gone, leaving the
        // list empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(Constants.folderSave + "50001").exists());
        assertEquals(0, manager().getDownloadInfoListCount());
    }

    @Test
    public void stopThenTiepTucResumesTheDownload() throws Exception {
        // Type "2" marks an article, which carries no order id or token.
        manager().addNewDownload(api.server.getBaseUrl() + "zip?article_id=50001", "Giải bài 1", "Đề bài", "10",
                Constants.folderSave + "50001", "50001", "2", "1717000100", "", "", "01/01/2025", "sgk", true, true,
                new DownloadRequestCallBack());
        // Stopped right after being added, so nothing is unpacked yet, as asserted below.
        manager().stopDownload(manager().getDownloadInfo(0));
        shadowOf(Looper.getMainLooper()).idle();
        CacBaiDaTaiOffline activity = Robolectric.buildActivity(CacBaiDaTaiOffline.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.act_download_list_off_bai);
        TaiFileOffAdapter adapter = (TaiFileOffAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TextView tiepTuc = row(adapter, list, R.id.download_label, "Giải bài 1").findViewById(R.id.download_stop_btn);
        assertEquals(View.VISIBLE, tiepTuc.getVisibility());
        // A stopped download shows the resume button labelled "Tiếp tục".
        assertEquals("Tiếp tục", tiepTuc.getText().toString());
        assertFalse(new File(Constants.folderSave + "50001/index.html").exists());

        // Resuming fetches the same URL again and unpacks index.html into the article folder.
        tiepTuc.performClick();
        TestApi.settle(() -> new File(Constants.folderSave + "50001/index.html").exists());
        assertEquals(HttpHandler.State.SUCCESS, manager().getDownloadInfo(0).getState());
        assertTrue(new String(Files.readAllBytes(new File(Constants.folderSave + "50001/index.html").toPath()), "UTF-8")
                .contains("4 + x = 3"));
    }

    @Test
    public void savedArticleOfAnSbtSubjectIsUnpackedWhereItsRowLooksForIt() throws Exception {
        manager().addNewDownload(api.server.getBaseUrl() + "zip?article_id=50001", "Giải bài 1", "Đề bài", "10",
                Constants.folderSave + "50001", "50001", "2", "1717000100", "", "", "01/01/2025", "sbt", true, true,
                new DownloadRequestCallBack());
        // With book type sbt, the article lands under folderSave/sbt/50001, not in the saveDir
        // passed in.
        TestApi.settle(() -> new File(Constants.folderSave + "sbt/50001/index.html").exists());
        assertTrue(new File(Constants.folderSave + "sbt/50001/resize_50001.png").exists());
    }

    @Test
    public void savedArticleOfANewerVersionIsDownloadedAgainWithItsOwnClassAndBookType() throws Exception {
        // Lop 11 and a zip time of 1717000000, older than the server's 1717000100.
        manager().addNewDownload(api.server.getBaseUrl() + "zip?article_id=50001", "Giải bài 1", "Đề bài", "11",
                Constants.folderSave + "50001", "50001", "2", "1717000000", "", "", "01/01/2025", "sgk", true, true,
                new DownloadRequestCallBack());
        manager().stopDownload(manager().getDownloadInfo(0));
        shadowOf(Looper.getMainLooper()).idle();
        AppConfig.setSPStringValue(app, Constants.strXbookType, "sbt"); // another subject opened since
        CacBaiDaTaiOffline activity = Robolectric.buildActivity(CacBaiDaTaiOffline.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.act_download_list_off_bai);
        TaiFileOffAdapter adapter = (TaiFileOffAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The retry stores the server's zip time, while lop 11 and sgk come from the DownloadInfo
        // rather than from preferences.
        row(adapter, list, R.id.download_label, "Giải bài 1").findViewById(R.id.download_stop_btn).performClick();
        TestApi.settle(() -> info("50001") != null && info("50001").getState() == HttpHandler.State.SUCCESS);
        assertEquals("1717000100|11|sgk", info("50001").getLastZipTime() + "|" + info("50001").getLop() + "|" + info("50001").getTypeMonHoc());
    }

    @Test
    public void failedSubjectRowOffersTiepTucThroughInjectedViews() throws Exception {
        String closed;
        // Same closed-port URL as above, so the download ends in FAILURE.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort() + "/mon.zip";
        }
        manager().addNewDownload(closed, "Toán 10", "Mua môn lẻ", "10", Constants.folderSave + "Toán 10", "101", "1",
                "1717000100", "GPA.101", "tok101", "01/01/2025", "sgk", true, true, new DownloadRequestCallBack());
        TestApi.settle(() -> manager().getDownloadInfo(0).getState() == HttpHandler.State.FAILURE);
        CacMonDaTaiOffline activity = Robolectric.buildActivity(CacMonDaTaiOffline.class).setup().get();
        idle();
        View row = row(monAdapter(activity), activity.findViewById(R.id.act_download_list_off), R.id.download_label_mon, "Toán 10");
        // A failed subject offers "Tiếp tục" and hides the in-progress label tv_dangtai_mon.
        assertEquals("Tiếp tục", ((TextView) row.findViewById(R.id.download_stop_btn_mon)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_stop_btn_mon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_dangtai_mon).getVisibility());
    }
}
