// Stand-in for the Alipay SDK's PayTask: payV2 answers "not paid" (resultStatus 6001, cancelled by the
// user) unless a test has set the next result with PayTask.nextResult(...).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {
    /** Test hook: the order strings passed to payV2, in order. */
    public static final List<String> orders = new ArrayList<>();
    private static volatile String nextStatus;

    /** Test hook: the resultStatus of the next payV2 call only (e.g. "9000" for paid). */
    public static void nextResult(String resultStatus) {
        nextStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once and shows nothing; the SDK's payV2 blocks while the Alipay payment screen
     * runs.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        orders.add(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextStatus != null ? nextStatus : "6001");
        result.put("result", "");
        result.put("memo", "");
        nextStatus = null;
        return result;
    }
}
