/*
 * Plane helpers over Point's x and y: distance is the straight-line gap, length sums the gaps
 * between neighbours, and subtract builds a new Point.
 */
package geometry;

import com.bralavan.funpark.bean.Point;

import java.util.List;

public class GeometryUtil {
    public static float distance(Point a, Point b) {
        // Example: (0,0) to (3,4) gives 5; the double result is narrowed to float.
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * Length of the polyline through the points; 0 for fewer than two.
     */
    public static float length(List<Point> points) {
        float total = 0;
        for (int i = 1; i < points.size(); i++) {
            total += distance(points.get(i - 1), points.get(i));
        }
        return total;
    }

    public static Point subtract(Point a, Point b) {
        return new Point(a.x - b.x, a.y - b.y);
    }
}
