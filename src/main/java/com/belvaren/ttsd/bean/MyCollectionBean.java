/*
 * Holds one collection record. It has a nested CollectionIllBean under collect, and string fields
 * for col_id, resource_id and re_type. Any field that is never set stays null.
 */
package com.belvaren.ttsd.bean;

public class MyCollectionBean {

    private String col_id;
    /**
     * The only non-string field. Callers reading through getCollect must allow for null.
     */
    private CollectionIllBean collect;
    private String resource_id;
    private String re_type;

    public String getCol_id() {
        return col_id;
    }

    public void setCol_id(String col_id) {
        this.col_id = col_id;
    }

    public CollectionIllBean getCollect() {
        return collect;
    }

    public void setCollect(CollectionIllBean collect) {
        this.collect = collect;
    }

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getRe_type() {
        return re_type;
    }

    public void setRe_type(String re_type) {
        this.re_type = re_type;
    }
}
