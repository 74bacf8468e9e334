/*
 * Holds audio format settings both as public fields and as a JSONObject that the setters keep in
 * step, so getJson and toString return the format in the form it is sent. The constructor seeds
 * the JSON with one channel, two sample bytes, an empty audio type and SampleRate.DEFAULT.
 */
package asr.request;

import org.json.JSONObject;

import config.SampleRate;
import util.JsonUtils;

public final class AudioConfig {

    /**
     * The json field initializer runs before this body, so json already exists when these puts
     * run.
     */
    public AudioConfig() {
        JsonUtils.put(json, "channel", 1);
        setAudioType("");
        JsonUtils.put(json, "sampleBytes", 2);
        setSampleRate(SampleRate.DEFAULT);
    }

    public final SampleRate getSampleRate() {
        return sampleRate;
    }

    public String audioType;
    public SampleRate sampleRate;
    /**
     * bufferCount is never written into json.
     */
    public int bufferCount = 100;
    public int channel = 1;
    public int sampleBytes = 2;

    public JSONObject json = new JSONObject();

    public final void setAudioType(String str) {
        audioType = str;
        JsonUtils.put(json, "audioType", str);
    }

    public final void setSampleRate(SampleRate f) {
        sampleRate = f;
        JsonUtils.put(json, "sampleRate", f.getValue());
    }

    public final JSONObject getJson() {
        return json;
    }

    @Override
    public final String toString() {
        return json.toString();
    }
}
