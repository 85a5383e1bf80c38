/*
 * Lists the content of one event of a downloaded subject. loadData reads the unpacked subject JSON
 * once and fills tagArrayList in order: first the event title as a String, then an EventRecycler
 * for each sub-event, then an Event for each article keyed by strItemIdHome. The adapter is
 * attached after loading. The static helpers thuMucMon, docJsonMon and docFile resolve the subject
 * folder and read its files, and DetailLessonActivityOffline uses them too.
 */
package com.tp.velvotro.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tp.velvotro.R;
import com.tp.velvotro.adapter.EventAdapterRecyclerOffline;
import com.tp.velvotro.object.Event;
import com.tp.velvotro.object.EventRecycler;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Cac bai cua mot chuong/event trong mon da tai: doc tu json/<strItemId>.json da giai nen
public class EventActivityRecyclerOffline extends ActivityBase {

    TextView tvNameEvent;
    RecyclerView lvTag;
    ImageView imBack;
    /**
     * Holds mixed types: one String, then EventRecycler and Event objects.
     */
    ArrayList<Object> tagArrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_recycler_offline);

        tvNameEvent = findViewById(R.id.tv_name_event);
        tvNameEvent.setText(AppConfig.getSPStringValueClassAndObject(this, Constants.strTitleObject, ""));
        imBack = findViewById(R.id.img_back);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // loadData is synchronous, so the list is full before the adapter is attached.
        loadData();
        lvTag = findViewById(R.id.recycleview);
        lvTag.setLayoutManager(new LinearLayoutManager(this));
        lvTag.setAdapter(new EventAdapterRecyclerOffline(this, tagArrayList));
    }

    // Ten event, cac event con (tu "event_object" neu co, khong thi tu event_data), roi cac bai cua event strItemIdHome
    public void loadData() {
        String itemIdHome = AppConfig.getSPStringValue(this, Constants.strItemIdHome);
        try {
            JSONObject jsonObj = docJsonMon(this);
            JSONObject event = null;
            String eventObject = getIntent().getStringExtra("event_object");
            // An event passed as a JSON string is searched first; when it does not contain the id,
            // the whole event_data tree is searched.
            if (eventObject != null) {
                event = timEvent(new JSONArray().put(new JSONObject(eventObject)), itemIdHome);
            }
            if (event == null) {
                event = timEvent(jsonObj.getJSONArray("event_data"), itemIdHome);
            }
            // If no event matches, the caller's title extra is used as the heading.
            tagArrayList.add(event != null ? event.getString("title") : getIntent().getStringExtra("title"));

            JSONArray subItems = event != null ? event.optJSONArray("subItems") : null;
            for (int i = 0; subItems != null && i < subItems.length(); i++) {
                JSONObject sub = subItems.getJSONObject(i);
                // Sub-items without an itemId are skipped; the rest are reduced to an object with
                // only id and title.
                if (sub.has("itemId")) {
                    tagArrayList.add(new EventRecycler(new JSONObject().put("id", sub.getString("itemId"))
                            .put("title", sub.getString("title"))));
                }
            }

            // When no articles are listed under this id, no article rows are added.
            JSONArray articles = jsonObj.getJSONObject("event_article_data").optJSONArray(itemIdHome);
            for (int i = 0; articles != null && i < articles.length(); i++) {
                tagArrayList.add(new Event(articles.getJSONObject(i)));
            }
        } catch (Exception e) {
            // Any error stops loading partway, and the rows added so far stay in the list.
            e.printStackTrace();
        }
    }

    // Tim event co itemId trong cay event (ca cac subItems)
    private JSONObject timEvent(JSONArray events, String itemId) {
        // Depth-first search: each event is checked before its subItems, and the first match wins;
        // non-object entries and missing arrays are skipped.
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject e = events.optJSONObject(i);
            if (e == null) {
                continue;
            }
            if (itemId.equals(e.optString("itemId"))) {
                return e;
            }
            JSONObject found = timEvent(e.optJSONArray("subItems"), itemId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Thu muc mon da giai nen: folderSave + [sbt/] + strItemId + "/"
    public static String thuMucMon(Context context) {
        String itemId = AppConfig.getSPStringValue(context, Constants.strItemId);
        // For itemId "12": folderSave + "sbt/12/" for the "sbt" type, otherwise folderSave +
        // "12/".
        if ("sbt".equals(AppConfig.getSPStringValue(context, Constants.strXbookType))) {
            return Constants.folderSave + "sbt/" + itemId + "/";
        }
        return Constants.folderSave + itemId + "/";
    }

    public static JSONObject docJsonMon(Context context) throws IOException, JSONException {
        String itemId = AppConfig.getSPStringValue(context, Constants.strItemId);
        // For itemId "12" this reads <subject folder> + "json/12.json".
        return new JSONObject(docFile(new File(thuMucMon(context) + "json/" + itemId + ".json")));
    }

    public static String docFile(File file) throws IOException {
        // A missing file throws here, before any reading starts.
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // The stream is closed even when a read throws.
            in.close();
        }
        // The whole file is buffered in memory and decoded as UTF-8.
        return out.toString("UTF-8");
    }
}
