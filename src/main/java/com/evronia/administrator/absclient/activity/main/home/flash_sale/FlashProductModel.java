/*
 * Carries the product details nested in a flash-sale entry, filled by Gson from the V_PRODUCT1
 * object and read through plain accessors. In the flash-sale list, a row shows PRD_NAME and loads
 * WPP_LIST_PIC.
 */
package com.evronia.administrator.absclient.activity.main.home.flash_sale;

import java.io.Serializable;

/**
 * Serializable so it can travel inside FlashModel, which is Serializable too.
 */
public class FlashProductModel implements Serializable {

    /**
     * Field names are the JSON keys, matched case-sensitively by Gson. A missing key leaves ints
     * at 0, booleans false and strings null.
     */
    private int PRD_ID;
    private String PRD_CODE;
    /**
     * Shown as the row title by FlashAdapter.
     */
    private String PRD_NAME;
    private int PRD_PRH_ID;
    private String PRD_COLOR;
    private String PRD_SPEC;
    /**
     * Price fields are strings, so they keep the text the JSON carries and any numeric parsing is
     * left to callers.
     */
    private String PRD_MEMBER_PRICE;
    private String PRD_DISPLAY_SPEC;
    private String PRH_NAME;
    private String PRH_FEATURE;
    private String PRH_TIPS;
    private String PRH_INFO;
    private String PRH_SPEC;
    /**
     * Image address that FlashAdapter passes to PrdImgView.loadImg for each row.
     */
    private String WPP_LIST_PIC;
    private String WPP_S_PIC;
    private String WPP_M_PIC;
    private String WPP_L_PIC;
    private int PRD_NUM;
    private int PRD_PRR_ID;
    private String PRD_PRICE;
    private String PRD_PRICE_DESC;
    /**
     * Boolean fields use is-prefixed getters and stay false when no matching key is present.
     */
    private boolean PRD_SPECIAL_FLAG;
    private int PRD_ORDER_NUM;
    private String LFP_PIC;
    private String LFP_PRICE;
    private int PSV_QTY;
    private boolean FLASH_FLAG;
    private boolean PICON_FLAG;
    private String PICON_PIC;
    private String PRH_DESC;
    private int XPR_RTN_DAYS;

    /**
     * One getter and one setter per field follow, with no checks or conversion.
     */
    public int getPRD_ID() {
        return PRD_ID;
    }

    public void setPRD_ID(int PRD_ID) {
        this.PRD_ID = PRD_ID;
    }

    public String getPRD_CODE() {
        return PRD_CODE;
    }

    public void setPRD_CODE(String PRD_CODE) {
        this.PRD_CODE = PRD_CODE;
    }

    public String getPRD_NAME() {
        return PRD_NAME;
    }

    public void setPRD_NAME(String PRD_NAME) {
        this.PRD_NAME = PRD_NAME;
    }

    public int getPRD_PRH_ID() {
        return PRD_PRH_ID;
    }

    public void setPRD_PRH_ID(int PRD_PRH_ID) {
        this.PRD_PRH_ID = PRD_PRH_ID;
    }

    public String getPRD_COLOR() {
        return PRD_COLOR;
    }

    public void setPRD_COLOR(String PRD_COLOR) {
        this.PRD_COLOR = PRD_COLOR;
    }

    public String getPRD_SPEC() {
        return PRD_SPEC;
    }

    public void setPRD_SPEC(String PRD_SPEC) {
        this.PRD_SPEC = PRD_SPEC;
    }

    public String getPRD_MEMBER_PRICE() {
        return PRD_MEMBER_PRICE;
    }

    public void setPRD_MEMBER_PRICE(String PRD_MEMBER_PRICE) {
        this.PRD_MEMBER_PRICE = PRD_MEMBER_PRICE;
    }

    public String getPRD_DISPLAY_SPEC() {
        return PRD_DISPLAY_SPEC;
    }

    public void setPRD_DISPLAY_SPEC(String PRD_DISPLAY_SPEC) {
        this.PRD_DISPLAY_SPEC = PRD_DISPLAY_SPEC;
    }

    public String getPRH_NAME() {
        return PRH_NAME;
    }

    public void setPRH_NAME(String PRH_NAME) {
        this.PRH_NAME = PRH_NAME;
    }

    public String getPRH_FEATURE() {
        return PRH_FEATURE;
    }

    public void setPRH_FEATURE(String PRH_FEATURE) {
        this.PRH_FEATURE = PRH_FEATURE;
    }

    public String getPRH_TIPS() {
        return PRH_TIPS;
    }

    public void setPRH_TIPS(String PRH_TIPS) {
        this.PRH_TIPS = PRH_TIPS;
    }

    public String getPRH_INFO() {
        return PRH_INFO;
    }

    public void setPRH_INFO(String PRH_INFO) {
        this.PRH_INFO = PRH_INFO;
    }

    public String getPRH_SPEC() {
        return PRH_SPEC;
    }

    public void setPRH_SPEC(String PRH_SPEC) {
        this.PRH_SPEC = PRH_SPEC;
    }

    public String getWPP_LIST_PIC() {
        return WPP_LIST_PIC;
    }

    public void setWPP_LIST_PIC(String WPP_LIST_PIC) {
        this.WPP_LIST_PIC = WPP_LIST_PIC;
    }

    public String getWPP_S_PIC() {
        return WPP_S_PIC;
    }

    public void setWPP_S_PIC(String WPP_S_PIC) {
        this.WPP_S_PIC = WPP_S_PIC;
    }

    public String getWPP_M_PIC() {
        return WPP_M_PIC;
    }

    public void setWPP_M_PIC(String WPP_M_PIC) {
        this.WPP_M_PIC = WPP_M_PIC;
    }

    public String getWPP_L_PIC() {
        return WPP_L_PIC;
    }

    public void setWPP_L_PIC(String WPP_L_PIC) {
        this.WPP_L_PIC = WPP_L_PIC;
    }

    public int getPRD_NUM() {
        return PRD_NUM;
    }

    public void setPRD_NUM(int PRD_NUM) {
        this.PRD_NUM = PRD_NUM;
    }

    public int getPRD_PRR_ID() {
        return PRD_PRR_ID;
    }

    public void setPRD_PRR_ID(int PRD_PRR_ID) {
        this.PRD_PRR_ID = PRD_PRR_ID;
    }

    public String getPRD_PRICE() {
        return PRD_PRICE;
    }

    public void setPRD_PRICE(String PRD_PRICE) {
        this.PRD_PRICE = PRD_PRICE;
    }

    public String getPRD_PRICE_DESC() {
        return PRD_PRICE_DESC;
    }

    public void setPRD_PRICE_DESC(String PRD_PRICE_DESC) {
        this.PRD_PRICE_DESC = PRD_PRICE_DESC;
    }

    public boolean isPRD_SPECIAL_FLAG() {
        return PRD_SPECIAL_FLAG;
    }

    public void setPRD_SPECIAL_FLAG(boolean PRD_SPECIAL_FLAG) {
        this.PRD_SPECIAL_FLAG = PRD_SPECIAL_FLAG;
    }

    public int getPRD_ORDER_NUM() {
        return PRD_ORDER_NUM;
    }

    public void setPRD_ORDER_NUM(int PRD_ORDER_NUM) {
        this.PRD_ORDER_NUM = PRD_ORDER_NUM;
    }

    public String getLFP_PIC() {
        return LFP_PIC;
    }

    public void setLFP_PIC(String LFP_PIC) {
        this.LFP_PIC = LFP_PIC;
    }

    public String getLFP_PRICE() {
        return LFP_PRICE;
    }

    public void setLFP_PRICE(String LFP_PRICE) {
        this.LFP_PRICE = LFP_PRICE;
    }

    public int getPSV_QTY() {
        return PSV_QTY;
    }

    public void setPSV_QTY(int PSV_QTY) {
        this.PSV_QTY = PSV_QTY;
    }

    public boolean isFLASH_FLAG() {
        return FLASH_FLAG;
    }

    public void setFLASH_FLAG(boolean FLASH_FLAG) {
        this.FLASH_FLAG = FLASH_FLAG;
    }

    public boolean isPICON_FLAG() {
        return PICON_FLAG;
    }

    public void setPICON_FLAG(boolean PICON_FLAG) {
        this.PICON_FLAG = PICON_FLAG;
    }

    public String getPICON_PIC() {
        return PICON_PIC;
    }

    public void setPICON_PIC(String PICON_PIC) {
        this.PICON_PIC = PICON_PIC;
    }

    public String getPRH_DESC() {
        return PRH_DESC;
    }

    public void setPRH_DESC(String PRH_DESC) {
        this.PRH_DESC = PRH_DESC;
    }

    public int getXPR_RTN_DAYS() {
        return XPR_RTN_DAYS;
    }

    public void setXPR_RTN_DAYS(int XPR_RTN_DAYS) {
        this.XPR_RTN_DAYS = XPR_RTN_DAYS;
    }
}
