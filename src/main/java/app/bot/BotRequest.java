/*
 * Builds and sends JSON requests to a bot service through a shared instance whose public fields
 * hold the request state. Callers configure it with the chaining setters. sendEvent packs a user
 * event into eventContext, buildParams serialises every field into one JSON body, and post
 * enqueues that body over OkHttp with a BotCallback. State persists between calls: buildParams
 * consumes newSession and creates a fresh requestId each time. post reads that requestId for its
 * header, so buildParams must run before post for the header and body to match.
 */
package app.bot;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import config.AppConfig;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import listener.CallbackListener;

import rom.RomInfoProvider;
import romtype.RomType;

public class BotRequest {
    /**
     * getInstance returns this object, so callers that use it share all the fields below.
     */
    public static final BotRequest INSTANCE = new BotRequest();

    public String baseUrl = "";
    public String sdkVersion = "3.0";
    public String appVersion = "1.0";
    public String appPackage = "";
    public String openId = "";
    public String query = "";
    public String eventContext = "";
    public Integer botId = 0;
    public Integer domainId = 0;
    public Integer skillId = 0;
    public String skillName = "";
    public Integer intentId = 0;
    public String intentName = "Default";
    public String uuid = "";
    public String deviceOpenId = "";
    public Boolean newSession = false;

    public String userOpenId = "";
    public Integer organizationId = 12;
    public String city = "";
    public String unionId = "";
    public String deviceId = "";

    public String requestId = "";

    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * Generated once per class load and sent as both sessionId and skillSessionId, so every
     * request from this process shares one session id.
     */
    public static final String SESSION_ID = UUID.randomUUID().toString();
    public static String deviceEnv = "";

    public JSONObject context = null;
    public String event = "";
    public JSONObject params = new JSONObject();

    public BotRequest() {
    }

    public static BotRequest getInstance() {
        return INSTANCE;
    }

    public static String getDeviceEnv() {
        // The string is computed only on first use, and later calls return the cached value.
        // Underscores replace spaces in manufacturer and model, so a model "Pixel 7" appears as
        // "Pixel_7".
        if (deviceEnv.equals("")) {
            RomType romType = RomInfoProvider.getRomType();
            deviceEnv = "Rom$" + romType.name() + "RomV$" + romType.getVersion() +
                    "RomVC$" + romType.getVersionCode() + "F$" + Build.MANUFACTURER.replaceAll(" ", "_") + "M$" + Build.MODEL.replaceAll(" ", "_") + "C" + Build.VERSION.CODENAME + "R" + Build.VERSION.RELEASE + "S" + Build.VERSION.SDK_INT;
        }
        return deviceEnv;
    }

    public String buildParams() {
        try {
            JSONObject dataBuilder = new JSONObject();
            // A null context is left out of the body entirely rather than written as null.
            if (context != null) {
                dataBuilder.put("context", context);
            }

            dataBuilder.put("appVN", this.appVersion);
            dataBuilder.put("deviceId", deviceId);
            // deviceId fills deviceId, deviceSN and the device union id below.
            dataBuilder.put("deviceSN", deviceId);
            dataBuilder.put("deviceType", "UNIONID");
            dataBuilder.put("query", query);
            dataBuilder.put("event", event);
            dataBuilder.put("params", this.params);

            JSONObject appBuilder = new JSONObject();
            appBuilder.put("sdkVersion", sdkVersion);
            appBuilder.put("openId", openId);
            appBuilder.put("appVersion", appVersion);
            appBuilder.put("osVersion", BotRequest.getDeviceEnv());
            appBuilder.put("appPackage", appPackage);

            dataBuilder.put("app", appBuilder);

            Date d = new Date();

            dataBuilder.put("sessionId", BotRequest.SESSION_ID);
            dataBuilder.put("utterance", query);
            dataBuilder.put("timestamp", d.getTime());
            dataBuilder.put("botId", botId);
            dataBuilder.put("domainId", domainId);
            dataBuilder.put("skillId", skillId);
            dataBuilder.put("skillName", skillName);
            dataBuilder.put("intentId", intentId);
            dataBuilder.put("intentName", intentName);
            dataBuilder.put("slotEntities", new JSONArray());
            // A new requestId is created on every build and kept on the instance so post can send
            // it as the x-requested-id header.
            this.requestId = UUID.randomUUID().toString();
            dataBuilder.put("requestId", this.requestId);

            JSONObject deviceBuilder = new JSONObject();
            deviceBuilder.put("uuid", uuid);
            deviceBuilder.put("deviceOpenId", deviceOpenId);
            dataBuilder.put("device", deviceBuilder);

            JSONObject skillSessionBuilder = new JSONObject();
            skillSessionBuilder.put("newSession", newSession);
            // newSession is reset after it is written, so a true value set by a caller reaches
            // only the next request body.
            newSession = false;
            skillSessionBuilder.put("skillSessionId", BotRequest.SESSION_ID);
            dataBuilder.put("skillSession", skillSessionBuilder);

            JSONObject coinContextBuilder = new JSONObject();
            dataBuilder.put("coinContext", coinContextBuilder);
            // The fixed nluDimConf string is added whenever eventContext is anything other than
            // the literal "{}". eventContext keeps its last value across requests, so it also
            // affects later builds.
            if (!Objects.equals(eventContext, "{}")) {
                coinContextBuilder.put("nluDimConf", "{\"ProductForField\":\"general\",\"ProductScreen\":\"screen\",\"ProductUsageScene\":\"home\",\"autoAgeGender\":false,\"ProductForAge\":\"adult\"}");
            }

            JSONObject requestDataBuilder = new JSONObject();

            requestDataBuilder.put("eventIssuedContext", eventContext);
            requestDataBuilder.put("userOpenId", userOpenId);
            requestDataBuilder.put("deviceOpenId", deviceOpenId);
            requestDataBuilder.put("city", city);

            JSONArray userUnionIds = new JSONArray();
            JSONObject userUnionIdBuilder0 = new JSONObject();
            userUnionIdBuilder0.put("organizationId", organizationId);
            userUnionIdBuilder0.put("unionId", unionId);
            // Each union-id array holds exactly one entry with the shared organizationId, and the
            // device entry reuses deviceId as its unionId.
            userUnionIds.put(0, userUnionIdBuilder0);
            requestDataBuilder.put("userUnionIds", userUnionIds);

            JSONArray deviceUnionIds = new JSONArray();
            JSONObject deviceUnionIdBuilder0 = new JSONObject();
            deviceUnionIdBuilder0.put("organizationId", organizationId);
            deviceUnionIdBuilder0.put("unionId", deviceId);
            deviceUnionIds.put(0, deviceUnionIdBuilder0);
            requestDataBuilder.put("deviceUnionIds", deviceUnionIds);

            dataBuilder.put("requestData", requestDataBuilder);

            return dataBuilder.toString();
        } catch (Exception e) {
            Log.e("build params error", e.getMessage(), e);
            return "";
        }
    }

    public void sendEvent(Context context, String route, String action, JSONObject params, CallbackListener listener) {
        // query stays "EventIssued" on the shared instance, so later builds keep sending it until
        // a caller changes it.
        this.query = "EventIssued";
        try {
            JSONObject eventIssuedContext = new JSONObject();

            JSONObject eventIssuedTarget = new JSONObject();
            eventIssuedTarget.put("attributes", "{}");
            eventIssuedTarget.put("tagName", "div");

            // The caller's params object is modified in place, and that same object is used as
            // both dataset and data.
            params.put("action", action);

            eventIssuedTarget.put("dataset", params);

            JSONObject eventIssuedDetail = new JSONObject();
            eventIssuedDetail.put("target", eventIssuedTarget);
            eventIssuedDetail.put("timestamp", 0);
            eventIssuedDetail.put("data", params);
            eventIssuedDetail.put("type", "$userEvent");

            eventIssuedContext.put("coinEventNs", "ScreenScene");
            eventIssuedContext.put("coinEventName", "UserEvent");
            eventIssuedContext.put("eventDetail", eventIssuedDetail);


            // The event is stored as a string on the instance so buildParams writes it as
            // eventIssuedContext.
            this.eventContext = eventIssuedContext.toString();

            // buildParams is evaluated before post runs, so the requestId header matches the body
            // just built.
            post(route, buildParams(), new BotCallback(context, listener));
        } catch (Exception e) {
            Log.e("build params error", e.getMessage(), e);
        }
    }

    public void sendFunParkEvent(Context context, String action, JSONObject params, CallbackListener listener) {
        // The route is fixed, so with baseUrl B the request goes to B + "funParkApp?app=1".
        sendEvent(context, "funParkApp", action, params, listener);
    }

    public void post(String route, String body, Callback callback) {
        RequestBody requestBody = RequestBody.create(body, JSON_MEDIA_TYPE);
        // A new client is created for each request.
        OkHttpClient client = new OkHttpClient();
        // The user agent joins the device environment, SDK version, package and app version with
        // spaces.
        String userAgent = BotRequest.getDeviceEnv() + " " + sdkVersion + " " + appPackage + " " + appVersion + " " + "okhttp 4.10.0";
        Request request = new Request.Builder()
                .url(baseUrl + route + "?app=1")
                .header("x-requested-id", this.requestId)
                .header("user-agent", userAgent)
                .header("token", AppConfig.token)
                .post(requestBody)
                .build();
        // enqueue returns immediately, and the callback receives the HTTP outcome later on
        // OkHttp's thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * Setters return this so configuration can be chained on the shared instance.
     */
    public BotRequest setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public BotRequest setAppPackage(String appPackage) {
        this.appPackage = appPackage;
        return this;
    }

    public BotRequest setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public BotRequest setCity(String city) {
        this.city = city;
        return this;
    }

    public BotRequest setIntentId(Integer intentId) {
        this.intentId = intentId;
        return this;
    }

    public BotRequest setSkillId(Integer skillId) {
        this.skillId = skillId;
        return this;
    }

    public BotRequest setSkillName(String skillName) {
        this.skillName = skillName;
        return this;
    }
}
