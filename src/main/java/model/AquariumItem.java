/*
 * Plain data holder whose string fields start as empty strings, not null.
 */
package model;

/**
 * One kind of catch in the aquarium: how many were caught and their weight.
 */
public class AquariumItem {
    public String name = "";
    public String image = "";
    public int number;
    public String weight = "";
}
