package com.belvaren.ttsd.bean;

/**
 * One do-not-disturb entry: the chat service's group id.
 */
public class DndBean {

    private String huanxin_id;

    public String getHuanxin_id() {
        return huanxin_id;
    }

    public void setHuanxin_id(String huanxin_id) {
        this.huanxin_id = huanxin_id;
    }
}
