/*
 * Single no-argument callback for a click on the optimize action.
 */
package com.minovel.scantreasure.inteface;

public interface OnOptimizeClickListener {
    void onClickOptimize();
}
