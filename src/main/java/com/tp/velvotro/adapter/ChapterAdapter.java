/*
 * Feeds an ExpandableListView from a mixed list: ChapterGroup entries become group rows, and each
 * group's ChapterChild list becomes its child rows. While the item type stored through AppConfig
 * is "1", each group row is expanded as it is bound. A tap on a group or child reads its link
 * field: "0" opens an in-app screen by a stored id, and any other value follows the redirect link.
 * For a child's redirect link, the last slug segment picks the action by its letter, and the id,
 * subject and class found are stored through AppConfig.
 */
package com.tp.velvotro.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tp.velvotro.R;
import com.tp.velvotro.activitys.DetailLessonActivity;
import com.tp.velvotro.activitys.EventActivityRecycler;
import com.tp.velvotro.activitys.SachBaiTapAc;
import com.tp.velvotro.object.ChapterChild;
import com.tp.velvotro.object.ChapterGroup;
import com.tp.velvotro.ultils.AppConfig;
import com.tp.velvotro.ultils.Constants;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChapterAdapter extends BaseExpandableListAdapter {
    String item_id;
    /**
     * Held as an Activity rather than a plain Context because the click handlers call
     * startActivityForResult and overridePendingTransition.
     */
    private Activity context;
    /**
     * Entries are plain Objects and only ChapterGroup entries are drawn. The child methods cast
     * the entry to ChapterGroup, so calling them for any other entry type throws
     * ClassCastException.
     */
    private ArrayList<Object> groups;

    public ChapterAdapter(Activity context, ArrayList<Object> groups) {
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
        // The child's position inside its group serves as its id.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChapterChild child = (ChapterChild) getChild(groupPosition, childPosition);
        ChildViewHolder holder;
        // A row is inflated only when the list offers no recycled view; the holder saved in the
        // view tag carries the click container across reuse.
        if (convertView == null) {
            holder = new ChildViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_lesson, parent, false);
            holder.ll_child = convertView.findViewById(R.id.ll_child);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The title view is looked up again on every bind instead of being cached at inflation.
        holder.tvChildTitle = convertView.findViewById(R.id.lblListItem);
        holder.tvChildTitle.setText(child.getTitleChap());

        // A new listener replaces the old one on each bind, so a recycled row always acts on the
        // positions it was last bound to.
        holder.ll_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the child from groups again at click time, using the captured positions.
                ChapterChild children = ((ChapterGroup) groups.get(groupPosition)).getListChild().get(childPosition);

                // Link "0" means an in-app target. An article id takes priority over a chapter id;
                // with neither, only a toast is shown.
                if ("0".equals(children.getLink())) {
                    if (children.getIdArticle() != null) {
                        Intent i1 = new Intent(context, DetailLessonActivity.class);
                        AppConfig.setSPStringValue(context, Constants.strItemType, "1");
                        AppConfig.setSPStringValue(context, Constants.strIdAr, children.getIdArticle());
                        context.startActivity(i1);
                    } else if (children.getIdChap() != null) {
                        Intent i = new Intent(context, EventActivityRecycler.class);
                        i.putExtra("itemId", children.getIdChap());
                        // Request code 2 lets the hosting activity recognise this result in
                        // onActivityResult.
                        context.startActivityForResult(i, 2);
                        context.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        AppConfig.setSPStringValue(context, Constants.strItemIdHome, children.getIdChap());
                    } else {
                        Toast.makeText(context, "Vui lòng thoát và mở lại ứng dụng", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (children.getRedirect_link() != null) {
                        String link = children.getRedirect_link();
                        String xbookType = "";

                        if (link.contains("velvotro.com")) {
                            link = link.replace("http://velvotro.com/", "");
                            xbookType = "sgk";
                        } else {
                            link = link.replace("http://sachbaitap.com/", "");
                            xbookType = "sbt";
                        }
                        // An empty remainder means the link held only the site root, so the tap
                        // does nothing.
                        if (link.length() != 0) {
                            // Slug parts: subject first, class second to last, id suffix last
                            String[] arrLink = link.split("-");
                            // At least two parts are needed. For example, "toan-lop-10-c12.html"
                            // splits into [toan, lop, 10, c12.html], which gives indexLast 3,
                            // class "10" and suffix "c12.html".
                            int indexLast = arrLink.length - 1;
                            if (indexLast >= 1) {
                                String linkSub = arrLink[indexLast];

                                String nameObject = "";
                                String nameClass = arrLink[indexLast - 1];

                                // Turns the first slug word into a display subject name; a word
                                // not listed leaves the name empty.
                                switch (arrLink[0]) {
                                    case "toan":
                                        nameObject = "Toán Học";
                                        break;
                                    case "vat":
                                        nameObject = "Vật Lý";
                                        break;
                                    case "tieng":
                                        nameObject = "Tiếng Anh";
                                        break;
                                    case "hoa":
                                        nameObject = "Hóa Học";
                                        break;
                                    case "sinh":
                                        nameObject = "Sinh Học";
                                        break;
                                    case "lich":
                                        nameObject = "Lịch Sử";
                                        break;
                                    case "dia":
                                        nameObject = "Địa Lý";
                                        break;
                                    case "giao":
                                        nameObject = "GDCD";
                                        break;
                                    case "mon":
                                        nameObject = "Môn Đại Cương";
                                        break;
                                    case "luyen":
                                        nameObject = "Luyện dạng đọc hiểu";
                                        break;
                                    case "ngu":
                                        nameObject = "Ngữ Văn";
                                        break;
                                }
                                // Suffix letters are tested in the order c, e, a, and the first
                                // match wins. A chapter suffix must be exactly 8 characters:
                                // "c12.html" yields id "12". This branch only stores the type, id,
                                // subject and class and starts no screen.
                                if (linkSub.contains("c") && linkSub.length() == 8) {
                                    String itemId = linkSub.replace("c", "").replace(".html", "");
                                    AppConfig.setSPStringValue(context, Constants.strItemType, "1");
                                    AppConfig.setSPStringValue(context, Constants.strItemId, itemId);
                                    AppConfig.setSPStringValue(context, Constants.strTitleObject, nameObject);
                                    AppConfig.setSPStringValue(context, Constants.strTitleClass, nameClass);
                                } else if (linkSub.contains("e")) {
                                    String itemId = linkSub.replace("e", "").replace(".html", "");
                                    AppConfig.setSPStringValue(context, Constants.strItemIdHome, itemId);
                                    Intent i = new Intent(context, EventActivityRecycler.class)
                                            .putExtra("disable_select", "true");
                                    context.startActivity(i);
                                } else if (linkSub.contains("a")) {
                                    String resultLinkSub = "";
                                    Pattern p = Pattern.compile("c(\\d+)a(\\d+)");
                                    Matcher s = p.matcher(linkSub);
                                    if (s.find()) {
                                        resultLinkSub = s.group(2);
                                    } else {
                                        // not found
                                        resultLinkSub = linkSub;
                                    }
                                    AppConfig.setSPStringValue(context, Constants.strIdAr, resultLinkSub);
                                    Intent i = new Intent(context, DetailLessonActivity.class);
                                    i.putExtra("pre_disable_select", "true");
                                    // Only this branch passes on the book type that was chosen
                                    // from the host.
                                    i.putExtra("xbookTypeFromWeb", xbookType);
                                    context.startActivity(i);
                                }


                            }
                        }
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Both branches return the group's full child count, so the stored item type does not
        // change the number.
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
        // The values 0 and 1 must stay below getGroupTypeCount so the list can keep a separate
        // recycling pool for each type.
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
        // Entries that are not a ChapterGroup get no binding, and convertView is returned as
        // received.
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
                // While the stored item type is "1", every group bound here is expanded. The cast
                // requires parent to be an ExpandableListView.
                if (AppConfig.getSPStringValue(context, Constants.strItemType).equals("1")) {
                    ((ExpandableListView) parent).expandGroup(groupPosition);
                }
                holder.ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChapterGroup chapterGroup = (ChapterGroup) groups.get(groupPosition);

                        // Link "0" opens the event list for the group's item id with request code
                        // 2 and also stores that id as the home item id.
                        if ("0".equals(chapterGroup.getLink())) {
                            Intent i = new Intent(context, EventActivityRecycler.class);
                            i.putExtra("itemId", chapterGroup.getItemId());
                            AppConfig.setSPStringValue(context, Constants.strItemIdHome, chapterGroup.getItemId());
                            context.startActivityForResult(i, 2);
                        } else {
                            if (chapterGroup.getRedirect_link() != null) {
                                // If no installed app handles the ACTION_VIEW link, the fallback
                                // opens the same URL inside SachBaiTapAc. A NullPointerException
                                // raised here only shows a toast.
                                try {
                                    String url = chapterGroup.getRedirect_link();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                    Intent w = new Intent(context, SachBaiTapAc.class);
                                    w.putExtra("url", chapterGroup.getRedirect_link());
                                    w.putExtra("title", "Sách bài tập");
                                    context.startActivity(w);
                                } catch (NullPointerException ex) {
                                    Toast.makeText(context, "Bài tập tạm thời không thể hiển thị !", Toast.LENGTH_SHORT).show();
                                }
                                context.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            }
                        }

                        // Runs after every group tap, whichever branch was taken.
                        context.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                });
            }

        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // The ids reported are the raw positions from getGroupId and getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's title and click container through the view tag.
     */
    public class ViewHolder {
        TextView tv_title;
        LinearLayout ll;
    }

    /**
     * Caches a child row's title and click container through the view tag.
     */
    public class ChildViewHolder {
        TextView tvChildTitle;
        LinearLayout ll_child;
    }
}
