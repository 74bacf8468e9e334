/*
 * Plain data holder for a parsed bot reply, returned by ResponseParser.parse. BotCallback reads
 * url, openInBrowser, logEnabled, dismissable and actions to decide on playback and browsing.
 */
package app.bot;

import action.ActionInfo;

import app.voice.SpeechTask;

import java.util.List;

import org.json.JSONObject;

public class BotResult
{
    public String message = "";
    public String title = "";
    public String url = "";
    public boolean openInBrowser = false;
    public boolean logEnabled = false;
    public boolean dismissable = false;
    public JSONObject extraData;
    public List<SpeechTask> actions;
    public ActionInfo action;
}
