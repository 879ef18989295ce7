/*
 * Mutable holder of the four address parts, each set on its own; nothing checks them, so any part
 * may stay null.
 */
package com.galdarix.uhome.goodair.bean;

/**
 * A located address in up to four parts, from the largest (country) to the smallest.
 */
public class AddressLocal {

    private String address0;
    private String address1;
    private String address2;
    private String address3;

    public String getAddress0() {
        return address0;
    }

    public void setAddress0(String address0) {
        this.address0 = address0;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    @Override
    public String toString() {
        // Joins all four parts with commas and keeps empty slots, so a null part prints as the
        // text null: parts China, Beijing and two nulls give China,Beijing,null,null.
        return address0 + "," + address1 + "," + address2 + "," + address3;
    }
}
