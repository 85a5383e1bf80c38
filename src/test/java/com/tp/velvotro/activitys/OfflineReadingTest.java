/*
 * Robolectric tests of reading subjects offline from unpacked zips: chapter lists, article pages
 * with their base URL and related articles, saved single posts, reading history and the sbt folder
 * layout. setUp points Constants.folderSave at a temporary folder and unpacks the server's zip for
 * item 101 into 101/. It also stores item 101 and book type sgk in preferences, which the screens
 * use to find their files. The chapter or lesson to list is chosen through the strItemIdHome
 * preference, not through the intent.
 */
package com.tp.velvotro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.tp.velvotro.R;
import com.tp.velvotro.TestApi;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OfflineReadingTest {
    @Rule public TestApi api = new TestApi();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Constants.folderSave = tmp.getRoot() + "/";
        // Every test starts from a fresh unpack of the same zip into the temporary folder.
        unpack("101", "101/");
        AppConfig.setSPStringValue(app, Constants.strItemId, "101");
        AppConfig.setSPStringValue(app, Constants.strXbookType, "sgk");
    }

    @Test
    public void offlineArticleList() {
        AppConfig.setSPStringValue(app, Constants.strItemIdHome, "1001");
        EventActivityRecyclerOffline chapter = Robolectric.buildActivity(EventActivityRecyclerOffline.class,
                new Intent(app, EventActivityRecyclerOffline.class).putExtra("title", "Chương 1").putExtra("true_subItem", "false")).setup().get();
        RecyclerView list = chapter.findViewById(R.id.recycleview);
        assertEquals("Chương 1. Mệnh đề - Tập hợp", text(list, 0, R.id.title_tag2));
        assertEquals("* Bài 1. Mệnh đề", text(list, 1, R.id.tv_event_two));
        assertEquals("* Bài 2. Tập hợp", text(list, 2, R.id.tv_event_two));
        assertEquals("Lý thuyết mệnh đề và tập hợp", text(list, 3, R.id.title_tag));
        // One chapter header, two sub-event rows and one article row make 4 items.
        assertEquals(4, list.getAdapter().getItemCount());

        // a sub-event reopens the screen for itself
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_rcv).performClick();
        // Clicking a sub-event writes its id 1002 to strItemIdHome before starting this same
        // screen again.
        Intent again = shadowOf(chapter).getNextStartedActivity();
        assertEquals("1002", AppConfig.getSPStringValue(app, Constants.strItemIdHome));
        EventActivityRecyclerOffline lessonActivity = Robolectric.buildActivity(EventActivityRecyclerOffline.class, again).setup().get();
        RecyclerView lesson = lessonActivity.findViewById(R.id.recycleview);
        assertEquals("Bài 1. Mệnh đề", text(lesson, 0, R.id.title_tag2));
        assertEquals(5, lesson.getAdapter().getItemCount());
        assertEquals("Giải bài 1 trang 9 SGK Đại số 10", text(lesson, 1, R.id.title_tag));

        // Clicking an article passes articleId and title in the intent to
        // DetailLessonActivityOffline.
        lesson.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(lessonActivity).getNextStartedActivity();
        assertEquals(DetailLessonActivityOffline.class.getName(), detail.getComponent().getClassName());
        assertEquals("50001", detail.getStringExtra("articleId"));
        assertEquals("Giải bài 1 trang 9 SGK Đại số 10", detail.getStringExtra("title"));
    }

    @Test
    public void offlineArticle() {
        AppConfig.setSPStringValue(app, Constants.strItemIdHome, "1002");
        DetailLessonActivityOffline activity = openArticle("50002");

        ShadowWebView.LoadDataWithBaseURL page = shadowOf((MathJaxWebView) activity.findViewById(R.id.wv_detail_offline)).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("Xét tính đúng sai và phát biểu mệnh đề phủ định."));
        // The base URL is the article's folder under the subject folder, so its relative files
        // resolve from disk.
        assertEquals("file://" + tmp.getRoot() + "/101/50002/", page.baseUrl);
        ListView others = activity.findViewById(R.id.lv_other_article);
        assertEquals(3, others.getAdapter().getCount());
        assertEquals("Giải bài 1 trang 9 SGK Đại số 10", ((TextView) others.getAdapter().getView(0, null, others)
                .findViewById(R.id.intro_title)).getText().toString());

        // Position 2 of the other-articles list opens 50004 and finishes the current reader.
        others.performItemClick(null, 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailLessonActivityOffline.class.getName(), next.getComponent().getClassName());
        assertEquals("50004", next.getStringExtra("articleId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedPostShowsTheArticleItIsGivenWithoutFileAccess() throws Exception {
        File saved = new File(Constants.folderSave + "50011/index.html");
        saved.getParentFile().mkdirs();
        // The saved post is written without any MathJax script.
        Files.write(saved.toPath(), "<p>Mệnh đề là câu khẳng định</p>".getBytes(StandardCharsets.UTF_8));
        ActivityViewSavedPost activity = Robolectric.buildActivity(ActivityViewSavedPost.class,
                new Intent(app, ActivityViewSavedPost.class).putExtra("articleId", "50011")).setup().get();

        MathJaxWebView body = activity.findViewById(R.id.tv_detail_save_post);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(body).getLastLoadDataWithBaseURL();
        // The page loads through the asset base URL with file access off, yet contains the saved
        // body plus a MathJax.js script.
        assertTrue(page.data.contains("<p>Mệnh đề là câu khẳng định</p>") && page.data.contains("MathJax.js"));
        assertEquals("file:///android_asset/", page.baseUrl);
        assertFalse(body.getSettings().getAllowFileAccess());
        // The MathJax script is also written back into the saved file.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("MathJax.js"));
    }

    @Test
    public void otherArticleWithoutItsSavedPictureDoesNotKeepTheRecycledRowsPicture() {
        AppConfig.setSPStringValue(app, Constants.strItemIdHome, "1002");
        ListView others = openArticle("50002").findViewById(R.id.lv_other_article);
        // Deletes 50003's picture after the reader opened; binding position 1 into the view made
        // for position 0 must show ic_profile rather than keep position 0's picture.
        new File(Constants.folderSave + "101/50003/resize_50003.png").delete();
        View row = others.getAdapter().getView(0, null, others);
        others.getAdapter().getView(1, row, others);
        ImageView avatar = row.findViewById(R.id.im_other_in_cat);
        assertEquals(R.drawable.ic_profile, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void readingAnArticleRecordsItOnceInHistory() {
        DatabaseHandlerLGH db = DatabaseHandlerLGH.getInstance(app);
        // History is cleared first, so only the three opens below count.
        db.deleteAllHis();
        AppConfig.setSPStringValue(app, Constants.strItemIdHome, "1002");
        openArticle("50003");
        openArticle("50001");
        openArticle("50003");
        // Three opens of two articles leave two records, and the latest open, 50003, comes first.
        assertEquals(2, db.getFiveRecord().size());
        assertEquals("50003", db.getFiveRecord().get(0).getArticleId());
        assertTrue(db.getFiveRecord().get(0).getAvatar().endsWith("resize_50003.png"));
    }

    @Test
    public void sbtSubjectsAreReadFromTheSbtFolder() throws Exception {
        // Item 103 is unpacked under sbt/103/, the folder the sbt book type reads from.
        unpack("103", "sbt/103/");
        AppConfig.setSPStringValue(app, Constants.strItemId, "103");
        AppConfig.setSPStringValue(app, Constants.strXbookType, "sbt");
        AppConfig.setSPStringValue(app, Constants.strItemIdHome, "3001");
        // No intent extras: chapter 3001 comes from strItemIdHome.
        RecyclerView list = Robolectric.buildActivity(EventActivityRecyclerOffline.class).setup().get().findViewById(R.id.recycleview);
        assertEquals("Giải bài 1.1 trang 7 SBT Đại số 10", text(list, 1, R.id.title_tag));

        DetailLessonActivityOffline detail = openArticle("70001");
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((MathJaxWebView) detail.findViewById(R.id.wv_detail_offline)).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("Câu nào sau đây là mệnh đề?"));
        assertTrue(page.baseUrl.endsWith("/sbt/103/70001/"));
    }

    private DetailLessonActivityOffline openArticle(String articleId) {
        Intent intent = new Intent(app, DetailLessonActivityOffline.class).putExtra("articleId", articleId)
                .putExtra("position_click", 1).putExtra("title", "Bài " + articleId).putExtra("intro_text", "Giới thiệu")
                .putExtra("title_lesson", "Bài " + articleId);
        // articleId picks the files under the subject folder; the other extras are fixed text.
        return Robolectric.buildActivity(DetailLessonActivityOffline.class, intent).setup().get();
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so only rows on
        // screen can be read.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    // the subject zip of the test server, unpacked as the download does
    private void unpack(String itemId, String folder) throws Exception {
        // The zip is fetched over HTTP from the TestApi server, exactly as a download would
        // receive it.
        HttpURLConnection connection = (HttpURLConnection) new URL(api.server.getBaseUrl() + "zip?item_id=" + itemId).openConnection();
        try (ZipInputStream zip = new ZipInputStream(connection.getInputStream())) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Entries keep their zip paths under folderSave + folder.
                File file = new File(Constants.folderSave + folder + entry.getName());
                file.getParentFile().mkdirs();
                // Files.copy reads only the current entry up to its end, and it throws if the
                // target file already exists.
                Files.copy(zip, file.toPath());
            }
        }
    }
}
