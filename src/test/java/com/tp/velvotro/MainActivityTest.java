/*
 * Checks MainActivity's launch flow, side drawer, online chapter tree and offline chapter tree
 * under Robolectric. The tall screen qualifier on the class lets long lists lay out every row,
 * which find and findViewHolderForAdapterPosition need. Screens are driven by view clicks and
 * judged by three things: the next started activity, the values stored in the preferences and the
 * views shown. find locates views by their exact visible text, and downloaded content goes to a
 * fresh temporary folder per test through Constants.folderSave.
 */
package com.tp.velvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tp.velvotro.activitys.AcSlideChangeObject;
import com.tp.velvotro.activitys.AcWellcome;
import com.tp.velvotro.activitys.ActivitySuport;
import com.tp.velvotro.activitys.CacBaiDaTaiOffline;
import com.tp.velvotro.activitys.CacMonDaTaiOffline;
import com.tp.velvotro.activitys.ChangeClassActivity;
import com.tp.velvotro.activitys.DetailLessonActivity;
import com.tp.velvotro.activitys.EventActivityRecycler;
import com.tp.velvotro.activitys.EventActivityRecyclerOffline;
import com.tp.velvotro.activitys.HistoryActivity;
import com.tp.velvotro.activitys.NotificationList;
import com.tp.velvotro.activitys.SearchActivity;
import com.tp.velvotro.adapter.ChapterAdapter;
import com.tp.velvotro.fragment.LessonFragOffline;
import com.tp.velvotro.object.ChapterGroup;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h2000dp")
public class MainActivityTest {
    @Rule
    public TestApi api = new TestApi();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // folderSave is static, so it is reset before every test to that test's own folder. The
        // trailing "/" is needed because paths are built by appending names to it.
        Constants.folderSave = tmp.getRoot() + "/";
    }

    /**
     * Setting the skip flag first keeps MainActivity from redirecting to AcWellcome and finishing,
     * which the first test shows happens without it.
     */
    private MainActivity launch() {
        AppConfig.setSPStringValue(app, AppConfig.SP_KEY_SKIP_INTRO_APP, "true");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // the shown view whose text is exactly text (or null)
    static View find(View view, String text) {
        // The view itself is checked before its children, so the first match in depth-first order
        // wins. isShown is false under any hidden ancestor, so hidden subtrees never match.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition also ends the search at leaf views, which are not ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String next(android.app.Activity activity) {
        // Robolectric returns null when nothing was started, so this helper suits only places
        // where a start is expected.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheIntroWhichLeadsToMainAndLaterLaunchesGoStraightHome() {
        // Only create runs here, without the skip flag, so the redirect to the intro and the
        // finish both happen in onCreate.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(AcWellcome.class.getName(), next(first));
        assertTrue(first.isFinishing());

        // Both the exit button and the finish button, reached after one page turn, must lead to
        // MainActivity and close the intro.
        for (int button : new int[]{R.id.tv_exit, R.id.tv_finish}) {
            AcWellcome intro = Robolectric.buildActivity(AcWellcome.class).setup().get();
            intro.findViewById(R.id.im_next_page).performClick();
            intro.findViewById(button).performClick();
            assertEquals(MainActivity.class.getName(), next(intro));
            assertTrue(intro.isFinishing());
        }
        // pages restored by the system keep their pictures
        AcWellcome restored = Robolectric.buildActivity(AcWellcome.class).setup().recreate().get();
        for (Fragment page : restored.getSupportFragmentManager().getFragments()) {
            assertTrue(((ImageView) ((ViewGroup) page.getView()).getChildAt(0)).getDrawable() != null);
        }

        // No flag is set here, so going straight home depends on what the intro buttons above
        // stored.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(later.isFinishing());
        assertEquals(null, shadowOf(later).getNextStartedActivity());
        assertTrue(find(later.getWindow().getDecorView(), "Chọn lớp và môn học để bắt đầu") != null);
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndNotificationsShowTheUnseenCount() {
        AppConfig.setSPStringValue(app, Constants.coutNotifyNotSeen, "2");
        MainActivity main = launch();
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Idling the main looper lets the drawer finish opening, so its menu rows are shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isShown());
        // Entries are indexed by adapter position. null means the entry starts no activity, and
        // entry 11 is the notification item checked below.
        Class<?>[] screens = {null, ChangeClassActivity.class, null, AcSlideChangeObject.class, SearchActivity.class,
                HistoryActivity.class, CacMonDaTaiOffline.class, CacBaiDaTaiOffline.class, null, ActivitySuport.class,
                AcWellcome.class, NotificationList.class};
        for (int i = 0; i < screens.length; i++) {
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals("entry " + i, screens[i] == null ? null : screens[i].getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
        View notifications = menu.findViewHolderForAdapterPosition(11).itemView;
        // The unseen count stored as "2" before launch must appear on that entry.
        assertEquals("2", ((TextView) notifications.findViewById(R.id.tv_cout_notify)).getText().toString());
        assertTrue(notifications.findViewById(R.id.tv_cout_notify).isShown());
        assertTrue(find(menu, "Xem Thêm") != null);
    }

    @Test
    public void homeShowsTheChosenSubjectsChaptersAndOpensLessonsEventsAndLinks() throws Exception {
        AppConfig.setSPStringValue(app, Constants.strItemId, "101");
        AppConfig.setSPStringValue(app, Constants.strXbookType, "sgk");
        AppConfig.setSPStringValue(app, Constants.strTitleObject, "Lớp 10 - Toán 10");
        MainActivity main = launch();
        final ExpandableListView tree = main.findViewById(R.id.elv_chapter);
        // The chapter list arrives asynchronously, so settle waits for a known lesson title before
        // anything is clicked.
        TestApi.settle(() -> find(tree, "Bài 1. Hàm số") != null);

        assertTrue(find(main.getWindow().getDecorView(), "Lớp 10 - Toán 10") != null);
        assertTrue(find(main.getWindow().getDecorView(), "* Lời giải theo SGK Đại số 10 cơ bản.") != null);
        ((View) find(tree, "Lý thuyết mệnh đề và tập hợp").getParent()).performClick();
        assertEquals(DetailLessonActivity.class.getName(), next(main));
        assertEquals("50011", AppConfig.getSPStringValue(app, Constants.strIdAr));

        ((View) find(tree, "Chương 1. Mệnh đề - Tập hợp").getParent()).performClick();
        assertEquals(EventActivityRecycler.class.getName(), next(main));
        assertEquals("1001", AppConfig.getSPStringValue(app, Constants.strItemIdHome));
        ((View) find(tree, "Bài 2. Tập hợp").getParent()).performClick();
        assertEquals(EventActivityRecycler.class.getName(), next(main));
        assertEquals("1003", AppConfig.getSPStringValue(app, Constants.strItemIdHome));

        ((View) find(tree, "Đề kiểm tra Toán 10").getParent()).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://velvotro.study.example/de-kiem-tra-toan-10-e1006.html", browser.getDataString());

        // another stored item type: each chapter still counts its own lessons
        AppConfig.setSPStringValue(app, Constants.strItemType, "2");
        assertEquals(3, tree.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(0, tree.getExpandableListAdapter().getChildrenCount(2));
    }

    @Test
    public void aLessonLinkingToAnEventOpensThatEvent() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ArrayList<Object> groups = new ArrayList<>();
        // The JSON uses single quotes and unquoted keys, which org.json accepts.
        groups.add(new ChapterGroup(new JSONObject("{title:'Chương 1',subItems:[{title:'Đề kiểm tra',itemId:'1006',"
                + "is_link:'1',redirect_link:'http://velvotro.study.example/toan-10-e1006.html'}]}")));
        // Building the row directly with a null convert view exercises the adapter without
        // MainActivity. Even with is_link '1' and a redirect_link, an item carrying an itemId
        // opens the event screen.
        View row = new ChapterAdapter(host, groups).getChildView(0, 0, true, null, new ExpandableListView(host));
        row.findViewById(R.id.ll_child).performClick();
        assertEquals(EventActivityRecycler.class.getName(), next(host));
        assertEquals("1006", AppConfig.getSPStringValue(app, Constants.strItemIdHome));
    }

    @Test
    public void aDownloadedSubjectShowsItsChaptersWithoutNetwork() throws Exception {
        // Unpacks the zip served for item 101 by the TestApi rule's server into folderSave/101,
        // the layout the offline screens read.
        try (ZipInputStream zip = new ZipInputStream(new URL(api.server.getBaseUrl() + "zip?item_id=101").openStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(Constants.folderSave + "101/" + entry.getName());
                // Entries may lie in subfolders such as json/, so their parent folders are created
                // first.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    zip.transferTo(out);
                }
            }
        }
        // the normal display type needs no article map
        File json = new File(Constants.folderSave + "101/json/101.json");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8));
        data.remove("event_article_data");
        Files.write(json.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        AppConfig.setSPStringValue(app, Constants.strItemId, "101");
        AppConfig.setSPStringValue(app, Constants.strXbookType, "sgk");
        // Clearing the active network makes the app see no connection, so the home content must
        // come from the downloaded files.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = launch();
        shadowOf(Looper.getMainLooper()).idle();

        // Without a connection, the home area holds LessonFragOffline.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof LessonFragOffline);
        ExpandableListView tree = main.findViewById(R.id.expandableListView_lesson);
        assertTrue(find(tree, "* Lời giải theo SGK Đại số 10 cơ bản.") != null);
        assertTrue(find(tree, "Bài 2. Tập hợp") != null);
        assertEquals(1, tree.getFooterViewsCount());

        View link = find(tree, "Đề kiểm tra Toán 10");
        // Offline, a link entry starts nothing and only shows the no-internet toast.
        tree.performItemClick(link, tree.getPositionForView(link), 0);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("Không có kết nối internet!", ShadowToast.getTextOfLatestToast());
        View chapter = find(tree, "Chương 1. Mệnh đề - Tập hợp");
        tree.performItemClick(chapter, tree.getPositionForView(chapter), 0);
        // A chapter still opens, now on the offline event screen, with its id stored in
        // strItemIdHome just as online.
        assertEquals(EventActivityRecyclerOffline.class.getName(), next(main));
        assertEquals("1001", AppConfig.getSPStringValue(app, Constants.strItemIdHome));

        // As online, the stored item type does not change how many lessons chapter 2 lists.
        AppConfig.setSPStringValue(app, Constants.strItemType, "2");
        assertEquals(0, tree.getExpandableListAdapter().getChildrenCount(2));
    }
}
