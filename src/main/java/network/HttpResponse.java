package network;

import app.bot.BotResult;

import org.json.JSONObject;

/**
 * What HttpClient hands its callbacks: the answer's extraData as data, and the whole result.
 */
public class HttpResponse {
    public final JSONObject data;
    public final BotResult result;

    public HttpResponse(BotResult result) {
        this.result = result;
        this.data = result.extraData;
    }
}
