/*
 * Wraps the MyCollectionBean entries of one page; the list stays null until set.
 */
package com.belvaren.ttsd.bean;

import java.util.List;

/**
 * One page of the user's collections.
 */
public class CollectionBean {

    private List<MyCollectionBean> list;

    public List<MyCollectionBean> getList() {
        return list;
    }

    public void setList(List<MyCollectionBean> list) {
        this.list = list;
    }
}
