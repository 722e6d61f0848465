// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), a payment service not reachable here: payV2 answers
// unpaid, resultStatus "6001" (the user cancelled). Only a test may set the answer (package-private fields, set by
// test code in this package).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static String resultStatus = "6001";
    static String result = "";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", "6001".equals(resultStatus) ? "用户中途取消" : "");
        return answer;
    }
}
