/*
 * Holds the display fields of one published case as text. The getters return what the setters last
 * stored; nothing is checked, derived or copied.
 */
package com.belvaren.ttsd.bean;

/**
 * One case the user published.
 */
public class MyPublishBean {

    private String id;
    private String img;
    private String name;
    private String hospital;
    private String content;
    private String pic;
    /**
     * Creation time is text, so any date formatting parses it outside this class.
     */
    private String create_time;
    /**
     * View and comment counts are text. Display needs no conversion, but sums or comparisons need
     * a parse first, since as strings "9" sorts after "10".
     */
    private String view_counts;
    private String com_counts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

    public String getCom_counts() {
        return com_counts;
    }

    public void setCom_counts(String com_counts) {
        this.com_counts = com_counts;
    }
}
