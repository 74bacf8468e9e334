/*
 * Plain data holder; strings start empty, while status and ord start at zero.
 */
package model;

/**
 * One picture of a category: status 2 marks an unread one.
 */
public class PictureItem {
    public String name = "";
    public String image = "";
    public String description = "";
    public int status;
    public int ord;
}
