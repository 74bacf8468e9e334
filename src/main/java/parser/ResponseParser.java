/*
 * One static method turns an OkHttp Response into a BotResult, filling the top-level fields with
 * opt getters so missing keys give defaults. Each object in actions becomes a SpeechTask, and the
 * first one also becomes the result's ActionInfo, carrying the whole entry as data.
 */
package parser;

import action.ActionInfo;

import android.util.Log;

import app.bot.BotResult;
import app.voice.SpeechTask;

import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the content server's envelope into a BotResult. Never returns null: an HTTP error or a
 * body that is not the envelope gives empty fields, an empty extraData and no actions.
 */
public class ResponseParser {
    public static BotResult parse(Response response) {
        BotResult result = new BotResult();
        result.extraData = new JSONObject();
        result.actions = new ArrayList<>();
        // try-with-resources closes the body on every path, the early error return included.
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                // Example: a 404 answer yields message "HTTP 404", with extraData and actions left
                // empty.
                result.message = "HTTP " + response.code();
                return result;
            }
            JSONObject json = new JSONObject(body.string());
            result.message = json.optString("message");
            result.title = json.optString("title");
            result.url = json.optString("url");
            result.openInBrowser = json.optBoolean("openInBrowser");
            result.logEnabled = json.optBoolean("logEnabled");
            result.dismissable = json.optBoolean("dismissable");
            JSONObject extraData = json.optJSONObject("extraData");
            if (extraData != null) {
                // A missing or non-object extraData keeps the empty object set above.
                result.extraData = extraData;
            }
            JSONArray actions = json.optJSONArray("actions");
            for (int i = 0; actions != null && i < actions.length(); i++) {
                JSONObject item = actions.optJSONObject(i);
                // Non-object entries are skipped and never become the action.
                if (item == null) {
                    continue;
                }
                SpeechTask task = new SpeechTask();
                // type falls back to "text" when the entry lacks it.
                task.type = item.optString("type", "text");
                task.text = item.optString("text");
                result.actions.add(task);
                if (result.action == null) {
                    result.action = new ActionInfo();
                    result.action.type = task.type;
                    result.action.data = item;
                }
            }
        } catch (Exception e) {
            // A parse failure keeps whatever was filled before it, and the result is still
            // returned.
            Log.e("ResponseParser", e.toString());
        }
        return result;
    }
}
