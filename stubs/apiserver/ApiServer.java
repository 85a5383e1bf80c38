/*
 * A small working replacement of the lesson API server (http://api.study.example/v2/), for tests and the start command.
 * It serves the sample content of its data file (apiserver/data.json) under http://127.0.0.1:<port>/v2/ and computes
 * every reply from that data and the request. It needs org.json on the classpath (android-all has it).
 * Run: java -cp <classes>:<android-all.jar> apiserver.ApiServer [port]   (default port 8089; prints the base URL)
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ApiServer {
    private static final int PAGE_SIZE = 8;
    // 3x5 glyphs of the digits 0-9, row by row, so captchas need no font
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private final HttpServer server;
    private final JSONObject data;
    private long cfgTime;
    // -Dapiserver.seed=<number> makes the captcha codes repeat from run to run (the start command sets it)
    private final Random random = new Random(Long.getLong("apiserver.seed", System.nanoTime()));
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, List<String>> reports = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private final Map<String, Long> orderTimes = new HashMap<>();

    private ApiServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        data = loadData();
        cfgTime = Long.parseLong(data.optJSONObject("cfg_info").optString("last_cfg_time", "0"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v2/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/v2/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setCfgTime(long time) {
        cfgTime = time;
    }

    // A purchase the billing service knows: itemId is a subject's item_id, or "lop" + class tag id for a whole class
    public synchronized void addOrder(String orderId, String itemId) {
        orders.put(orderId, itemId);
        orderTimes.put(orderId, System.currentTimeMillis() / 1000);
    }

    public synchronized String captchaFor(String token) {
        return captchas.get(token);
    }

    public synchronized List<String> reportsFor(String articleId) {
        List<String> list = reports.get(articleId);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(apiServer.getBaseUrl());
    }

    private static JSONObject loadData() throws IOException {
        String path = System.getProperty("apiserver.data");
        byte[] bytes;
        if (path != null) {
            bytes = Files.readAllBytes(new File(path).toPath());
        } else {
            try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/data.json")) {
                bytes = in != null ? in.readAllBytes() : Files.readAllBytes(new File("stubs/apiserver/data.json").toPath());
            }
        }
        try {
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad apiserver data", e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/v2/".length());
            Map<String, String> q = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                q.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("images/")) {
                send(exchange, 200, "image/png", png(48, 48, new Color(path.hashCode() | 0xFF000000)));
                return;
            }
            if (path.equals("zip")) {
                byte[] zip = q.containsKey("article_id") ? articleZip(find("articles", "id", q.get("article_id")))
                        : subjectZip(find("subjects", "item_id", q.get("item_id")));
                send(exchange, 200, "application/zip", zip);
                return;
            }
            JSONObject reply;
            synchronized (this) {
                reply = reply(path, q);
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (NotFound e) {
            send(exchange, 404, "text/plain", ("not found: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject reply(String path, Map<String, String> q) throws JSONException, IOException {
        switch (path) {
            case "classes":
                return classes();
            case "subjects":
                return subjects(q.get("class"));
            case "items":
                return items(q.get("item_type"), q.get("item_id"));
            case "captcha":
                return new JSONObject().put("base64image", Base64.getEncoder().encodeToString(captchaPng(newCaptcha(token(q)))));
            case "comment":
                return comment(token(q), q.get("captcha"));
            case "report":
                return report(q.get("article_id"), q.get("type"), q.get("detail"));
            case "event":
                return event(find("events", "id", q.get("id")));
            case "search":
                return search(q.get("item_id"), q.get("keyword"), q.get("page"));
            case "article":
                return article(find("articles", "id", q.get("id")));
            case "chapters":
                return chapters(find("subjects", "item_id", q.get("item_id")), true);
            case "zip_status":
                return zipStatus(find("subjects", "item_id", q.get("item_id")), q.get("order_id"));
            case "article_zip_status":
                return articleZipStatus(find("articles", "id", q.get("id")));
            case "restore":
                return restore(q.get("orders"));
            default:
                throw new NotFound(path);
        }
    }

    // {list_class:[{title, tag_id}], cfg_info:{last_cfg_time, ad.*, support.*}} (ChangeClassActivity.loadClass)
    private JSONObject classes() throws JSONException {
        return new JSONObject().put("list_class", data.getJSONArray("classes")).put("cfg_info", cfgInfo());
    }

    // {list_data:[{title, tab_color_code, xbook_type, list_subject:[{item_id,title,icon,item_type,str_link,redirect_link}]}]}
    // one tab per book type for the class in strNumberClass (AcSlideChangeObject.loadSubjectOfClass; ChonMonAdapter builds Subjects)
    private JSONObject subjects(String classId) throws JSONException {
        JSONArray tabs = new JSONArray();
        JSONArray bookTypes = data.getJSONArray("book_types");
        for (int i = 0; i < bookTypes.length(); i++) {
            JSONObject type = bookTypes.getJSONObject(i);
            JSONArray list = new JSONArray();
            for (JSONObject s : all("subjects")) {
                if (s.getString("class").equals(classId) && s.getString("xbook_type").equals(type.getString("xbook_type"))) {
                    list.put(new JSONObject().put("item_id", s.getString("item_id")).put("title", s.getString("title"))
                            .put("icon", getBaseUrl() + "images/mon_" + s.getString("item_id") + ".png").put("item_type", "1")
                            .put("str_link", s.optString("str_link", "0")).put("redirect_link", s.optString("redirect_link")));
                }
            }
            tabs.put(new JSONObject(type.toString()).put("list_subject", list));
        }
        return new JSONObject().put("list_data", tabs);
    }

    // {list_all_article:[{title, title_kd, id, is_link, redirect_link}]}: every article of the subject (item_type 1) or event (Search(JSONObject));
    // title_kd is accent-free and lower case: DatabaseHandlerLGH.getAllContactsBySearch matches it against the lower-cased key
    private JSONObject items(String itemType, String itemId) throws JSONException {
        List<JSONObject> articles = "2".equals(itemType) ? articlesOf(find("events", "id", itemId))
                : subjectArticles(find("subjects", "item_id", itemId).getString("item_id"));
        JSONArray list = new JSONArray();
        for (JSONObject a : articles) {
            list.put(new JSONObject().put("title", a.getString("title")).put("title_kd", koDau(a.getString("title")).toLowerCase())
                    .put("id", a.getString("id")).put("is_link", "0").put("redirect_link", ""));
        }
        return new JSONObject().put("list_all_article", list);
    }

    // {success:"true"} only when the code matches the one issued to the token; otherwise {success:"false"} and a new code
    private JSONObject comment(String token, String code) throws JSONException {
        String issued = captchas.remove(token);
        if (issued != null && issued.equalsIgnoreCase(code == null ? "" : code.trim())) {
            return new JSONObject().put("success", "true");
        }
        newCaptcha(token);
        return new JSONObject().put("success", "false");
    }

    // {success:"true"}: the report is kept per article (AcBaoLoi ignores the reply)
    private JSONObject report(String articleId, String type, String detail) throws JSONException {
        if (!reports.containsKey(articleId)) {
            reports.put(articleId, new ArrayList<String>());
        }
        reports.get(articleId).add(type + ": " + detail);
        return new JSONObject().put("success", "true");
    }

    // {eventInfo:{title, catId:<number>, catTitle}, listSubEvent:[{id,title}], listArticles:[Event JSON], cfg_info} (EventActivityRecycler.loadData)
    private JSONObject event(JSONObject event) throws JSONException {
        JSONObject subject = find("subjects", "item_id", event.getString("subject"));
        JSONArray subEvents = new JSONArray();
        for (JSONObject e : children(event.getString("id"))) {
            subEvents.put(new JSONObject().put("id", e.getString("id")).put("title", e.getString("title")));
        }
        JSONArray articles = new JSONArray();
        for (JSONObject a : articlesOf(event)) {
            articles.put(eventJson(a));
        }
        JSONObject info = new JSONObject().put("title", event.getString("title"))
                .put("catId", Integer.parseInt(subject.getString("item_id"))).put("catTitle", subject.getString("title"));
        return new JSONObject().put("eventInfo", info).put("listSubEvent", subEvents).put("listArticles", articles).put("cfg_info", cfgInfo());
    }

    // {listArticles:[SearchCategory JSON = Event JSON], total:<number>}: accent-free, case-free title match, 8 per page
    // (SearchActivity.loadDatatoList); an unknown item_id (no subject chosen) searches every subject
    private JSONObject search(String itemId, String keyword, String page) throws JSONException {
        String key = koDau(keyword == null ? "" : keyword).toLowerCase().trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : all("articles")) {
            boolean inSubject = subjectOf(a).getString("item_id").equals(itemId) || opt("subjects", "item_id", itemId) == null;
            if (inSubject && koDau(a.getString("title")).toLowerCase().contains(key)) {
                found.add(a);
            }
        }
        int p = Math.max(1, parseInt(page));
        JSONArray list = new JSONArray();
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(found.size(), p * PAGE_SIZE); i++) {
            list.put(eventJson(found.get(i)));
        }
        return new JSONObject().put("listArticles", list).put("total", found.size());
    }

    // {article:{ArticleInfo JSON: articleId,title,introtext,content,question,method,detail,display_type,sub_articles?,
    //  thumbnail,picture,catId}, listArticles:[Article JSON of the other articles of its event]}
    private JSONObject article(JSONObject a) throws JSONException {
        JSONObject info = eventJson(a).put("content", content(a)).put("question", a.optString("question"))
                .put("method", a.optString("method")).put("detail", a.optString("detail"))
                .put("display_type", a.optString("display_type", "1")).put("picture", thumbnail(a))
                .put("catId", subjectOf(a).getString("item_id"));
        if (a.has("sub_articles")) {
            info.put("sub_articles", a.getJSONArray("sub_articles"));
        }
        JSONArray others = new JSONArray();
        for (JSONObject o : articlesOf(find("events", "id", a.getString("event")))) {
            if (!o.getString("id").equals(a.getString("id"))) {
                others.put(eventJson(o));
            }
        }
        return new JSONObject().put("article", info).put("listArticles", others);
    }

    // {event_data:[{itemId,title,short_title?,is_link,redirect_link,subItems:[ChapterChild JSON: child events
    //  {itemId,title,is_link,redirect_link} then articles {articleId,title,introtext,is_link,redirect_link}]}], app_note?}
    // (the subject zip's copy lists child events only: LessonFragOffline's child click reads their itemId)
    private JSONObject chapters(JSONObject subject, boolean withArticles) throws JSONException {
        JSONArray groups = new JSONArray();
        for (JSONObject e : all("events")) {
            if (e.getString("subject").equals(subject.getString("item_id")) && !e.has("parent")) {
                JSONArray subItems = new JSONArray();
                for (JSONObject child : children(e.getString("id"))) {
                    subItems.put(new JSONObject().put("itemId", child.getString("id")).put("title", child.getString("title"))
                            .put("is_link", "0").put("redirect_link", ""));
                }
                for (JSONObject a : withArticles ? articlesOf(e) : new ArrayList<JSONObject>()) {
                    subItems.put(eventJson(a));
                }
                JSONObject group = new JSONObject().put("itemId", Integer.parseInt(e.getString("id"))).put("title", e.getString("title"))
                        .put("is_link", e.optString("is_link", "0")).put("redirect_link", e.optString("redirect_link"))
                        .put("subItems", subItems);
                if (e.has("short_title")) {
                    group.put("short_title", e.getString("short_title"));
                }
                groups.put(group);
            }
        }
        JSONObject reply = new JSONObject().put("event_data", groups);
        if (subject.has("app_note")) {
            reply.put("app_note", subject.getString("app_note"));
        }
        return reply;
    }

    // {zip_status:{last_zip_time, zip_link, zip_size(KB), sub_items?:[...]}}; sub_items (every subject of the class)
    // when order_id is a class bundle order holding the subject (TaiMonAdapter: kiemTraCapNhat, resumeDownloadWithNewUrl, resumeMonTrongCombo)
    private JSONObject zipStatus(JSONObject subject, String orderId) throws JSONException, IOException {
        JSONObject status = subjectZipInfo(subject);
        String bought = orders.get(orderId);
        if (bought != null && bought.equals("lop" + subject.getString("class"))) {
            status.put("sub_items", classItems(subject.getString("class")));
        }
        return new JSONObject().put("zip_status", status);
    }

    // {zip_status:{zip_link, last_zip_time}} of one article (TaiFileOffAdapter: resumeDownloadWithNewUrl)
    private JSONObject articleZipStatus(JSONObject a) throws JSONException {
        JSONObject status = new JSONObject().put("zip_link", getBaseUrl() + "zip?article_id=" + a.getString("id"))
                .put("last_zip_time", subjectOf(a).optString("last_zip_time", "0"));
        return new JSONObject().put("zip_status", status);
    }

    // {result: null | {<orderId>: {purchase_time, book_type, for_class, order_id, purchase_token, and either
    //  zip_link,last_zip_time,zip_size,item_id,subject_title (one subject) or sub_items:[...] (class bundle)}}}
    // for the orders the app sends as [{orderId, purchaseToken}] (CacMonDaTaiOffline: khoiPhucMon, restoreTransactions)
    private JSONObject restore(String ordersJson) throws JSONException, IOException {
        JSONArray sent = new JSONArray(ordersJson == null || ordersJson.isEmpty() ? "[]" : ordersJson);
        JSONObject result = new JSONObject();
        for (int i = 0; i < sent.length(); i++) {
            String orderId = sent.getJSONObject(i).optString("orderId");
            String itemId = orders.get(orderId);
            if (itemId == null) {
                continue;
            }
            JSONObject item;
            if (itemId.startsWith("lop")) {
                String classId = itemId.substring(3);
                item = new JSONObject().put("book_type", "sgk").put("for_class", classId).put("sub_items", classItems(classId));
            } else {
                JSONObject subject = find("subjects", "item_id", itemId);
                item = subjectZipInfo(subject).put("item_id", itemId).put("subject_title", subject.getString("title"))
                        .put("book_type", subject.getString("xbook_type")).put("for_class", subject.getString("class"));
            }
            item.put("purchase_time", "" + orderTimes.get(orderId)).put("order_id", orderId)
                    .put("purchase_token", sent.getJSONObject(i).optString("purchaseToken"));
            result.put(orderId, item);
        }
        return new JSONObject().put("result", result.length() == 0 ? JSONObject.NULL : result);
    }

    // Subject zip, unpacked into folderSave/<id>/: json/<id>.json {event_data (as chapters), event_article_data:
    // {<event itemId>: [Event/ChapterChild JSON]}, display_type, app_note?} (LessonFragOffline.xemmondataioffline),
    // and per article <articleId>/index.html + <articleId>/<thumbnail file> (DetailLessonAdapterOffline.getView)
    private byte[] subjectZip(JSONObject subject) throws JSONException, IOException {
        String id = subject.getString("item_id");
        JSONObject json = chapters(subject, false).put("display_type", subject.optString("display_type", "1"));
        JSONObject eventArticles = new JSONObject();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JSONObject e : all("events")) {
                if (e.getString("subject").equals(id)) {
                    JSONArray list = new JSONArray();
                    for (JSONObject a : articlesOf(e)) {
                        list.put(eventJson(a));
                        putEntry(zip, a.getString("id") + "/index.html", content(a).getBytes(StandardCharsets.UTF_8));
                        putEntry(zip, a.getString("id") + "/" + thumbName(a), png(64, 64, Color.ORANGE));
                    }
                    eventArticles.put(e.getString("id"), list);
                }
            }
            json.put("event_article_data", eventArticles);
            putEntry(zip, "json/" + id + ".json", json.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    // Article zip, unpacked into folderSave/<articleId>/: index.html and the thumbnail file at its root
    // (TaiFileOffAdapter refresh() looks for the image file directly in that folder)
    private byte[] articleZip(JSONObject a) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            putEntry(zip, "index.html", content(a).getBytes(StandardCharsets.UTF_8));
            putEntry(zip, thumbName(a), png(64, 64, Color.ORANGE));
        }
        return bytes.toByteArray();
    }

    private JSONObject subjectZipInfo(JSONObject subject) throws JSONException, IOException {
        return new JSONObject().put("zip_link", getBaseUrl() + "zip?item_id=" + subject.getString("item_id"))
                .put("last_zip_time", subject.optString("last_zip_time", "0"))
                .put("zip_size", "" + Math.max(1, subjectZip(subject).length / 1024));
    }

    // sub_items of a class bundle: [{id, zip_link, subject_title, last_zip_time, zip_size}] of its downloadable sgk subjects
    private JSONArray classItems(String classId) throws JSONException, IOException {
        JSONArray items = new JSONArray();
        for (JSONObject s : all("subjects")) {
            if (s.getString("class").equals(classId) && "sgk".equals(s.getString("xbook_type")) && !"1".equals(s.optString("str_link"))) {
                items.put(subjectZipInfo(s).put("id", s.getString("item_id")).put("subject_title", s.getString("title")));
            }
        }
        return items;
    }

    private JSONObject cfgInfo() throws JSONException {
        return new JSONObject(data.getJSONObject("cfg_info").toString()).put("last_cfg_time", "" + cfgTime);
    }

    // Event/Article JSON: articleId, title, introtext, thumbnail, is_link, redirect_link
    private JSONObject eventJson(JSONObject a) throws JSONException {
        return new JSONObject().put("articleId", a.getString("id")).put("title", a.getString("title"))
                .put("introtext", a.getString("introtext")).put("thumbnail", thumbnail(a)).put("is_link", "0").put("redirect_link", "");
    }

    private String content(JSONObject a) {
        String html = "<h3 class=\"sub_question_head\">Đề bài</h3><p>" + a.optString("question") + "</p>";
        if (!a.optString("method").isEmpty()) {
            html += "<h3 class=\"sub_question_head\">Phương pháp giải</h3><p>" + a.optString("method") + "</p>";
        }
        return html + "<h3 class=\"sub_question_head\">Lời giải chi tiết</h3>" + a.optString("detail");
    }

    private String thumbName(JSONObject a) {
        return "resize_" + a.optString("id") + ".png";
    }

    private String thumbnail(JSONObject a) {
        return getBaseUrl() + "images/" + thumbName(a);
    }

    private List<JSONObject> all(String key) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = data.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private JSONObject opt(String key, String field, String value) throws JSONException {
        for (JSONObject o : all(key)) {
            if (o.getString(field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject find(String key, String field, String value) throws JSONException {
        JSONObject o = opt(key, field, value);
        if (o == null) {
            throw new NotFound(key + " " + value);
        }
        return o;
    }

    private List<JSONObject> children(String eventId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : all("events")) {
            if (eventId.equals(e.optString("parent"))) {
                list.add(e);
            }
        }
        return list;
    }

    private List<JSONObject> articlesOf(JSONObject event) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : all("articles")) {
            if (a.getString("event").equals(event.getString("id"))) {
                list.add(a);
            }
        }
        return list;
    }

    private List<JSONObject> subjectArticles(String subjectId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : all("articles")) {
            if (subjectOf(a).getString("item_id").equals(subjectId)) {
                list.add(a);
            }
        }
        return list;
    }

    private JSONObject subjectOf(JSONObject article) throws JSONException {
        return find("subjects", "item_id", find("events", "id", article.getString("event")).getString("subject"));
    }

    private String newCaptcha(String token) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            code.append(random.nextInt(10));
        }
        captchas.put(token, code.toString());
        System.out.println("[captcha issued: " + code + "]"); // the code drawn on the image, for the start command's user
        return code.toString();
    }

    private byte[] captchaPng(String code) throws IOException {
        int scale = 6;
        BufferedImage image = new BufferedImage(160, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(235, 240, 250));
        g.fillRect(0, 0, 160, 50);
        g.setColor(new Color(40, 60, 140));
        for (int c = 0; c < code.length(); c++) {
            String glyph = DIGITS[code.charAt(c) - '0'];
            int x0 = 12 + c * 28, y0 = 10 + random.nextInt(8);
            for (int bit = 0; bit < 15; bit++) {
                if (glyph.charAt(bit) == '1') {
                    g.fillRect(x0 + (bit % 3) * scale, y0 + (bit / 3) * scale, scale, scale);
                }
            }
        }
        g.setColor(Color.GRAY);
        g.drawLine(0, random.nextInt(50), 160, random.nextInt(50));
        g.dispose();
        return toPng(image);
    }

    private static byte[] png(int w, int h, Color color) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return toPng(image);
    }

    private static byte[] toPng(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void putEntry(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    private static String koDau(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String token(Map<String, String> q) {
        return q.containsKey("token") ? q.get("token") : "";
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class NotFound extends RuntimeException {
        NotFound(String what) {
            super(what);
        }
    }
}
