// Stand-in for the Alipay payment SDK (billing), which can't be had here: it never reports success.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers every payment as not paid (Alipay's resultStatus 4000, payment failed).
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Both arguments are ignored, whereas Alipay's payV2 starts paying the given order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "unpaid");
        return result;
    }
}
