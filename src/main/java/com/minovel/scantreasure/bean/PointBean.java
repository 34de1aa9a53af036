/*
 * Holds X and Y integer coordinate arrays, which are null until set; the getters return the stored
 * arrays themselves, not copies.
 */
package com.minovel.scantreasure.bean;

public class PointBean {
    private int []lineX;
    private int []lineY;

    public int[] getLineX() {
        return lineX;
    }

    public void setLineX(int[] lineX) {
        this.lineX = lineX;
    }

    public int[] getLineY() {
        return lineY;
    }

    public void setLineY(int[] lineY) {
        this.lineY = lineY;
    }
}
