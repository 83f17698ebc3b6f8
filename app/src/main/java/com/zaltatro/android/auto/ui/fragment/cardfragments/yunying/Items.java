package com.zaltatro.android.auto.ui.fragment.cardfragments.yunying;

/**
 * One operation-slot banner: its pictures, its name and where a click leads (content_type with
 * content_value).
 */
public class Items {
    private String card_id;
    private String name;
    private String bg_pic;
    private String cover_url;
    private String landscape_cover_url;
    private int content_type;
    private String content_value;
    private int is_jump;

    public String getCard_id() {
        return card_id;
    }

    public String getName() {
        return name;
    }

    public String getBg_pic() {
        return bg_pic;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getLandscape_cover_url() {
        return landscape_cover_url;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public String getContent_value() {
        return content_value;
    }

    public void setContent_value(String content_value) {
        this.content_value = content_value;
    }

    /** 1 means a click jumps to the banner's content. */
    public boolean isIs_jump() {
        return is_jump == 1;
    }

    public void setIs_jump(int is_jump) {
        this.is_jump = is_jump;
    }

    /**
     * Key of the banner's view in the carousel cache: banners with the same picture and target
     * share a view.
     */
    public String getStringTag() {
        return bg_pic + "|" + content_type + "|" + content_value;
    }
}
