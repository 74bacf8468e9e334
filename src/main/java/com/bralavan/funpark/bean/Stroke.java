/*
 * Holds one stroke's path string, sampled points, stroke number and radical flag, and measures how
 * closely other points follow it. For each input point, a linear scan finds the nearest sampled
 * point, and those distances are averaged.
 */
package com.bralavan.funpark.bean;

import java.util.ArrayList;
import java.util.List;

import geometry.GeometryUtil;

public class Stroke {
    public String path;
    public List<Point> points;
    public int strokeNum;
    public boolean isInRadical;

    public Stroke(String path, List<Point> points, int strokeNum, boolean isInRadical) {
        this.path = path;
        this.points = points;
        this.strokeNum = strokeNum;
        this.isInRadical = isInRadical;
    }

    /**
     * Divides by points.size() in float arithmetic, so an empty list yields NaN rather than
     * throwing.
     */
    public float averageDistance(List<Point> points) {
        float totalDistance = 0;

        for (Point p : points) {
            totalDistance += minDistance(p);
        }

        return totalDistance / points.size();
    }

    /**
     * The stroke needs at least one sampled point, because get(0) throws on an empty list.
     */
    public float minDistance(Point p) {
        double minDistance = GeometryUtil.distance(this.points.get(0), p);

        for (Point target : this.points) {
            double distance = GeometryUtil.distance(target, p);
            if (minDistance > distance) {
                minDistance = distance;
            }
        }

        return (float) minDistance;
    }

    public Point getLastPoint() {
        return this.points.get(this.points.size() - 1);
    }

    public float getLength() {
        return GeometryUtil.length(this.points);
    }

    public Point getFirstPoint() {
        return this.points.get(0);
    }

    /**
     * Returns the step from each point to the next, as computed by GeometryUtil.subtract, so n
     * points give n-1 deltas and a single point gives an empty list.
     */
    public List<Point> getDeltas() {
        Point p = this.points.get(0);
        List<Point> deltas = new ArrayList<>();
        List<Point> strokePoints = this.points.subList(1, this.points.size());

        for (Point point : strokePoints) {
            deltas.add(GeometryUtil.subtract(point, p));
            p = point;
        }

        return deltas;
    }
}
