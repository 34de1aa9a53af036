/*
 * Single mosaic click callback that passes two ints, an x percentage and a progress.
 */
package com.minovel.scantreasure.inteface;

public interface OnMosaicClickListener {
    void onClickMoasic(int xPercent, int progress);
}
