/*
 * Shows a pager of subject tabs built from a server list. onCreate checks connectivity and, when
 * online, calls loadSubjectOfClass. Its success callback fills titleTab and colorList from the
 * "list_data" array, then calls setTabs. setTabs attaches the adapter, links the TabLayout to the
 * ViewPager, opens the tab index stored in shared preferences, and gives each tab a rounded
 * TextView whose background switches between a blue selected and a grey unselected drawable.
 * titleTab, colorList and the static numTab are shared between the callback and setTabs, so
 * setTabs must run only after both lists hold numTab entries.
 */
package com.tp.velvotro.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tp.velvotro.R;
import com.tp.velvotro.adapter.SlideTaiMonAdapter;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.Search;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.ApplicationController;
import com.tp.velvotro.ultils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcSlideTaiMon extends ActivityBase {
    TabLayout slidingTabLayout;
    ViewPager vpPager;
    SlideTaiMonAdapter adapterViewPager;
    ArrayList<String> titleTab;
    ArrayList<String> colorList;
    ArrayList<Search> searchArrayList;
    DatabaseHandlerLGH db;
    ImageView imBack;
    /**
     * Static, and written by the network callback; setTabs sizes its view arrays and loops from
     * this value, not from its tabNum parameter.
     */
    public static int numTab;
    /**
     * Starts at 0 but is overwritten in setTabs from the stored page value before any tab is
     * styled.
     */
    int currentTab = 0;
    /**
     * Custom tab views in tab order; setTabs attaches arrView.get(i) to tab i, so entries must be
     * added in the same order as the loop index.
     */
    ArrayList<View> arrView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_slide_taimon);

        titleTab = new ArrayList<>();
        arrView = new ArrayList<>();
        colorList = new ArrayList<>();
        searchArrayList = new ArrayList<>();
        db = DatabaseHandlerLGH.getInstance(this);
        // Must run before the branch below, which reads the netWork flag this call updates.
        checkNetWork();
        if (netWork) {
            // Returns at once; the tabs are built later, only from the success callback of this
            // request.
            loadSubjectOfClass();
        } else {
            Toast.makeText(this, "Không có kết nối internet!", Toast.LENGTH_SHORT).show();
            // finish only schedules the close, so the rest of onCreate still runs and wires the
            // back button.
            finish();
        }
        imBack = findViewById(R.id.im_back_tai_mon);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * tabNum only sizes the adapter; the loops use numTab, titleTab and colorList, and each list
     * must hold at least numTab entries or get(i) throws IndexOutOfBoundsException.
     */
    public void setTabs(int tabNum) {
        vpPager = findViewById(R.id.vpPager_taimon);
        adapterViewPager = new SlideTaiMonAdapter(getSupportFragmentManager(), this, tabNum, titleTab);
        if(vpPager != null && adapterViewPager != null) {
            vpPager.setAdapter(adapterViewPager);
            slidingTabLayout = findViewById(R.id.sliding_tabs_taimon);
            slidingTabLayout.setupWithViewPager(vpPager);
            // The stored value must parse as an int or Integer.parseInt throws
            // NumberFormatException; for example a stored "2" opens the third tab.
            currentTab = Integer.parseInt(AppConfig.getSPStringValue(this, Constants.pageObject));
            vpPager.setCurrentItem(currentTab);
            final TextView[] myTextViews = new TextView[numTab];
            final GradientDrawable[] drawables = new GradientDrawable[numTab];
            TextView tvSize = new TextView(this);
            tvSize.setHeight(85);
            for (int i = 0; i < numTab; i++) {
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.CENTER);
                GradientDrawable gd = new GradientDrawable();
                tv.setText(titleTab.get(i));
                tv.setTextColor(getResources().getColor(R.color.white));
                myTextViews[i] = tv;//set tab
                drawables[i] = gd;
                // Color.parseColor accepts forms such as "#RRGGBB" and throws
                // IllegalArgumentException on any other string from the server.
                drawables[i].setColor(Color.parseColor(colorList.get(i)));
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top two corners are rounded by 10 px.
                drawables[i].setCornerRadii(new float[]{10, 10, 10, 10, 0, 0, 0, 0});
                // Set the background Drawable according to the Android version
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    myTextViews[i].setBackground(drawables[i]);
                } else {
                    myTextViews[i].setBackgroundDrawable(drawables[i]);
                }
                myTextViews[i].setText(titleTab.get(i));
                myTextViews[i].setPadding(10, 0, 10, 0);
                // Before the first layout pass the TabLayout reports a height of 0, so a fixed 95
                // px is used instead.
                if (slidingTabLayout.getHeight() > 0) {
                    myTextViews[i].setHeight(slidingTabLayout.getHeight());
                } else {
                    myTextViews[i].setHeight(95);
                }
                arrView.add(myTextViews[i]);

                // getTabAt(i) returns a tab here only because setupWithViewPager created one tab
                // per adapter page; with fewer pages than numTab it returns null.
                TabLayout.Tab oTab = slidingTabLayout.getTabAt(i);
                oTab.setCustomView(arrView.get(i));

                // The TabLayout's first child is its strip of tab views, so child i is the view of
                // tab i; its layout params are cast to MarginLayoutParams to change the spacing
                // between tabs.
                ViewGroup slidingTabStrip = (ViewGroup) slidingTabLayout.getChildAt(0);

                View tab = slidingTabStrip.getChildAt(i);
                ViewGroup.MarginLayoutParams p = ((ViewGroup.MarginLayoutParams) tab.getLayoutParams());
                // Example: with two tabs, tab 0 gets margins (90, 0, 2, 0) and tab 1 gets (0, 0,
                // 90, 0), which pulls both in from the screen edges; any other count gives each
                // tab only a 2 px right gap.
                if (numTab == 2)

                {// with two tabs, keep wide side margins
                    if (i == 0) {
                        // Left for first, right for last elements
                        p.setMargins(90, 0, 2, 0);
                    }
                    if (i == 1) {
                        p.setMargins(0, 0, 90, 0);
                    }
                } else {
                    p.setMargins(0, 0, 2, 0);
                }
                // Needed so the changed margins take effect in the next layout pass.
                tab.requestLayout();
            }

            // These two drawables are shared by every tab; the loop below replaces each tab's
            // per-tab colour background with one of them.
            final GradientDrawable grdSelect = new GradientDrawable();
            grdSelect.setColor(Color.parseColor("#2484e8"));
            grdSelect.setCornerRadii(new float[]{10, 10, 10, 10, 0, 0, 0, 0});
            GradientDrawable grdUnSelect = new GradientDrawable();
            grdUnSelect.setColor(Color.parseColor("#e1e1e1"));
            grdUnSelect.setCornerRadii(new float[]{10, 10, 10, 10, 0, 0, 0, 0});

            // Initial styling: the tab at currentTab keeps the white text set above, and every
            // other tab switches to grey #555555 text.
            for (int i = 0; i < myTextViews.length; i++) {
                if (i == currentTab) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        myTextViews[i].setBackground(grdSelect);
                    } else {
                        myTextViews[i].setBackgroundDrawable(grdSelect);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        myTextViews[i].setBackground(grdUnSelect);
                    } else {
                        myTextViews[i].setBackgroundDrawable(grdUnSelect);
                    }

                    myTextViews[i].setTextColor(Color.parseColor("#555555"));
                }
            }
            // Each selection restyles every tab, so the previous tab turns grey again within this
            // callback and onTabUnselected can stay empty.
            slidingTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tab.getPosition();

                    myTextViews[position].setTextColor(Color.WHITE);

                    for (int i = 0; i < myTextViews.length; i++) {
                        if (i == position) {
                            // Set the selected tab background
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                myTextViews[i].setBackground(grdSelect);
                            } else {
                                myTextViews[i].setBackgroundDrawable(grdSelect);
                            }
                            myTextViews[i].setTextColor(Color.WHITE);
                        } else {
                            // Other tabs get the default background
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                myTextViews[i].setBackground(grdUnSelect);
                            } else {
                                myTextViews[i].setBackgroundDrawable(grdUnSelect);
                            }
                            myTextViews[i].setTextColor(Color.parseColor("#555555"));
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        }

    }

    /**
     * Passes the result to every fragment the support manager holds, so a fragment hosted in this
     * pager receives a result delivered to the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        for (Fragment f : frags) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * super is not called, so nothing is written to outState here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public void loadSubjectOfClass() {
        DataServices.showCategorySubjects(this, new NetworkListener() {
            @Override
            public void onNetworkReload() {

            }

            @Override
            public boolean onNetworkSuccess(JSONObject response) {
                try {
                    // The array length becomes the tab count; an empty "list_data" sets numTab to
                    // 0, and setTabs then creates no custom tab views.
                    numTab = response.getJSONArray("list_data").length();
                    for (int i = 0; i < numTab; i++) {
                        // Every item needs string fields "title" and "tab_color_code"; a missing
                        // key throws JSONException, which leaves the lists partly filled and skips
                        // setTabs.
                        titleTab.add(response.getJSONArray("list_data").getJSONObject(i).getString("title"));
                        colorList.add(response.getJSONArray("list_data").getJSONObject(i).getString("tab_color_code"));
                    }
                    setTabs(numTab);

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (IllegalStateException e){
                    Log.d("loi fragment", "fragment null");
                    ApplicationController.getInstance().trackEvent("Lỗi fragment","click", "trong AcSlide tai mon");
                }
                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray response) {
                return false;
            }

            @Override
            public void onNetworkError() {

            }
        });

    }


}
