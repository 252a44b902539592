package com.belvaren.ttsd.bean;

/**
 * One coin transaction. create_time is epoch seconds as text; transaction_type "0" is income,
 * "1" spending; type is the order kind.
 */
public class TangBiDetail2Bean {

    private String type;
    private String transaction_type;
    private String value;
    private String create_time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
