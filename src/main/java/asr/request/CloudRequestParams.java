/*
 * Collects the settings for a cloud speech recognition request and turns them into nested JSON.
 * buildJson is the entry point: it joins the device context from buildContextJson with
 * buildRequestJson, which gathers buildAudioJson, buildRequestConfigJson and buildAsrPlusJson.
 * Each builder reads the public fields when it is called, so setters may run in any order before
 * building, and each call returns a new object. A JSONException inside a builder is printed and
 * the partly filled object is still returned.
 */
package asr.request;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;

/**
 * The productId, userId, deviceName and sessionId fields declared here hide the same-named fields
 * of RequestParams. The constructor and builders use these, so the inherited copies keep their
 * empty defaults.
 */
public final class CloudRequestParams extends RequestParams {

    public final int getNbest() {
        return nbest;
    }

    /**
     * 服务器代码
     */
    public String serverName;

    public final void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Maps the numeric audioType to a format name: 1 gives "ogg_opus", 2 "wav", 3 an empty name
     * and 4 "opus". The default 0, and any other value, gives "ogg". The sampleRate, channel and
     * sampleBytes sent here are this class's own int fields (16000, 1 and 2 by default), not the
     * inherited audioConfig.
     */
    public final Object buildAudioJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            String audioType;
            switch (this.audioType) {
                case 1:
                    audioType = "ogg_opus";
                    break;
                case 2:
                    audioType = "wav";
                    break;
                case 3:
                    audioType = "";
                    break;
                case 4:
                    audioType = "opus";
                    break;
                default:
                    audioType = "ogg";
            }
            jsonObject.put("audioType", audioType);
            jsonObject.put("sampleRate", sampleRate);
            jsonObject.put("channel", channel);
            jsonObject.put("sampleBytes", sampleBytes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 产品id
     */
    public String productId;

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final String getProductId() {
        return this.productId;
    }

    /**
     * 设备id
     */
    public String deviceId;

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public String userId;

    public final void setUserId(String userid) {
        this.userId = userid;
    }

    public String deviceName;

    public final void setDeviceName(String name) {
        this.deviceName = name;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }


    /**
     * Device context block. The sdk name comes from sdkName2, not from the inherited sdkName. With
     * Android's org.json, putting a null value such as an unset deviceName removes that key
     * instead of writing null.
     */
    public final Object buildContextJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", productId);
            jsonObject.put("userId", userId);
            jsonObject.put("deviceName", deviceName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("sdkName", sdkName2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the speaker-related block. domain and contextId are tested with isEmpty, so they must
     * not be null when this runs, because the resulting NullPointerException is not caught.
     * groupId and users accept null and are left out when empty.
     */
    public final JSONObject buildAsrPlusJson() {
        JSONObject asrPlusJson = new JSONObject();
        try {
            asrPlusJson.put("serverName", serverName);
            asrPlusJson.put("organization", organization);
            if (!domain.isEmpty()) {
                asrPlusJson.put("domain", domain);
            }
            if (!contextId.isEmpty()) {
                asrPlusJson.put("contextId", contextId);
            }
            if (!TextUtils.isEmpty(groupId)) {
                asrPlusJson.put("groupId", groupId);
            }
            if (users != null && !users.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (String user : users) {
                    jsonArray.put(user);
                }
                asrPlusJson.put("users", jsonArray);
            }
            boolean enableAsrPlus;
            // enableAsrPlus is true only with a non-empty serverName plus at least one user or a
            // non-empty groupId. For example, serverName "s", users null and groupId "g" give
            // true, while an empty serverName always gives false.
            if ((!TextUtils.isEmpty(serverName)) && (users != null && !users.isEmpty() || !TextUtils.isEmpty(groupId))) {
                enableAsrPlus = true;
            } else {
                enableAsrPlus = false;
            }
            asrPlusJson.put("enableAsrPlus", enableAsrPlus);
            if (!TextUtils.isEmpty(groupId)) {
                asrPlusJson.put("groupId", groupId);
            }
            // The env block uses enableVad (lower-case), which is a different field from the
            // enableVAD sent in the request config. minSpeechLength is sent only when above zero,
            // so the default 0 is left out.
            JSONObject envJson = new JSONObject();
            envJson.put("enableVAD", enableVad);
            if (minSpeechLength > 0) {
                envJson.put("minSpeechLength", minSpeechLength);
            }
            if (!TextUtils.isEmpty(constantContent)) {
                envJson.put("constantContent", constantContent);
            }
            asrPlusJson.put("env", envJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return asrPlusJson;
    }

    /**
     * 组织编码
     */
    public String organization;

    public final void setOrganization(String organization) {
        this.organization = organization;
    }

    /**
     * 业务领域
     */
    public String domain = "";

    public final void setDomain(String domain) {
        this.domain = domain;
    }

    public String contextId = "";

    public final void setContextId(String contextId) {
        this.contextId = contextId;
    }

    /**
     * 用户注册的编组
     */
    public String groupId;

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 用户注册的ID
     */
    public List<String> users;

    public final void setUsers(List<String> users) {
        this.users = users;
    }

    /**
     * 是否开启服务端后端点检测
     */
    public boolean enableVad = true;

    /**
     * Sent in the env block only when greater than zero.
     */
    public float minSpeechLength;

    /**
     * Sent in the env block only when non-empty.
     */
    public String constantContent;


    public final void setEnableVad(boolean enableVad) {
        this.enableVad = enableVad;
    }

    public final void setMinSpeechLength(float minSpeechLength) {
        this.minSpeechLength = minSpeechLength;
    }

    public final void setConstantContent(String constantContent) {
        this.constantContent = constantContent;
    }

    public boolean enableFilter = false;

    public final void setEnableFilter(boolean enableFilter) {
        this.enableFilter = enableFilter;
    }

    public final boolean isEnableFilter() {
        return this.enableFilter;
    }

    /**
     * Builds the recognition options. Wake-word data is sent only when customWakeupWord is set and
     * disableCustomWakeup is false. The inherited oneshot flag needs the same false setting. The
     * boolean options, language and res are written on every call.
     */
    public final Object buildRequestConfigJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (customWakeupWord != null && !disableCustomWakeup) {
                jsonObject.put("wakeupWord", wakeupWord);
                jsonObject.put("customWakeupWord", customWakeupWord);
            }
            if (isOneshot() && !disableCustomWakeup) {
                jsonObject.put("oneshot", isOneshot());
            }
            jsonObject.put("enableRealTimeFeedback", enableRealTime);
            jsonObject.put("enableVAD", enableVAD);
            jsonObject.put("enablePunctuation", enablePunctuation);
            jsonObject.put("enableNumberConvert", enableNumberConvert);
            jsonObject.put("enableTone", enableTone);
            jsonObject.put("enableLanguageClassifier", enableLanguageClassifier);
            jsonObject.put("enableSNTime", enableSNTime);
            jsonObject.put("enableConfidence", enableConfidence);
            jsonObject.put("selfCustomWakeupScore", selfCustomWakeupScore);
            jsonObject.put("enableAudioDetection", enableAudioDetection);
            jsonObject.put("language", language);
            jsonObject.put("res", res);
            // hotWords go through toJsonArray, which drops null entries; a null or empty result
            // leaves the key out.
            JSONArray hotWordsArray = toJsonArray(hotWords);
            if (hotWordsArray != null && hotWordsArray.length() != 0) {
                jsonObject.put("hotWords", hotWordsArray);
            }
            if (!TextUtils.isEmpty(customParam)) {
                jsonObject.put("", customParam);
            }
            // The default 0, or any negative value, leaves nbest out.
            if (nbest > 0) {
                jsonObject.put("nbest", nbest);
            }
            // Entries of params are copied last, so a key matching one written above replaces it.
            // Null values are skipped. Any Iterable or array, including primitive arrays read
            // through reflection, becomes a JSON array: "ids" mapped to int[]{1, 2} becomes
            // "ids":[1,2]. Other values go in unchanged.
            if (params != null && !params.isEmpty()) {
                for (String k : params.keySet()) {
                    Object o = params.get(k);
                    if (o != null) {
                        if (o instanceof Iterable) {
                            JSONArray array = new JSONArray();
                            Iterable<?> iterable = (Iterable<?>) o;
                            for (Object item : iterable) {
                                array.put(item);
                            }
                            jsonObject.put(k, array);
                        } else if (o.getClass().isArray()) {
                            JSONArray array = new JSONArray();
                            int length = Array.getLength(o);
                            for (int i = 0; i < length; i++) {
                                array.put(Array.get(o, i));
                            }
                            jsonObject.put(k, array);
                        } else {
                            jsonObject.put(k, o);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String sentenceId;

    /**
     * 自定义的特殊参数
     */
    public JSONObject extraJson;

    public final String getSentenceId() {
        return sentenceId;
    }

    public final void setExtraJson(JSONObject jsonObject) {
        extraJson = jsonObject;
    }

    public final JSONObject getExtraJson() {
        return extraJson;
    }

    public String requestId;

    public final void setRequestId(String str) {
        requestId = str;
    }

    public boolean enableStream;

    public final void setEnableStream(boolean bool) {
        enableStream = bool;
    }

    public final boolean isEnableStream() {
        return enableStream;
    }

    /**
     * 请求参数输出json
     */
    public final JSONObject buildRequestJson() {
        // Wraps requestId together with the audio, config and speaker blocks; the assembled
        // request is logged at debug level before it is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestId", requestId);
            jsonObject.put("audio", buildAudioJson());
            jsonObject.put("", buildRequestConfigJson());
            jsonObject.put("", buildAsrPlusJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("getRequestJSON: ", jsonObject.toString());
        return jsonObject;
    }

    /**
     * Replaces the RequestParams version completely, so enableSession, audioConfig and recordId
     * play no part here; the result has the shape {"context": ..., "request": ...}.
     */
    @Override
    public final JSONObject buildJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("context", buildContextJson());
            jsonObject.put("request", buildRequestJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 热词
     */
    public String[] hotWords;

    /**
     * The array is stored by reference, so later edits to its elements appear in the next build.
     */
    public final void setHotWords(String[] strArr) {
        hotWords = strArr;
    }

    /**
     * When true, this suppresses both the wake-word fields and oneshot in buildRequestConfigJson.
     */
    public boolean disableCustomWakeup = false;

    public final void setDisableCustomWakeup(boolean disable) {
        disableCustomWakeup = disable;
    }

    /**
     * 黑名单
     */
    public String[] blacklist = null;

    public final void setBlacklist(String[] strArr) {
        blacklist = strArr;
    }

    public final String[] getBlacklist() {
        return blacklist;
    }

    public String expandFn = "";

    public final void setExpandFn(String str) {
        expandFn = str;
    }

    public final String getExpandFnValue() {
        return expandFn;
    }

    public String env = "prod";

    /**
     * Returns null for a null input and skips null elements, so {"a", null, "b"} becomes ["a","b"]
     * and an all-null array becomes an empty one.
     */
    public static JSONArray toJsonArray(String[] strArr) {
        if (strArr == null) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < strArr.length; i++) {
            if (strArr[i] != null) {
                jsonArray.put(strArr[i]);
            }
        }
        return jsonArray;
    }

    /**
     * sdk名称
     */
    public String sdkName2 = "DUI-lite-android-sdk-2.28.0";

    public boolean enableExtra = false;

    public final boolean isEnableExtra() {
        return enableExtra;
    }

    public boolean enableDynamic = false;

    public final void setEnableDynamic(boolean bool) {
        enableDynamic = bool;
    }

    public final boolean isEnableDynamic() {
        return enableDynamic;
    }

    public boolean enableDynamicFlag = false;

    public final void setEnableDynamicFlag(boolean bool) {
        enableDynamicFlag = bool;
    }

    public final boolean isEnableDynamicFlag() {
        return enableDynamicFlag;
    }

    public boolean enableOneshot = false;

    public final void setEnableOneshot(boolean bool) {
        enableOneshot = bool;
    }

    public final boolean isEnableOneshot() {
        return enableOneshot;
    }

    /**
     * Read only by buildAudioJson, which turns it into a format name.
     */
    public int audioType = 0;

    public final void setAudioType(int i) {
        audioType = i;
    }

    public int sampleRate = 16000;

    public int channel = 1;

    public int sampleBytes = 2;


    /**
     * 是否开启唤醒词模式
     */
    public boolean wakeupWord = false;

    public final void setWakeupWord(boolean bool) {
        wakeupWord = bool;
    }

    public final boolean isWakeupWord() {
        return wakeupWord;
    }

    /**
     * Setting this is what allows wakeupWord and customWakeupWord to be sent, unless
     * disableCustomWakeup is true.
     */
    public JSONArray customWakeupWord;

    public final void setCustomWakeupWord(JSONArray jsonArray) {
        customWakeupWord = jsonArray;
    }

    public final JSONArray getCustomWakeupWord() {
        return customWakeupWord;
    }

    /**
     * Sent under the key enableRealTimeFeedback.
     */
    public boolean enableRealTime = false;

    /**
     * 是否需要实时识别结果
     */
    public final void setEnableRealTimeFeedback(boolean bool) {
        enableRealTime = bool;
    }

    public final boolean isEnableRealTimeFeedback() {
        return enableRealTime;
    }

    /**
     * 是否开启 vad
     */
    public boolean enableVAD = true;

    public final void setEnableVAD(boolean bool) {
        enableVAD = bool;
    }

    /**
     * 是否开启标点
     */
    public boolean enablePunctuation = false;

    public final void setEnablePunctuation(boolean bool) {
        enablePunctuation = bool;
    }

    /**
     * 是否 开启数字转换
     */
    public boolean enableNumberConvert = false;

    public final void setEnableNumberConvert(boolean bool) {
        enableNumberConvert = bool;
    }

    public boolean enableTone = false;

    public final void setEnableTone(boolean bool) {
        enableTone = bool;
    }

    /**
     * 分语种
     */
    public boolean enableLanguageClassifier = false;

    public final void setEnableLanguageClassifier(boolean bool) {
        enableLanguageClassifier = bool;
    }

    /**
     * 是否需要语义识别返回时间结果
     */
    public boolean enableSNTime = false;

    public final void setEnableSNTime(boolean bool) {
        enableSNTime = bool;
    }

    /**
     * 是否需要置信度 confidence
     */
    public boolean enableConfidence = true;

    public final void setEnableConfidence(boolean bool) {
        enableConfidence = bool;
    }

    /**
     * 自定义唤醒词的评分
     */
    public int selfCustomWakeupScore = 0;

    public final void setSelfCustomWakeupScore(int i) {
        selfCustomWakeupScore = i;
    }

    /**
     * Always written into the request config.
     */
    public boolean enableAudioDetection = true;

    public String language = null;

    /**
     * 设置语言
     */
    public final void setLanguage(String str) {
        language = str;
    }

    public final String getLanguage() {
        return language;
    }

    /**
     * Defaults to "comm" and is always written into the request config.
     */
    public String res = "comm";

    public final void setRes(String str) {
        res = str;
    }

    public final String getRes() {
        return res;
    }

    /**
     * Added to the request config only when non-empty.
     */
    public String customParam = "";

    public final void setCustomParam(String str) {
        customParam = str;
    }

    public final String getCustomParam() {
        return customParam;
    }

    /**
     * 最多返回几个结果
     */
    public int nbest = 0;

    public final void setNbest(int i) {
        nbest = i;
    }

    /**
     * 若有新增配置,则放在此map中
     */
    public Map<String, Object> params = null;

    public final void setParams(Map<String, Object> map) {
        params = map;
    }

    public final Map<String, Object> getParams() {
        return params;
    }

    public int logLevel = 3;

    public final void setLogLevel(int i) {
        logLevel = i;
    }

    public final int getLogLevel() {
        return logLevel;
    }

    public String sessionId;

    public final String getSessionId() {
        return sessionId;
    }

    public String extraInfo;

    public final String getExtraInfo() {
        return extraInfo;
    }

    /**
     * The superclass constructor runs first and sets apiName to RequestParams' canonical name;
     * this replaces it. It also clears coreType and resourceName and fills the hiding context
     * fields, with userId starting empty until setUserId is called.
     */
    public CloudRequestParams(String productId, String deviceName, String deviceId) {
        setCoreType("");
        setApiName("CloudASRParams");
        setResourceName("");
        this.productId = productId;
        this.userId = "";
        this.deviceName = deviceName;
        this.deviceId = deviceId;
    }

}
