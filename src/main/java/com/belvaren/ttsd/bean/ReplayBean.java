/*
 * Holds one answer as plain text fields, each with a getter and setter and no checks. Values reach
 * the caller exactly as the response gave them, and are null where absent.
 */
package com.belvaren.ttsd.bean;

/**
 * One answer to a patient question. doctor_id "0" marks the asker's own reply; is_adopt "2"
 * marks the adopted answer. create_time is epoch seconds as text.
 */
public class ReplayBean {

    /**
     * Tested as text against "0" to spot the asker's own reply; any other value is taken as a
     * doctor's id.
     */
    private String doctor_id;
    private String name;
    private String headimg;
    private String hospital;
    private String content;
    private String img;
    private String create_time;
    /**
     * Only "2" is given a meaning. Testing with "2".equals(is_adopt) makes a null value read as
     * not adopted instead of throwing.
     */
    private String is_adopt;

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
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

    public String getIs_adopt() {
        return is_adopt;
    }

    public void setIs_adopt(String is_adopt) {
        this.is_adopt = is_adopt;
    }
}
