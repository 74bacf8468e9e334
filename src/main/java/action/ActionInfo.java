/*
 * Holds the type and data of an action, both empty until a caller fills them.
 */
package action;

import org.json.JSONObject;

/**
 * The first entry of an answer's action list, kept whole.
 */
public class ActionInfo {
    public String type = "";
    public JSONObject data = new JSONObject();
}
