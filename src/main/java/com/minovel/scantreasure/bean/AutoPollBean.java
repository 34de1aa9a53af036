package com.minovel.scantreasure.bean;

/**
 * One row of the auto-scrolling reward list: a masked phone number and a date.
 */
public class AutoPollBean {
    private String phone;
    private String date;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
