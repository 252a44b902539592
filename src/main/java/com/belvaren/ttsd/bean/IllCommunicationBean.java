/*
 * Carries one post and its author's display data through plain getters and setters. Every field is
 * a String, and none is checked or derived from another, so a field that is never set stays null.
 */
package com.belvaren.ttsd.bean;

/**
 * One case (or special case) post with its author. pic holds ";"-separated image paths.
 */
public class IllCommunicationBean {

    private String id;
    private String doc_id;
    private String img;
    private String name;
    private String hospital;
    private String content;
    /**
     * Splitting on ";" turns "a.jpg;b.jpg" into two paths. An empty string splits into one empty
     * element, not zero, so image counts must skip empty entries. A null pic must be caught before
     * splitting.
     */
    private String pic;
    private String create_time;
    /**
     * View and comment counts are text: as strings "9" orders after "10", so parse them before
     * comparing or adding.
     */
    private String view_counts;
    private String com_counts;
    /**
     * This flag is a text value compared as a string; a null value means it was never set.
     */
    private String is_collect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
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

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }
}
