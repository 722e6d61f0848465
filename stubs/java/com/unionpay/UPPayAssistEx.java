// Stand-in for the UnionPay SDK (com.unionpay.UPPayAssistEx), a payment service not reachable here: no wallet or pay
// plugin is installed and the device has no secure-element payment, so the SE query answers an error, and startPay /
// startSEPay return -1 (plugin not installed) without starting anything.
package com.unionpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_INSTALLED = -1;

    public static int getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onError(null, null, "01", "no secure-element payment on this device"));
        return 0;
    }

    public static boolean checkWalletInstalled(Context context) {
        return false;
    }

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_INSTALLED;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String tn, String mode, String seType) {
        return PLUGIN_NOT_INSTALLED;
    }

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
