/*
 * Two crop-drag callbacks: one takes a boolean during a drag, the other fires when dragging ends.
 */
package com.minovel.scantreasure.inteface;

public interface CropPagerListener {
    void onDragCrop(boolean b);
    void onDragEnd();
}
