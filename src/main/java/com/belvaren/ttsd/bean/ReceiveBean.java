/*
 * Holds a total and a count as strings. A caller has to parse them before doing any arithmetic.
 */
package com.belvaren.ttsd.bean;

public class ReceiveBean {

    private String total_receive;
    private String count_receive;

    public String getTotal_receive() {
        return total_receive;
    }

    public void setTotal_receive(String total_receive) {
        this.total_receive = total_receive;
    }

    public String getCount_receive() {
        return count_receive;
    }

    public void setCount_receive(String count_receive) {
        this.count_receive = count_receive;
    }
}
