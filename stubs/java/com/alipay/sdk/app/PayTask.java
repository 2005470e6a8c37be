// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask): no payment client is reached.
// payV2 answers unpaid (resultStatus 6001, user cancelled) unless a test set another answer with
// setTestResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import unnamed.ConfigHolder2;

public class PayTask {
    public static Map<String, String> testResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer payV2 gives instead of "user cancelled"; null restores it. */
    public static void setTestResult(Map<String, String> result) {
        testResult = result;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (testResult != null) {
            return new HashMap<String, String>(testResult);
        }
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }

    public static void a(PayTask task, ConfigHolder2 config, String orderInfo) {
    }
}
