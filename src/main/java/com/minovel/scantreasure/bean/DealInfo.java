package com.minovel.scantreasure.bean;

/**
 * One deal row: service name, time text and the amount (negative for a payment).
 */
public class DealInfo {
    private String name;
    private String time;
    private int money;

    public DealInfo(String name, String time, int money) {
        this.name = name;
        this.time = time;
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public int getMoney() {
        return money;
    }
}
