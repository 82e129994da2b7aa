/*
 * STAND-IN: stands for Alipay's SDK (com.alipay.sdk:alipaysdk-android), whose PayTask cannot pay
 * here: under Robolectric its payV2 either refuses at once or stays busy preparing its call to
 * Alipay's servers. Only what PayActivity calls is written. payV2 keeps the order string it is
 * given and answers unpaid (resultStatus "6001", the user left the payment), unless a test has set
 * the answer of the next call with answerNext.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String lastOrder;
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            lastOrder = orderInfo;
            result.put("resultStatus", nextStatus == null ? "6001" : nextStatus);
            nextStatus = null;
        }
        result.put("result", "");
        result.put("memo", "");
        return result;
    }

    /** For tests: the order string given to the last payV2 call. */
    public static synchronized String lastOrder() {
        return lastOrder;
    }

    /** For tests: the resultStatus of the next payV2 call only (e.g. "9000", paid). */
    public static synchronized void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }
}
