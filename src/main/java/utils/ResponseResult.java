/*
 * Plain holder: success starts false and message empty.
 */
package utils;

/**
 * What a callback may make of a response before onResponse runs; the screens return null.
 */
public class ResponseResult {
    public boolean success;
    public String message = "";
}
