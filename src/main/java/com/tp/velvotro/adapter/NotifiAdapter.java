/*
 * Binds notifications to list rows. Each row shows the title as HTML, the date, and the content;
 * the content gets a blue "Xem thêm" suffix when the URL is longer than 3 characters. An unread
 * marker appears unless the status is "seen". Tapping a "not_seen" row marks it seen in memory and
 * in the database, refreshes the list, and lowers the unread counter in shared preferences by one,
 * the same counter MenuAdapter shows as a badge. The URL is then opened in a viewer if it is
 * longer than 3 characters. Exceptions during binding are caught.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tp.velvotro.R;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.object.Notifi;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.ApplicationController;
import com.tp.velvotro.ultils.Constants;

import java.util.List;

public class NotifiAdapter extends ArrayAdapter<Notifi> {
    private Activity activity;
    List<Notifi> items;
    int id;
    /**
     * One holder field is shared by all getView calls and reassigned on each call.
     */
    ViewHolder holder;
    String[] segments = null;
    String[] introArr = null;
    private LayoutInflater inflater;

    public NotifiAdapter(Activity activity, int id, List<Notifi> items) {
        super(activity, id, items);
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.id = id;
        this.items = items;
    }

    public class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tvContent;
        ImageView imStatus;
        LinearLayout llNotifi;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Create you ViewHolder
        if (convertView == null) {

            // Inflate layout item_notifi_list.
            convertView = inflater.inflate(R.layout.item_notifi_list, parent, false);

            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.title_notifi);
            holder.tv_time = convertView.findViewById(R.id.tv_time_notifi);
            holder.tvContent = convertView.findViewById(R.id.tv_content_notify);
            holder.imStatus = convertView.findViewById(R.id.im_status);
            holder.llNotifi = convertView.findViewById(R.id.ll_notifi_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {


            // Preparing each item in the List.
            final Notifi item = items.get(position);
            if (item != null) {
                final String title = item.getTitle();
                String date = item.getDate();
                holder.tv_title.setText(Html.fromHtml(title));
                holder.tv_time.setText("Ngày " + date);
                // A URL longer than 3 characters counts as present. A null URL throws here, and
                // the generic catch below leaves the row partly bound.
                if (item.getUrl().length() > 3) {
                    holder.tvContent.setText(fromHtml(item.getContent() + "<br><font color='#4763b2'> Xem thêm</font>\t"));
                } else {
                    // Without a URL, the content is set as plain text with no HTML rendering.
                    holder.tvContent.setText(item.getContent());
                }
                String status = item.getStatus();
                // Only the exact value "seen" hides the marker; any other status shows it.
                if (status.equals("seen")) {
                    holder.imStatus.setVisibility(View.GONE);
                } else
                    holder.imStatus.setVisibility(View.VISIBLE);
                holder.llNotifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Update khi da xem notifi
                        if ("not_seen".equals(item.getStatus())) {
                            // Create DB instance
                            DatabaseHandlerLGH db = DatabaseHandlerLGH.getInstance(activity);
                            // The status is set before the database update so that the stored row
                            // is written as "seen"; notifyDataSetChanged then rebinds so the
                            // marker disappears.
                            item.setStatus("seen");
                            db.updateNotifiStatus(item);
                            notifyDataSetChanged();
                            final String coutNotifyNotSeen = AppConfig.getSPStringValue(activity, Constants.coutNotifyNotSeen);
                            // The counter is stored as a string, so it is parsed and lowered by
                            // one. This runs inside the click handler, outside getView's try
                            // block, so a non-numeric stored value throws at click time.
                            int intCout = (Integer.parseInt(coutNotifyNotSeen)) - 1;
                            AppConfig.setSPStringValue(activity, Constants.coutNotifyNotSeen, "" + intCout);
                        }

                        Intent intent = null;
                        if (item.getUrl().length() > 3) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                            activity.startActivity(intent);

                        }

                    }
                });
            }
        } catch (IllegalStateException e) {
            ApplicationController.getInstance().trackEvent("Lỗi fragment", "click", "trong notifyAdapter");
        } catch (Exception e) {
        }
        return convertView;

    }

    /**
     * Chooses the Html.fromHtml overload by API level: from Android N it passes
     * FROM_HTML_MODE_LEGACY, and before that it uses the one-argument form.
     */
    @SuppressWarnings("deprecation")
    private Spanned fromHtml(String html) {
        Spanned result = null;
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
