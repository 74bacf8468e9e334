/*
 * Plain holder for a spoken item's url, text and type.
 */
package com.bralavan.funpark.bean;

public class Speak {
    public String url;
    public String text;
    public String type;
}
