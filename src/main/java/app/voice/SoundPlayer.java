/*
 * Plays short sounds by url through one shared SoundPool. A sound comes from a cached file under
 * the app cache's "sound_cache" folder, from an OkHttp download that saves that file and then
 * loads it, or from an asset file descriptor. soundIds maps each url to its SoundPool sample id as
 * soon as a load is requested, and play reuses that id on later calls. The shared playOnLoad flag
 * decides whether onLoadComplete plays each sample as it finishes loading: play and playAsset set
 * it, and preloadInBackground clears it. After release() the static instance is null until play,
 * playAsset or preloadInBackground builds a new one.
 */
package app.voice;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import hash.Sha1Util;

public class SoundPlayer {
    /**
     * Built when the class loads. release() sets it to null, and three static entry points replace
     * it.
     */
    public static SoundPlayer instance = new SoundPlayer();
    public SoundPool soundPool;
    /**
     * An entry is put when load() is called, before the sample has finished loading. So
     * containsKey means "requested", not necessarily "playable yet".
     */
    public ConcurrentHashMap<String, Integer> soundIds;
    /**
     * Volatile because the static entry points write it from their callers' threads, including the
     * thread preloadInBackground starts. Once play or playAsset sets it true, it stays true until
     * preloadInBackground clears it, so every successful load in between also plays.
     */
    public volatile boolean playOnLoad = false;

    public SoundPlayer() {
        // At most 8 sounds play at once. The legacy music stream type ties them to the media
        // volume.
        soundPool = new SoundPool.Builder().setMaxStreams(8)
                .setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                .build();
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> onLoadComplete(pool, sampleId, status));
        soundIds = new ConcurrentHashMap<>();
    }

    /**
     * Only builds the path. download creates the folder with mkdir when its first response
     * arrives.
     */
    public final Path resolveCacheDir(Context context) {
        return Paths.get(context.getApplicationContext().getCacheDir().getPath(), "sound_cache");
    }

    /**
     * loadSound and download both derive the file path through this method, so they agree on which
     * cached file belongs to a url.
     */
    public static String cacheFileName(String url) {
        String ext = files.FileNames.extension(url);
        return Sha1Util.sha1(url) + "." + ext;
    }

    /**
     * Status 0 is SoundPool's success code. The sample plays at full left and right volume,
     * priority 1, no loop, normal rate.
     */
    private void onLoadComplete(SoundPool pool, int sampleId, int status) {
        Log.d("Sound", "onLoadComplete:" + sampleId + " Status:" + status);
        if (status == 0 && playOnLoad) {
            soundPool.play(sampleId, 1, 1, 1, 0, 1);
        }
    }

    /**
     * Leaves playOnLoad untouched, so whether the loaded sound plays depends on the flag's current
     * value.
     */
    public static void preload(Context context, String url) {
        Log.d("Sound", "preload url:" + url);
        // Read once, so a release() on another thread between the check and the load can't
        // leave it null.
        SoundPlayer player = instance;
        if (player == null) {
            return;
        }
        player.loadSound(context, url);
    }

    /**
     * Runs in list order on the calling thread; preloadInBackground calls it on a new thread.
     */
    public static void preloadAll(List<String> urls, Context context) {
        urls.forEach(url -> preload(context, url));
    }

    /**
     * A known url plays its recorded id straight away. An unknown one sets playOnLoad and loads
     * it, so it sounds when its load completes, either at once from the cache or after download
     * finishes.
     */
    public static void play(Context context, String url) {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        if (instance.soundIds.containsKey(url)) {
            Integer soundId = instance.soundIds.get(url);
            if (soundId != null) {
                Log.d("Sound", "play url:" + url + " id:" + soundId);
                instance.soundPool.play(soundId, 1, 1, 1, 0, 1);
            }
        } else {
            Log.d("Sound", "load url:" + url);
            instance.playOnLoad = true;
            instance.loadSound(context, url);
        }
    }

    /**
     * Same flow as play, but the sample is loaded from the given asset descriptor and its id is
     * recorded immediately.
     */
    public static void playAsset(String url, AssetFileDescriptor afd) {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        if (instance.soundIds.containsKey(url)) {
            Integer soundId = instance.soundIds.get(url);
            if (soundId != null) {
                Log.d("Sound", "play asset:" + url + " id:" + soundId);
                instance.soundPool.play(soundId, 1, 1, 1, 0, 1);
            }
        } else {
            Log.d("Sound", "load asset:" + url);
            instance.playOnLoad = true;
            int sid = instance.soundPool.load(afd, 1);
            instance.soundIds.put(url, sid);
        }
    }

    public static Path cacheDirOf(SoundPlayer player, Context context) {
        return player.resolveCacheDir(context);
    }

    /**
     * Does nothing for a url that already has an entry. On a cache miss the entry appears only
     * when the async download finishes, so another call for the same url before then starts a
     * second download.
     */
    public final void loadSound(Context context, String url) {

        if (!soundIds.containsKey(url)) {
            String fileName = cacheFileName(url);
            Path cacheDir = resolveCacheDir(context);
            Path cachedFile = Paths.get(cacheDir.toAbsolutePath().toString(), fileName);

            if (Files.exists(cachedFile)) {
                Integer id = this.soundPool.load(cachedFile.toAbsolutePath().toString(), 1);
                soundIds.put(url, id);
            } else {
                download(context, url);
            }
        }
    }

    public static void preloadInBackground(Context context, List<String> urls) {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        // Cleared before the thread starts, so preloaded sounds load silently until a later play
        // sets the flag again.
        instance.playOnLoad = false;
        new Thread(() -> preloadAll(urls, context)).start();
    }

    /**
     * Leaves instance null. play, playAsset and preloadInBackground create a new one, while preload
     * and preloadAll load nothing until then.
     */
    public static void release() {
        if (instance == null) {
            return;
        }
        if (instance.soundPool != null) {
            instance.soundPool.release();
        }
        instance.soundPool = null;
        instance.soundIds = null;
        instance = null;
    }

    /**
     * Asynchronous. A failure or an error status is only logged, nothing stays in the cache and the
     * url stays out of the map, so a later loadSound tries again.
     */
    public final void download(Context context, String url) {
        Log.d("Sound", "use okhttp to download url: " + url);
        // The "Connection: close" header asks the server not to keep the connection open. OkHttp
        // runs the callback on its own background thread.
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.newCall(new Request.Builder().url(url).addHeader("Connection", "close").build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("Sound", e.toString());
                Log.d("Sound", "download failed: " + url);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                Path cacheDir = resolveCacheDir(context);
                // mkdir creates only the last folder, since getCacheDir already exists. If it
                // returns false, this response is neither saved nor loaded.
                if (!Files.exists(cacheDir)) {
                    String path = cacheDir.toAbsolutePath().toString();
                    boolean created = new File(path).mkdir();
                    if (!created) return;
                }

                InputStream is = null;
                byte[] buf = new byte[1024];
                int len;
                FileOutputStream fos = null;
                // 下载的文件名和保存路径
                File file = new File(cacheDir.toAbsolutePath().toString(), cacheFileName(url));
                try {
                    // A null body throws here and reaches the catch, which deletes the file and
                    // logs the failure.
                    ResponseBody body = Objects.requireNonNull(response.body());
                    is = body.byteStream();
                    // The status is checked after the stream is taken, so the finally block closes
                    // it on both the success and the error paths.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    fos = new FileOutputStream(file);
                    // Copies the body in 1 KiB chunks until read returns -1.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // 下载完成
                    soundIds.put(url, soundPool.load(file.getAbsolutePath(), 1));
                    Log.d("Sound", "download success: " + url);
                } catch (Exception e) {
                    // A partly written file would be found and loaded by the next loadSound.
                    file.delete();
                    Log.e("Sound", "download failed: " + url, e);
                } finally {
                    // Each stream is closed separately, so a failure closing one still lets the
                    // other close; close failures are only logged.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Log.e("Sound", "close input stream failed : " + url, e);
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.e("Sound", "close file output stream failed : " + url, e);
                        }
                    }
                }

            }
        });
    }
}
