/*
 * Base recognition request parameters: recording limits, timeouts, device and session identifiers,
 * and an AudioConfig. buildJson emits the audio format (only while enableSession is true), a
 * context block, a request block and recordId. Subclasses override buildJson with their own
 * layouts, and toString returns whatever buildJson produces.
 */
package asr.request;

import android.text.TextUtils;

import org.json.JSONObject;

import config.DeviceInfo;
import config.SampleRate;
import recorder.Recorder;
import util.JsonUtils;

/**
 * 识别请求的参数
 */
public class RequestParams extends BaseParams implements Cloneable {
    /**
     * The canonical class name, which the constructor stores as the API name.
     */
    public final static String TAG = RequestParams.class.getCanonicalName();
    public Recorder recorder;

    /**
     * 是否记录音频
     */
    public boolean enableAudio = false;


    /**
     * 最长录音时长
     */
    public int maxDuration = 60;
    public int connectTimeout = 5000;
    /**
     * Decides whether the audio format goes into buildJson; in this code, disableAudio is the only
     * method that changes it.
     */
    public boolean enableSession = true;//是否使用音频
    public long startTime = 0;
    /**
     * The default pause is 600; PauseParams sends its own pauseTime2 instead.
     */
    public int pauseTime = 600;

    /**
     * 是否开启单句识别
     */
    public boolean oneshot = false;

    //设备信息
    public String userId = "";
    public String deviceName = "";
    public String productId = "";
    public String sdkName = "";
    public String envName = "prod";//环境
    public String resourceName = "";

    public String streamStartAction = "recorder.stream.start";

    /**
     * 录音id
     */
    public String recordId = "";

    public String sessionId = "";

    /**
     * 设备id
     */
    public String customerId = "";

    public int bufferSize = 5000;
    public int timeout = 5000;
    public AudioConfig audioConfig = new AudioConfig();

    public final int getBufferSize() {
        return this.bufferSize;
    }

    //获取最大录音时长
    public final int getMaxDuration() {
        return this.maxDuration;
    }

    public final int getConnectTimeout() {
        return this.connectTimeout;
    }

    public final SampleRate getSampleRate() {
        return audioConfig.getSampleRate();
    }

    public final void disableAudio() {
        enableSession = false;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final int getPauseTime() {
        return this.pauseTime;
    }

    public final boolean isOneshot() {
        return this.oneshot;
    }

    public final void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public final void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public final void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public final void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public final void setOneshot(boolean bool) {
        this.oneshot = bool;
    }

    /**
     * Prefers the explicit customerId. DeviceInfo.defaultDeviceId is returned only when customerId
     * is null or empty and the default is non-empty; otherwise customerId is returned unchanged,
     * even if empty.
     */
    public final String getDeviceIdOrDefault() {
        if (TextUtils.isEmpty(customerId) && !TextUtils.isEmpty(DeviceInfo.defaultDeviceId)) {
            return DeviceInfo.defaultDeviceId;
        }
        return this.customerId;
    }


    public final boolean isEnableAudio() {
        return this.enableAudio;
    }

    public final void setEnableAudio(boolean bool) {
        this.enableAudio = bool;
    }

    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        if (this.enableSession) {
            // The top level holds the live AudioConfig JSON object. The copy inside request is
            // frozen when request is turned into a string below.
            JsonUtils.put(json, "audio", audioConfig.getJson());
        }
        //context json
        JSONObject context = new JSONObject();
        JsonUtils.put(context, "productId", productId);
        JsonUtils.put(context, "userId", userId);
        JsonUtils.put(context, "deviceName", deviceName);
        JsonUtils.put(context, "sdkName", sdkName);
        // context is stored as its string form rather than as a nested object, so readers get a
        // JSON-encoded string value; request is treated the same way.
        JsonUtils.put(json, "context", context.toString());
        {
            //request json
            JSONObject request = new JSONObject();
            if (this.enableSession) {
                JsonUtils.put(request, "audio", audioConfig.getJson());
            }
            JsonUtils.put(json, "request", request.toString());
        }
        JsonUtils.put(json, "recordId", this.recordId);
        return json;
    }

    public final void setResourceName(String str) {
        this.resourceName = str;
    }

    public final void setCustomerId(String str) {
        this.customerId = str;
    }

    public final Recorder getRecorder() {
        return recorder;
    }

    public final void setRecorder(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public String toString() {
        return buildJson().toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so audioConfig, recorder, json and other references
        // are shared with the original; changing audioConfig through a clone changes the original
        // too.
        return super.clone();
    }

    public RequestParams() {
        // Subclasses such as CloudRequestParams replace this name after this constructor returns.
        setApiName(TAG);
    }
}
