package com.minovel.scantreasure.bean;

/**
 * Crop base corner arrays of one page. The getters return the stored arrays, not copies.
 */
public class CropBaseXYInfo {
    private int[] xBase;
    private int[] yBase;

    public CropBaseXYInfo(int[] xBase, int[] yBase) {
        this.xBase = xBase;
        this.yBase = yBase;
    }

    public int[] getXBase() {
        return xBase;
    }

    public int[] getYBase() {
        return yBase;
    }
}
