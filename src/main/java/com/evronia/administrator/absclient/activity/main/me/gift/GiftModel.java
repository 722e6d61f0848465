package com.evronia.administrator.absclient.activity.main.me.gift;

import java.io.Serializable;

/**
 * One monthly gift, filled by Gson from GET_MONTH_GIFT (this month's gifts) and
 * GET_MONTH_GIFT_BEFORE (claimed or expired ones). FRE_ID is sent as freid when the gift is
 * claimed; prhspec holds the colours and sizes to choose from.
 */
public class GiftModel implements Serializable {
    private int FRE_ID;
    private String FRE_APP_PIC;
    private String LFC_START_TIME;
    private String LFP_ITEM_TITLE;
    private String PRD_NAME;
    private double PRD_PRICE;
    private String PRD_MEMBER_PRICE;
    private CarProductModel prhspec;

    public int getFRE_ID() {
        return FRE_ID;
    }

    public String getFRE_APP_PIC() {
        return FRE_APP_PIC;
    }

    public String getLFC_START_TIME() {
        return LFC_START_TIME;
    }

    public String getLFP_ITEM_TITLE() {
        return LFP_ITEM_TITLE;
    }

    public String getPRD_NAME() {
        return PRD_NAME;
    }

    public double getPRD_PRICE() {
        return PRD_PRICE;
    }

    public String getPRD_MEMBER_PRICE() {
        return PRD_MEMBER_PRICE;
    }

    public CarProductModel getPrhspec() {
        return prhspec;
    }
}
