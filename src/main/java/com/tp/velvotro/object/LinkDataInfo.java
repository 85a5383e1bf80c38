/*
 * Turns a URL into routing data through the static factory from. Every result starts as an
 * external link and switches to in-app navigation only when the host contains velvotro.com and the
 * last hyphen-separated path piece matches a category, event or article shape. The public fields
 * carry the result; a malformed URL prints a stack trace and still returns the external-link
 * defaults.
 */
package com.tp.velvotro.object;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lấy thông tin từ url để xử lí
 */
public class LinkDataInfo {
    private static final String TAG = LinkDataInfo.class.getSimpleName();


    public String originUrl;
    public String categoryId;
    public boolean isOpenLink;
    public String itemType;
    public String articleId;
    /**
     * Set true only by the category and event branches, never by the article branch.
     */
    public boolean couldChangeCurrent = false;
    public String bookType;

    /**
     * @param url
     * @return <code>null</code> nếu url rỗng, ngược lại trả về LinkDataInfo, k đảm bảo dữ liệu là đúng
     */
    public static LinkDataInfo from(Context context, String url) {
        if (TextUtils.isEmpty(url)) return null;
        LinkDataInfo dataInfo = new LinkDataInfo();
        dataInfo.originUrl = url;
        // Defaults to opening externally; only the three matching branches below clear this flag.
        dataInfo.isOpenLink = true;
        URL u;
        try {
            u = new URL(url);
            String host = u.getHost();
            if (host != null && host.contains("velvotro.com")) {
                // bookType is set for any velvotro.com host, even when no path piece matches
                // below.
                dataInfo.bookType = "sgk";
                Log.d(TAG, "from: "+u.getPath()+"__"+u.getRef());

                String path = u.getPath();
                String[] slugs = path.split("-");
                int pos = slugs.length - 1;
                String lastPart = slugs[pos];
                // A path with no hyphen gives one piece and keeps the external-link defaults.
                if (slugs.length >= 2) {
                    // A piece containing c counts as a category only at exactly 8 characters, e.g.
                    // c12.html gives id 12; longer pieces such as c12a345.html fall through to the
                    // e and a checks.
                    if (lastPart.contains("c") && lastPart.length() == 8) {
                        //Loại bỏ c và html
                        String id = lastPart.replace("c", "").replace(".html", "");
                        // itemType is assigned only in this branch; every other result leaves it
                        // null.
                        dataInfo.itemType = "1";
                        dataInfo.categoryId = id;
                        dataInfo.couldChangeCurrent = true;
                        dataInfo.isOpenLink = false;
                    } else if (lastPart.contains("e")) {
                        //Loại bỏ e và html
                        String id = lastPart.replace("e", "").replace(".html", "");
                        // Event links reuse categoryId for the id after e, e.g. e45.html gives 45.
                        dataInfo.categoryId = id;
                        dataInfo.couldChangeCurrent = true;
                        dataInfo.isOpenLink = false;
                    } else if (lastPart.contains("a")) {
                        //nhóm 1 là id sau c, nhóm 2 là id sau a
                        Pattern pattern = Pattern.compile("(?:c(\\d+))?a(\\d+)");
                        // The category group is optional: c12a345.html gives categoryId 12 and
                        // articleId 345, while a345.html gives articleId 345 and a null
                        // categoryId.
                        Matcher matcher = pattern.matcher(lastPart);
                        // With no a followed by digits, the result stays an external link.
                        if (matcher.find()) {
                            String articleId = matcher.group(2);
                            String categoryId = matcher.group(1);

                            dataInfo.categoryId = categoryId;
                            dataInfo.articleId = articleId;
                            dataInfo.isOpenLink = false;
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            // The defaults set above remain, so the caller still gets an object with isOpenLink
            // true.
            e.printStackTrace();
        }

        return dataInfo;
    }

}
