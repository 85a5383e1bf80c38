/*
 * Shows one event as a scrolling list and offers a search field over it. The list holds a header
 * title, the sub-events, one marker row and the articles, all loaded through DataServices.getTag
 * into a RecyclerView. Local quick-search suggestions come from DatabaseHandlerLGH. The static
 * startActivity helpers store the item id through AppConfig and pass flags that decide whether the
 * category picker may open and whether a category switch may be offered. Quick search, full search
 * and the switch dialog all read or write the current category id stored under
 * Constants.strItemId. Any screen opened with request code 2 finishes this one when it returns,
 * and a strFinish flag read in onResume can also close it.
 */
package com.tp.velvotro.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.tp.velvotro.R;
import com.tp.velvotro.adapter.EventAdapterRecycler;
import com.tp.velvotro.adapter.QuickSearchAdapter;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.DelayAutoCompleteTextView;
import com.tp.velvotro.object.Event;
import com.tp.velvotro.object.EventRecycler;
import com.tp.velvotro.object.QuangCao;
import com.tp.velvotro.object.Search;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventActivityRecycler extends ActivityBase implements View.OnClickListener {

    TextView tvNameEvent;
    TextView tvNoConnect;
    RecyclerView lvTag;
    ProgressBar progressBar;
    EventAdapterRecycler eventAdapter;
    /**
     * Holds mixed types in display order: a String title at index 0, then EventRecycler
     * sub-events, one QuangCao marker, then Event articles. The adapter receives this same list
     * object in onCreate, and loadData fills it in place.
     */
    ArrayList<Object> tagArrayList = new ArrayList<>();
    Event tag;
    ImageView imBack;
    ImageView imArrow;
    ImageView imgSearch;
    String titleEvent;
    Activity noFa;
    DelayAutoCompleteTextView actSearch;
    String keySearch;
    String item_id;
    InputMethodManager imm;
    DatabaseHandlerLGH db;
    /**
     * True while the search field is open; the search button, the keyboard search action and
     * onPause all read or reset it.
     */
    boolean blSearch = false;
    /**
     * Returned from the editor action listener; it is set to true on a search and not reset
     * afterwards in this class.
     */
    boolean handled = false;
    String srtFinish;
    /**
     * Holds the "disable_select" extra as a string; it stays null when the intent has no extras,
     * and then the category picker never opens because onClick compares against "false".
     */
    String fromWeb;
    /**
     * When true, loadData may offer to switch the stored category to the event's own category.
     */
    boolean changableCate = false;
    List<Search> listSearch = null;
    AdView adView;

    /**
     * Stores itemid under strItemIdHome before launching. disableChangeObject becomes the string
     * "true" or "false", which onCreate reads back as fromWeb.
     */
    public static void startActivity(Context context, String itemid, String threeId, boolean disableChangeObject) {
        AppConfig.setSPStringValue(context, Constants.strItemIdHome, itemid);

        Intent i = new Intent(context, EventActivityRecycler.class);
        i.putExtra("disable_select", disableChangeObject ? "true" : "false");
        context.startActivity(i);
    }

    /**
     * Same as the other overload, plus a boolean changableCate extra that enables the category
     * switch dialog in loadData.
     */
    public static void startActivity(Context context, String itemid, String threeId, boolean disableChangeObject, boolean changableCate) {
        AppConfig.setSPStringValue(context, Constants.strItemIdHome, itemid);

        Intent i = new Intent(context, EventActivityRecycler.class);
        i.putExtra("disable_select", disableChangeObject ? "true" : "false");
        i.putExtra("changableCate", changableCate);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_recycler);

        progressBar = findViewById(R.id.progressBar);

        tvNameEvent = findViewById(R.id.tv_name_event);
        tvNameEvent.setOnClickListener(this);

        tvNoConnect = findViewById(R.id.tv_noconect);
        tvNoConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventActivityRecycler.this.finish();
                // Retry by restarting this activity with the same intent, so onCreate runs the
                // network check and load again.
                startActivity(EventActivityRecycler.this.getIntent());

            }
        });
        imBack = findViewById(R.id.img_back);
        imBack.setOnClickListener(this);

        imArrow = findViewById(R.id.im_arrow);
        imArrow.setOnClickListener(this);
        db = DatabaseHandlerLGH.getInstance(getBaseContext());
        // The inherited netWork flag is set by checkNetWork; with no network and no cached tag
        // data, only the retry text is shown. In that case actSearch and the other views below
        // stay null, which is why onResume and onPause null-check them.
        if (getIntent() != null) {
            changableCate = getIntent().getBooleanExtra("changableCate", false);
        }
        checkNetWork();
        if (netWork || DataServices.hasTagCache(EventActivityRecycler.this)) {

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                fromWeb = extras.getString("disable_select", "false");
            }
            tvNoConnect.setVisibility(View.INVISIBLE);

            imgSearch = findViewById(R.id.img_search);


            imgSearch.setOnClickListener(this);
            noFa = this;
            lvTag = findViewById(R.id.recycleview);
            eventAdapter = new EventAdapterRecycler(this, tagArrayList);

            actSearch = findViewById(R.id.ed_search_event);
            actSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Resets the search page to "1" on every editor action, even ones that are not
                    // a search.
                    AppConfig.setSPStringValue(EventActivityRecycler.this, Constants.strPageSearch, "1");

                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (blSearch) {
                            // matches("") is true only for an empty string, so any non-empty text,
                            // including spaces, starts a search.
                            if (!actSearch.getText().toString().matches("")) {
                                keySearch = actSearch.getText().toString();
                                String catId = AppConfig.getSPStringValue(EventActivityRecycler.this, Constants.strItemId);

                                Intent myIntent;
                                myIntent = new Intent(EventActivityRecycler.this, SearchActivity.class);
                                myIntent.putExtra("key_search", keySearch);
                                myIntent.putExtra("catId", catId);
                                // Started without a result code, unlike the search button, so
                                // returning from this SearchActivity does not finish this screen.
                                startActivity(myIntent);
                                Constants.menuSearch = 1;
                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                hideKeyboard();
                                actSearch.setVisibility(View.INVISIBLE);
                                actSearch.setText("");

                                handled = true;
                                blSearch = false;
                            }
                        }
                    }
                    return handled;

                }
            });
            loadData();
            search();
        } else {
            tvNoConnect.setVisibility(View.VISIBLE);
        }

        Log.e(TAG, getClass().getSimpleName());
    }

    /**
     * Banner setup. The ad unit id comes from remote config and is used only when longer than 5
     * characters; the container is made visible only once onAdLoaded fires.
     */
    private void smartBannerAds() {
        MobileAds.initialize(this, AppConfig.getInstance().getConfig().getString(getString(R.string.admob_app_id)));
        String strBannerAds = AppConfig.getInstance().getConfig().getString(getString(R.string.smart_banner));

        System.out.println("sờ mát ban nơ ai đi " + strBannerAds);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        if (strBannerAds.length() > 5) {
            adView.setAdUnitId(strBannerAds);
            final LinearLayout linear = findViewById(R.id.admobSmart);
            linear.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    linear.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Queries the database using the field's current text, the stored category id and
     * strXbookType, then attaches the results as autocomplete suggestions. It runs once from
     * onCreate, so the suggestion set comes from the text present at that moment.
     */
    public void search() {
        listSearch = db.getAllContactsBySearch(actSearch.getText().toString(), AppConfig.getSPStringValue(EventActivityRecycler.this, Constants.strItemId), AppConfig.getSPStringValue(EventActivityRecycler.this, Constants.strXbookType));

        if (listSearch != null) {
            final QuickSearchAdapter quickSearchAdapter = new QuickSearchAdapter(EventActivityRecycler.this,
                    R.layout.activity_event_recycler, R.id.tv_quick_search, listSearch);
            actSearch.setAdapter(quickSearchAdapter);
            // Suggestions appear only after the user types at least 2 characters.
            actSearch.setThreshold(2);
            actSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (quickSearchAdapter != null) {
                        Search item = quickSearchAdapter.getItem(position);
                        if (item != null) {
                            String artId = item.getArticleId();
                            String is_link = item.getIs_link();
                            // The field is cleared before navigating, so the chosen suggestion's
                            // text does not remain after returning.
                            actSearch.setText("");
                            // An is_link of exactly "1" opens the redirect link in an external
                            // viewer; any other value, including null, opens the lesson screen in
                            // the app.
                            if ("1".equals(is_link)) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getRedirect_link()));
                                EventActivityRecycler.this.startActivity(browserIntent);
                            } else {
                                checkNetWork();
                                if (netWork) {
                                    Log.e(TAG, "Click article search " + artId + " - " + item.getName());
                                    Intent myIntent = new Intent(EventActivityRecycler.this, DetailLessonActivity.class);
                                    myIntent.putExtra("articleId", artId);
                                    myIntent.putExtra("title", item.getName());
                                    // Request code 2 means this screen finishes when the lesson
                                    // screen returns (see onActivityResult).
                                    EventActivityRecycler.this.startActivityForResult(myIntent, 2);
                                } else {
                                    Toast.makeText(EventActivityRecycler.this, "Không có kết nối mạng", Toast.LENGTH_SHORT).show();
                                }

                            }

                        }
                    }
                }
            });
        }

    }

    public void loadData() {
        DataServices.getTag(EventActivityRecycler.this, new NetworkListener() {
            @Override
            public boolean onNetworkSuccess(JSONObject dataObject) {
                // Clearing first keeps a repeated success callback from appending duplicate rows.
                if (tagArrayList != null) {
                    tagArrayList.clear();
                }
                try {
                    // A missing eventInfo, title, listSubEvent, listArticles or catTitle throws
                    // JSONException. This skips the rest of the block, leaving the list partly
                    // filled, but the adapter is still attached and the progress bar hidden below.
                    String titleObject = dataObject.getJSONObject("eventInfo").getString("title");
                    tagArrayList.add(titleObject);

                    JSONObject eventInfo = dataObject.getJSONObject("eventInfo");
                    if (changableCate) {
                        if (eventInfo.has("catId")) {
                            final String newCatTitle = eventInfo.getString("catTitle");
                            // catId is read as an int and turned into a string to compare with the
                            // stored id. For example, stored "12" and catId 15 give "15", which
                            // differs and raises the dialog; catId 12 gives "12", which matches,
                            // so no dialog appears.
                            final String newCatId = "" + eventInfo.getInt("catId");
                            if (!newCatId.equals(AppConfig.getSPStringValue(EventActivityRecycler.this, Constants.strItemId))) {
                                // Skips the dialog if the activity is already closing. Any
                                // exception from building or showing the dialog is caught and
                                // ignored so the list still loads.
                                if (!isFinishing()) {
                                    try {
                                        new AlertDialog.Builder(EventActivityRecycler.this).setTitle("Bạn có muốn đổi môn học hiện tại sang " + newCatTitle)
                                                .setNegativeButton("Không", null)
                                                .setPositiveButton("Có", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Only "Có" writes the new category id and title;
                                                        // the negative button just dismisses. The list
                                                        // already shown is not reloaded.
                                                        AppConfig.setSPStringValue(EventActivityRecycler.this, Constants.strItemId, newCatId);
                                                        AppConfig.setSPStringValue(EventActivityRecycler.this, Constants.strTitleObject, newCatTitle);
                                                    }
                                                })
                                                .show();
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }


                    JSONArray listSubEvent = dataObject.getJSONArray("listSubEvent");
                    for (int i = 0; i < listSubEvent.length(); i++) {
                        JSONObject jobject = listSubEvent.getJSONObject(i);
                        EventRecycler tag = new EventRecycler(jobject);
                        tagArrayList.add(tag);
                    }
                    // One marker row separates the sub-events from the articles. For example, 2
                    // sub-events and 3 articles give 7 rows, with the title at 0 and the marker at
                    // 3.
                    QuangCao daylaquangcao = new QuangCao("daylaquangcao");
                    tagArrayList.add(daylaquangcao);
                    JSONArray listArticles = dataObject.getJSONArray("listArticles");
                    for (int i = 0; i < listArticles.length(); i++) {
                        JSONObject jobject = listArticles.getJSONObject(i);
                        tag = new Event(jobject);
                        tagArrayList.add(tag);
                    }
                    if (tagArrayList.size() <= 0) {
                        Intent intent = EventActivityRecycler.this.getIntent();
                        EventActivityRecycler.this.finish();
                        EventActivityRecycler.this.startActivity(intent);
                    }
                    // The toolbar shows the category title, not the event title stored at index 0.
                    titleEvent = (dataObject.getJSONObject("eventInfo").getString("catTitle"));
                    tvNameEvent.setText(titleEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (eventAdapter != null) {
                    // The layout manager and adapter are attached here, after the list is filled,
                    // instead of in onCreate.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(EventActivityRecycler.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    lvTag.setLayoutManager(linearLayoutManager);
                    lvTag.setAdapter(eventAdapter);
                    lvTag.requestLayout();
                }
                lvTag.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.GONE);
                // Only responses that carry the config-info key update the app config.
                if (dataObject.has(AppConfig.CFG_KEY_CONFIG_INFO)) {
                    updateAppConfig(dataObject);
                }

                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray dataArray) {
                return false;
            }

            public void onNetworkError() {
                // Shows the tappable retry text, which restarts this activity.
                progressBar.setVisibility(View.GONE);
                tvNoConnect.setVisibility(View.VISIBLE);
            }

            public void onNetworkReload() {

            }
        });

    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.im_arrow:
                // The picker opens only when fromWeb is exactly "false"; "true" or null leaves
                // this tap without effect.
                if ("false".equals(fromWeb)) {
                    startActivityForResult(new Intent(this, AcSlideChangeObject.class), 2);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                break;
            case R.id.img_search:
                AppConfig.setSPStringValue(this, Constants.strPageSearch, "1");
                // The first tap opens and focuses the field and shows the keyboard. A second tap
                // searches if there is text, or just closes the field if it is empty.
                if (!blSearch) {
                    actSearch.setVisibility(View.VISIBLE);
                    actSearch.requestFocus();
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(actSearch, InputMethodManager.SHOW_IMPLICIT);
                    blSearch = true;
                } else {
                    if (blSearch && !actSearch.getText().toString().matches("")) {
                        item_id = AppConfig.getSPStringValue(this, Constants.strItemId);
                        keySearch = actSearch.getText().toString();
                        Intent myIntent = new Intent(EventActivityRecycler.this, SearchActivity.class);

                        myIntent.putExtra("key_search", keySearch);
                        myIntent.putExtra("catId", item_id);
                        // Unlike the keyboard search, this uses request code 2, so returning from
                        // SearchActivity finishes this screen.
                        startActivityForResult(myIntent,2);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        hideKeyboard();
                        actSearch.setVisibility(View.GONE);
                        actSearch.setText("");

                        handled = true;
                        blSearch = false;
                    } else {
                        actSearch.setVisibility(View.GONE);
                        blSearch = false;
                    }
                }
                break;
            case R.id.tv_name_event:
                if ("false".equals(fromWeb)) {
                    startActivityForResult(new Intent(EventActivityRecycler.this, AcSlideChangeObject.class), 2);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(actSearch!=null)
        {
            // Every return to this screen starts with the search field hidden and the title and
            // arrow visible.
            actSearch.setVisibility(View.GONE);
        }
        if(tvNameEvent!=null)
        {
            tvNameEvent.setVisibility(View.VISIBLE);
        }
        if(imArrow !=null)
        {
            imArrow.setVisibility(View.VISIBLE);
        }
        srtFinish = AppConfig.getSPStringValue(this,Constants.strFinish);
        // Another screen can store "true" under strFinish to close this one when it resumes.
        // Writing "no" first means the flag is used only once and does not close later screens
        // that check it.
        if("true".equals(srtFinish)){
            AppConfig.setSPStringValue(this,Constants.strFinish,"no");
            finish();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three launches that use code 2 (category picker, button search, lesson detail) end
        // here, and resultCode is ignored. Returning from any of them closes this screen.
        if(requestCode==2)
        {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(actSearch!=null&&actSearch.getVisibility()==View.VISIBLE)
        {
            actSearch.setVisibility(View.GONE);
        }
        // Resets the toggle so the next search tap opens the field again instead of trying to
        // search.
        blSearch = false;
    }
}
