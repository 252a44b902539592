/*
 * Plain holder for a doctor profile: seventeen String fields, each with a getter and setter. Every
 * value is kept as text, including the counts and the birth time, so callers do the parsing and
 * converting. Nothing here checks or derives a value.
 */
package com.belvaren.ttsd.bean;

/**
 * A doctor's public profile as another user sees it. birth is epoch seconds as text, "0"
 * when unset; sex and verify are code strings.
 */
public class DoctorInforBean {

    private String id;
    private String phone;
    private String name;
    private String img;
    private String number;
    private String hospital;
    private String department;
    private String job;
    private String introduction;
    /**
     * is_doctor, sex and verify are code strings. Compare them with equals, because == compares
     * references and can fail for equal text.
     */
    private String is_doctor;
    private String sex;
    /**
     * To show a date, parse the text to a long and multiply by 1000 for java.util.Date; "86400"
     * becomes 86400000 ms, one day after the epoch. Treat "0" as no birth date rather than the
     * epoch itself. Long.parseLong throws on null or empty text.
     */
    private String birth;
    private String verify;
    /**
     * The four count fields are text, and Integer.parseInt throws on null or "", so check before
     * parsing.
     */
    private String friend_counts;
    private String dynamic_counts;
    private String question_counts;
    private String vip_counts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getIs_doctor() {
        return is_doctor;
    }

    public void setIs_doctor(String is_doctor) {
        this.is_doctor = is_doctor;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getFriend_counts() {
        return friend_counts;
    }

    public void setFriend_counts(String friend_counts) {
        this.friend_counts = friend_counts;
    }

    public String getDynamic_counts() {
        return dynamic_counts;
    }

    public void setDynamic_counts(String dynamic_counts) {
        this.dynamic_counts = dynamic_counts;
    }

    public String getQuestion_counts() {
        return question_counts;
    }

    public void setQuestion_counts(String question_counts) {
        this.question_counts = question_counts;
    }

    public String getVip_counts() {
        return vip_counts;
    }

    public void setVip_counts(String vip_counts) {
        this.vip_counts = vip_counts;
    }
}
