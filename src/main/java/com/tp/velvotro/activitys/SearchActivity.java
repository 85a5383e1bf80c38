/*
 * Shows server search results for a keyword in a paged list, and offers quick-search suggestions
 * from the local database as the user types. onCreate reads the keyword from the launching intent
 * and stores it, and the page number, in shared preferences through AppConfig. It then calls
 * loadDatatoList, whose listener rebuilds searchList and the list adapter from each JSON response
 * and switches the footer's load-more and previous-page controls. The page field, the keyword and
 * searchList are the state that the editor, paging and network handlers share. search wires the
 * suggestion adapter into the search field.
 */
package com.tp.velvotro.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tp.velvotro.R;
import com.tp.velvotro.adapter.QuickSearchAdapter;
import com.tp.velvotro.adapter.SearchCategoryAdapter;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.DelayAutoCompleteTextView;
import com.tp.velvotro.object.Search;
import com.tp.velvotro.object.SearchCategory;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;
import com.tp.velvotro.view.MyFixedListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends ActivityBase {
    ImageView imBack;
    SearchCategory searchCategory;
    MyFixedListView lvSearch;
    SearchCategoryAdapter searchCategoryAdapter;
    ArrayList<Object> searchList;
    String keySearch;
    View header, footer;
    int totalSearch;
    TextView tvNoConnect, tvTitle, tvGoObject, tvLoadMore;
    ProgressBar progressBar;
    DatabaseHandlerLGH db;
    SharedPreferences.Editor edit_search;
    DelayAutoCompleteTextView edSearch;
    /**
     * Current result page, starting at 1. The paging buttons store it under
     * Constants.strPageSearch before each reload.
     */
    int page = 1;
    /**
     * Highest page number. loadDatatoList sets it only when the total exceeds one page of 8 rows,
     * so it stays 0 until then and page == lastPage is false for single-page results.
     */
    int lastPage;
    ImageView imBackPage;
    String srtFinish;
    SharedPreferences.Editor editPageSearch;
    List<Search> listSearch = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        progressBar = findViewById(R.id.progressBar);
        lvSearch = findViewById(R.id.lv_search);
        // The header and footer are inflated without a parent and attached before any adapter is
        // set. Every adapter assigned later therefore shows them around the rows.
        header = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.header_search, null, false);
        footer = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.footer_search, null, false);
        lvSearch.addHeaderView(header);
        lvSearch.addFooterView(footer);
        tvNoConnect = findViewById(R.id.tv_noconect);
        imBack = findViewById(R.id.img_back);
        tvLoadMore = footer.findViewById(R.id.tv_loadmore_search);
        imBackPage = footer.findViewById(R.id.im_back_page);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        edSearch = header.findViewById(R.id.ed_search);
        db = new DatabaseHandlerLGH(getBaseContext());
        // Binds the quick-search suggestions while the field still holds only its layout text. The
        // keyword from the intent is put into the field further down.
        search();
        tvTitle = header.findViewById(R.id.tv_title);
        tvGoObject = header.findViewById(R.id.go_chose_object);
        tvGoObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                Intent intent = new Intent(SearchActivity.this, AcSlideChangeObject.class);
                // Opens the object picker with request code 2 and then finishes at once, so the
                // picker takes this screen's place.
                startActivityForResult(intent, 2);
                finish();
            }
        });

        // checkNetWork refreshes the inherited netWork flag. Without a connection, only the
        // no-connection text shows and searchList stays null.
        checkNetWork();
        if (netWork == false) {
            tvNoConnect.setVisibility(View.VISIBLE);

        } else {
            progressBar.setVisibility(View.VISIBLE);
            tvNoConnect.setVisibility(View.INVISIBLE);
            Intent intent = getIntent();
            // The keyword comes from the key_search extra and is stored under Constants.strSearch
            // even when it is null.
            keySearch = intent.getStringExtra("key_search");
            AppConfig.setSPStringValue(SearchActivity.this, Constants.strSearch, keySearch);
            if (keySearch != null) {
                // The title uses HTML font tags to show the quoted keyword and the chosen object's
                // name in red. When no object name is stored, a fixed placeholder string is used
                // instead.
                String nameObject = AppConfig.getSPStringValueClassAndObject(this, Constants.strTitleObject, "Chưa chọn");
                String keySrt = "<font color='red'> \" " + keySearch + " \"</font>";
                String titleSrt = "Kết quả tìm kiếm của từ khóa " + keySrt + " trong <font color='red'>" + nameObject + "</font>";
                tvTitle.setText(Html.fromHtml(titleSrt), TextView.BufferType.SPANNABLE);
            }
            searchList = new ArrayList<>();
            loadDatatoList();
        }
        // Constants.menuSearch is static and is set to 0 below. This branch, which focuses the
        // field and hides load more, runs whenever the value is still 0 at creation.
        if (Constants.menuSearch == 0) {
            edSearch.requestFocus();
            tvLoadMore.setVisibility(View.INVISIBLE);
        }
        edSearch.setText(keySearch);
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a query with at least one non-blank character starts a new search. It
                // resets the stored page to "1", rebuilds the title, replaces searchList and then
                // reloads.
                if (edSearch.getText().toString().trim().length() >= 1) {
                    AppConfig.setSPStringValue(SearchActivity.this, Constants.strPageSearch, "1");
                    totalSearch = 0;
                    tvTitle.setText("");
                    keySearch = edSearch.getText().toString();
                    String nameObject = AppConfig.getSPStringValueClassAndObject(SearchActivity.this, Constants.strTitleObject, "Chưa chọn");
                    String keySrt = "<font color='red'> \" " + keySearch + " \"</font>";
                    String titleSrt = "Kết quả tìm kiếm của từ khóa " + keySrt + " trong <font color='red'>" + nameObject + "</font>";
                    tvTitle.setText(Html.fromHtml(titleSrt), TextView.BufferType.SPANNABLE);
                    AppConfig.setSPStringValue(SearchActivity.this, Constants.strSearch, keySearch);
                    if (searchList != null) searchList.clear();
                    searchList = new ArrayList<>();
                    loadDatatoList();
                    hideKeyboard();
                    // The page field is reset after the stored page value was already set to "1"
                    // above.
                    page = 1;

                }
                // Returning false leaves the editor action unconsumed, so the default handling for
                // that action still runs.
                return false;
            }
        });

        edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus resets only the page field. The stored page value is left as it
                // was.
                if (b) page = 1;

            }
        });
        Constants.menuSearch = 0;

        tvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving forward stores the new page, shows the previous-page arrow and reloads.
                // The current adapter is set again so the list keeps showing it until a response
                // replaces it.
                page++;
                AppConfig.setSPStringValue(SearchActivity.this, Constants.strPageSearch, String.valueOf(page));
                lvSearch.setAdapter(searchCategoryAdapter);
                imBackPage.setVisibility(View.VISIBLE);
                loadDatatoList();
            }
        });
        imBackPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping back from page 2 lands on the first page, so the arrow is hidden, and
                // page never drops below 1. For example, from page 3 the arrow stays and page
                // becomes 2.
                if (page == 2) {
                    imBackPage.setVisibility(View.GONE);
                }
                if (page > 1) {
                    page--;
                    AppConfig.setSPStringValue(SearchActivity.this, Constants.strPageSearch, String.valueOf(page));
                    loadDatatoList();
                    lvSearch.setAdapter(searchCategoryAdapter);
                }
            }
        });
        // page is still 1 at this point, so the previous-page arrow always starts hidden.
        if (page == 1) {
            imBackPage.setVisibility(View.GONE);
        }
    }


    @Override
    public void hideKeyboard() {
        // Gets the window token from whichever view holds focus. With no focused view, the
        // keyboard is left alone.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void loadDatatoList() {
        // Each call sends one request. The listener, not this method, updates the list, the footer
        // controls and the progress bar.
        DataServices.getSearchCategory(this, new NetworkListener() {
            @Override
            public void onNetworkReload() {

            }

            @Override
            public boolean onNetworkSuccess(JSONObject jsonObject) {
                // Each response replaces the previous rows, so only the current page is shown.
                if (searchList != null) searchList.clear();
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("listArticles");
                    // The total hit count drives paging at 8 rows per page.
                    totalSearch = (int) jsonObject.get("total");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj;
                        obj = jsonArray.getJSONObject(i);
                        searchCategory = new SearchCategory(obj);
                        searchList.add(searchCategory);
                        // This check runs for each row but gives the same outcome every time.
                        // lastPage is the total divided by 8, rounded up: a total of 20 gives (20
                        // + 7) / 8 = 3, and 16 gives 23 / 8 = 2.
                        if (totalSearch > 8) {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            tvLoadMore.setVisibility(View.VISIBLE);
                            lastPage = (totalSearch + 7) / 8;
                        } else {
                            tvLoadMore.setVisibility(View.GONE);
                        }

                        // On the last page, load more is hidden and the previous-page arrow is
                        // shown.
                        if (page == lastPage) {
                            tvLoadMore.setVisibility(View.GONE);
                            imBackPage.setVisibility(View.VISIBLE);

                        }
                    }
                    // With no rows, the title becomes a no-result message and the change-object
                    // link appears. The keyboard is forced open on the search field so another
                    // query can be typed.
                    if (jsonArray.length() < 1) {
                        tvGoObject.setVisibility(View.VISIBLE);
                        edSearch.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        tvLoadMore.setVisibility(View.GONE);
                        String nameObject = AppConfig.getSPStringValue(SearchActivity.this, Constants.strTitleObject);
                        String keyNoSearch = "<font color='red'> \" " + edSearch.getText().toString() + " \"</font>";
                        String objectSearch = "<font color='red'>" + nameObject + "</font>";
                        // When a real object name is stored, it is shown in red through HTML. When
                        // the stored name equals the placeholder, the message is set as plain text
                        // instead.
                        if (!nameObject.equals("Chưa chọn")) {
                            String titleNoResult = "Không tìm thấy kết quả cho" + " từ khóa " + keyNoSearch + " trong " + objectSearch + "." + "\n" + " Bạn có muốn tìm từ khóa này trong môn khác?";
                            tvTitle.setText(Html.fromHtml(titleNoResult), TextView.BufferType.SPANNABLE);
                        } else {
                            tvTitle.setText("Không tìm thấy kết quả cho từ khóa " + " \" " + edSearch.getText().toString() + " \" " + "\n" + " Bạn có muốn tìm từ khóa này trong môn khác?");
                        }

                        tvTitle.setGravity(Gravity.CENTER);

                    } else {
                        tvGoObject.setVisibility(View.GONE);
                    }
                    // A page with fewer than 8 rows cannot have a next page, so load more is
                    // hidden. For example, the third page of 20 results holds 4 rows.
                    if (jsonArray.length() < 8) {
                        tvLoadMore.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A new adapter is built over the same searchList on every response and set on the
                // list, and then the spinner is hidden.
                searchCategoryAdapter = new SearchCategoryAdapter(SearchActivity.this, R.layout.item_search_category, searchList);
                lvSearch.setAdapter(searchCategoryAdapter);

                progressBar.setVisibility(View.GONE);

                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray jsonArray) {
                return false;
            }

            @Override
            public void onNetworkError() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void search() {
        // Suggestions come from the local database, filtered by the field's current text and by
        // the item id and book type stored in shared preferences.
        listSearch = db.getAllContactsBySearch(edSearch.getText().toString(), AppConfig.getSPStringValue(SearchActivity.this, Constants.strItemId), AppConfig.getSPStringValue(SearchActivity.this, Constants.strXbookType));
        if (null != listSearch) {

            final QuickSearchAdapter quickSearchAdapter = new QuickSearchAdapter(SearchActivity.this, R.layout.activity_search, R.id.tv_quick_search, listSearch);
            edSearch.setAdapter(quickSearchAdapter);
            // Suggestions appear only after at least two characters are typed.
            edSearch.setThreshold(2);
            edSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (quickSearchAdapter != null) {
                        Search item = quickSearchAdapter.getItem(position);

                        if (item != null) {
                            String artId = item.getArticleId();
                            String is_link = item.getIs_link();
                            // The field is cleared, then the choice is routed by its is_link flag.
                            // "1" opens the item's redirect link through ACTION_VIEW. Any other
                            // value opens the lesson screen with the article id and name, but only
                            // when the network check passes; otherwise a toast is shown.
                            edSearch.setText("");
                            if ("1".equals(is_link)) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getRedirect_link()));
                                startActivity(browserIntent);
                            } else {
                                checkNetWork();
                                if (netWork) {
                                    Intent intent = new Intent(SearchActivity.this, DetailLessonActivity.class);
                                    intent.putExtra("articleId", artId);
                                    intent.putExtra("title", item.getName());
                                    startActivityForResult(intent, 2);
                                } else {
                                    Toast.makeText(SearchActivity.this, "Không có kết nối mạng", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }


                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A shared-preference flag equal to "true" closes this screen on resume. The flag is set
        // to "no" first, so it fires only once.
        srtFinish = AppConfig.getSPStringValue(SearchActivity.this, Constants.strFinish);
        if ("true".equals(srtFinish)) {
            AppConfig.setSPStringValue(this, Constants.strFinish, "no");
            finish();

        }
    }
}
