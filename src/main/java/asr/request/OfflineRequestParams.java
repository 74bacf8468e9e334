/*
 * Offline recognition parameters that buildJson flattens into one "env" string of key=value pairs,
 * each ending in ';', with booleans written as 1 or 0. The dynamic list, extra env, blacklist and
 * expand function are appended only when non-empty. With the defaults the string is
 * "use_xbnf_rec=0;use_conf_dnn=1;use_pinyin=0;use_frame_split=0;hold_conf=1;use_filler=0;filler_penalty_score=2.0;".
 */
package asr.request;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线唤醒参数
 */
public final class OfflineRequestParams extends RequestParams {
  public int useXbnf;//指定语音识别算法类型
  public boolean useXbnfRec = false;
  public boolean useConfDnn = true;
  public boolean usePinyin = false;
  public boolean useFrameSplit = false;
  public boolean holdConf = false;
  public boolean holdConfFlag = true;
  public String dynamicList = "";
  public boolean useFiller = false;
  public float fillerPenaltyScore = 2.0f;
  public double confThreshold = 0.6;
  public String expandFn = "";
  public boolean useBlacklist = false;
  public String blacklist = "";
  public boolean enableDefault = true;
  public String extraEnv = "";
  public float scale = 1.0f;

  public final float getScale() {
    return scale;
  }

  @Override
  public final JSONObject buildJson() {
    JSONObject jsonObject = new JSONObject();
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("use_xbnf_rec=" + (useXbnfRec ? 1 : 0) + ";");
      sb.append("use_conf_dnn=" + (useConfDnn ? 1 : 0) + ";");
      sb.append("use_pinyin=" + (usePinyin ? 1 : 0) + ";");
      sb.append("use_frame_split=" + (useFrameSplit ? 1 : 0) + ";");
      // hold_conf comes from holdConfFlag; the holdConf field is not read here.
      sb.append("hold_conf=" + (holdConfFlag ? 1 : 0) + ";");
      sb.append("use_filler=" + (useFiller ? 1 : 0) + ";");
      sb.append("filler_penalty_score=" + fillerPenaltyScore + ";");
      if (!TextUtils.isEmpty(dynamicList)) {
        // The dynamic list is wrapped in double quotes.
        sb.append("dynamic_list=" + "\"" + dynamicList + "\";");
      }
      if (useFiller) {
        sb.append("use_filler=1;");
        sb.append("filler_penalty_score=" + fillerPenaltyScore + ";");
      }
      if (!TextUtils.isEmpty(extraEnv)) {
        // extraEnv is appended verbatim, so it must already be in key=value form, with further
        // pairs separated by ';'.
        sb.append(extraEnv + ";");
      }
      if (!TextUtils.isEmpty(blacklist)) {
        sb.append("blacklist=" + blacklist + ";");
      }
      if (!TextUtils.isEmpty(expandFn)) {
        sb.append("expand_fn=" + expandFn + ";");
      }
      jsonObject.put("env", sb.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;

  }

  /**
   * 返回是否使用分帧
   */
  public final boolean isUseFrameSplit() {
    return useFrameSplit;
  }
}
