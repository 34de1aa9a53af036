/*
 * View callbacks for state changes, scaling and text clicks, plus three int codes from 101 to 103
 * named EMPTY, UNEMPTY and NOTSURE.
 */
package com.minovel.scantreasure.inteface;

public interface OnViewChangeListener {

    int EMPTY = 101;
    int UNEMPTY = 102;
    int NOTSURE = 103;

    void setOnViewChange(int type, int state);

    void onScaleState(boolean isScale);

    void onScaleStart();

    void onTextClick(int type);
}
