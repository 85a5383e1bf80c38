/*
 * Shows a mixed list of section headers and subjects in a RecyclerView, and handles a tap on a
 * subject in one of two ways: it either opens the subject's external link, or saves the chosen
 * subject into shared preferences and fetches its quick-search articles. Any item that is a
 * Subject uses the content layout, and any other object becomes a header that shows its
 * toString(). On the selection path the click handler writes several preference keys and sets
 * result code 2 on the host activity. It then runs getListQuickSearch, whose onPostExecute
 * finishes the activity. The db and item_id fields are filled in by the click handler before the
 * task's network callback reads them.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tp.velvotro.R;
import com.tp.velvotro.activitys.SachBaiTapAc;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.fragment.ChonMonFragment;
import com.tp.velvotro.network.DataServices;
import com.tp.velvotro.network.NetworkListener;
import com.tp.velvotro.object.Search;
import com.tp.velvotro.object.Subject;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.ApplicationController;
import com.tp.velvotro.ultils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChonMonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Object> items = null;
    /**
     * View type ids returned by getItemViewType; onCreateViewHolder treats any type other than
     * ITEM_TYPE_CONTENT as a header.
     */
    int ITEM_TYPE_HEADER = 0;
    int ITEM_TYPE_CONTENT = 1;
    Activity mActivity;
    String item_id;
    /**
     * Lookup list indexed by Subject.getxBookType(); the entry for the tapped subject is stored in
     * preferences under strXbookType.
     */
    List<String> arrXbookType = null;
    ArrayList<Search> searchArrayList;
    /**
     * Assigned on each content tap and read later by the quick-search network callback, so it must
     * be set before the task runs.
     */
    DatabaseHandlerLGH db;
    getListQuickSearch getListQuickSearch;
    /**
     * Passed through unchanged and stored under Constants.pageObject when a subject is chosen.
     */
    String pageIndex;

    public ChonMonAdapter(Activity activity, ArrayList<Object> objects, ArrayList<String> xBookType,
                          String pageIndex) {
        items = objects;
        mActivity = activity;
        arrXbookType = xBookType;
        this.pageIndex = pageIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_CONTENT) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_home, parent, false);
            return new NomalViewHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_header_chonmon, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the item itself, so the cast to Subject below matches
        // the holder created for this position.
        if (getItemViewType(position) == ITEM_TYPE_CONTENT) {
            final Subject item = (Subject) items.get(position);
            if (item != null) {
                ((NomalViewHolder) holder).tv_title.setText(item.getName());
            }
            // The icon is loaded at 260x260, with the launcher icon as both placeholder and error
            // image.
            Picasso.with(mActivity).load(item.getIcon()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).resize(260, 260).into(((NomalViewHolder) holder).img_avatar);

            ((NomalViewHolder) holder).rlSubject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // db and item_id are kept in adapter fields because getListQuickSearch's
                    // callback reads them there, not from the tapped item.
                    db = DatabaseHandlerLGH.getInstance(mActivity);
                    item_id = item.getItem_id();
                    System.out.println("ai từm ai đi: " + item_id);
                    String item_type = item.getItem_type();
                    System.out.println("ai từm tai: " + item_type);
                    String name = item.getName();
                    String str_link = item.getStr_link();
                    // The stored slide title joins the subject name with the class number already
                    // saved in preferences.
                    AppConfig.setSPStringValue(mActivity, Constants.fileNameSlideChange, name + " Lớp " + AppConfig.getSPStringValue(mActivity, Constants.strNumberClass));
                    // Resets the strSuccessRequestPost flag to the string "false" on every tap,
                    // before either branch runs.
                    AppConfig.setSPStringValue(mActivity, Constants.strSuccessRequestPost, "false");
                    // Only a str_link of exactly "1" with a non-null redirect link takes the
                    // external-link path; every other subject goes down the selection path.
                    if ("1".equals(str_link) && item.getRedirect_link() != null) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(item.getRedirect_link()));
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            // No external viewer available: open the link in the in-app browser
                            Intent intent = new Intent(mActivity, SachBaiTapAc.class);
                            intent.putExtra("url", item.getRedirect_link());
                            intent.putExtra("title", "Sách bài tập");
                            mActivity.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    } else {
                        AppConfig.setSPStringValue(mActivity, Constants.strItemId, item_id);
                        // getxBookType() is used as an index, so it must lie in 0..size-1; for
                        // example, index 1 with a two-entry list stores the second entry.
                        AppConfig.setSPStringValue(mActivity, Constants.strXbookType, arrXbookType.get(item.getxBookType()));
                        AppConfig.setSPStringValue(mActivity, Constants.pageObject, pageIndex);
                        AppConfig.setSPStringValue(mActivity, Constants.strItemType, item_type);
                        String strTitleClass = AppConfig.getSPStringValue(mActivity, Constants.strTitleClass);
                        // The stored title is the saved class title, then " - ", then the subject
                        // name.
                        AppConfig.setSPStringValue(mActivity, Constants.strTitleObject, strTitleClass + " - " + name);
                        AppConfig.setSPStringValue(mActivity, Constants.strCheckObject, "true");
                        // When the host activity was started with the extra from_detail set to
                        // "true", strFinish is flagged as well.
                        Bundle extras = mActivity.getIntent().getExtras();
                        if (extras != null) {
                            String from_detail = extras.getString("from_detail");
                            if ("true".equals(from_detail)) {
                                AppConfig.setSPStringValue(mActivity, Constants.strFinish, "true");
                            }
                        }
                        Intent returnIntent = new Intent();
                        // Result code 2 with an empty intent reaches the caller once the task's
                        // onPostExecute finishes the activity.
                        mActivity.setResult(2, returnIntent);
                        // Reads item_id back from preferences; it holds the value written a few
                        // lines above.
                        item_id = AppConfig.getSPStringValue(mActivity, Constants.strItemId);
                        try {
                            getListQuickSearch = new getListQuickSearch();
                            getListQuickSearch.execute();
                        } catch (IllegalStateException e) {
                            ApplicationController.getInstance().trackEvent("Lỗi fragment", "click", "trong chon mon fragment");
                        }
                    }
                }
            });
        } else {
            ((HeaderViewHolder) holder).txtName.setText(items.get(position).toString());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class NomalViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView img_avatar;
        RelativeLayout rlSubject;

        public NomalViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.title_subject);
            img_avatar = itemView.findViewById(R.id.img_mon);
            rlSubject = itemView.findViewById(R.id.rl_subject);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.tv_daylabaitap);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is decided per position by the item's runtime class.
        if (items.get(position) instanceof Subject) {
            return ITEM_TYPE_CONTENT;
        } else {
            return ITEM_TYPE_HEADER;
        }
    }

    // Loads the quick-search list for the chosen subject, stores it locally, then closes the activity
    class getListQuickSearch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // checkFinishFrag stays false while the fetch runs, and onPostExecute sets it back to
            // true just before finish().
            ChonMonFragment.checkFinishFrag = false;
            DataServices.getListSearch(mActivity, new NetworkListener() {
                @Override
                public void onNetworkReload() {
                }

                @Override
                public boolean onNetworkSuccess(org.json.JSONObject object) {
                    if (object != null) {
                        try {
                            // Builds a fresh list from the "list_all_article" array, one Search
                            // per entry.
                            searchArrayList = new ArrayList<>();
                            JSONArray items = object.getJSONArray("list_all_article");
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                Search search = new Search(item);
                                searchArrayList.add(search);
                            }
                            String strXbookType = AppConfig.getSPStringValue(mActivity, Constants.strXbookType);
                            // Rows are inserted only when the database reports that this
                            // item_id/xBookType pair was not yet inserted, or when the search
                            // table has no rows; otherwise the stored rows are kept.
                            if (!db.checkInsertListSearch(item_id, strXbookType) || db.getAllTextSearch().size() <= 0) {
                                db.insertArraySearch(searchArrayList, item_id, strXbookType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }

                @Override
                public boolean onNetworkSuccess(org.json.JSONArray object) {
                    // Array responses are not handled and return false.
                    return false;
                }

                @Override
                public void onNetworkError() {
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ChonMonFragment.checkFinishFrag = true;
            // Finishing here delivers result code 2, which the click handler set earlier.
            mActivity.finish();
        }
    }
}
