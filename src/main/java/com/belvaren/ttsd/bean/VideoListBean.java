package com.belvaren.ttsd.bean;

/**
 * One video that can be sent to a patient: title, cover path and address.
 */
public class VideoListBean {

    private String content;
    private String img;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
