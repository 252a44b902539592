/*
 * Plain data holder for one address: six string fields, each with a getter and setter, and no
 * validation, so any field may be null or empty.
 */
package com.belvaren.ttsd.bean;

/**
 * One delivery address of the user. area is the "province city region" text, address the
 * street part.
 */
public class AddressBean {

    /**
     * The identifier is kept as text rather than a number, so compare ids with equals.
     */
    private String id;
    private String name;
    private String phone;
    private String area;
    private String address;
    /**
     * A postal code held as text keeps leading zeros that a numeric type would drop.
     */
    private String zip;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
