/*
 * Collects skill request parameters in public fields and serializes them into a JSON string.
 * toJsonString writes selectList, secretKey, moduleId, canExitSkill and a fixed version of 3. It
 * adds bizInfo, payLoad and context only when they are non-null, and it adds vpkg, fp, aver and an
 * only as a complete group. A null input returns null.
 */
package asr;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillParams {
    public String secretKey;
    public String moduleId;
    public JsonStub selectList;
    /**
     * Defaults to true, so the serialized canExitSkill stays true unless setCanExitSkill(false) is
     * called or the field is changed.
     */
    public boolean canExitSkill = true;
    public String an;
    public String aver;
    public String fp;
    public String vpkg;
    public JSONObject payLoad;
    public JSONObject bizInfo;
    public JSONArray context;

    public static String toJsonString(SkillParams skillParams) {
        if (skillParams == null) {
            return null;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("selectList", JsonStub.nullJson(skillParams.selectList));
            params.put("secretKey", skillParams.secretKey);
            params.put("moduleId", skillParams.moduleId);
            params.put("canExitSkill", skillParams.canExitSkill);
            if (skillParams.bizInfo != null) {
                params.put("bizInfo", skillParams.bizInfo);
            }
            if (skillParams.payLoad != null) {
                params.put("payLoad", skillParams.payLoad);
            }
            params.put("version", 3);
            if (skillParams.context != null) {
                params.put("context", skillParams.context);
            }
            // All four strings must be non-empty. If any one is missing, none of them is written,
            // so a partial set never appears in the output.
            if (!TextUtils.isEmpty(skillParams.vpkg) && !TextUtils.isEmpty(skillParams.fp) &&
                    !TextUtils.isEmpty(skillParams.aver) && !TextUtils.isEmpty(skillParams.an)) {
                params.put("vpkg", skillParams.vpkg);
                params.put("fp", skillParams.fp);
                params.put("aver", skillParams.aver);
                params.put("an", skillParams.an);
            }
            return params.toString();
        } catch (JSONException e) {
            // After the stack trace is printed, control falls through to return null, the same
            // result as a null input.
            e.printStackTrace();
        }
        return null;
    }

    public void setCanExitSkill(boolean canExitSkill) {
        this.canExitSkill = canExitSkill;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

}
