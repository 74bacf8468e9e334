/*
 * Listener that HttpClient implements to turn BotCallback results into calls on the screens'
 * Callback.
 */
package listener;

import app.bot.BotResult;
import app.voice.NluResult;

import java.io.IOException;

import okhttp3.Call;

/**
 * What BotCallback reports to: the tracker is created when the callback is built, then one of
 * onFailure or onResponse runs on OkHttp's thread.
 */
public interface CallbackListener {
    /**
     * May return null; HttpClient's listener always does.
     */
    NluResult createTracker(Call call, BotResult result);

    void onFailure(Call call, IOException e);

    void onResponse(Call call, BotResult result);
}
