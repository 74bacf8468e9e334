/*
 * One static helper that drops the query and fragment, keeps the last path segment and returns the
 * text after its final dot.
 */
package files;

/**
 * File name parts of a url.
 */
public class FileNames {
    /**
     * The extension of the url's last path segment, without query or fragment; "" when it has
     * none.
     */
    public static String extension(String url) {
        String path = url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
