package com.belvaren.ttsd.bean;

/**
 * One phone number from the device's contacts, with the name and its index letter.
 */
public class PhoneInfo {

    private String name;
    private String number;
    private String header;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
