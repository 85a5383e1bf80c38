/*
 * Parses one ad banner from JSON whose details sit in a nested banner_info object beside a
 * top-level ad_id. Getters and setters expose the values; timestamp starts at 0 and new_tab at
 * false, and those defaults remain when banner_info is missing or parsing stops partway.
 */
package com.tp.velvotro.object;

import org.json.JSONException;
import org.json.JSONObject;

public class LghBannerInfo {
    String linkimage, linkto, linktext;
    int banner_type;
    /**
     * id comes from banner_info while bannerId comes from the top-level ad_id, so the two can
     * differ.
     */
    String time, id, bannerId;
    long timestamp = 0;
    boolean new_tab ;


    @SuppressWarnings("unused")
    public LghBannerInfo(JSONObject obj) {
        try {
            if (obj.has("ad_id")) {
                bannerId = obj.getString("ad_id");
            }
            // Once banner_info exists every nested key is required and read in order; the first
            // missing one throws, keeping earlier fields. Example: with no timestamp key,
            // timestamp stays 0 and new_tab stays false even when new_tab is present.
            if (obj.has("banner_info")) {
                JSONObject bannerInfo = obj.getJSONObject("banner_info");
                linkimage = bannerInfo.getString("linkimage");
                linkto = bannerInfo.getString("linkto");
                linktext = bannerInfo.getString("linktext");
                id = bannerInfo.getString("id");
                // getInt accepts a number or a numeric string; anything else throws and ends
                // parsing here.
                banner_type = bannerInfo.getInt("banner_type");
                time = bannerInfo.getString("time");
                timestamp = bannerInfo.getLong("timestamp");
                new_tab = bannerInfo.getBoolean("new_tab");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getLinkimage() {
        return linkimage;
    }

    public void setLinkimage(String linkimage) {
        this.linkimage = linkimage;
    }

    public String getLinkto() {
        return linkto;
    }

    public void setLinkto(String linkto) {
        this.linkto = linkto;
    }

    public String getLinktext() {
        return linktext;
    }

    public void setLinktext(String linktext) {
        this.linktext = linktext;
    }

    public int getBanner_type() {
        return banner_type;
    }

    public void setBanner_type(int banner_type) {
        this.banner_type = banner_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public boolean isNew_tab() {
        return new_tab;
    }

    public void setNew_tab(boolean new_tab) {
        this.new_tab = new_tab;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
