/*
 * One character's stroke data, read by Gson. Any list may be missing, and HanziWriterView uses
 * only as many strokes as both strokes and medians provide.
 */
package com.bralavan.funpark.bean;

import java.util.List;

/**
 * One character's stroke data as Gson reads it: per stroke an SVG path ("M x y L x y ... Z") and a
 * median (the [x, y] points along its middle, in writing direction), both in the 1024 box
 * (0,-124)-(1024,900) with y counting up, which Positioner fits into a view. radStrokes, when
 * present, names the strokes of the radical.
 */
public class HanziBean {
    public List<String> strokes;
    public List<float[][]> medians;
    public List<Integer> radStrokes;
}
