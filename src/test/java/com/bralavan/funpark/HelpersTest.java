package com.bralavan.funpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.voice.SystemTtsPlayer;

import callback.Callback;

import java.io.IOException;

import network.HttpClient;
import network.HttpResponse;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import utils.ResponseResult;
import utils.ToastUtil;

public class HelpersTest extends AppTestBase {
    private final HttpResponse[] answer = new HttpResponse[1];
    private final Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public ResponseResult parseResponse(Call call, HttpResponse response) {
            return null;
        }

        @Override
        public void onResponse(Call call, HttpResponse response) {
            answer[0] = response;
        }
    };

    @Test
    public void routeLessRequestGoesToFunParkAndHandsOverData() {
        HttpClient.getInstance().request(start(HomeActivity.class), "PullPayStatus", new JSONObject(), callback);
        waitFor(() -> answer[0] != null);
        assertEquals(0, answer[0].data.optInt("status", -1));
        assertTrue(server.last("funParkApp", "PullPayStatus").params.contains("\"action\":\"PullPayStatus\""));
    }

    @Test
    public void querySendsTheUtterance() {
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
        assertNull(spokenWhenRun[0]);
        waitFor(() -> spokenWhenRun[0] != null);
        assertEquals("真棒", spokenWhenRun[0]);
        assertEquals("真棒", ShadowToast.getTextOfLatestToast());
    }
}
