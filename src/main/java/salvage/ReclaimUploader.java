/*
 * Asks a remote service whether log-reclaim tasks exist for this device, and packs the local log
 * directory into a zip for upload. createTask flushes the logs, signs the apikey, nonce and
 * timestamp with the secret key, sends a GET request and parses the JSON reply with
 * ReclaimResponse. It returns a SalvageTask with a zip name and the packed logs, and attaches task
 * ids only when the reply is uploadable. Each packLogs call replaces the same upload.zip in
 * outputDir.
 */
package salvage;

import ai.dui.sdk.log.Log;
import ai.dui.sdk.log.SalvageTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import x.StringUtils;

public final class ReclaimUploader {

    /**
     * Sent unchanged as start_log_time on every request; createTask never computes a start time of
     * its own.
     */
    private static final long MANUAL_START_LOG_TIME = 1621320329000L;

    public final String apiKey;
    public final String secretKey;
    public final String deviceSn;

    public final File   logDir;
    public final File   outputDir;

    public ReclaimUploader(String apiKey, String secretKey, String deviceSn,
                           String logDir, String outputDir) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.deviceSn = deviceSn;
        this.logDir = new File(logDir);
        this.outputDir = new File(outputDir);
        // A failed mkdirs is only logged here. packLogs later throws IOException if the directory
        // cannot be written.
        if ((!this.outputDir.exists()) && (!this.outputDir.mkdirs())) {
            Log.e("ALOG", "output dir mkdir failure, " + this.outputDir);
        }
    }

    /**
     * 创建召回任务，并返回结果。
     *
     * @throws Exception 网络错误或日志打包错误
     */
    public final SalvageTask createTask() throws Exception {
        // 确保没有未写入到磁盘的内容
        Log.flushSync();

        // The nonce and timestamp are made fresh on each call and go into both the signature and
        // the query string, so the two must carry the same values.
        String nonce = UUID.randomUUID().toString();
        long timestamp = System.currentTimeMillis();
        long startTime = MANUAL_START_LOG_TIME;

        String sign = StringUtils.sign(buildPairs(apiKey, nonce, timestamp), secretKey);
        String url = "https://pdca.duiopen.com/lowcode/api/reclaim?sig=" + sign + "&apikey=" + apiKey
                + "&nonce=" + nonce + "&timestamp=" + timestamp + "&device_sn=" + deviceSn
                + "&start_log_time=" + startTime;
        Log.v("ALOG", "Check task, from=" + deviceSn + ", startTime=" + startTime);
        Log.v("ALOG", "Check task, url=" + url);
        String result = StringUtils.httpGet(url);
        ReclaimResponse response = ReclaimResponse.parse(result);
        Log.v("ALOG", "Task manual return: " + response.toString());
        // Both branches pack the logs. A reply that is not uploadable produces a task whose task
        // ids are null rather than an empty list.
        if (response.isUploadable()) {
            return new SalvageTask(buildZipName("manual"), packLogs(), response.taskIds);
        } else {
            return new SalvageTask(buildZipName("manual"), packLogs(), null);
        }
    }

    private TreeMap<String, String> buildPairs(String key, String nonce, long timeStamp) {
        // The TreeMap keeps the keys in sorted order: apikey, nonce, timestamp.
        TreeMap<String, String> pairs = new TreeMap<>();
        pairs.put("apikey", key);
        pairs.put("nonce", nonce);
        pairs.put("timestamp", String.valueOf(timeStamp));
        return pairs;
    }

    public final String buildZipName(String usage) {
        return deviceSn + "_" + usage + "_" + System.currentTimeMillis() + ".zip";
    }

    public final String packLogs() throws IOException {
        if (!outputDir.canWrite()) {
            throw new IOException("output dir can not write to: " + outputDir);
        }
        // Any previous upload.zip is deleted before zipping. The delete result is ignored, since
        // having no earlier file is a normal case.
        File zipFile = new File(outputDir, "upload.zip");
        //noinspection ResultOfMethodCallIgnored
        zipFile.delete();

        StringUtils.zip(logDir, zipFile);
        return zipFile.getAbsolutePath();
    }

    public static final class ReclaimResponse {

        public int       code;
        public String    message;
        public String    devMsg;
        public final List<Integer> taskIds;

        public ReclaimResponse(int code, String message, String devMsg, List<Integer> taskIds) {
            this.code = code;
            this.message = message;
            this.devMsg = devMsg;
            this.taskIds = taskIds;
        }

        /**
         * code is required, and getInt throws JSONException if it is absent. message and devMsg
         * fall back to empty strings. Each element of data must be an object with an integer id,
         * so {"code":200,"data":[{"id":7}]} gives taskIds [7].
         */
        public static ReclaimResponse parse(String json) throws JSONException {
            JSONObject object = new JSONObject(json);
            int code = object.getInt("code");
            String message = object.optString("message");
            String devMsg = object.optString("devMsg");
            List<Integer> taskIds = new ArrayList<>();
            JSONArray data = object.optJSONArray("data");
            if (data != null) {
                for (int i = 0, len = data.length(); i < len; i++) {
                    taskIds.add(data.getJSONObject(i).getInt("id"));
                }
            }
            return new ReclaimResponse(code, message, devMsg, taskIds);
        }

        /**
         * 判断是否实际需要上传
         * @return true 需要上传
         */
        public final boolean isUploadable() {
            // Requires code 200 and at least one id. A 200 reply with no data array parses to an
            // empty list and so is not uploadable.
            return (code == 200) && (taskIds != null) && (taskIds.size() > 0);
        }

        @Override
        public final String toString() {
            return "code=" + code + ", upload=" + isUploadable() + ", taskId=" + StringUtils.listToString(taskIds);
        }
    }

}
