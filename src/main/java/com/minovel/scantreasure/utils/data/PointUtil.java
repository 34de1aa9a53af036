package com.minovel.scantreasure.utils.data;

import android.graphics.Point;

import com.minovel.scantreasure.bean.PointBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PointUtil {
    /**
     * @param linePoints 四个角点
     * @return [左上, 右上, 右下, 左下]
     */
    public static Point[] sortRectCorners(List<Point> linePoints) {
        // Corners are classified against the mean of the four points, so exactly four are
        // required.
        if (linePoints.size() != 4) {
            throw new IllegalArgumentException("必须4个点");
        }
        Point[] newPoints = new Point[linePoints.size()];
        for (int i = 0; i < newPoints.length; i++) {
            newPoints[i] = new Point(0,0);
        }
        double sumX = 0;
        double sumY = 0;
        for (Point p : linePoints) {
            sumX += p.x;
            sumY += p.y;
        }
        double centerX = sumX / 4;
        double centerY = sumY / 4;
        //按相对中心点的角度排序
        // Clockwise on screen from the left: each corner gets its own slot, on a tilted page too.
        for (int i = 0; i < linePoints.size(); i++) {
            newPoints[i].set(linePoints.get(i).x, linePoints.get(i).y);
        }
        Arrays.sort(newPoints, Comparator.comparingDouble(p -> Math.atan2(p.y - centerY, p.x - centerX)));
        return newPoints;
    }

    /**
     * @param x 四个角点的x坐标，排序后写回
     * @param y 四个角点的y坐标，排序后写回
     * @return 按[左上, 右上, 右下, 左下]排列的坐标
     */
    public static PointBean sortRectCorners(int[] x, int[] y) {
        List<Point> linePoints = new ArrayList<>();
        for(int i=0;i<x.length;i++){
            Point point = new Point();
            point.x = x[i];
            point.y = y[i];
            linePoints.add(point);
        }

        // The list overload checks the count and sorts; y shorter than x throws before that.
        Point[] newPoints = sortRectCorners(linePoints);

        PointBean pointBean = new PointBean();
        for(int j=0;j<x.length;j++){
            Point point = newPoints[j];
            x[j] = point.x;
            y[j] = point.y;
        }
        pointBean.setLineX(x);
        pointBean.setLineY(y);
        return pointBean;
    }
}
