/*
 * Two mark click callbacks, each with a flag for whether a circle is used.
 */
package com.minovel.scantreasure.inteface;

public interface OnMarkClickListener {
    void onClickMark(int type, boolean useCircle);

    void onCheckClickMark(boolean useCircle);
}
