package com.belvaren.ttsd.bean;

/**
 * One entry of the coin-detail filter ("全部", "收入", "支出").
 */
public class FenLeiBean {

    private String name;

    public FenLeiBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
