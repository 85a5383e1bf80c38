/*
 * A RecyclerView adapter for a mixed list of headers and subjects that only displays them and sets
 * no click handling. Each Subject uses the item_home layout with its name and icon. Any other
 * object uses the header layout and shows its toString(). The view type of every position comes
 * from the item's runtime class.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tp.velvotro.R;
import com.tp.velvotro.object.Subject;

import java.util.ArrayList;
import java.util.List;

public class DownloadMonOffAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Object> items = null;
    /**
     * Type ids returned by getItemViewType; any value other than ITEM_TYPE_CONTENT creates a
     * header holder.
     */
    int ITEM_TYPE_HEADER = 0;
    int ITEM_TYPE_CONTENT = 1;
    Activity mActivity;

    public DownloadMonOffAdapter2(Activity activity, ArrayList<Object> objects) {
        items = objects;
        mActivity = activity;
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the item's class, so the cast to Subject matches the holder built
        // for this position.
        if (getItemViewType(position) == ITEM_TYPE_CONTENT) {
            Subject item = (Subject) items.get(position);
            if (item != null) {
                ((NomalViewHolder) holder).tv_title.setText(item.getName());
            }
            // The icon is loaded at 260x260, with the launcher icon as both placeholder and error
            // image.
            Picasso.with(mActivity).load(item.getIcon()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).resize(260, 260).into(((NomalViewHolder) holder).img_avatar);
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
        /**
         * rlSubject is looked up, but this adapter sets no listener on it.
         */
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
        // Subject items are content rows; every other object is a header.
        if (items.get(position) instanceof Subject) {
            return ITEM_TYPE_CONTENT;
        } else {
            return ITEM_TYPE_HEADER;
        }
    }
}
