/*
 * Parameters for a pause request whose JSON holds only pauseTime, 300 by default, which is
 * separate from the inherited pauseTime of 600. The instance initializer turns off enableSession,
 * and each buildJson or toString call rebuilds pauseJson from scratch.
 */
package asr.request;

import org.json.JSONObject;

import util.JsonUtils;

public final class PauseParams extends RequestParams {

  public int pauseTime2 = 300;
  public JSONObject pauseJson;
  public boolean enablePause = true;
  {
    this.disableAudio();
  }
  @Override
  public final JSONObject buildJson() {
    pauseJson = new JSONObject();
    JsonUtils.put(pauseJson, "pauseTime", pauseTime2);
    return pauseJson;
  }

  @Override
  public final String toString() {
    return this.buildJson().toString();
  }

  public final void setPauseTime2(int time) {
    pauseTime2 = time;
  }
  public final void setEnablePause(boolean bool) {
    this.enablePause = bool;
  }
  public final boolean isEnablePause() {
    return this.enablePause;
  }
}
