/*
 * Holds one news item for a list row: its title, picture path, time, counts and the user's two
 * flags. Each is read and written through plain accessors with no validation.
 */
package com.belvaren.ttsd.bean;

/**
 * One industry news item. picture is a path relative to the host; is_praise and is_collect are
 * "0"/"1".
 */
public class HydtBean {

    private String id;
    private String title;
    private String picture;
    private String create_time;
    private String view_counts;
    /**
     * This is the only int field, so it starts at 0 rather than null and can be changed in place,
     * for example 12 + 1 = 13. The other counts are text and need parsing.
     */
    private int praise_counts;
    /**
     * The flags are text, so test them as "1".equals(is_praise). That gives false for a null flag
     * instead of throwing.
     */
    private String is_praise;
    private String is_collect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getView_counts() {
        return view_counts;
    }

    public void setView_counts(String view_counts) {
        this.view_counts = view_counts;
    }

    public int getPraise_counts() {
        return praise_counts;
    }

    public void setPraise_counts(int praise_counts) {
        this.praise_counts = praise_counts;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }
}
