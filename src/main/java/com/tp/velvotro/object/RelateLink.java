/*
 * Describes one related link parsed from JSON: its text, a type from the LinkType constants, ids
 * of the referenced article, event or category, and its box position and order. After the fields
 * are read, bookType is derived from ref_link by checking only for the velvotro.com text.
 */
package com.tp.velvotro.object;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RelateLink {
    String link_text;
    /**
     * The annotation checks values only at source level; a JSON value outside 0 to 3 is stored as
     * is.
     */
    @LinkType
    int link_type;
    String ref_link;
    String ref_article_id;
    String ref_event_id;
    String ref_category_id;
    int box_position;
    int order_in_box;
    String bookType;

    /**
     * A missing link_type key leaves 0, which reads the same as LINK_TYPE_WEB.
     */
    public static final int LINK_TYPE_WEB = 0, LINK_TYPE_ARTICLE = 1, LINK_TYPE_EVENT = 2, LINK_TYPE_CATEGORY = 3;

    /**
     * Source retention means the annotation guides static checks only and is absent at runtime.
     */
    @IntDef({LINK_TYPE_WEB,
            LINK_TYPE_ARTICLE,
            LINK_TYPE_EVENT,
            LINK_TYPE_CATEGORY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LinkType {
    }


    public int getBox_position() {
        return box_position;
    }

    public int getOrder_in_box() {
        return order_in_box;
    }

    /**
     * Each key is optional and unset ones keep null or 0; bookType is computed last so it sees
     * ref_link, and a JSONException before that leaves bookType null.
     */
    public RelateLink(JSONObject object) {
        try {
            if (object.has("link_text")) {
                this.link_text = object.getString("link_text");
            }
            if (object.has("link_type")) {
                this.link_type = object.getInt("link_type");
            }
            if (object.has("ref_link")) {
                this.ref_link = object.getString("ref_link");
            }
            if (object.has("ref_article_id")) {
                this.ref_article_id = object.getString("ref_article_id");
            }
            if (object.has("ref_event_id")) {
                this.ref_event_id = object.getString("ref_event_id");
            }
            if (object.has("ref_category_id")) {
                this.ref_category_id = object.getString("ref_category_id");
            }
            if (object.has("box_position")) {
                this.box_position = object.getInt("box_position");
            }
            if (object.has("order_in_box")) {
                this.order_in_box = object.getInt("order_in_box");
            }

            this.bookType = parseBookType(ref_link);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLink_text() {
        return link_text;
    }

    @LinkType
    public int getLink_type() {
        return link_type;
    }

    public String getRef_link() {
        return ref_link;
    }

    public String getRef_article_id() {
        return ref_article_id;
    }

    public String getRef_event_id() {
        return ref_event_id;
    }

    public String getRef_category_id() {
        return ref_category_id;
    }

    public String getBookType() {
        return bookType;
    }

    /**
     * A null ref_link or any link containing velvotro.com gives sgk; every other link, such as one
     * on sachbaitap.com, gives sbt.
     */
    String parseBookType(String ref_link) {
        if (ref_link == null) return "sgk";
        if (ref_link.contains("velvotro.com")) {
            ref_link.replaceFirst(".*?" + Pattern.quote("velvotro.com/"), "");
            return "sgk";
        } else {
            ref_link.replaceFirst(".*?" + Pattern.quote("sachbaitap.com/"), "");
            return "sbt";
        }
    }
}
