/*
 * Plain holder for a health record that mixes typed fields (int sex and disease_type, long birth,
 * double height and weight) with strings. Primitive fields default to 0 when never set, so there 0
 * also stands for unknown. The three JSON string fields need a second parse into DrugsBean before
 * use.
 */
package com.belvaren.ttsd.bean;

/**
 * A patient's health record. drugs, assay and cases each hold one DrugsBean as JSON text;
 * birth is epoch seconds, 0 when unset.
 */
public class HealthRecordBean {

    private String nickname;
    /**
     * sex and disease_type are int codes; 0 is both the default and a possible code, so an unset
     * value reads the same as code 0.
     */
    private int sex;
    /**
     * Date needs milliseconds, so use birth * 1000L; 86400 becomes 86400000. Show a birth of 0 as
     * blank, not as the epoch.
     */
    private long birth;
    /**
     * Held as double so fractions survive. A 0.0 height or weight cannot be told apart from one
     * that was never filled in.
     */
    private double height;
    private double weight;
    private String province_name;
    private String city_name;
    private String signature;
    private int disease_type;
    private String complication;
    private String symptom;
    /**
     * Holds JSON text, not an object. Parse it into one DrugsBean, and guard first, because null
     * or an empty string means there is no entry.
     */
    private String drugs;
    private String assay;
    private String cases;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getDisease_type() {
        return disease_type;
    }

    public void setDisease_type(int disease_type) {
        this.disease_type = disease_type;
    }

    public String getComplication() {
        return complication;
    }

    public void setComplication(String complication) {
        this.complication = complication;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getDrugs() {
        return drugs;
    }

    public void setDrugs(String drugs) {
        this.drugs = drugs;
    }

    public String getAssay() {
        return assay;
    }

    public void setAssay(String assay) {
        this.assay = assay;
    }

    public String getCases() {
        return cases;
    }

    public void setCases(String cases) {
        this.cases = cases;
    }
}
