/*
 * Plain holder for five update-related values, read and written through getter and setter pairs
 * with no other logic. The strings start as null and AVS_FORCE_FLAG starts as false.
 */
package com.evronia.administrator.absclient.service.download;

public class UpdateInfo {
    private String AVS_VERSION = null;
    private String AVS_UPDATE_MSG = null;
    private String AVS_DT = null;
    /**
     * A primitive boolean has no unset state, so isAVS_FORCE_FLAG returns false on any instance
     * where the setter was never called.
     */
    private boolean AVS_FORCE_FLAG = false;
    private String AVS_UPDATE_URL = null;

    public String getAVS_VERSION() {
        return AVS_VERSION;
    }

    public void setAVS_VERSION(String AVS_VERSION) {
        this.AVS_VERSION = AVS_VERSION;
    }

    public String getAVS_UPDATE_MSG() {
        return AVS_UPDATE_MSG;
    }

    public void setAVS_UPDATE_MSG(String AVS_UPDATE_MSG) {
        this.AVS_UPDATE_MSG = AVS_UPDATE_MSG;
    }

    public String getAVS_DT() {
        return AVS_DT;
    }

    public void setAVS_DT(String AVS_DT) {
        this.AVS_DT = AVS_DT;
    }

    public String getAVS_UPDATE_URL() {
        return AVS_UPDATE_URL;
    }

    public void setAVS_UPDATE_URL(String AVS_UPDATE_URL) {
        this.AVS_UPDATE_URL = AVS_UPDATE_URL;
    }

    public boolean isAVS_FORCE_FLAG() {
        return AVS_FORCE_FLAG;
    }

    public void setAVS_FORCE_FLAG(boolean AVS_FORCE_FLAG) {
        this.AVS_FORCE_FLAG = AVS_FORCE_FLAG;
    }
}
