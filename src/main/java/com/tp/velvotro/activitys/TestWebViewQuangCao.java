/*
 * Displays a fixed block of HTML in a WebView taken from the sachbaitap_activity layout. The block
 * is a heading line followed by a two-row table of eight image links.
 */
package com.tp.velvotro.activitys;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.tp.velvotro.R;

public class TestWebViewQuangCao extends AppCompatActivity {
    WebView wv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sachbaitap_activity);
        wv = findViewById(R.id.wv_sachbaitap);
        // A wide viewport combined with overview mode lets the page take its width from the
        // markup, then zooms out so the whole table fits the screen width.
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        // With a null base URL, the page has no origin to resolve relative paths against, so every
        // image and link in the markup uses an absolute address. The content type and the encoding
        // argument both name UTF-8, so the accented text is decoded as written. The trailing null
        // leaves the history URL at its default. JavaScript is not switched on here, so the markup
        // is shown as static HTML with plain links.
        wv.loadDataWithBaseURL(null, "<p style=\"text-align: left;\" align=\"center\"><span style=\"font-size: small;\"><strong><span style=\"color: #ff0000;\">&gt;&gt;Học trực tuyến luyện thi THPTQG, Đại học 2018,</span></strong> mọi lúc, mọi nơi tất cả các môn. Các thầy cô giỏi nổi tiếng, dạy hay dễ hiểu</span></p>\n" +
                "<table style=\"width: 100%;\" border=\"1\">\n" +
                "<tbody>\n" +
                "<tr>\n" +
                "<td><a href=\"http://study-portal.example/hoc-truc-tuyen-mon-toan-c47.html?year=2018\" target=\"_blank\"><img src=\"http://images.study-portal.example/picture/2017/0714/165-219.png\" alt=\"\"></a></td>\n" +
                "<td><a href=\"http://study-portal.example/hoc-truc-tuyen-mon-ly-c48.html?year=2018\" target=\"_blank\"><img src=\"http://images.study-portal.example/picture/2016/0220/thay-toan444.png\" alt=\"\"></a></td>\n" +
                "<td><a href=\"http://study-portal.example/hoc-truc-tuyen-mon-hoa-c49.html?year=2018\" target=\"_blank\"><img src=\"http://images.study-portal.example/picture/2017/0710/165-219.png\" alt=\"\"></a></td>\n" +
                "<td><a href=\"http://study-portal.example/hoc-truc-tuyen-mon-dia-lop-12-c239.html?year=2018\" target=\"_blank\"><img src=\"http://img.lesson-site.example/picture/2016/0915/165-219-mondia-0.jpg\" alt=\"\"></a></td>\n" +
                "</tr>\n" +
                "<tr>\n" +
                "<td><a href=\"http://study-portal.example/hoc-truc-tuyen-mon-van-c136.html?year=2018\"><img src=\"http://images.study-portal.example/picture/2016/0220/co-phuong-4444444.png\" alt=\"\"></a></td>\n" +
                "<td><a href=\"http://study-portal.example/hoc-truc-tuyen-mon-sinh-c57.html?year=2018\" target=\"_blank\"><img src=\"http://images.study-portal.example/picture/2016/0220/mon-sinh-4444444444.png\" alt=\"\"></a></td>\n" +
                "<td><a href=\"http://study-portal.example/hoc-truc-tuyen-mon-tieng-anh-c58.html?year=2018\"><img src=\"http://img.math-site.example/picture/2016/1227/165-219_1.png\" alt=\"\"></a></td>\n" +
                "<td><a href=\"http://study-portal.example/hoc-truc-tuyen-mon-su-lop-12-c238.html?year=2018\" target=\"_blank\"><img src=\"http://img.lesson-site.example/picture/2016/0915/165-219-monsu-0.jpg\" alt=\"\"></a></td>\n" +
                "</tr>\n" +
                "</tbody>\n" +
                "</table>\n", "text/html; charset=utf-8", "utf-8", null);
    }
}
