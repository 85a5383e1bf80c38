/*
 * Binds History entries to list rows. Each row shows the name shortened and rendered as HTML, an
 * avatar loaded from its URL by Picasso (resized to 70×50) or a default icon, and the shortened
 * intro. Row views are reused through a ViewHolder stored in the view's tag. Any exception while
 * binding is caught: an IllegalStateException is reported as a tracked event, other exceptions are
 * ignored, and the view is returned as it is.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tp.velvotro.R;
import com.tp.velvotro.object.History;
import com.tp.velvotro.ultils.ApplicationController;

import java.util.List;

public class HistoryAdapter	 extends	 ArrayAdapter<History> {
	private Activity	activity;
	List<History> items;
	int id;
	/**
	 * One holder field is shared by all getView calls and reassigned on each call, so it is valid
	 * only within the current call.
	 */
	ViewHolder	holder;
	String[]	segments = null;
	String[]	introArr = null;
	public HistoryAdapter(Activity activity, int	id, List<History>	items) {
		super(activity, id, items);
		this.activity = activity;
		this.id = id;
		this.items = items;
	}
	
	public class ViewHolder{
		TextView	tv_title;
		TextView	tv_intro;
		ImageView	img_avatar;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Create you ViewHolder
		if (convertView == null) {
			LayoutInflater	inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.item_history_frag, parent, false);
			
			holder = new ViewHolder();
			holder.tv_title 	= convertView.findViewById(R.id.title_his);
			holder.tv_intro 	= convertView.findViewById(R.id.intro_his);
			holder.img_avatar 	= convertView.findViewById(R.id.img_his);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// Preparing each item in the List.
			History	history = items.get(position);
			// A null entry returns the view unchanged, so a recycled view keeps showing the
			// previous row's content.
			if (history == null)
				return convertView;
				String title = history.getName() ;
				// A name with more than 15 words keeps 15; if that is over 51 characters it keeps
				// 7. Example: 18 four-letter words give 15 × 5 = 75 characters, so 7 words (35
				// characters) plus "..." are shown.
				segments = title.split(" ");
				if (segments.length > 15) {
					String titleStr = "";
					for (int i = 0; i < 15; i++) {
						titleStr = titleStr + " " + segments [i];
					}
					// Fall back to fewer words when the text is still too long
					if (titleStr.length() > 51) {
						titleStr = "";
						for (int i = 0; i < 7; i++) {
							titleStr = titleStr + " " + segments[i];
						}
					}
					title = titleStr + "...";
				}
				holder.tv_title.setText(Html.fromHtml(title));

			// Set image data for item History of list item.
			if (history.getAvatar() == null)
				holder.img_avatar.setImageResource(R.drawable.ic_profile);
			else
				Picasso.with(activity).load(history.getAvatar())
						.placeholder(R.drawable.univercity_icon)
						.resize(70, 50).into(holder.img_avatar);
					// The intro uses limits of 15 and 12 words with a 61-character cut-off. A null
					// intro leaves whatever text a recycled view already had.
					if (history.getIntro() != null) {
						final String textIntro =  history.getIntro();
						introArr  = textIntro.split(" ");
						String intro = textIntro;
						if (introArr.length > 15) {
							intro = "";
							for (int i = 0; i < 15; i++) {
								intro =  intro + " " + introArr[i];
							}
							if (intro.length() > 61) {
								intro = "";
								for (int i = 0; i < 12; i++) {
									intro = intro + " " + introArr[i];
								}
							}
							intro = intro + "...";
						}
						holder.tv_intro.setText(Html.fromHtml(intro));
					}
		} catch(IllegalStateException e){
			ApplicationController.getInstance().trackEvent("Lỗi fragment", "click", "trong history adapter");
		} catch(Exception e){
		}
		return convertView;

	}


}
