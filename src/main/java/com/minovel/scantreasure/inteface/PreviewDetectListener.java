/*
 * Callback that receives detected line points as separate arrays of x and y coordinates.
 */
package com.minovel.scantreasure.inteface;

public interface PreviewDetectListener {

    void onDetectLine(int[] xPoints, int[] yPoints);
}
