/*
 * Shows a mixed list in which the runtime type of each element picks its row: a String becomes a
 * header, an Event becomes a lesson row with a shortened title and intro and an image read from a
 * file on the device, and an EventRecycler becomes a bullet row. getItemViewType chooses the type
 * with instanceof checks, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the element to the same type, so these three methods must stay in step. Tapping an Event
 * opens either the offline detail screen or an external link. Tapping an EventRecycler stores the
 * choice in shared preferences and restarts the host activity with its own intent.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tp.velvotro.R;
import com.tp.velvotro.activitys.DetailLessonActivityOffline;
import com.tp.velvotro.object.Event;
import com.tp.velvotro.object.EventRecycler;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class EventAdapterRecyclerOffline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are what getItemViewType returns and what onCreateViewHolder and
     * onBindViewHolder compare against, so all three methods must agree on them.
     */
    public final static int ITEM_TYPE_NORMAL = 1;
    public final static int ITEM_TYPE_HEADER = 0;
    public final static int ITEM_TYPE_SECOND_EVENT = 2;

    private Context context;
    boolean netWork;
    /**
     * Scratch word arrays that are overwritten on each bind of a normal row; they carry nothing
     * from one row to the next.
     */
    String[] titleArr = null;
    String[] introArr = null;
    /**
     * Holds only String, Event and EventRecycler elements, mixed in one list; the caller's list is
     * kept by reference, not copied.
     */
    private ArrayList<Object> data;

    public EventAdapterRecyclerOffline(Context _context, ArrayList<Object> data) {
        this.data = data;
        this.context = _context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The final else handles ITEM_TYPE_SECOND_EVENT and also any other value.
        if (viewType == ITEM_TYPE_NORMAL) {
            final View viewNormal = LayoutInflater.from(context).inflate(R.layout.item_row_tag_lesson, viewGroup, false);
            return new NomalViewHolder(viewNormal);
        } else if (viewType == ITEM_TYPE_HEADER) {
            LayoutInflater inflaterHeader = (LayoutInflater) (context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewHeader = inflaterHeader.inflate(R.layout.header_tag, viewGroup, false);
            return new HeaderViewHolder(viewHeader);


        } else {
            final View viewEventTwo = LayoutInflater.from(context).inflate(R.layout.item_row_tag_lesson_recycler, viewGroup, false);
            return new EventTwoViewHolder(viewEventTwo);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is worked out again from the position so that the casts below match the holder
        // that onCreateViewHolder created for this position.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_NORMAL) {
            final Event event = (Event) data.get(position);
            NomalViewHolder nomalViewHolder = (NomalViewHolder) holder;
            nomalViewHolder.tv_title.setText(event.getTitle());
            nomalViewHolder.tv_intro.setText(event.getIntroText());
            final String textIntro = event.getIntroText();
            // The intro is split on single spaces. With more than 15 words, the first 15 are
            // joined, each with a leading space; if that is over 61 characters, only 12 are kept.
            // Example: 20 five-letter words give 15 × 6 = 90 characters, which is over 61, so 12
            // words (72 characters) plus "..." are shown.
            introArr = textIntro.split(" ");
            if (introArr.length > 15) {
                String intro = "";
                for (int i = 0; i < 15; i++) {
                    intro = intro + " " + introArr[i];
                }
                // Fall back to fewer words when the text is still too long
                if (intro.length() > 61) {
                    intro = "";
                    for (int i = 0; i < 12; i++) {
                        intro = intro + " " + introArr[i];
                    }
                }
                nomalViewHolder.tv_intro.setText(Html.fromHtml(intro + "..."));
            } else {
                nomalViewHolder.tv_intro.setText(Html.fromHtml(textIntro));
            }
            final String textTitle = event.getTitle();
            // Same rule for the title, with other limits: more than 14 words keeps 14, and if that
            // is over 51 characters it keeps 7. Example: 16 three-letter words give 56 characters,
            // so 7 words (28 characters) plus "..." are shown. Unlike the intro, the title is set
            // as plain text.
            titleArr = textTitle.split(" ");
            if (titleArr.length > 14) {
                String title = "";
                for (int i = 0; i < 14; i++) {
                    title = title + " " + titleArr[i];
                }
                // Fall back to fewer words when the text is still too long
                if (title.length() > 51) {
                    title = "";
                    for (int i = 0; i < 7; i++) {
                        title = title + " " + titleArr[i];
                    }
                }
                nomalViewHolder.tv_title.setText(title + "...");
            } else {
                nomalViewHolder.tv_title.setText(textTitle);
            }

            if (event.getAvatar() == null) {
                nomalViewHolder.img_tag.setImageResource(R.drawable.ic_profile);
            } else {
                // The file name is the part after the last '/'; with no '/', lastIndexOf gives -1
                // and the whole string is used.
                String iconName = event.getAvatar().substring(event.getAvatar().lastIndexOf('/') + 1, event.getAvatar().length());
                final String _itemId = AppConfig.getSPStringValue(context, Constants.strItemId);
                File fileImage = null;
                String typeSbt = AppConfig.getSPStringValueClassAndObject(context, Constants.strXbookType, "");

                // The stored book type decides whether an extra "sbt/" level comes before the item
                // id in the image path.
                if ("sbt".equals(typeSbt))
                    fileImage = new File(Constants.folderSave + "sbt/" + _itemId + "/" + event.getArticleId() + "/" + iconName);
                else
                    fileImage = new File(Constants.folderSave + _itemId + "/" + event.getArticleId() + "/" + iconName);

                if (fileImage.exists()) {
                    Picasso.with(context).load(Uri.fromFile(new File(fileImage.getAbsolutePath())))
                            .placeholder(R.drawable.univercity_icon).into(nomalViewHolder.img_tag);
                } else {
                    // Cancelling the pending Picasso load on this recycled view stops an earlier
                    // request from later replacing the fallback icon.
                    Picasso.with(context).cancelRequest(nomalViewHolder.img_tag);
                    nomalViewHolder.img_tag.setImageResource(R.drawable.ic_profile);
                }


            }

            nomalViewHolder.rlIntro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A link value of "1" means the row opens its redirect link in an external
                    // viewer, and only when that link is not null; any other value opens the
                    // offline detail screen.
                    if ("1".equals(event.getLink())) {
                        if (event.getRedirect_link() != null) {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(event.getRedirect_link()
                            ));
                            context.startActivity(intent);
                        }
                    } else {

                        Intent intent = new Intent(context, DetailLessonActivityOffline.class);
                        intent.putExtra("articleId", event.getArticleId());
                        // This is the position that was captured when the row was bound.
                        intent.putExtra("position_click", position);
                        intent.putExtra("title", event.getTitle());
                        intent.putExtra("intro_text", event.getIntroText());
                        // title_lesson carries the shortened title as shown on screen, while title
                        // carries the full one.
                        intent.putExtra("title_lesson", ((NomalViewHolder) holder).tv_title.getText().toString());
                        context.startActivity(intent);
                    }
                }
            });

        } else if (viewType == ITEM_TYPE_HEADER) {
            String title = (String) data.get(position);
            ((HeaderViewHolder) holder).txtName.setText(title);

        } else {
            final EventRecycler eventTwo = (EventRecycler) data.get(position);
            EventTwoViewHolder eventTwoViewHolder = (EventTwoViewHolder) holder;
            eventTwoViewHolder.tvEventTwo.setText("* " + eventTwo.getTitle());
            eventTwoViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click counter is kept as a string, so it is parsed, incremented and
                    // written back; a stored value that is not numeric makes parseInt throw.
                    String strCoutEvent = AppConfig.getSPStringValueClassAndObject(context, Constants.strCountClickEvent, "0");
                    int count = (Integer.parseInt(strCoutEvent)) + 1;
                    AppConfig.setSPStringValue(context, Constants.strItemIdHome, eventTwo.getId());
                    AppConfig.setSPStringValue(context, Constants.strCountClickEvent, "" + count);
                    // The context must be an Activity. Its own intent is reused with new extras,
                    // then the activity is finished and started again. positionChildClick is one
                    // less than the adapter position, for example "2" for position 3.
                    Intent intent = ((Activity) context).getIntent();
                    intent.putExtra("true_subItem", "true");
                    intent.putExtra("positionChildClick", "" + (position - 1));
                    intent.putExtra("itemId", eventTwo.getId());
                    ((Activity) context).finish();
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in this order. An element of any other type gets 0 from the superclass, which
        // is the same value as ITEM_TYPE_HEADER.
        if (data.get(position) instanceof String)
            return ITEM_TYPE_HEADER;
        else if (data.get(position) instanceof Event)
            return ITEM_TYPE_NORMAL;
        else if (data.get(position) instanceof EventRecycler)
            return ITEM_TYPE_SECOND_EVENT;
        return super.getItemViewType(position);
    }

    public class NomalViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_intro;
        ImageView img_tag;
        RelativeLayout rlIntro;


        public NomalViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.title_tag);
            tv_intro = view.findViewById(R.id.intro_tag);
            img_tag = view.findViewById(R.id.img_tag);
            rlIntro = view.findViewById(R.id.rl_intro);

        }

    }

    public class EventTwoViewHolder extends RecyclerView.ViewHolder {
        private TextView tvEventTwo;
        private RelativeLayout relativeLayout;

        public EventTwoViewHolder(View view) {
            super(view);
            tvEventTwo = view.findViewById(R.id.tv_event_two);
            relativeLayout = view.findViewById(R.id.rl_rcv);
        }
    }

    public void checkNetWork() {
        // Check if device is connected to internet
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // netWork becomes true whenever an active network entry exists; whether it is actually
        // connected is not checked.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        netWork = (activeNetwork == null) ? false : true;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;

        public HeaderViewHolder(View view) {
            super(view);
            txtName = view.findViewById(R.id.title_tag2);
        }
    }

    private Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);

            final int REQUIRED_SIZE = 50;
            int scale = 1;
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(f);
            return BitmapFactory.decodeStream(stream2, null, o2);
        } catch (FileNotFoundException e) {
        }
        return null;
    }


}
