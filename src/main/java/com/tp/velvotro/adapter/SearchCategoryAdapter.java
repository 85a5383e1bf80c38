/*
 * Shows a mixed list of search results in which only SearchCategory entries get a row. Each row
 * has a Picasso thumbnail, a title and an HTML intro, with the title and intro each shortened to
 * twelve words. Tapping a row opens either DetailLessonActivity for the article or the result's
 * redirect link, then plays a slide transition. The item count, recorded in countListSearch during
 * getView, bounds the position that the click handler accepts.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tp.velvotro.R;
import com.tp.velvotro.activitys.DetailLessonActivity;
import com.tp.velvotro.object.SearchCategory;

import java.util.List;

public class SearchCategoryAdapter extends BaseAdapter {
    private Activity activity;

    private LayoutInflater inflater;
    int id;
    /**
     * Holds SearchCategory entries and may hold other objects; only SearchCategory entries are
     * drawn.
     */
    List<Object> items;
    String[] titleArr = null;
    String[] introArr = null;

    /**
     * Item count recorded on each getView call and read later by click listeners to reject
     * positions past the end.
     */
    private int countListSearch;

    public SearchCategoryAdapter(Activity activity, int id, List<Object> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.id = id;
        this.items = items;

    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks SearchCategory rows and type 1 marks everything else, matching the two
        // types declared below, so a recycled view is reused only for the same kind of item.
        if (items.get(position) instanceof SearchCategory) {
            return 0;
        } else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed through getItem; getView and the click listener read items
        // directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Shared by every getView call and reassigned to the current row's holder before it is used.
     */
    ViewHolder holder;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Object item = items.get(position);
        countListSearch = getCount();

        // Only SearchCategory items get a row built here; for any other item, the passed
        // convertView is returned unchanged.
        if (item instanceof SearchCategory) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_category, null);
                holder = new ViewHolder();
                holder.tv_title = convertView.findViewById(R.id.title_search);
                holder.tv_intro = convertView.findViewById(R.id.intro_search);
                holder.img_avatar = convertView.findViewById(R.id.img_search);
                holder.ll_item_favorite_his = convertView.findViewById(R.id.ll_item_favorite_his);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SearchCategory searchCategory = (SearchCategory) item;

            // An empty picture string shows the local ic_profile drawable. Otherwise the image is
            // fetched, univercity_icon is shown until it loads, and the result is resized to 100
            // by 60 pixels.
            if (searchCategory.getPictureSearch().isEmpty()) {
                holder.img_avatar.setImageResource(R.drawable.ic_profile);
            } else {
                Picasso.with(activity)
                        .load(searchCategory.getPictureSearch())
                        .placeholder(R.drawable.univercity_icon)
                        .resize(100, 60)
                        .into(holder.img_avatar);
            }

            try {
                String new_title = searchCategory.getTitleSearch();
                // Words are counted by splitting on single spaces. A 15-word title keeps its first
                // 12 words, each prefixed with a space, followed by "...", so the shown text
                // starts with a space. A title of 12 words or fewer is shown whole.
                titleArr = new_title.split(" ");
                if (titleArr.length > 12) {  // xem mo ta co bao nhieu tu
                    String hienThiTitle = "";
                    for (int i = 0; i < 12; i++) {
                        hienThiTitle = hienThiTitle + ' ' + titleArr[i];
                    }
                    holder.tv_title.setText(hienThiTitle + "...");  // neu tu lon hon 12 thi cho no 1 dau 3 cham
                } else {
                    //set title
                    holder.tv_title.setText(new_title);
                }


                // The intro is shortened with the same 12-word rule and then parsed as HTML before
                // display.
                String intro = searchCategory.getIntroSearch();
                introArr = intro.split(" ");
                if (introArr.length > 12) {  // xem mo ta co bao nhieu tu
                    String hienThiText = "";
                    for (int i = 0; i < 12; i++) {
                        hienThiText = hienThiText + ' ' + introArr[i];
                    }
                    holder.tv_intro.setText(Html.fromHtml(hienThiText + "..."));  // neu tu lon hon 12 thi cho no 1 dau 3 cham
                } else {
                    //set intro
                    holder.tv_intro.setText(Html.fromHtml(intro));
                }

            } catch (ClassCastException e) {

            }
            holder.ll_item_favorite_his.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is fixed when the listener is set, so it is checked against the
                    // count from the latest getView before items is read.
                    if (position < 0 ||
                            position >= countListSearch) {
                        return;
                    }
                    Object item = items.get(position);
                    if (item == null) {
                        return;
                    }
                    SearchCategory searchCategory = (SearchCategory) item;
                    // An is_link of "0" opens the lesson screen with the article id and a
                    // fromSearch flag. Any other value opens the redirect link through
                    // ACTION_VIEW, and does nothing when that link is null.
                    if ("0".equals(searchCategory.getIs_link())) {
                        Intent i = new Intent(activity, DetailLessonActivity.class);
                        i.putExtra("articleId", searchCategory.getArticleId());
                        i.putExtra("fromSearch", "true");
                        activity.startActivity(i);
                    } else {
                        if (searchCategory.getRedirect_link() != null) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(searchCategory.getRedirect_link()));
                            activity.startActivity(i);
                        }
                    }
                    // The slide animation is applied after every tap that passes the checks above,
                    // including one where no activity was started.
                    activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tv_title, tv_intro;
        ImageView img_avatar;
        LinearLayout ll_item_favorite_his;
    }
}
