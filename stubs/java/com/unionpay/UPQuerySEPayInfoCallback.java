// Stand-in for the UnionPay SDK (com.unionpay.UPQuerySEPayInfoCallback): the answer of a query for the device's
// secure-element payment (e.g. a phone-maker pay).
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    void onResult(String seName, String seType, int cardNumbers, Bundle reserved);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}
