/*
 * Holds the selected position as one static field shared by all callers; the setter stores any int
 * without checking MIN_INDEX or MAX_INDEX.
 */
package com.minovel.scantreasure.utils.view;

public class CameraBarUtil {
    public static final int MIN_INDEX = 0;
    public static final int MAX_INDEX = 4;

    /**
     * 当前选中项的位置
     */
    private static int selected_index = 0;

    public static int getCurrentSelectedIndex() {
        return selected_index;
    }

    public static void setSelectedIndex(int index) {
        selected_index = index;
    }

}
