/*
 * A MediaPlayer that also accepts its source as a location string.
 */
package app.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * The MediaPlayer that VoicePlaybackManager plays url tasks with.
 */
public class VoicePlayer extends MediaPlayer {
    public void setDataSource(Context context, String url) throws IOException {
        // The string is parsed as a Uri and handed to MediaPlayer's own setDataSource, which may
        // throw IOException.
        setDataSource(context, Uri.parse(url));
    }
}
