/*
 * Null-tolerant JSONObject lookups that turn a null object, a null key or a failed lookup into
 * null instead of an exception.
 */
package asr;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static String getJsonString(JSONObject jsonObject, String key) {
        if (jsonObject != null && key != null) {
            try {
                // A missing key makes getString throw JSONException, which is turned into null.
                return jsonObject.getString(key);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        if (jsonObject != null && key != null) {
            try {
                return jsonObject.getJSONObject(key);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }
}
