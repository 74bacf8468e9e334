/*
 * Handles the asynchronous reply to a bot HTTP request. onResponse parses the body into a
 * BotResult, stores the call and result on the instance, and hands them to the CallbackListener
 * before acting on the result. Spoken actions go to VoicePlaybackManager only while it reports
 * paused. A returned URL is either queued there as a pending action or opened at once, depending
 * on openInBrowser.
 */
package app.bot;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.voice.NluResult;
import app.voice.VoicePlaybackManager;

import java.io.IOException;

import listener.CallbackListener;
import parser.ResponseParser;

public class BotCallback implements Callback {
    public Context context;
    public Call call;
    public CallbackListener listener;
    public BotResult result;
    public NluResult tracker;

    public BotCallback(Context context, CallbackListener listener){
        this.context = context;
        this.listener = listener;
        // call and result are still null here; the tracker is created before any response arrives
        this.tracker = listener.createTracker(this.call, this.result);
    }
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        listener.onFailure(call, e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response)
    {
        // Parsing runs on OkHttp's callback thread, before the listener sees any result.
        BotResult result = ResponseParser.parse(response);
        this.call = call;
        this.result = result;

        listener.onResponse(call, result);

        if (VoicePlaybackManager.isPaused()) {
            VoicePlaybackManager.playQueue(context, result.actions, tracker);

            // The URL is handed over only when openInBrowser is set and the URL is non-empty;
            // otherwise the pending actions carry an empty URL.
            if(result.openInBrowser && !result.url.isEmpty()) {
                VoicePlaybackManager.setPendingActions(result.logEnabled, result.dismissable, result.url);
            } else {
                VoicePlaybackManager.setPendingActions(result.logEnabled, result.dismissable, "");
            }
        }

        // When openInBrowser is not set, a non-empty URL is opened directly through an ACTION_VIEW
        // intent, whether or not playback is paused.
        if(!result.openInBrowser && !result.url.isEmpty()) {
            startActivity(result.url);
        }
    }

    public void startActivity(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
