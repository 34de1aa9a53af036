/*
 * Geometry helpers that change the passed rectangle in place instead of returning a new one. They
 * scale it about its own center, shift it as its center is rotated about a point, and grow it
 * downward to make room for a second rectangle below it with a gap.
 */
package com.minovel.scantreasure.utils.view;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtil {

    /**
     * 缩放矩形
     *
     * @param rect  原始矩形
     * @param scale 缩放比例,大于1为扩大，小于1为缩小
     */
    public static void scaleRect(RectF rect, float scale) {
        // 测量原始矩形的宽和高
        float width = rect.width();
        float height = rect.height();
        // 计算缩放后的宽和高
        float scaleWidth = width * scale;
        float scaleHeight = height * scale;
        // 计算缩放后的偏移
        float offsetWidth = (scaleWidth - width) / 2;
        float offsetHeight = (scaleHeight - height) / 2;
        // 记录原始矩形的四个顶点
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        rect.set(left - offsetWidth, top - offsetHeight, right + offsetWidth, bottom + offsetHeight);
    }

    /**
     * 旋转一个rect
     *
     * @param rect    要旋转的RectF
     * @param px      旋转中心x
     * @param py      旋转中心y
     * @param degrees 旋转角度
     */
    public static void rotateRect(RectF rect, float px, float py, float degrees) {
        float cenX = rect.centerX();
        float cenY = rect.centerY();
        // 弧度
        double radian = Math.toRadians(degrees);
        // sin
        float s = (float) Math.sin(radian);
        // cos
        float c = (float) Math.cos(radian);
        float tx = cenX - px;
        float ty = cenY - py;
        // 计算旋转后的矩形中心点坐标
        float dsty = tx * s + ty * c + py;
        float dstx = tx * c - ty * s + px;
        // 得出rect旋转后在坐标系中的偏移
        float difX = dstx - cenX;
        float difY = dsty - cenY;
        // 将得到的偏移加到rect上
        rect.offset(difX, difY);
    }

    /**
     * 将rect2所表示的矩形区域拼接到rect原始
     */
    public static void rectAddV(RectF rect, RectF rect2, int v) {
        // Either argument null leaves rect unchanged.
        if (rect == null || rect2 == null) {
            return;
        }
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        float width = rect.width();
        // Left and top never move; the right edge is pushed out only when rect2 is at least as
        // wide, so the result is as wide as the wider of the two.
        right = width <= rect2.width() ? left + rect2.width() : right;
        // Bottom grows by the gap v plus rect2's height; e.g. bottom 50, v 10, rect2 height 30
        // gives 90.
        bottom = bottom + (v + rect2.height());
        rect.set(left, top, right, bottom);
    }

    /**
     * 将rect2所表示的矩形区域拼接到rect原始
     */
    public static void rectAddV(Rect rect, Rect rect2, int v) {
        if (rect == null || rect2 == null) {
            return;
        }
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        int width = rect.width();
        right = width <= rect2.width() ? left + rect2.width() : right;
        // Unlike the float version, the added height is at least 60; e.g. rect2 height 20 with v
        // 10 grows the bottom by 70.
        bottom = bottom + v + Math.max(rect2.height(), 60);
        rect.set(left, top, right, bottom);
    }

}
