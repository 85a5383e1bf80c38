/*
 * Shows an article saved on the device. The title and the HTML intro come from intent extras, and
 * the body is read from that article's saved index.html. The body goes to a MathJaxWebView so that
 * formulas render. A file that cannot be read only brings up a short toast.
 */
package com.tp.velvotro.activitys;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tp.velvotro.R;
import com.tp.velvotro.ultils.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// A saved article, read from its unpacked files: folderSave + ["sbt/"] + articleId + "/index.html"
public class DetailLessonActivityOfflineBaiLe extends ActivityBase {
    MathJaxWebView wvDetail;
    TextView tvTitle, tvIntro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_lesson_offline_baile);
        findViewById(R.id.img_back_baile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tv_title_baile);
        tvIntro = findViewById(R.id.tv_intro_baile);
        wvDetail = findViewById(R.id.wv_detail_baile);
        tvTitle.setText(getIntent().getStringExtra("title_lesson"));
        String intro = getIntent().getStringExtra("intro_text");
        // A missing intro_text extra shows as empty text instead of being passed as null.
        tvIntro.setText(Html.fromHtml(intro == null ? "" : intro));

        // The folder name ends in "/" so that "index.html" can be appended. For example, book_type
        // "sbt" and articleId "42" give folderSave + "sbt/42/"; any other book_type drops the
        // "sbt/" part.
        String folder = Constants.folderSave + ("sbt".equals(getIntent().getStringExtra("book_type")) ? "sbt/" : "")
                + getIntent().getStringExtra("articleId") + "/";
        try {
            byte[] html = Files.readAllBytes(new File(folder + "index.html").toPath());
            // The bytes are decoded as UTF-8 to match the charset that MathJaxWebView declares for
            // the page.
            wvDetail.setText(new String(html, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // On a read failure the web view is left empty, and the toast asks the user to
            // download the lesson again.
            Toast.makeText(this, "Không đọc được bài đã lưu, hãy tải lại bài!", Toast.LENGTH_SHORT).show();
        }
    }
}
