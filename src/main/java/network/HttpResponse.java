/*
 * Keeps only a reference to the result's extraData object; the rest of the BotResult is dropped.
 */
package network;

import app.bot.BotResult;

import org.json.JSONObject;

/**
 * What HttpClient hands its callbacks: the answer's extraData as data.
 */
public class HttpResponse {
    public final JSONObject data;

    public HttpResponse(BotResult result) {
        this.data = result.extraData;
    }
}
