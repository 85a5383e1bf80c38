/*
 * Binds Subject entries to rows that show the subject name and its icon. Picasso loads the icon
 * resized to 260×260, with the launcher icon as both placeholder and error image. Row views are
 * reused through a ViewHolder stored in the tag.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tp.velvotro.R;
import com.tp.velvotro.object.Subject;

import java.util.List;

public class ObjectAdapter	 extends	 ArrayAdapter<Subject> {
	private Activity	activity;
	List<Subject> items = null;
	int id;

	public ObjectAdapter(Activity activity, int	id, List<Subject>	items) {
		super(activity, id, items);
		this.activity = activity;
		this.id = id;
		this.items = items;
	}
	
	public class ViewHolder{
		TextView	tv_title;
		ImageView	img_avatar;
	}
	
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Unlike the other adapters, the holder here is a local variable of each call.
		ViewHolder	holder = null;
		if (view == null) {
			holder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);//	inflate	the	layout
			view = inflater.inflate(R.layout.item_home, parent, false);
			holder.tv_title 	= view.findViewById(R.id.title_subject);
			holder.img_avatar 	= view.findViewById(R.id.img_mon);

			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}
		final Subject	subject = items.get(position);
		if (subject != null) {
			holder.tv_title.setText(subject.getName());


		}
		// The icon is requested again on every bind; if loading fails, the launcher icon is shown
		// instead.
		Picasso.with(getContext()).load(subject.getIcon()).placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher).resize(260,260).into(holder.img_avatar);
	
		return view;

	}

}
