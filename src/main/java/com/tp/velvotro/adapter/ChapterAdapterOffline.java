/*
 * Shows the same mixed group list as ChapterAdapter but renders titles only. No row handles
 * clicks, so a plain Context is enough. ChapterGroup entries become headers with their
 * ChapterChild lists beneath them. While the item type stored through AppConfig is "1", each
 * header is expanded as it is bound.
 */
package com.tp.velvotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tp.velvotro.R;
import com.tp.velvotro.object.ChapterChild;
import com.tp.velvotro.object.ChapterGroup;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.util.ArrayList;

public class ChapterAdapterOffline extends BaseExpandableListAdapter {
    String item_id;
    private Context context;
    /**
     * Only ChapterGroup entries are drawn. The child methods cast the entry, so any other type at
     * those positions throws ClassCastException.
     */
    private ArrayList<Object> groups;

    public ChapterAdapterOffline(Context context, ArrayList<Object> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<ChapterChild> chList = ((ChapterGroup) groups.get(groupPosition)).getListChild();
        return chList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position inside the group is used as the id, just as getGroupId uses the group
        // position.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChapterChild child = (ChapterChild) getChild(groupPosition, childPosition);
        ChildViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder travels with the
        // view in its tag.
        if (convertView == null) {
            holder = new ChildViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_lesson, parent, false);
            holder.ll_child = convertView.findViewById(R.id.ll_child);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The child title view is looked up again on every bind.
        holder.tvChildTitle = convertView.findViewById(R.id.lblListItem);
        holder.tvChildTitle.setText(child.getTitleChap());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Both branches return the same count, whatever the stored item type is.
        ArrayList<ChapterChild> chList = ((ChapterGroup) groups.get(groupPosition)).getListChild();
        if ("1".equals(AppConfig.getSPStringValue(context, Constants.strItemType))) {
            return chList.size();
        } else {
            return chList.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Returns 0 for a ChapterGroup and 1 for anything else, matching the two types declared in
        // getGroupTypeCount.
        if (groups.get(groupPosition) instanceof ChapterGroup) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Object group = groups.get(groupPosition);
        ViewHolder holder;
        // Entries that are not a ChapterGroup are left unbound, and convertView is returned as
        // passed in.
        if (group instanceof ChapterGroup) {
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_group_lesson, parent, false);
                holder.tv_title = convertView.findViewById(R.id.lblListHeader);
                holder.ll = convertView.findViewById(R.id.ll_group);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (group != null) {
                ChapterGroup chapterGroup = (ChapterGroup) group;
                holder.tv_title.setText(chapterGroup.getName());
                item_id = AppConfig.getSPStringValue(context, Constants.strItemIdHome);
                // A stored item type of "1" expands every group as it binds. The cast requires
                // parent to be an ExpandableListView.
                if (AppConfig.getSPStringValue(context, Constants.strItemType).equals("1")) {
                    ((ExpandableListView) parent).expandGroup(groupPosition);
                }
            }

        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, as returned by getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class ViewHolder {
        TextView tv_title;
        LinearLayout ll;
    }

    public class ChildViewHolder {
        TextView tvChildTitle;
        LinearLayout ll_child;
    }
}
