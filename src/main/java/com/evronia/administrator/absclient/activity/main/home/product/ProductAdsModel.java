/*
 * Serializable holder of two String fields, both null until set, used as the element type of
 * ProductMsgModel's prhpic list.
 */
package com.evronia.administrator.absclient.activity.main.home.product;

import java.io.Serializable;

public class ProductAdsModel implements Serializable {

    private String PHP_PIC_L = null;
    private String PHP_PIC_M = null;

    public String getPHP_PIC_L() {
        return PHP_PIC_L;
    }

    public void setPHP_PIC_L(String PHP_PIC_L) {
        this.PHP_PIC_L = PHP_PIC_L;
    }

    public String getPHP_PIC_M() {
        return PHP_PIC_M;
    }

    public void setPHP_PIC_M(String PHP_PIC_M) {
        this.PHP_PIC_M = PHP_PIC_M;
    }
}
