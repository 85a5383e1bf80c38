/*
 * Binds each ClassChange title into a row inflated from the layout id given to the constructor,
 * reusing recycled rows through a ViewHolder tag.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tp.velvotro.R;
import com.tp.velvotro.object.ClassChange;

import java.util.ArrayList;

public class ChangerClassAdapter extends ArrayAdapter<ClassChange> {
    private Activity activity;
    ArrayList<ClassChange> items;
    /**
     * Layout resource inflated for each new row; it must contain tv_title_class.
     */
    int id;

    public ChangerClassAdapter(Activity activity, int id, ArrayList<ClassChange> items) {
        super(activity, id, items);
        this.activity = activity;
        this.id = id;
        this.items = items;
    }

    public class ViewHolder {
        TextView tv_title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and tagged with its holder only when the list has none to recycle; a
        // recycled row already carries its holder, so findViewById runs once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(id, parent, false);
            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.tv_title_class);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(items.get(position).getTitle());
        return convertView;
    }
}
