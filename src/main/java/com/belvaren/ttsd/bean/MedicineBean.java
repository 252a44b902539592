package com.belvaren.ttsd.bean;

/**
 * One medication, test or visit record of a patient: text, ";"-separated image paths and
 * epoch seconds as text.
 */
public class MedicineBean {

    private String content;
    private String img;
    private String create_time;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
