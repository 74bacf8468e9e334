/*
 * Tests small app helpers against the shared server and the shadow engines. It covers HttpClient
 * requests and queries, the order of toast, speech and follow-up in ToastUtil.showThenRun, and
 * SoundPlayer fetching again a clip whose first download failed or was cut short. A single
 * Callback stores whatever response reaches onResponse in answer, and the tests poll that slot.
 */
package com.bralavan.funpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.voice.SoundPlayer;
import app.voice.SystemTtsPlayer;

import callback.Callback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import network.HttpClient;
import network.HttpResponse;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import utils.ResponseResult;
import utils.ToastUtil;

public class HelpersTest extends AppTestBase {
    /**
     * A one-slot array, so the anonymous callback can store the response that the test's lambdas
     * then read.
     */
    private final HttpResponse[] answer = new HttpResponse[1];
    private final Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public ResponseResult parseResponse(Call call, HttpResponse response) {
            // Returns null because these tests only look at the response passed to onResponse.
            return null;
        }

        @Override
        public void onResponse(Call call, HttpResponse response) {
            answer[0] = response;
        }
    };

    @Test
    public void routeLessRequestGoesToFunParkAndHandsOverData() {
        // No route is given here, so the request is expected on the app's default route with the
        // action named inside its params.
        HttpClient.getInstance().request(start(HomeActivity.class), "PullPayStatus", new JSONObject(), callback);
        waitFor(() -> answer[0] != null);
        // The default of -1 makes a missing status fail the check instead of reading as 0.
        assertEquals(0, answer[0].data.optInt("status", -1));
        assertTrue(server.last("funParkApp", "PullPayStatus").params.contains("\"action\":\"PullPayStatus\""));
    }

    @Test
    public void querySendsTheUtterance() {
        // The utterance is sent as the query field of a query action on the named route.
        HttpClient.getInstance().query(start(HomeActivity.class), "chinese-character", "下一个", callback);
        assertEquals("下一个", waitRequest("chinese-character", "query").query);
    }

    @Test
    public void showThenRunRunsAfterTheTextWasSpoken() {
        HomeActivity home = start(HomeActivity.class);
        ShadowTextToSpeech tts = shadowOf(SystemTtsPlayer.instance.tts);
        String[] spokenWhenRun = new String[1];
        // The shadow engine reports the utterance done on the main looper after speak().
        ToastUtil.showThenRun(home, "真棒", () -> spokenWhenRun[0] = tts.getLastSpokenText());
        shadowOf(home.getMainLooper()).runOneTask(); // the toast
        shadowOf(home.getMainLooper()).runOneTask(); // the speech starts
        assertEquals("真棒", tts.getLastSpokenText());
        // The text is already spoken, but the follow-up has not run yet, because it waits for the
        // engine's done report, which needs more looper time.
        assertNull(spokenWhenRun[0]);
        waitFor(() -> spokenWhenRun[0] != null);
        assertEquals("真棒", spokenWhenRun[0]);
        assertEquals("真棒", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundWhoseDownloadFailedIsFetchedAgain() throws IOException {
        HomeActivity home = start(HomeActivity.class);
        // A complete download is 4000 bytes, and the cached file's size is compared against this
        // length.
        byte[] clip = new byte[4000];
        Set<String> answered = ConcurrentHashMap.newKeySet();
        // Port 0 lets the system pick a free loopback port, which is read back from getAddress
        // when the urls are built.
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.createContext("/", ex -> {
            // add returns true only the first time a path is seen, so each file misbehaves once
            // and is served in full afterwards.
            boolean first = answered.add(ex.getRequestURI().getPath());
            boolean error = ex.getRequestURI().getPath().equals("/error.mp3");
            byte[] body = first ? "not found".getBytes(StandardCharsets.UTF_8) : clip;
            // First an error page, or the first bytes of the clip before the connection drops.
            ex.sendResponseHeaders(first && error ? 404 : 200, first && error ? body.length : clip.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        cdn.start();
        try {
            for (String name : new String[]{"error.mp3", "cut.mp3"}) {
                String url = "http://127.0.0.1:" + cdn.getAddress().getPort() + "/" + name;
                SoundPlayer.play(home, url);
                // Waits for either log line, because the first attempt ends differently for the
                // two files.
                waitFor(() -> ShadowLog.getLogsForTag("Sound").stream().anyMatch(log ->
                        log.msg.equals("download success: " + url) || log.msg.equals("download failed: " + url)));
                // The second play of the same url must download again rather than reuse the failed
                // or partial result.
                SoundPlayer.play(home, url);
                waitFor(() -> SoundPlayer.instance.soundIds.containsKey(url));
                // The full size on disk shows that the cached file comes from the second, complete
                // download.
                assertEquals(clip.length, Files.size(SoundPlayer.cacheDirOf(SoundPlayer.instance, home).resolve(SoundPlayer.cacheFileName(url))));
            }
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound for later
            // tests.
            cdn.stop(0);
        }
    }
}
