/*
 * Holds a route's name, type and a raw string that is either a plain path or a JSON object with a
 * "path" field, plus a checked flag used by selection code.
 */
package app.route;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteInfo implements Serializable {
    public String name;
    public String type;
    public String json;
    public boolean checked;

    public RouteInfo(String name, String json, String type) {
        this.name = name;
        this.json = json;
        this.type = type;
    }

    public String getPath() {
        String path = json;
        // "{\"path\":\"/home\"}" gives "/home", and "/home" is returned unchanged. A JSON object
        // without "path" gives an empty string. Unparseable JSON falls back to the raw string.
        if (!TextUtils.isEmpty(path) && path.startsWith("{")) {
            try {
                JSONObject jsonObj = new JSONObject(path);
                path = jsonObj.optString("path");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return json;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getType() {
        return type;
    }
}
