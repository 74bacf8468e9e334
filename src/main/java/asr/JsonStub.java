/*
 * Returns null for any argument; the JsonStub parameter is never read.
 */
package asr;

import org.json.JSONObject;

public class JsonStub {
    public static JSONObject nullJson(JsonStub jsonStub) {
        return null;
    }
}
