/*
 * Plain data holder with three int fields, all zero until set.
 */
package model;

/**
 * One pad of the Dj grid: its position, its normal image and its pressed image.
 */
public class PadItem {
    public int index;
    public int imageRes;
    public int pressedRes;
}
