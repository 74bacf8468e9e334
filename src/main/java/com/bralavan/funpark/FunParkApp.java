/*
 * Sets up app-wide state once per process. It gives the content-server request builder its base
 * URL, package name, version and device id, and it restores the saved sign-in token. It then
 * creates the system recognizer and TTS and registers them with VoicePlaybackManager.
 */
package com.bralavan.funpark;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.bot.BotRequest;
import app.device.DeviceIdentifier;
import app.voice.SystemAsrClient;
import app.voice.SystemTtsPlayer;
import app.voice.VoicePlaybackManager;

import config.AppConfig;

/**
 * Points the content-server requests at the configured server and this install, loads the
 * sign-in token, and joins the system TTS to the recognizer.
 */
public class FunParkApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Kept when the package's version name can't be read or is null.
        String version = "1.0";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        BotRequest.getInstance()
                .setBaseUrl(getString(R.string.bot_base_url))
                .setAppPackage(getPackageName())
                .setAppVersion(version);
        BotRequest.getInstance().deviceId = DeviceIdentifier.loadIdentifier(this);
        // getString returns an empty token when none has been saved.
        AppConfig.setToken(getSharedPreferences("userInfo", MODE_PRIVATE).getString("token", ""));

        SystemAsrClient asrClient = new SystemAsrClient();
        asrClient.init(this);
        SystemTtsPlayer tts = SystemTtsPlayer.getInstance(this);
        // The recognizer is attached to the TTS before the engine is registered. BaseActivity
        // finds the recognizer through the engine, and the engine uses it to start listening after
        // speech ends.
        tts.setListener(asrClient);
        VoicePlaybackManager.getInstance().setTtsEngine(tts);
    }
}
