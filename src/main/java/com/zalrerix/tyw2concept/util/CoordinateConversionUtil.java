package com.zalrerix.tyw2concept.util;

import android.graphics.Point;
import android.graphics.PointF;

import com.zalrerix.tyw2concept.javabean.SweepMap;

import java.util.ArrayList;

/**
 * Map coordinates to view pixels. A map point (same unit as x_min, y_min and resolution, which is
 * units per cell) falls in cell ((x - x_min) / resolution, (y - y_min) / resolution); cell row 0 is
 * the bottom row of the drawn bitmap, and the bitmap is drawn scaled by scale from origin.
 */
public class CoordinateConversionUtil {

    public static Point pointToPixel(Point point, SweepMap map, float scale, PointF origin) {
        float cellX = (point.x - map.getX_min()) / map.getResolution();
        float cellY = (point.y - map.getY_min()) / map.getResolution();
        return new Point(Math.round(origin.x + cellX * scale),
                Math.round(origin.y + (map.getHeight() - cellY) * scale));
    }

    /** Mean of the vertices; null for an empty or missing list. */
    public static Point getCenterPoint(ArrayList<Point> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        long sumX = 0;
        long sumY = 0;
        for (Point p : points) {
            sumX += p.x;
            sumY += p.y;
        }
        return new Point((int) (sumX / points.size()), (int) (sumY / points.size()));
    }
}
