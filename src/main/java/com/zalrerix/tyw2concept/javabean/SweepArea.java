/*
 * Describes one map area in two coordinate spaces: map vertices, and screen points with their
 * outline path. It converts between them through CoordinateConversionUtil.pointToPixel. It is
 * Parcelable and also Serializable. Java serialization skips the transient points and path, so
 * only map-side data survives it. A parcel carries both vertices and points, and the path is
 * rebuilt from the points when read. After the scale or origin changes, vertexsToPointArrayList
 * recomputes the screen side. After points are edited, pointArrayListToVertexs recomputes the map
 * side.
 */
package com.zalrerix.tyw2concept.javabean;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrerix.tyw2concept.util.CoordinateConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One map area (room, forbidden zone, mop zone, point). vertexs are map coordinates as the robot
 * sends them; pointArrayList and path are their screen pixels for the current scale and origin.
 */
public class SweepArea implements Parcelable, Serializable {
    private int id;
    private String name;
    private String tag;
    private String mode;
    private String active;
    /**
     * One row per vertex, [x, y] in map coordinates. The conversions read only indices 0 and 1.
     */
    private int[][] vertexs;
    private boolean selected;
    /**
     * Not written by Java serialization, so after that kind of read the points and path are null
     * until vertexsToPointArrayList runs.
     */
    private transient ArrayList<Point> pointArrayList;
    private transient Path path;

    public SweepArea() {
    }

    protected SweepArea(Parcel in) {
        id = in.readInt();
        name = in.readString();
        tag = in.readString();
        mode = in.readString();
        active = in.readString();
        selected = in.readInt() == 1;
        // A count of -1 is what writeToParcel writes for a null array and leaves vertexs null. A
        // count of 0 gives an empty array.
        int count = in.readInt();
        if (count >= 0) {
            vertexs = new int[count][];
            for (int i = 0; i < count; i++) {
                // createIntArray reads back each row as written, and a row written as null comes
                // back null.
                vertexs[i] = in.createIntArray();
            }
        }
        // The path itself is not parcelled. Rebuilding it from the points keeps the two in step.
        pointArrayList = in.createTypedArrayList(Point.CREATOR);
        if (pointArrayList != null) {
            path = buildPath(pointArrayList);
        }
    }

    public static final Creator<SweepArea> CREATOR = new Creator<SweepArea>() {
        @Override
        public SweepArea createFromParcel(Parcel in) {
            return new SweepArea(in);
        }

        @Override
        public SweepArea[] newArray(int size) {
            return new SweepArea[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(mode);
        dest.writeString(active);
        dest.writeInt(selected ? 1 : 0);
        // Writes -1 for a null array, so the reader can tell it apart from an empty one.
        if (vertexs == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(vertexs.length);
            for (int[] vertex : vertexs) {
                dest.writeIntArray(vertex);
            }
        }
        // Written last to match the read order; the Path is never written.
        dest.writeTypedList(pointArrayList);
    }

    @Override
    public SweepArea clone() {
        SweepArea area = new SweepArea();
        area.id = id;
        area.name = name;
        area.tag = tag;
        area.mode = mode;
        area.active = active;
        area.selected = selected;
        if (vertexs != null) {
            area.vertexs = new int[vertexs.length][];
            for (int i = 0; i < vertexs.length; i++) {
                area.vertexs[i] = vertexs[i] == null ? null : vertexs[i].clone();
            }
        }
        if (pointArrayList != null) {
            area.pointArrayList = new ArrayList<>();
            for (Point point : pointArrayList) {
                area.pointArrayList.add(new Point(point));
            }
            // The copy gets its own Path built from its own points; it is not shared with this
            // area.
            area.path = buildPath(area.pointArrayList);
        }
        return area;
    }

    /**
     * Screen points and outline from the map vertices, for the given map scale and origin.
     */
    public void vertexsToPointArrayList(SweepMap sweepMap, float scale, PointF origin) {
        // Without vertices, the current points and path are kept.
        if (vertexs == null) {
            return;
        }
        ArrayList<Point> points = new ArrayList<>();
        for (int[] vertex : vertexs) {
            // Each vertex maps on its own. Points and path are replaced together only after the
            // loop, so both always describe the same shape.
            points.add(CoordinateConversionUtil.pointToPixel(new Point(vertex[0], vertex[1]), sweepMap, scale, origin));
        }
        pointArrayList = points;
        path = buildPath(points);
    }

    /**
     * Map vertices from the screen points: the inverse of CoordinateConversionUtil.pointToPixel,
     * taken from where it puts the map origin and two unit axes.
     */
    public void pointArrayListToVertexs(SweepMap sweepMap, float scale, PointF origin) {
        // Without screen points, vertexs is left as it is.
        if (pointArrayList == null) {
            return;
        }
        // pointToPixel returns int pixels. Probing with a large unit keeps rounding small: a slope
        // of 0.05 measured over one unit rounds to 0 px, but over 10000 units it gives 500 px.
        final int unit = 10000;
        Point p0 = CoordinateConversionUtil.pointToPixel(new Point(0, 0), sweepMap, scale, origin);
        Point px = CoordinateConversionUtil.pointToPixel(new Point(unit, 0), sweepMap, scale, origin);
        Point py = CoordinateConversionUtil.pointToPixel(new Point(0, unit), sweepMap, scale, origin);
        // The columns (a, c) and (b, d) are the pixel movement per map unit along x and y.
        // Together with p0 they give pixel = p0 + M * vertex, which is exact when pointToPixel is
        // affine.
        double a = (px.x - p0.x) / (double) unit, b = (py.x - p0.x) / (double) unit;
        double c = (px.y - p0.y) / (double) unit, d = (py.y - p0.y) / (double) unit;
        // Must not be 0; a zero determinant means the map axes collapse onto one screen line and M
        // cannot be inverted.
        double det = a * d - b * c;
        int[][] result = new int[pointArrayList.size()][];
        for (int i = 0; i < pointArrayList.size(); i++) {
            Point point = pointArrayList.get(i);
            double dx = point.x - p0.x, dy = point.y - p0.y;
            // Applies the inverse of M: (d*dx - b*dy, a*dy - c*dx) / det. Example: if pixel =
            // (2x+100, 2y+50), then a = d = 2, b = c = 0 and det = 4. Screen point (300, 250)
            // gives dx = dy = 200 and vertex (100, 100).
            result[i] = new int[]{(int) Math.round((d * dx - b * dy) / det), (int) Math.round((a * dy - c * dx) / det)};
        }
        // Only the vertices change; the points and path are kept as they are.
        vertexs = result;
    }

    /**
     * The first point starts the contour, each later point adds a straight edge, and close() joins
     * the last point back to the first. No points give a path with no contour.
     */
    private static Path buildPath(ArrayList<Point> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        path.close();
        return path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * Returns the array itself, not a copy, so changes through it change this area.
     */
    public int[][] getVertexs() {
        return vertexs;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<Point> getPointArrayList() {
        return pointArrayList;
    }

    /**
     * Does not rebuild path. Use setPath or vertexsToPointArrayList to keep the outline matching
     * the new points.
     */
    public void setPointArrayList(ArrayList<Point> pointArrayList) {
        this.pointArrayList = pointArrayList;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
