package com.minovel.scantreasure.bean;

import android.graphics.Path;

/**
 * One finished pen stroke, kept for undo and redo and replayed with its own colour and width.
 */
public class BrushDrawPath {
    public Path path;
    public int paintColor;
    public float paintWidth;

    public BrushDrawPath(Path path, int paintColor, float paintWidth) {
        this.path = path;
        this.paintColor = paintColor;
        this.paintWidth = paintWidth;
    }
}
