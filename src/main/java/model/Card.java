/*
 * Plain data holder; src has no default, so it stays null until set.
 */
package model;

/**
 * One memory card. Learning cards have a name and a picture; challenge cards an id and a picture.
 * name is logged on each answer, so it is never null.
 */
public class Card {
    public int id;
    public String name = "";
    public String src;
}
