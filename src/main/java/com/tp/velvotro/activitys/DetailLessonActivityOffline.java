/*
 * Shows a downloaded lesson offline. onCreate runs three steps in order: docFileOff loads the
 * unpacked index.html into a MathJax web view, docBaiKhac lists the other articles of the current
 * event from the subject JSON, and luuLichSu records the visit. luuLichSu relies on docBaiKhac
 * having set avatar first. Folder paths and JSON reading come from the static helpers of
 * EventActivityRecyclerOffline.
 */
package com.tp.velvotro.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tp.velvotro.R;
import com.tp.velvotro.adapter.DetailLessonAdapterOffline;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.object.Article;
import com.tp.velvotro.object.History;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.view.MyFixedListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Bai da tai: <thu muc mon>/<articleId>/index.html (anh nam cung thu muc), cung cac bai khac cua event strItemIdHome
public class DetailLessonActivityOffline extends ActivityBase {

    TextView tvTitleLesson, tvTitle;
    MathJaxWebView wvBody;
    MyFixedListView lvOther;
    ImageView imBack;
    /**
     * avatar is the thumbnail of this article found in the event list, or null when it is not
     * listed.
     */
    String articleId, avatar;
    List<Article> listArticle = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_lesson_offline);

        articleId = getIntent().getStringExtra("articleId");
        tvTitleLesson = findViewById(R.id.tv_title_lesson);
        tvTitleLesson.setText(getIntent().getStringExtra("title_lesson"));
        tvTitle = findViewById(R.id.tv_title_detail);
        tvTitle.setText(getIntent().getStringExtra("title"));
        imBack = findViewById(R.id.img_back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wvBody = findViewById(R.id.wv_detail_offline);
        wvBody.getSettings().setAllowFileAccess(true);
        lvOther = findViewById(R.id.lv_other_article);

        docFileOff();
        docBaiKhac();
        luuLichSu();
    }

    private void docFileOff() {
        File folder = new File(EventActivityRecyclerOffline.thuMucMon(this) + articleId);
        try {
            String htmlText = EventActivityRecyclerOffline.docFile(new File(folder, "index.html"));
            // Pages without an asset reference are wrapped in a head that loads MathJax from the
            // app assets; pages that already reference assets load unchanged.
            if (!htmlText.contains("file:///android_asset")) {
                htmlText = "<head><meta charset=\"utf-8\"><script type=\"text/javascript\" "
                        + "src=\"file:///android_asset/MathJax/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script></head>"
                        + "<body>" + htmlText + "</body>";
            }
            // The trailing slash makes relative paths such as "img/a.png" resolve inside the
            // article folder; any error, including a missing index.html, is only logged and the
            // page stays blank.
            wvBody.loadDataWithBaseURL(Uri.fromFile(folder).toString() + "/", htmlText, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Cac bai khac cua event, lay tu event_article_data
    private void docBaiKhac() {
        String itemIdHome = AppConfig.getSPStringValue(this, Constants.strItemIdHome);
        try {
            JSONArray articles = EventActivityRecyclerOffline.docJsonMon(this)
                    .getJSONObject("event_article_data").optJSONArray(itemIdHome);
            for (int i = 0; articles != null && i < articles.length(); i++) {
                JSONObject a = articles.getJSONObject(i);
                // The current article is left out of the list, and its thumbnail is kept for the
                // history entry.
                if (a.optString("articleId").equals(articleId)) {
                    avatar = a.optString("thumbnail", null);
                } else {
                    listArticle.add(new Article(a));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lvOther.setAdapter(new DetailLessonAdapterOffline(this, R.layout.item_row_detail_lesson, listArticle));
        lvOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list has no header, so the position indexes listArticle directly.
                Article article = listArticle.get(position);
                if ("1".equals(article.getSrtLink()) && article.getRedirect_link() != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(article.getRedirect_link())));
                    return;
                }
                Intent intent = new Intent(DetailLessonActivityOffline.this, DetailLessonActivityOffline.class);
                intent.putExtra("articleId", article.getArticleId());
                intent.putExtra("position_click", position);
                intent.putExtra("title", article.getName());
                intent.putExtra("intro_text", article.getIntro());
                intent.putExtra("title_lesson", article.getName());
                startActivity(intent);
                // Finishing means each opened lesson replaces this one instead of stacking; title
                // and intro_text are passed so the next instance can write its history entry.
                finish();
            }
        });
    }

    // Ghi vao lich su nhu bai online
    private void luuLichSu() {
        DatabaseHandlerLGH db = DatabaseHandlerLGH.getInstance(this);
        History his = new History();
        // Name and intro come from the intent extras, so they are null when the caller did not
        // pass them.
        his.setName(getIntent().getStringExtra("title"));
        his.setIntro(getIntent().getStringExtra("intro_text"));
        his.setAvatar(avatar);
        his.setArticleId(articleId);
        if (db.existArticleInHistory(articleId)) {
            db.deleteHistoryByArticleId(his);
        }
        db.insertHistory(his);
    }
}
