// Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app), a billing service that is not
// rebuilt here. It never pays: every payment answers resultStatus "6001" (the user left the cashier
// without paying), and nothing makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * orderInfo and isShowPayLoading are ignored here, unlike in the SDK's payV2.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "no payment service here; the order was not paid");
        return result;
    }
}
