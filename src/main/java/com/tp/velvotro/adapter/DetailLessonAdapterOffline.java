/*
 * Renders lesson rows like the online list, but avatars come only from image files already saved
 * on the device. The file path is built from the saved folder, the selected item id, the article
 * id and the file name taken from the avatar URL. A row whose file is missing shows the profile
 * icon. A decodeFile helper also decodes a file at a power-of-two sample size.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tp.velvotro.R;
import com.tp.velvotro.object.Article;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class DetailLessonAdapterOffline extends ArrayAdapter<Article> {
    private Activity activity;
    int id;
    List<Article> items = null;
    private LayoutInflater inflater;
    String[] segments = null;
    String[] introArr = null;

    public DetailLessonAdapterOffline(Activity activity, int sub_cat_layout, List<Article> item) {
        super(activity, sub_cat_layout, item);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        id = sub_cat_layout;
        items = item;
    }

    public class ViewHolder {
        TextView tv_title;
        TextView tv_intro;
        ImageView avatar;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_row_detail_lesson, null);
            holder = new ViewHolder();
            holder.tv_title = convertView.findViewById(R.id.intro_title);
            holder.tv_intro = convertView.findViewById(R.id.intro_intro);
            holder.avatar = convertView.findViewById(R.id.im_other_in_cat);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String fullname = items.get(position).getName();
        // Same shortening as the online list: over 15 words is cut to 15, and over 51 characters
        // falls back to 7 words plus "...".
        segments = fullname.split(" ");
        if (segments.length > 15) {
            fullname = "";
            for (int j = 0; j < 15; j++) {
                fullname = fullname + " " + segments[j];
            }
            if (fullname.length() > 51) {
                fullname = "";
                for (int j = 0; j < 7; j++) {
                    fullname = fullname + " " + segments[j];
                }
            }
            holder.tv_title.setText(Html.fromHtml(fullname + "..."));
        } else {
            holder.tv_title.setText(Html.fromHtml(fullname));
        }
        String intro = items.get(position).getIntro();
        // Intros use limits of 15 words, 61 characters and a 12-word fallback.
        introArr = intro.split(" ");
        if (introArr.length > 15) {
            intro = "";
            for (int j = 0; j < 15; j++) {
                intro = intro + " " + introArr[j];
            }
            if (intro.length() > 61) {
                intro = "";
                for (int j = 0; j < 12; j++) {
                    intro = intro + " " + introArr[j];
                }
            }
            holder.tv_intro.setText(Html.fromHtml(intro + "..."));
        } else {
            holder.tv_intro.setText(Html.fromHtml(intro));
        }
        if (items.get(position).getAvatar() == null) {
            holder.avatar.setImageResource(R.drawable.ic_profile);
        } else {
            String url = items.get(position).getAvatar();
            // The file name is the text after the last '/'; for example, ".../img/a.jpg" gives
            // "a.jpg". A URL with no '/' is used whole, since lastIndexOf returns -1 and the
            // substring starts at 0.
            String nameFile = url.substring(url.lastIndexOf('/') + 1, url.length());
            // The book type (default "") and the item id come from the preferences written when a
            // subject was chosen in ChonMonAdapter.
            String xBookType = AppConfig.getSPStringValueClassAndObject(activity, Constants.strXbookType, "");
            String itemId = AppConfig.getSPStringValue(activity, Constants.strItemId);
            File avatarFile;
            // Files for the "sbt" book type sit under an extra "sbt/" folder: folderSave + "sbt/"
            // + itemId + "/" + articleId + "/" + name. Other types leave that folder out.
            if ("sbt".equals(xBookType)) {
                avatarFile = new File(Constants.folderSave + "sbt/" + itemId + "/" + items.get(position).getArticleId() + "/" + nameFile);
            } else {
                avatarFile = new File(Constants.folderSave + itemId + "/" + items.get(position).getArticleId() + "/" + nameFile);
            }

            // A file that exists is loaded through its file URI. Otherwise any pending Picasso
            // request on this recycled view is cancelled, so a late load cannot replace the
            // default icon.
            if (avatarFile.exists()) {
                Picasso.with(activity).load(Uri.fromFile(new File(avatarFile.getAbsolutePath()))).placeholder(R.drawable.univercity_icon).into(holder.avatar);
            } else {
                Picasso.with(activity).cancelRequest(holder.avatar);
                holder.avatar.setImageResource(R.drawable.ic_profile);
            }
        }
        return convertView;
    }

    /**
     * The first pass reads only the bounds. The scale then doubles while both dimensions divided
     * by scale*2 stay at least 90; for example, 400x300 stops at scale 2 because 300/2/2 = 75 is
     * under 90. A missing file returns null.
     */
    private Bitmap decodeFile(File f) {
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            //Find scale to use
            final int REQUIRED_SIZE = 90;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE || height_tmp / scale / 2 < REQUIRED_SIZE) {
                    break;
                }
                scale *= 2;
            }
            //decode with the chosen sample size
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The second decode uses the chosen scale as inSampleSize, so it returns the image
            // reduced by that factor in each dimension.
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        }
        return null;
    }
}
