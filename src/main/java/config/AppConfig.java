/*
 * Holds two process-wide static strings that any code may read or overwrite; both start empty and
 * nothing here resets them.
 */
package config;

/**
 * The app's settings kept in memory: the sign-in token sent with each request, and a message
 * that the member centre shows once on its next restart.
 */
public class AppConfig {
    public static String token = "";
    public static String toastMessage = "";

    public static void setToken(String token) {
        AppConfig.token = token;
    }

    public static void setToastMessage(String message) {
        AppConfig.toastMessage = message;
    }

    /**
     * Only stores the message through setToastMessage; nothing is displayed here.
     */
    public static void showToast(String message) {
        setToastMessage(message);
    }
}
