/*
 * Plain holder whose fields cover three item kinds at once. Nothing in the class records which
 * kind it is, so a reader has to tell the kind from context or from which fields are non-null.
 * Every field except praise_counts is a String, so counts and times arrive as text and must be
 * parsed before any arithmetic.
 */
package com.belvaren.ttsd.bean;

/**
 * The collected item itself. It is a case, an industry news item or a video, so it carries the
 * fields of all three; those a kind does not have stay null.
 */
public class CollectionIllBean {

    private String id;
    /**
     * Four image fields exist side by side: img, pic, picture and headimg. This class does not fix
     * which one a given kind fills, so check the one that kind uses.
     */
    private String img;
    private String name;
    private String hospital;
    private String content;
    private String pic;
    /**
     * Kept as text in whatever form the source sends; no parsing happens here.
     */
    private String create_time;
    /**
     * view_counts and com_counts are text, and Integer.parseInt throws on null, "" or non-digit
     * text, so guard before parsing.
     */
    private String view_counts;
    private String com_counts;
    /**
     * There are two separate author-id fields, doc_id and doctor_id. The class does not say which
     * kind fills which, so read the one that matches the kind.
     */
    private String doc_id;
    private String doctor_id;
    private String title;
    private String picture;
    /**
     * The only int field, so a missing value reads as 0, while the String counts read as null.
     */
    private int praise_counts;
    private String headimg;
    private String total;
    /**
     * Taken as given; it is not joined to any host here.
     */
    private String url;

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

    public String getDoc_id() {
        return doc_id;
    }

    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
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

    public int getPraise_counts() {
        return praise_counts;
    }

    public void setPraise_counts(int praise_counts) {
        this.praise_counts = praise_counts;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
