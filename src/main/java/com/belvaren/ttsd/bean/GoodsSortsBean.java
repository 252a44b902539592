package com.belvaren.ttsd.bean;

/**
 * One store category: the id the goods list filters on, and its tab name.
 */
public class GoodsSortsBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
