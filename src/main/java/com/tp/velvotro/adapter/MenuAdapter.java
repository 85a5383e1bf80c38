/*
 * Fills a navigation drawer list in which the position, not the content, decides the row type.
 * Positions 2 and 8 are divider rows, every other position below 13 is a menu item, and position
 * 13 and above is the footer. The item at a position reads data at that same index, so the entries
 * at indices 2 and 8 are never shown. getItemCount adds one slot beyond the data for the footer.
 * The footer shows the app version and an expandable list of fixed extra entries built by getData.
 */
package com.tp.velvotro.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tp.velvotro.R;
import com.tp.velvotro.data.DatabaseHandlerLGH;
import com.tp.velvotro.object.NavDrawerItem;
import com.tp.velvotro.object.Team;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView
        .ViewHolder> {

    private LayoutInflater inflater;

    /**
     * This default empty list is replaced by the constructor argument.
     */
    List<NavDrawerItem> data = Collections.emptyList();
    DatabaseHandlerLGH db;
    /**
     * The view-type values returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int DUONG_KE = 3;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 1;

    private Context context;

    public MenuAdapter(Context context, List<NavDrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        // Create DB instance
        db = DatabaseHandlerLGH.getInstance(context);
    }

    // Remove the RecyclerView item at the given position
    public void delete(int position) {
        // The type stays tied to the position, so removing an entry shifts which entries fall on
        // the divider and footer positions.
        data.remove(position);
        notifyItemRemoved(position);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup
                                                              parent, int type) {
        // getItemViewType returns only these three values, so the final null is never reached.
        if (type == TYPE_ITEM) {
            // Create a new View
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_menu,
                            parent, false);
            // Create a new ViewHolder.
            return new ItemViewHolder(itemView);
        } else if (type == TYPE_FOOTER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_xemthem,
                            parent, false);
            return new FooterViewHolder(itemView);
        } else if (type == DUONG_KE) {
            View viewKe = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duongke,
                            parent, false);
            return new DuongKeViewHolder(viewKe);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int
            position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder nFooterViewHolder = (FooterViewHolder) holder;
            String versionName = null;
            try {
                PackageInfo pInfo = null;
                // Reads this app's own package info. If the name is not found, the trace is
                // printed and the version text is left unset.
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pInfo.versionName;

                nFooterViewHolder.tvVersion.setText("Phiên bản "+versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder nItemViewHolder = (ItemViewHolder) holder;
            // The title of the first item is drawn in red.
            if (position == 0) {
                nItemViewHolder.title.setTextColor(Color.RED);
            }
            NavDrawerItem nCurrent = data.get(position);
            nItemViewHolder.title.setText(nCurrent.getTitle());
            Picasso.with(context).load(nCurrent.getImage())
                    .resize(70, 70)
                    .into(nItemViewHolder.img);
            // Only position 11 shows a badge, holding the unread-notification count from shared
            // preferences and hidden when that count is "0". Every other item hides the badge, so
            // a recycled holder never keeps a stale badge.
            if (position == 11) {
                String coutNotifyNotSeen = AppConfig.getSPStringValueClassAndObject(context, Constants.coutNotifyNotSeen, "0");
                if (!"0".equals(coutNotifyNotSeen)) {
                    nItemViewHolder.countNotify.setVisibility(View.VISIBLE);
                    nItemViewHolder.countNotify.setText(coutNotifyNotSeen);
                } else {
                    nItemViewHolder.countNotify.setVisibility(View.GONE);
                }
            } else
                nItemViewHolder.countNotify.setVisibility(View.GONE);
        } else {
            // A divider row has nothing to bind.
            DuongKeViewHolder duongKeViewHolder = (DuongKeViewHolder) holder;
        }

    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The extra slot is the footer position.
        return data.size() + 1;
    }

    /**
     * Builds one group with four fixed child labels for the footer's expandable list.
     */
    private ArrayList<Team> getData() {
        ArrayList<Team> listData = new ArrayList<>();
        Team team = new Team("Xem Thêm");
        team.players.add("Bài đã xem");
        team.players.add("Bình chọn 5*");
        team.players.add("Chia sẻ ứng dụng");
        team.players.add("Thông báo");
        listData.add(team);
        return listData;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView countNotify;
        ImageView img;
        RelativeLayout rlMenu;
        RelativeLayout rlBottom;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_item_menu);
            countNotify = itemView.findViewById(R.id.tv_cout_notify);
            img = itemView.findViewById(R.id.img_menu);
            rlMenu = itemView.findViewById(R.id.rl_menu);
        }
    }


    class FooterViewHolder extends RecyclerView.ViewHolder {
        ExpandableListView expandableListView;
        TextView tvVersion;

        public FooterViewHolder(View viewFooter) {
            super(viewFooter);
            tvVersion = viewFooter.findViewById(R.id.tv_version);
            expandableListView = viewFooter.findViewById(R.id.elv_xemthem);
            // Each footer holder gets its own XemThemAdapter built from a fresh getData list.
            expandableListView.setAdapter(new XemThemAdapter(context, getData()));
        }
    }

    class DuongKeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        ExpandableListView expandableListView;

        public DuongKeViewHolder(View viewKe) {
            super(viewKe);
            linearLayout = viewKe.findViewById(R.id.ln_ke_ngang);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 5 gives an item, position 8 a divider, and position 13 the footer.
        if (position < (13)) {
            if (position == 2 || position == 8 || position == 13) {
                return DUONG_KE;

            }
            return TYPE_ITEM;
        }
        return TYPE_FOOTER;
    }


}
