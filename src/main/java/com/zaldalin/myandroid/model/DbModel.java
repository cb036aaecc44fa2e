/*
 * Holds one record entirely as strings: a row id, a time stamp, mobile and total values, and base
 * mobile and base total values. Every field is package-private and null until set. The class only
 * stores and returns these strings; it does no parsing or checking.
 */
package com.zaldalin.myandroid.model;

public class DbModel {

    String rowId;
    String time_stamp;
    String mobile;
    String total;
    String base_mobile;
    String base_total;

    public String getBase_mobile() {
        return base_mobile;
    }

    public String getBase_total() {
        return base_total;
    }


    public String getMobile() {
        return mobile;
    }

    public String getRowId() {
        return rowId;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public String getTotal() {
        return total;
    }

    public void setBase_mobile(String base_mobile) {
        this.base_mobile = base_mobile;
    }

    public void setBase_total(String base_total) {
        this.base_total = base_total;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void setTotal(String total) {
        this.total = total;
    }


}
