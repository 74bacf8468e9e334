/*
 * Base for request parameter objects: setCoreType stores the core type and also writes it into the
 * shared json object, while apiName and the feature flags stay plain fields for subclasses to
 * read.
 */
package asr.request;

import org.json.JSONObject;

import util.JsonUtils;

public abstract class BaseParams {
    public final void setCoreType(String coreType) {
        this.coreType = coreType;
        JsonUtils.put(json, "coreType", this.coreType);
    }

    /**
     * Unlike setCoreType, the API name is not written into json.
     */
    public final void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String coreType;

    public String apiName;

    public JSONObject json = new JSONObject();
    /**
     * 用户自定义数据字符串
     */
    public String userData = "";
    /**
     * 是否使用语音服务
     */
    public boolean enableSpeech = true;
    /**
     * 是否使用语义后处理分类器
     */
    public boolean enableClassifier = true;
    /**
     * 是否需要录音
     */
    public boolean enableRecord = true;
    /**
     * 重试次数
     */
    public int retryCount = 0;
}
