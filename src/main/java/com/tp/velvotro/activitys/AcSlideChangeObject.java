/*
 * Shows a class's subject tabs, fetched from the server, as a ViewPager with a TabLayout whose
 * tabs are custom rounded labels. onCreate checks connectivity and either closes with a toast or
 * calls loadSubjectOfClass. Its success callback fills titleTab and colorList from "list_data",
 * stores the count in the static numTab, then calls setTabs. setTabs builds the pager adapter and
 * restores the last tab index from shared preferences. It then creates one TextView per tab and,
 * through a tab-selection listener, keeps the selected one blue with white text and the rest grey.
 */
package com.tp.velvotro.activitys;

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

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tp.velvotro.R;
import com.tp.velvotro.adapter.SlideChangeObjectAdapter;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.Search;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.ApplicationController;
import com.tp.velvotro.ultils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcSlideChangeObject extends ActivityBase {

    ViewPager vpPager;
    ImageView imBack;
    /**
     * titleTab and colorList are filled in the same loop, so index i of each describes the same
     * tab; arrView holds the custom tab views in tab order.
     */
    ArrayList<String> titleTab;
    ArrayList<String> colorList;
    ArrayList<View> arrView;

    SlideChangeObjectAdapter adapterViewPager;
    TabLayout slidingTabLayout;

    DatabaseHandlerLGH db;
    ArrayList<Search> searchArrayList;
    /**
     * numTab is static, so it is shared by every instance of this class and sizes the arrays built
     * in setTabs.
     */
    public static int numTab;
    int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_slide_change_object);
        titleTab = new ArrayList<String>();
        arrView = new ArrayList<View>();
        colorList = new ArrayList<String>();
        searchArrayList = new ArrayList<Search>();
        db = DatabaseHandlerLGH.getInstance(this);
        // checkNetWork runs before netWork is read in the branch below, so the call must stay
        // above it.
        checkNetWork();
        imBack = findViewById(R.id.im_back);
        imBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (netWork) {
            loadSubjectOfClass();
        } else {
            Toast.makeText(this, "Không có kết nối internet!", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    //set cac tab tu list obtain
    public void setTabs(int size) {
        // The size argument goes only to the adapter. The loops below use numTab, which holds the
        // same value in the call from loadSubjectOfClass.
        vpPager = findViewById(R.id.vpPager);
        // Khởi tạo adapter
        adapterViewPager = new SlideChangeObjectAdapter(getSupportFragmentManager(), this, size, titleTab);
        // Gộp fragment vào viewpager
        if ((adapterViewPager != null) && (vpPager != null)) {
            vpPager.setAdapter(adapterViewPager);
            adapterViewPager.notifyDataSetChanged();
            //setup cac tab
            slidingTabLayout = findViewById(R.id.sliding_tabs);
            slidingTabLayout.setupWithViewPager(vpPager);
            // The value stored under Constants.pageObject must be a numeric string or
            // Integer.parseInt throws. It must also be below numTab for the coloring loop to mark
            // any tab as selected.
            currentTab = Integer.parseInt(AppConfig.getSPStringValue(this, Constants.pageObject));
            vpPager.setCurrentItem(currentTab);
            final TextView[] myTextViews = new TextView[numTab];
            final GradientDrawable[] drawables = new GradientDrawable[numTab];
            TextView tv = new TextView(this);
            tv.setHeight(85);
            TextView tvTab;
            //them text va set color vao cac tab
            for (int i = 0; i < numTab; i++) {
                tvTab = new TextView(this);
                tvTab.setGravity(Gravity.CENTER);
                GradientDrawable gd = new GradientDrawable();
                tvTab.setText(titleTab.get(i));
                tvTab.setTextColor(getResources().getColor(R.color.white));
                myTextViews[i] = tvTab;
                drawables[i] = gd;
                // Each tab first gets its server color; the loop after this one then replaces
                // every background with the selected or unselected drawable.
                drawables[i].setColor(Color.parseColor(colorList.get(i)));
                // The radii pairs run top-left, top-right, bottom-right, bottom-left, so 10 on the
                // first four values rounds only the top corners.
                drawables[i].setCornerRadii(new float[]{10, 10, 10, 10, 0, 0, 0, 0});
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    myTextViews[i].setBackground(drawables[i]);
                } else {
                    myTextViews[i].setBackgroundDrawable(drawables[i]);
                }
                myTextViews[i].setText(titleTab.get(i));
                myTextViews[i].setPadding(10, 0, 10, 0);
                // Before the TabLayout is measured its height is 0, so a fixed 95 pixels is used
                // instead.
                if (slidingTabLayout.getHeight() > 0) {
                    myTextViews[i].setHeight(slidingTabLayout.getHeight());
                } else {
                    myTextViews[i].setHeight(95);
                }
                arrView.add(myTextViews[i]);
                // This relies on the TabLayout having at least numTab tabs from the adapter. It
                // also relies on arrView being empty when the loop starts, so that index i is this
                // tab's view.
                slidingTabLayout.getTabAt(i).setCustomView(arrView.get(i));
                // Child 0 of the TabLayout is its tab strip, and that strip's child i is the view
                // of tab i, whose margins are set here.
                View v = ((ViewGroup) slidingTabLayout.getChildAt(0)).getChildAt(i);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                // With exactly two tabs, the pair is pushed 90 pixels in from the left and right
                // edges. With any other count, each tab gets a 2-pixel right gap.
                if (numTab == 2) {
                    if (i == 0) {
                        params.setMargins(90, 0, 2, 0);
                    }
                    if (i == 1) {
                        params.setMargins(0, 0, 90, 0);
                    }
                } else {
                    params.setMargins(0, 0, 2, 0);
                }
                v.requestLayout();
            }

            // These two drawables are shared by every tab: one look for selected and one for
            // unselected.
            final GradientDrawable grdSelect = new GradientDrawable();
            grdSelect.setCornerRadii(new float[]{10, 10, 10, 10, 0, 0, 0, 0});
            grdSelect.setColor(Color.parseColor("#2484e8"));

            final GradientDrawable grdUnSelect = new GradientDrawable();
            grdUnSelect.setCornerRadii(new float[]{10, 10, 10, 10, 0, 0, 0, 0});
            grdUnSelect.setColor(Color.parseColor("#e1e1e1"));
            //khi truoc do mo mot tab roi, se de mau xanh
            for (int j = 0; j < myTextViews.length; j++) {
                // Only the restored tab keeps the white text set above; every other tab switches
                // to #555555.
                if (j == currentTab) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        myTextViews[j].setBackground(grdSelect);
                    } else {
                        myTextViews[j].setBackgroundDrawable(grdSelect);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        myTextViews[j].setBackground(grdUnSelect);
                    } else {
                        myTextViews[j].setBackgroundDrawable(grdUnSelect);
                    }
                    myTextViews[j].setTextColor(Color.parseColor("#555555"));
                }
            }
            //an vao tab -> set color cho no va cac tab ko chon
            slidingTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Every tab is repainted on each selection, so the previously selected tab
                    // returns to grey without needing onTabUnselected.
                    int pos = tab.getPosition();
                    myTextViews[pos].setTextColor(Color.WHITE);
                    for (int i = 0; i < myTextViews.length; i++) {
                        if (i == pos) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                myTextViews[i].setBackground(grdSelect);
                            } else {
                                myTextViews[i].setBackgroundDrawable(grdSelect);
                            }
                            myTextViews[i].setTextColor(Color.WHITE);
                        } else {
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

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    public void loadSubjectOfClass() {
        DataServices.showCategorySubjects(this, new NetworkListener() {
            @Override
            public boolean onNetworkSuccess(JSONObject response) {
                try {
                    // Each "list_data" element needs "title" and "tab_color_code", the latter in a
                    // form Color.parseColor accepts, such as "#2484e8". A missing key jumps to the
                    // JSONException catch, and setTabs is not called.
                    numTab = response.getJSONArray("list_data").length();
                    for (int i = 0; i < numTab; i++) {
                        titleTab.add(response.getJSONArray("list_data").getJSONObject(i).getString("title"));
                        colorList.add(response.getJSONArray("list_data").getJSONObject(i).getString("tab_color_code"));
                    }
                    // An empty list leaves the pager without an adapter.
                    if (numTab > 0) {
                        setTabs(numTab);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    Log.d("loi fragment", "fragment null");
                    ApplicationController.getInstance().trackEvent("Lỗi fragment", "click", "trong AcSlide chon mon");
                }
                return false;
            }

            @Override
            public boolean onNetworkSuccess(JSONArray response) {
                return false;
            }

            @Override
            public void onNetworkReload() {
            }

            @Override
            public void onNetworkError() {
            }
        });

    }
}
