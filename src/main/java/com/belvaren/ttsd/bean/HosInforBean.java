/*
 * Holds one hospital account's profile as plain text values, each with a getter that returns the
 * field as stored and a setter that replaces it without any check. No method reads another field,
 * so the values are independent: nothing keeps the counts consistent with each other or ties birth
 * to anything else. Fields that are never set stay null, since no constructor or initializer gives
 * them a value.
 */
package com.belvaren.ttsd.bean;

/**
 * A hospital account's profile. birth is epoch seconds as text, "0" when unset; sex and verify
 * are code strings.
 */
public class HosInforBean {

    private String id;
    private String phone;
    private String name;
    private String img;
    private String number;
    private String hospital;
    private String department;
    private String job;
    private String sex;
    /**
     * Epoch seconds kept as text. To show it, parse to long and multiply by 1000 for millisecond
     * APIs, so "86400" becomes 86400000 ms, one day after the epoch. Test for "0" first, because
     * parsing it yields the epoch itself and would display that instant instead of an unset birth.
     */
    private String birth;
    private String verify;
    /**
     * The counts here and below are text as well. Arithmetic on them needs a parse first, and a
     * count that was never set is null and must be handled before parsing.
     */
    private String record_counts;
    private String physicals_counts;
    private String tangbi;
    private String friend_counts;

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

    public String getRecord_counts() {
        return record_counts;
    }

    public void setRecord_counts(String record_counts) {
        this.record_counts = record_counts;
    }

    public String getPhysicals_counts() {
        return physicals_counts;
    }

    public void setPhysicals_counts(String physicals_counts) {
        this.physicals_counts = physicals_counts;
    }

    public String getTangbi() {
        return tangbi;
    }

    public void setTangbi(String tangbi) {
        this.tangbi = tangbi;
    }

    public String getFriend_counts() {
        return friend_counts;
    }

    public void setFriend_counts(String friend_counts) {
        this.friend_counts = friend_counts;
    }
}
