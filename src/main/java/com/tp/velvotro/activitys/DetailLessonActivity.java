/*
 * Shows one lesson online. onCreate resolves the article id (the intent extra, or else the id
 * stored in preferences) and sets up a ListView whose non-selectable header holds the title and a
 * MathJax web view, then fetches the article if a network is available. loadData fills articleInfo
 * and the related-article list, showArticle renders the body and the section navigation through
 * ArticleSectionHelper, and luuLichSu records the visit. The header buttons go through onClick,
 * where saving queues a zip download via luuBai. onResume rewrites the stored id and closes the
 * screen when the strFinish preference is set.
 */
package com.tp.velvotro.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.tp.velvotro.R;
import com.tp.velvotro.adapter.DetailLessonAdapter;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.download.downloads.DownloadRequestCallBack;
import com.tp.velvotro.download.downloads.DownloadService;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.Article;
import com.tp.velvotro.object.ArticleInfo;
import com.tp.velvotro.object.History;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.ultils.articles.ArticleSectionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Man hinh doc mot bai: tieu de, noi dung (MathJax), cac muc cua bai, cac bai khac cung chu de
public class DetailLessonActivity extends ActivityBase implements View.OnClickListener {

    // so dong banner, FixHeightGridview doc (khong hien banner nen bang 0)
    public static int numRowBanner = 0;

    ListView lvDetail;
    View header;
    TextView tvTitle, tvPhuongPhap, tvNoConnect;
    ProgressBar progressBar;
    MathJaxWebView wvContent;
    ArticleSectionHelper sectionHelper;
    /**
     * Null until loadData parses a response; luuBai checks for this before saving.
     */
    ArticleInfo articleInfo;
    /**
     * Backing list of adapter; loadData appends to it.
     */
    ArrayList<Article> listArticle = new ArrayList<>();
    DetailLessonAdapter adapter;
    DatabaseHandlerLGH db;
    String articleId;
    /**
     * True when the article carries its own sections; onPageFinished reads it to decide whether to
     * extract sections from the page.
     */
    boolean coSection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_lesson);
        db = DatabaseHandlerLGH.getInstance(this);
        Intent intent = getIntent();
        articleId = intent.getStringExtra("articleId");
        // Falls back to the stored id when no extra is given, and writes it back so the preference
        // always matches this screen.
        if (articleId == null) {
            articleId = AppConfig.getSPStringValue(this, Constants.strIdAr);
        }
        AppConfig.setSPStringValue(this, Constants.strIdAr, articleId);
        String xbookType = intent.getStringExtra("xbookTypeFromWeb");
        // Only a non-empty book type passed by the caller replaces the stored one.
        if (xbookType != null && !xbookType.isEmpty()) {
            AppConfig.setSPStringValue(this, Constants.strXbookType, xbookType);
        }
        String titleLesson = intent.getStringExtra("title_lesson");
        ((TextView) findViewById(R.id.tv_title_lesson)).setText(titleLesson != null ? titleLesson : intent.getStringExtra("title"));

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_bao_loi).setOnClickListener(this);
        findViewById(R.id.tv_luu_bai).setOnClickListener(this);
        View tvChonMon = findViewById(R.id.tv_chon_mon);
        tvChonMon.setOnClickListener(this);
        // Callers can hide the subject chooser by passing "true".
        if ("true".equals(intent.getStringExtra("pre_disable_select"))) {
            tvChonMon.setVisibility(View.GONE);
        }
        tvPhuongPhap = findViewById(R.id.tv_phuong_phap);
        tvPhuongPhap.setOnClickListener(this);
        tvNoConnect = findViewById(R.id.tv_noconect);
        progressBar = findViewById(R.id.progressBar);

        lvDetail = findViewById(R.id.lv_detail_lesson);
        header = getLayoutInflater().inflate(R.layout.header_detail_lesson, lvDetail, false);
        // The header is added as not selectable, so tapping it fires no item click, but it still
        // takes list position 0.
        lvDetail.addHeaderView(header, null, false);
        tvTitle = header.findViewById(R.id.tv_title_detail);
        wvContent = header.findViewById(R.id.wv_detail_lesson);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // coSection is set in showArticle before the content is loaded, so when the page
                // finishes it reflects this article; without sections, they are extracted from the
                // rendered page.
                if (!coSection) {
                    sectionHelper.parseSectionsFromContent();
                }
            }
        });
        sectionHelper = new ArticleSectionHelper(this, lvDetail, header, wvContent,
                header.findViewById(R.id.fl_sections), findViewById(R.id.fl_sections_sticky));
        adapter = new DetailLessonAdapter(this, R.layout.item_row_detail_lesson, listArticle);
        lvDetail.setAdapter(adapter);
        lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition accounts for the header, so position 1 maps to listArticle
                // element 0.
                Article article = (Article) parent.getItemAtPosition(position);
                // srtLink "1" with a redirect link opens an external viewer; otherwise a new
                // instance of this screen opens on top, and back returns here.
                if ("1".equals(article.getSrtLink()) && article.getRedirect_link() != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(article.getRedirect_link())));
                } else {
                    Intent i = new Intent(DetailLessonActivity.this, DetailLessonActivity.class);
                    i.putExtra("articleId", article.getArticleId());
                    i.putExtra("title", article.getName());
                    startActivity(i);
                }
            }
        });

        // checkNetWork updates the inherited netWork flag, which is read right after.
        checkNetWork();
        if (netWork) {
            loadData();
        } else {
            tvNoConnect.setVisibility(View.VISIBLE);
        }
    }

    public void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        DataServices.getArticle(this, new NetworkListener() {
            @Override
            public boolean onNetworkSuccess(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Any missing key aborts the whole response: the no-connection message shows,
                    // and nothing is rendered or written to history.
                    articleInfo = new ArticleInfo(response.getJSONObject("article"));
                    articleInfo.setArticleId(articleId);
                    JSONArray list = response.getJSONArray("listArticles");
                    for (int i = 0; i < list.length(); i++) {
                        listArticle.add(new Article(list.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvNoConnect.setVisibility(View.VISIBLE);
                    return false;
                }
                // The article is rendered, the list refreshed, and only then history written, so
                // history only holds articles that parsed.
                showArticle();
                adapter.notifyDataSetChanged();
                luuLichSu();
                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray response) {
                return false;
            }

            @Override
            public void onNetworkError() {
                progressBar.setVisibility(View.GONE);
                tvNoConnect.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNetworkReload() {
            }
        });
    }

    private void showArticle() {
        tvTitle.setText(articleInfo.getTitle());
        if (articleInfo.getBody().isEmpty()) {
            // An empty body is rebuilt as deBai followed by chiTiet, with null parts treated as
            // "".
            articleInfo.setBody(orEmpty(articleInfo.getDeBai()) + orEmpty(articleInfo.getChiTiet()));
        }
        // The flag selects the builder: the whole ArticleInfo when sections exist, the body alone
        // otherwise.
        coSection = articleInfo.getSections() != null && !articleInfo.getSections().isEmpty();
        wvContent.setText(coSection ? sectionHelper.buildHtmlContent(articleInfo) : sectionHelper.buildHtmlContent(articleInfo.getBody()));
        if (coSection) {
            sectionHelper.setupArticleSectionsView(articleInfo.getSections());
        }
        // The method button shows only for non-empty text, so the click in onClick always has a
        // loaded article to read.
        tvPhuongPhap.setVisibility(orEmpty(articleInfo.getPhuongPhap()).isEmpty() ? View.GONE : View.VISIBLE);
    }

    // bai da doc len dau lich su, khong lap lai
    private void luuLichSu() {
        History his = new History();
        his.setName(articleInfo.getTitle());
        his.setIntro(articleInfo.getIntroText());
        his.setAvatar(articleInfo.getUrl());
        his.setArticleId(articleId);
        // Deletion is keyed by the article id carried in his.
        if (db.existArticleInHistory(articleId)) {
            db.deleteHistoryByArticleId(his);
        }
        db.insertHistory(his);
    }

    // luu bai de doc offline: tai file zip cua bai (loai "2")
    private void luuBai() {
        // Nothing can be saved before a successful load.
        if (articleInfo == null) {
            return;
        }
        Toast.makeText(this, "Đang lưu bài " + articleInfo.getTitle(), Toast.LENGTH_SHORT).show();
        DataServices.getLinkBaiOffline(this, new NetworkListener() {
            @Override
            public boolean onNetworkSuccess(JSONObject response) {
                // The duplicate check is by title, so a different article with the same title
                // counts as already saved.
                if (!db.ExistSave(articleInfo.getTitle()).isEmpty()) {
                    Toast.makeText(DetailLessonActivity.this, "Bài đã được lưu", Toast.LENGTH_SHORT).show();
                    return false;
                }
                try {
                    JSONObject obj = response.getJSONObject("zip_status");
                    // Day/month/four-digit-year string stored with the download entry.
                    String today = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
                    // The zip goes to folderSave + articleId with type "2", and the server's
                    // last_zip_time is passed along with the download.
                    DownloadService.getDownloadManager(DetailLessonActivity.this).addNewDownload(obj.getString("zip_link"),
                            articleInfo.getTitle(), articleInfo.getIntroText(),
                            AppConfig.getSPStringValue(DetailLessonActivity.this, Constants.strNumberClass),
                            Constants.folderSave + articleId, articleId, "2", obj.getString("last_zip_time"), "", "", today,
                            AppConfig.getSPStringValue(DetailLessonActivity.this, Constants.strXbookType), true, true,
                            new DownloadRequestCallBack());
                    // The saved record is inserted only after the download has been queued; a
                    // missing JSON field skips both.
                    db.insertSave(articleInfo);
                } catch (JSONException | DbException e) {
                    e.printStackTrace();
                    Toast.makeText(DetailLessonActivity.this, "Không lưu được bài, vui lòng thử lại", Toast.LENGTH_SHORT).show();
                }
                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray response) {
                return false;
            }

            @Override
            public void onNetworkError() {
                Toast.makeText(DetailLessonActivity.this, "Không lưu được bài, vui lòng thử lại", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkReload() {
            }
        });
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_phuong_phap:
                startActivity(new Intent(this, AcPhuongPhapGiai.class).putExtra("phuong_phap", articleInfo.getPhuongPhap()));
                break;
            case R.id.tv_bao_loi:
                startActivity(new Intent(this, AcBaoLoi.class));
                break;
            case R.id.tv_luu_bai:
                luuBai();
                break;
            case R.id.tv_chon_mon:
                startActivity(new Intent(this, AcSlideChangeObject.class).putExtra("from_detail", "true"));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // strIdAr la bai dang doc (AcBaoLoi, getLinkBaiOffline doc no), ke ca khi quay lai tu bai khac
        AppConfig.setSPStringValue(this, Constants.strIdAr, articleId);
        // The flag is reset before finishing, so only the first instance to resume closes; the
        // instances beneath it stay open.
        if ("true".equals(AppConfig.getSPStringValue(this, Constants.strFinish))) {
            AppConfig.setSPStringValue(this, Constants.strFinish, "no");
            finish();
        }
    }
}
