/*
 * Holds one record, filled by Gson from a JSON object whose keys match the field names. It is
 * Serializable so the activity can put it in a Bundle for the detail screen.
 */
package com.evronia.administrator.absclient.activity.main.me.housekeep;

import java.io.Serializable;

public class HouseKeepModel implements Serializable {
    private int LPK_PRD_ID;

    private int PRD_PRH_ID;

    /**
     * Shown as the row title by the adapter.
     */
    private String PRH_NAME;

    /**
     * Passed to ImageLoader as the row image source.
     */
    private String WPP_M_PIC;

    private String PUR_DT;

    /**
     * The adapter shows this field, not PUR_DT, after the purchase-time label.
     */
    private String PUR_DT_DESC;

    /**
     * Shown as the row badge text when greater than zero.
     */
    private int LPK_QTY;

    private int PRH_PCT_ID;         //产品品类

    private String PCG_NAME;        //产品品牌

    public int getLPK_PRD_ID() {
        return LPK_PRD_ID;
    }

    public void setLPK_PRD_ID(int LPK_PRD_ID) {
        this.LPK_PRD_ID = LPK_PRD_ID;
    }

    public int getPRD_PRH_ID() {
        return PRD_PRH_ID;
    }

    public void setPRD_PRH_ID(int PRD_PRH_ID) {
        this.PRD_PRH_ID = PRD_PRH_ID;
    }

    public String getPRH_NAME() {
        return PRH_NAME;
    }

    public void setPRH_NAME(String PRH_NAME) {
        this.PRH_NAME = PRH_NAME;
    }

    public String getWPP_M_PIC() {
        return WPP_M_PIC;
    }

    public void setWPP_M_PIC(String WPP_M_PIC) {
        this.WPP_M_PIC = WPP_M_PIC;
    }

    public String getPUR_DT() {
        return PUR_DT;
    }

    public void setPUR_DT(String PUR_DT) {
        this.PUR_DT = PUR_DT;
    }

    public String getPUR_DT_DESC() {
        return PUR_DT_DESC;
    }

    public void setPUR_DT_DESC(String PUR_DT_DESC) {
        this.PUR_DT_DESC = PUR_DT_DESC;
    }

    public int getLPK_QTY() {
        return LPK_QTY;
    }

    public void setLPK_QTY(int LPK_QTY) {
        this.LPK_QTY = LPK_QTY;
    }

    public int getPRH_PCT_ID() {
        return PRH_PCT_ID;
    }

    public void setPRH_PCT_ID(int PRH_PCT_ID) {
        this.PRH_PCT_ID = PRH_PCT_ID;
    }

    public String getPCG_NAME() {
        return PCG_NAME;
    }

    public void setPCG_NAME(String PCG_NAME) {
        this.PCG_NAME = PCG_NAME;
    }
}
