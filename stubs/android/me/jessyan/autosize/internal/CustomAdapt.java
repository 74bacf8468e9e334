package me.jessyan.autosize.internal;

/**
 * Stand-in for the outside screen-adaptation library's interface, which can't be had here: a
 * screen says the design size it was laid out for; nothing scales by it.
 */
public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
