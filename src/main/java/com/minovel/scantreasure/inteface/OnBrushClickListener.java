/*
 * Brush callbacks: a click that passes a brush type and color, and a change in a progress value.
 */
package com.minovel.scantreasure.inteface;

public interface OnBrushClickListener {
    void onBrushOnClick(int brushType, int brushColor);

    void onProgressChange(int progress);
}
