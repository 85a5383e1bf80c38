/*
 * Builds requests to the lesson API from values stored in the shared preferences and hands each
 * parsed reply back through a NetworkListener. Every public call turns preference values into a
 * URL-encoded path and query, or a POST form, and passes it to request. request puts getBaseUrl in
 * front and queues the work on a single background thread, so requests run one at a time in the
 * order they were made. Only getTag passes a cache file: it is rewritten on each parsed reply and
 * read back when a request fails. The outcome is posted to the main looper, where exactly one
 * listener callback fires.
 */
package com.tp.velvotro.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tp.velvotro.activitys.CacMonDaTaiOffline;
import com.tp.velvotro.object.HttpHandler;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

// Client of the lesson API: each call reads its parameters from the preferences, runs off the main thread and
// answers on the main thread: onNetworkSuccess(JSONObject) with the reply, onNetworkError() when the request fails.
public class DataServices {
    public static ArrayList<String> listItemId = new ArrayList<>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Paths are appended directly, so a stored base URL must end with "/" like the built-in
     * default; the default followed by "classes" gives ".../v2/classes".
     */
    public static String getBaseUrl(Context context) {
        return AppConfig.getSPStringValueClassAndObject(context, Constants.strApiUrl, "http://api.study.example/v2/");
    }

    // {list_class:[{title, tag_id}], cfg_info:{last_cfg_time, ad.popup_frequency, ad.adsense.*, support.fanpage, support.email}}
    public static void getClass(Context context, NetworkListener listener) {
        get(context, "classes", listener);
    }

    // {list_data:[{title, tab_color_code, xbook_type, list_subject:[{item_id,title,icon,item_type,str_link,redirect_link}]}]} for strNumberClass
    public static void showCategorySubjects(Context context, NetworkListener listener) {
        get(context, "subjects?class=" + pref(context, Constants.strNumberClass), listener);
    }

    // {list_all_article:[{title, title_kd, id, is_link, redirect_link}]} of strItemId (strItemType "1" subject, "2" event)
    public static void getListSearch(Context context, NetworkListener listener) {
        get(context, "items?item_type=" + pref(context, Constants.strItemType) + "&item_id=" + pref(context, Constants.strItemId), listener);
    }

    // {success:"true"} (the reply is not read)
    public static void gopYBaoLoi(Context context, NetworkListener listener, String type, String detail, String articleId) {
        // Each form field goes through enc, so a detail of "a b&c" is sent as "a+b%26c" and cannot
        // split the form into extra fields.
        post(context, "report", "type=" + enc(type) + "&detail=" + enc(detail) + "&article_id=" + enc(articleId), listener, null);
    }

    // {base64image:"<base64 PNG>"}: a new captcha for the token
    public static void getCapcha(Context context, NetworkListener listener, String token) {
        get(context, "captcha?token=" + enc(token), listener);
    }

    // {success:"true"|"false"}: "true" only when strCaptchaComment matches the token's captcha
    public static void putComment(Context context, NetworkListener listener, String token) {
        // These values come through pref, so each stored comment field is URL-encoded just like
        // the token.
        post(context, "comment", "token=" + enc(token) + "&detail=" + pref(context, Constants.strDetaiComment)
                + "&info=" + pref(context, Constants.strInfoComment) + "&captcha=" + pref(context, Constants.strCaptchaComment), listener, null);
    }

    // {eventInfo:{title, catId:<number>, catTitle}, listSubEvent:[{id,title}], listArticles:[{articleId,title,introtext,thumbnail,is_link,redirect_link}], cfg_info}
    // of the event strItemIdHome; a failed request answers the reply kept from the last success, if any
    public static void getTag(Context context, NetworkListener listener) {
        get(context, "event?id=" + pref(context, Constants.strItemIdHome), listener, tagCacheFile(context));
    }

    /**
     * Checks the file named after the current strItemIdHome, so it tells whether a getTag reply
     * was saved for that event, not for any event.
     */
    public static boolean hasTagCache(Context context) {
        return tagCacheFile(context).exists();
    }

    // {listArticles:[{articleId,title,introtext,thumbnail,is_link,redirect_link}], total:<number>}: 8 per page
    public static void getSearchCategory(Context context, NetworkListener listener) {
        get(context, "search?item_id=" + pref(context, Constants.strItemId) + "&book_type=" + pref(context, Constants.strXbookType)
                + "&keyword=" + pref(context, Constants.strSearch) + "&page=" + pref(context, Constants.strPageSearch), listener);
    }

    // {zip_status:{last_zip_time, zip_link, zip_size, sub_items?:[{id,zip_link,subject_title,last_zip_time,zip_size}]}} of strItemIdMonTai
    public static void checkMonHoc(Context context, NetworkListener listener) {
        get(context, "zip_status?item_id=" + pref(context, Constants.strItemIdMonTai) + "&order_id=" + pref(context, Constants.strOrderId), listener);
    }

    // {zip_status:{zip_link, last_zip_time}} of the article strIdAr
    public static void getLinkBaiOffline(Context context, NetworkListener listener) {
        get(context, "article_zip_status?id=" + pref(context, Constants.strIdAr), listener);
    }

    // {result: null | {<orderId>:{purchase_time, book_type, for_class, order_id, purchase_token,
    //  zip_link, last_zip_time, zip_size, item_id, subject_title | sub_items:[...]}}} for CacMonDaTaiOffline.listOrderId
    public static void restoreMonHoc(Context context, NetworkListener listener) {
        // A null list is sent as "[]"; otherwise the list's toString text is URL-encoded into the
        // orders field.
        String orders = CacMonDaTaiOffline.listOrderId == null ? "[]" : CacMonDaTaiOffline.listOrderId.toString();
        post(context, "restore", "orders=" + enc(orders) + "&device=" + pref(context, Constants.strMaThietBi), listener, null);
    }

    // {article:{articleId,title,introtext,content,question,method,detail,display_type,sub_articles?,thumbnail,picture,catId},
    //  listArticles:[{articleId,title,introtext,thumbnail,is_link,redirect_link}]} for strIdAr
    public static void getArticle(Context context, NetworkListener listener) {
        get(context, "article?id=" + pref(context, Constants.strIdAr), listener);
    }

    // {event_data:[{itemId,title,short_title?,is_link,redirect_link,subItems:[{itemId,title,is_link,redirect_link} |
    //  {articleId,title,introtext,thumbnail,is_link,redirect_link}]}], app_note?} for strItemId / strXbookType
    public static void getChapter(Context context, NetworkListener listener) {
        get(context, "chapters?item_id=" + pref(context, Constants.strItemId) + "&book_type=" + pref(context, Constants.strXbookType), listener);
    }

    /**
     * Reads the stored string and URL-encodes it, so every query value built from preferences is
     * encoded in one place.
     */
    private static String pref(Context context, String key) {
        return enc(AppConfig.getSPStringValue(context, key));
    }

    /**
     * Null becomes an empty string, giving an empty parameter such as "id=". Every Java platform
     * must support UTF-8, so the catch only satisfies the checked exception.
     */
    private static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static File tagCacheFile(Context context) {
        // Any character outside letters, digits, "_" and "-" becomes "_", so an id "10/3" maps to
        // "tag_10_3.json" and stays a plain name inside the cache directory.
        String id = AppConfig.getSPStringValue(context, Constants.strItemIdHome).replaceAll("[^0-9A-Za-z_-]", "_");
        return new File(context.getCacheDir(), "tag_" + id + ".json");
    }

    private static void get(Context context, String path, NetworkListener listener) {
        get(context, path, listener, null);
    }

    /**
     * The three-argument overload passes null here, so a failed request without a cache file just
     * reaches onNetworkError.
     */
    private static void get(Context context, String path, NetworkListener listener, File cache) {
        request(getBaseUrl(context) + path, null, listener, cache);
    }

    /**
     * A non-null form is what makes request send a POST instead of a GET.
     */
    private static void post(Context context, String path, String form, NetworkListener listener, File cache) {
        request(getBaseUrl(context) + path, form, listener, cache);
    }

    private static void request(final String url, final String form, final NetworkListener listener, final File cache) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpHandler http = new HttpHandler();
                // A null form selects a GET. parse turns a null body, or text that is not a JSON
                // object, into null, and that null is what counts as failure below.
                String body = form == null ? http.makeServiceCall(url) : http.makePostCall(url, form);
                JSONObject reply = parse(body);
                if (cache != null) {
                    try {
                        // Only a body that parsed is written, replacing the previous copy, so the
                        // cache holds the last successful reply.
                        if (reply != null) {
                            FileOutputStream out = new FileOutputStream(cache);
                            try {
                                out.write(body.getBytes(StandardCharsets.UTF_8));
                            } finally {
                                out.close();
                            }
                        } else if (cache.exists()) {
                            // The buffer is sized to the file length, and readFully fills it
                            // completely or throws.
                            byte[] bytes = new byte[(int) cache.length()];
                            DataInputStream in = new DataInputStream(new FileInputStream(cache));
                            try {
                                in.readFully(bytes);
                            } finally {
                                in.close();
                            }
                            // If the cached text does not parse either, reply stays null and the
                            // listener gets an error.
                            reply = parse(new String(bytes, StandardCharsets.UTF_8));
                        }
                    } catch (IOException e) {
                        // Errors here are only logged. A failed write still delivers the fresh
                        // reply, while a failed read leaves reply null and leads to
                        // onNetworkError.
                        e.printStackTrace();
                    }
                }
                // A final copy is needed because reply is reassigned above and the inner Runnable
                // can only capture final values.
                final JSONObject result = reply;
                // Callbacks run on the main thread in posting order, so a listener may touch views
                // directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onNetworkSuccess(result);
                        } else {
                            listener.onNetworkError();
                        }
                    }
                });
            }
        });
    }

    /**
     * "{}" gives an empty object, while "[]" or an HTML error page throws JSONException and yields
     * null.
     */
    private static JSONObject parse(String body) {
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
