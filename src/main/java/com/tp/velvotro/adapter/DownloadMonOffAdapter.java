/*
 * A ListView adapter that shows each subject's name and icon, plus a tick when the local
 * database's checkTicked reports the subject's item id as downloaded. Rows are reused through a
 * ViewHolder in the view tag, and the item id of a row is simply its position.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tp.velvotro.R;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.object.Subject;

import java.util.List;

public class DownloadMonOffAdapter extends BaseAdapter {

    List<Subject> items = null;
    private Activity activity;
    String url;
    private LayoutInflater inflater;
    int id;
    public static String fileName;
    int pos;
    String idMon;


    /**
     * layoutId is kept in id, but getView always inflates item_mon_offline, using the inflater
     * obtained from the activity's system service.
     */
    public DownloadMonOffAdapter(Activity activity, int layoutId, List<Subject> chonMons) {

        this.activity = activity;
        id = layoutId;
        items = chonMons;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change whenever the list is reordered.
        return position;
    }

    public class ViewHolder {
        TextView tv_title;
        ImageView img_avatar;
        ImageView imTick;
        RelativeLayout rlMonOff;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = ((LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_mon_offline, parent, false);
            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.title_mon_off);
            holder.img_avatar = convertView.findViewById(R.id.img_mon_off);
            holder.imTick = convertView.findViewById(R.id.im_tick_mon_damua);
            holder.rlMonOff = convertView.findViewById(R.id.rl_mon_offline);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Subject chonMon = items.get(position);
        if (chonMon != null) {
            holder.tv_title.setText(chonMon.getName());
        }


        // The icon is resized to 260x260, with the launcher icon as both placeholder and error
        // image.
        Picasso.with(activity).load(chonMon.getIcon())
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .resize(260, 260)

                .into(holder.img_avatar);
        // Show the tick only for subjects already downloaded
        boolean isDownload = DatabaseHandlerLGH.getInstance(activity).checkTicked(chonMon.getItem_id());
        // The database is queried on every bind, and the tick visibility is set in both branches,
        // so a recycled row never keeps a stale tick.
        if (isDownload) {
            holder.imTick.setVisibility(View.VISIBLE);
        } else {
            holder.imTick.setVisibility(View.GONE);
        }

        return convertView;
    }
}
