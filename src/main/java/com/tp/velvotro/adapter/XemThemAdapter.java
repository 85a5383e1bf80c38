/*
 * A two-level "more" menu whose groups are Team objects showing Name and whose children are the
 * strings in each Team's players list. Each child row gets an icon chosen by its text and a click
 * action chosen by its position. Positions 0 to 3 open history, open this app's store page for
 * rating, share a store link when a network is active, or open notifications. The context must be
 * an Activity, since click handling casts it to one.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tp.velvotro.R;
import com.tp.velvotro.activitys.HistoryActivity;
import com.tp.velvotro.activitys.NotificationList;
import com.tp.velvotro.object.Team;

import java.util.ArrayList;

public class XemThemAdapter extends BaseExpandableListAdapter {

    private Context c;

    /**
     * Group data; each Team's players list supplies that group's child labels.
     */
    private ArrayList<Team> team;
    private LayoutInflater inflater;
    /**
     * Result of the last checkNetWork call, read by the share action.
     */
    public boolean netWork;



    public XemThemAdapter (Context context, ArrayList<Team> team) {
        this.c = context;
        this.team = team;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return team.get(groupPosition).players.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are always 0; hasStableIds returns false, so the list does not rely on them.
        return 0;
    }

    /**
     * Rebinds label, icon and click listener on every call. The action follows childPosition
     * within the group, not the label text.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_item_xemthem, null);
        }

        final String child = (String) getChild(groupPosition, childPosition);
        TextView tv = convertView.findViewById(R.id.text1);
        ImageView img = convertView.findViewById(R.id.image1);
        RelativeLayout rl_child_xemthem = convertView.findViewById(R.id.rl_child_xemthem);
        tv.setText(child);
        
        // Icons follow four known labels. A label matching none keeps whatever image the view
        // already holds.
        if (child == "Bài đã xem")
        {
        	img.setImageResource(R.drawable.history_icon_black);
        }
        else if (child == "Bình chọn 5*")
        {
        	img.setImageResource(R.drawable.rate_icon_black);
        }
        else if (child == "Chia sẻ ứng dụng")
        {
        	img.setImageResource(R.drawable.share_icon_black);
        }
        else if (child == "Thông báo")
        {
        	img.setImageResource(R.drawable.thongbao);
        }

        final Activity activity = (Activity) c;
        
        rl_child_xemthem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 switch (childPosition){
				 case 0:
				 Intent viewHistory = new Intent(c,HistoryActivity.class);
				 c.startActivity(viewHistory);
				 activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
				 break;
				 case 1:
					// rate
					 Intent viewRate = new Intent(Intent.ACTION_VIEW);
					 // Rating opens the store page for this app's runtime package name.
					 viewRate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +c.getPackageName()));
					 activity.startActivity(viewRate);
					 activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					 break;
				 case 2:
					// share
					 XemThemAdapter.this.checkNetWork();
					 if (netWork)
					 {
					 Intent i = new Intent();
					 i.setAction(Intent.ACTION_SEND);
					 i.setType("text/plain");
					 // Unlike the rating link, the shared link uses a fixed package id.
					 String link = "https://play.google.com/store/apps/details?id=com.tp.velvotro";
					 i.putExtra(Intent.EXTRA_TEXT, link);
					 c.startActivity(Intent.createChooser(i, "Share"));
					 activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					 }
					 break;
				 case 3:
					 // view notification
					 Intent viewNotification = new Intent(c,NotificationList.class);
					 c.startActivity(viewNotification);
					 activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
					 break;
				 }
			}
		});

        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return team.get(groupPosition).players.size();

    }
    @Override
    public Object getGroup(int groupPosition) {
        return team.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return team.size();

    }
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_item_xemthem, null);
        }

        Team group = (Team) getGroup(groupPosition);
        TextView tv = convertView.findViewById(R.id.text1g);
        tv.setText(group.Name);

        return convertView;

    }
    @Override
    public boolean hasStableIds() {
        return false;

    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    public void checkNetWork() {
		// getActiveNetworkInfo returns null when no network is active, which sets netWork false.
		ConnectivityManager manager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == manager.getActiveNetworkInfo()) { // no network connection
			netWork = false;
		} else {
			netWork = true;
		}
	}

}
