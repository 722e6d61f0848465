package com.alipay.sdk.app;

/** Test code only: sets what the Alipay stand-in (PayTask) answers, paid or the default unpaid. */
public final class GroupPayAnswer {

    private GroupPayAnswer() {
    }

    /** The next payV2 calls answer paid (9000) with this result string, as Alipay's app returns it. */
    public static void paid(String result) {
        PayTask.resultStatus = "9000";
        PayTask.result = result;
    }

    public static void unpaid() {
        PayTask.resultStatus = "6001";
        PayTask.result = "";
    }
}
