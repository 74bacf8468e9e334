/*
 * Lazily created singleton that forwards screen requests to BotRequest and adapts its results for
 * the screens' Callback. sendEvent and both request overloads all end in BotRequest.sendEvent, the
 * shorter overload using the funParkApp route. query instead sets the utterance on the shared
 * BotRequest and posts it with a BotCallback. Every path wraps the caller's Callback with listen,
 * which turns each BotResult into an HttpResponse.
 */
package network;

import android.content.Context;

import app.bot.BotCallback;
import app.bot.BotRequest;
import app.bot.BotResult;
import app.voice.NluResult;

import callback.Callback;

import java.io.IOException;

import listener.CallbackListener;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Sends the screens' events and utterances through BotRequest's envelope to the content server
 * and hands each answer's extraData to the callback as data.
 */
public class HttpClient {
    public static final String FUN_PARK_ROUTE = "funParkApp";
    private static HttpClient instance;

    /**
     * synchronized so two threads that arrive first at the same time still share one instance.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void sendEvent(Context context, String route, String action, JSONObject params, Callback callback) {
        BotRequest.getInstance().sendEvent(context, route, action, params, listen(callback));
    }

    public void request(Context context, String route, String action, JSONObject params, Callback callback) {
        sendEvent(context, route, action, params, callback);
    }

    public void request(Context context, String action, JSONObject params, Callback callback) {
        sendEvent(context, FUN_PARK_ROUTE, action, params, callback);
    }

    /**
     * Sends what the child said as the request's query and utterance instead of an event.
     */
    public void query(Context context, String route, String utterance, Callback callback) {
        BotRequest request = BotRequest.getInstance();
        // Set before buildParams is called; the field stays set on the shared instance after this
        // call.
        request.query = utterance;
        request.post(route, request.buildParams(), new BotCallback(context, listen(callback)));
    }

    private static CallbackListener listen(Callback callback) {
        return new CallbackListener() {
            @Override
            public NluResult createTracker(Call call, BotResult result) {
                // Returns null, so BotCallback gets no tracker from this path.
                return null;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, BotResult result) {
                HttpResponse response = new HttpResponse(result);
                // parseResponse runs before onResponse, both with the same HttpResponse object.
                callback.parseResponse(call, response);
                callback.onResponse(call, response);
            }
        };
    }
}
