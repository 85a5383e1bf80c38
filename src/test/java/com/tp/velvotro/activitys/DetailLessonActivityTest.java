/*
 * Robolectric checks of the article screen, run against the replacement API server. The open
 * helper builds DetailLessonActivity from a given intent and waits until its progress bar is gone.
 * The tests then read the title and WebView body found inside the list. They click the method,
 * error-report and save buttons and check the started intents. They also check the history and
 * saved tables, the preferences and the download manager.
 */
package com.tp.velvotro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tp.velvotro.R;
import com.tp.velvotro.TestApi;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.download.downloads.DownloadInfo;
import com.tp.velvotro.download.downloads.DownloadManager;
import com.tp.velvotro.download.downloads.DownloadService;
import com.tp.velvotro.object.History;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DetailLessonActivityTest {
    @Rule
    public TestApi api = new TestApi();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheArticleOpensItsMethodErrorReportAndOtherArticlesAndRecordsIt() throws Exception {
        DetailLessonActivity activity = open(new Intent().putExtra("articleId", "50001"));

        assertEquals("Giải bài 1 trang 9 SGK Đại số 10", title(activity));
        assertTrue(body(activity).contains("Trong các câu sau, câu nào là mệnh đề, câu nào là mệnh đề chứa biến?"));
        ListView list = activity.findViewById(R.id.lv_detail_lesson);
        // the adapter counts the list's header views too, so they are taken off to leave the three
        // rows of other articles
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // history is read newest first, so the article just opened is at index 0
        assertEquals("50001", DatabaseHandlerLGH.getInstance(app).getAllHistory().get(0).getArticleId());

        activity.findViewById(R.id.tv_phuong_phap).performClick();
        Intent method = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcPhuongPhapGiai.class.getName(), method.getComponent().getClassName());
        assertEquals("Mệnh đề là câu khẳng định có tính đúng hoặc sai.", method.getStringExtra("phuong_phap"));

        activity.findViewById(R.id.tv_bao_loi).performClick();
        assertEquals(AcBaoLoi.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("50001", AppConfig.getSPStringValue(activity, Constants.strIdAr));

        // the first position after the headers is the first other-article row; its intent is
        // expected to carry article id 50002
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailLessonActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("50002", other.getStringExtra("articleId"));
    }

    @Test
    public void showsTheSectionsOfADisplayType2ArticleAndNoMethodWhenItHasNone() throws Exception {
        DetailLessonActivity activity = open(new Intent().putExtra("articleId", "50002"));

        // the sections container sits inside the fl_sections frame within the list, so it is
        // looked up through both
        ViewGroup sections = activity.findViewById(R.id.lv_detail_lesson).findViewById(R.id.fl_sections).findViewById(R.id.view_article_sections);
        assertEquals(2, sections.getChildCount());
        assertEquals("Câu a", ((TextView) sections.getChildAt(0)).getText().toString());
        assertTrue(body(activity).contains("√2 là số hữu tỉ: sai."));
        // article 50002 gives no method, so the method button is expected to be GONE
        assertEquals(View.GONE, activity.findViewById(R.id.tv_phuong_phap).getVisibility());
    }

    @Test
    public void withoutArticleIdTheArticleIsTheOneInStrIdAr() throws Exception {
        // with no articleId extra the screen takes the id stored under strIdAr; 50003 is stored
        // here, and its title is expected
        AppConfig.setSPStringValue(app, Constants.strIdAr, "50003");
        DetailLessonActivity activity = open(new Intent());

        assertEquals("Giải bài 3 trang 9 SGK Đại số 10", title(activity));
    }

    @Test
    public void anArticleReadAgainMovesToTheTopOfHistoryOnlyOnce() throws Exception {
        open(new Intent().putExtra("articleId", "50001"));
        open(new Intent().putExtra("articleId", "50004"));
        // reads 50001, 50004, then 50001 again: history should start [50001, 50004], and indexOf
        // equal to lastIndexOf shows 50001 is kept once
        open(new Intent().putExtra("articleId", "50001"));

        List<String> ids = new ArrayList<>();
        for (History his : DatabaseHandlerLGH.getInstance(app).getAllHistory()) {
            ids.add(his.getArticleId());
        }
        assertEquals(Arrays.asList("50001", "50004"), ids.subList(0, 2));
        assertEquals(ids.indexOf("50001"), ids.lastIndexOf("50001"));
    }

    @Test
    public void savingAnArticleDownloadsItsZipAndStoresIt() throws Exception {
        DetailLessonActivity activity = open(new Intent().putExtra("articleId", "50005"));
        DownloadManager manager = DownloadService.getDownloadManager(app);
        // the count before saving; the new download is then expected at index before, the end of
        // the list
        int before = manager.getDownloadInfoListCount();

        activity.findViewById(R.id.tv_luu_bai).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Đang lưu bài"));
        // the download is queued in the background, so the test waits until exactly one entry has
        // been added
        TestApi.settle(() -> manager.getDownloadInfoListCount() == before + 1);

        DownloadInfo info = manager.getDownloadInfo(before);
        assertEquals("2", info.getType());
        assertEquals("50005", info.getIdMon());
        assertEquals(Constants.folderSave + "50005", info.getFileSavePath());
        assertEquals("50005", DatabaseHandlerLGH.getInstance(app).getAllSave().get(0).getArticleId());

        // saving it again downloads nothing over the saved copy
        activity.findViewById(R.id.tv_luu_bai).performClick();
        // the second tap is judged by its toast, which comes after background work; the count
        // staying at before + 1 shows nothing was downloaded again
        TestApi.settle(() -> "Bài đã được lưu".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, manager.getDownloadInfoListCount());
    }

    private DetailLessonActivity open(Intent intent) throws Exception {
        intent.setClass(app, DetailLessonActivity.class);
        DetailLessonActivity activity = Robolectric.buildActivity(DetailLessonActivity.class, intent).setup().get();
        // the progress bar is GONE once loading has ended; settle gives up after 5 s, so a slow
        // load makes the later asserts fail rather than hang
        TestApi.settle(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    private static String title(DetailLessonActivity activity) {
        // the title and body views are found through the list, not directly on the activity
        return ((TextView) activity.findViewById(R.id.lv_detail_lesson).findViewById(R.id.tv_title_detail)).getText().toString();
    }

    private static String body(DetailLessonActivity activity) {
        MathJaxWebView webView = activity.findViewById(R.id.lv_detail_lesson).findViewById(R.id.wv_detail_lesson);
        // the body is the HTML last handed to loadDataWithBaseURL, as Robolectric's WebView
        // records it, not a rendered page
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
