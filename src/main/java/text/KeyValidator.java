/*
 * Null, empty and whitespace-only keys count as blank.
 */
package text;

/**
 * Checks keys before they are hashed.
 */
public class KeyValidator {
    public static boolean isBlank(String key) {
        return key == null || key.trim().isEmpty();
    }
}
