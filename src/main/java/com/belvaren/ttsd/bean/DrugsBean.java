package com.belvaren.ttsd.bean;

/**
 * One health-record entry (medication, test or case): text, ";"-separated image paths and
 * epoch seconds, 0 when there is none.
 */
public class DrugsBean {

    private String content;
    private String img;
    private long create_time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
