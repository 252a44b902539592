/*
 * Plain holder for one comment, with every field a String and a getter and setter for each.
 * Splitting pic and checking the quote fields are left to the caller; nothing here parses or
 * validates them.
 */
package com.belvaren.ttsd.bean;

/**
 * One comment on a case. pic holds ";"-separated image paths; quote_name and quote_content are
 * set when the comment quotes another one.
 */
public class CommentBean {

    private String id;
    private String dynamic_id;
    private String doc_id;
    private String img;
    private String name;
    private String hospital;
    private String content;
    /**
     * pic.split(";") on "a.jpg;b.jpg;" gives two paths, because String.split drops trailing empty
     * pieces. An empty pic still splits into one empty piece, so test for emptiness before
     * splitting, and test for null too.
     */
    private String pic;
    private String create_time;
    /**
     * For a comment that quotes nothing, both quote fields are null or empty. Test them before
     * showing a quote block.
     */
    private String quote_name;
    private String quote_content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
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

    public String getQuote_name() {
        return quote_name;
    }

    public void setQuote_name(String quote_name) {
        this.quote_name = quote_name;
    }

    public String getQuote_content() {
        return quote_content;
    }

    public void setQuote_content(String quote_content) {
        this.quote_content = quote_content;
    }
}
