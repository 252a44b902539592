package com.belvaren.ttsd.bean;

/**
 * One day of glucose readings, one text value per time slot.
 */
public class XueTangBean {

    private String day;
    private String lingchen;
    private String zaocanqian;
    private String zaocanhou;
    private String wucanqian;
    private String wucanhou;
    private String wancanqian;
    private String wancanhou;
    private String shuiqan;
    private String suiji;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getLingchen() {
        return lingchen;
    }

    public void setLingchen(String lingchen) {
        this.lingchen = lingchen;
    }

    public String getZaocanqian() {
        return zaocanqian;
    }

    public void setZaocanqian(String zaocanqian) {
        this.zaocanqian = zaocanqian;
    }

    public String getZaocanhou() {
        return zaocanhou;
    }

    public void setZaocanhou(String zaocanhou) {
        this.zaocanhou = zaocanhou;
    }

    public String getWucanqian() {
        return wucanqian;
    }

    public void setWucanqian(String wucanqian) {
        this.wucanqian = wucanqian;
    }

    public String getWucanhou() {
        return wucanhou;
    }

    public void setWucanhou(String wucanhou) {
        this.wucanhou = wucanhou;
    }

    public String getWancanqian() {
        return wancanqian;
    }

    public void setWancanqian(String wancanqian) {
        this.wancanqian = wancanqian;
    }

    public String getWancanhou() {
        return wancanhou;
    }

    public void setWancanhou(String wancanhou) {
        this.wancanhou = wancanhou;
    }

    public String getShuiqan() {
        return shuiqan;
    }

    public void setShuiqan(String shuiqan) {
        this.shuiqan = shuiqan;
    }

    public String getSuiji() {
        return suiji;
    }

    public void setSuiji(String suiji) {
        this.suiji = suiji;
    }
}
