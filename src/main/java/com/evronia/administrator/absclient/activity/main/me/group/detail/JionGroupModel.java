/*
 * Serializable record for one entry of data2's LPP_PSP_LIST, filled by Gson in
 * GroupDetailActivity.loadData. Gson matches JSON keys to these upper-case field names, so
 * renaming a field stops it from being populated.
 */
package com.evronia.administrator.absclient.activity.main.me.group.detail;

import java.io.Serializable;

public class JionGroupModel implements Serializable {
    private int LSP_TYPE_ID;
    private int LSP_PSP_ID;
    private String WSP_NICK_PIC;

    public int getLSP_TYPE_ID() {
        return LSP_TYPE_ID;
    }

    public void setLSP_TYPE_ID(int LSP_TYPE_ID) {
        this.LSP_TYPE_ID = LSP_TYPE_ID;
    }

    public int getLSP_PSP_ID() {
        return LSP_PSP_ID;
    }

    public void setLSP_PSP_ID(int LSP_PSP_ID) {
        this.LSP_PSP_ID = LSP_PSP_ID;
    }

    public String getWSP_NICK_PIC() {
        return WSP_NICK_PIC;
    }

    public void setWSP_NICK_PIC(String WSP_NICK_PIC) {
        this.WSP_NICK_PIC = WSP_NICK_PIC;
    }
}
