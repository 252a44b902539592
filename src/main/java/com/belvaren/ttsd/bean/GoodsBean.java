/*
 * Plain holder for one store item. Because it implements Serializable, it can travel inside an
 * Intent or Bundle extra. Every field is a String, which Java serialization handles with no extra
 * code.
 */
package com.belvaren.ttsd.bean;

import java.io.Serializable;

/**
 * One goods item of the coin store. Image paths are relative to the store host; tangbi is the
 * price in coins.
 */
public class GoodsBean implements Serializable {

    private String id;
    private String title;
    private String img;
    private String detail_img;
    /**
     * Price as text: Integer.parseInt("30") gives 30, but null or "" throws, so parse only after a
     * check.
     */
    private String tangbi;
    private String stock;
    private String nums;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDetail_img() {
        return detail_img;
    }

    public void setDetail_img(String detail_img) {
        this.detail_img = detail_img;
    }

    public String getTangbi() {
        return tangbi;
    }

    public void setTangbi(String tangbi) {
        this.tangbi = tangbi;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }
}
