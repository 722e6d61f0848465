/*
 * Wraps one image path of a saved evaluation picture; it is Serializable so it can travel inside
 * EvaluateModel.
 */
package com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate;

import java.io.Serializable;

public class EvaluateImgModel implements Serializable {
    private String WEI_IMAGE_PATH;

    public String getWEI_IMAGE_PATH() {
        return WEI_IMAGE_PATH;
    }

    public void setWEI_IMAGE_PATH(String WEI_IMAGE_PATH) {
        this.WEI_IMAGE_PATH = WEI_IMAGE_PATH;
    }
}
