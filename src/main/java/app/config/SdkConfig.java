/*
 * Holds SDK configuration values alongside the inherited result fields, and turns the inherited
 * success flag, app-key validity and error code into a numeric status.
 */
package app.config;

import b3.KeyValidator;

public class SdkConfig extends BaseResult {
    public String appKey;
    public String channel;
    public String locale;
    public String region;
    public String secret;
    public String carrier;
    public String extra = "";
    public String enabledFlag;
    public String version;

    public String getVersion() {
        return version == null ? "0" : version;
    }

    public boolean isEnabled() {
        return "1".equals(enabledFlag);
    }

    /**
     * Traced cases: success with a valid key gives 2 and success with an invalid key gives 1. A
     * failure whose errorCode is "APPKEY_ERROR" gives 3, and any other failure also gives 2.
     */
    public int resolveStatus() {
        int status;
        if (success) {
            if (KeyValidator.isValid(appKey)) {
                status = 2;
            } else {
                status = 1;
            }
        } else {
            if ("APPKEY_ERROR".equals(errorCode)) {
                status = 3;
            } else {
                status = 2;
            }
        }
        return status;
    }
}
