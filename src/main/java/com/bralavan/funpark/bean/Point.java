/*
 * An immutable pair of coordinates, fixed at construction.
 */
package com.bralavan.funpark.bean;

/**
 * A point of the stroke data (the 1024 box) or of the screen.
 */
public class Point {
    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
