/*
 * Serializable flat record holding one item's values: several numbers as ints, PRD_PRICE as a
 * double, most data as Strings, and a set of booleans. Every member is a getter or setter that
 * stores or returns the value unchanged, with no validation, conversion or derived field.
 * Instances are nested in ProductMsgModel both as its single data entry and as elements of its
 * pcgdata list. Because no serialVersionUID is declared, the runtime derives one from the class's
 * structure, so adding, removing or retyping a field changes it and serialized forms of the old
 * shape no longer read back.
 */
package com.evronia.administrator.absclient.activity.main.home.product;

import java.io.Serializable;

public class ProductModel implements Serializable {

    /**
     * Int fields with no initializer, such as PRD_ID and PRD_PRH_ID, read 0 until set, so an unset
     * value cannot be told apart from one that really is 0.
     */
    private int PRD_ID;
    private String PRD_CODE;
    private String PRD_NAME;
    private int PRD_PRH_ID;
    private String PRD_COLOR;
    private String PRD_SPEC;
    /**
     * Held as text, like LFP_PRICE and DeductAmount, while PRD_PRICE is a double; comparing or
     * adding them needs the string parsed first, and a null or non-numeric value has to be handled
     * by the caller.
     */
    private String PRD_MEMBER_PRICE;
    private String PRD_DISPLAY_SPEC;
    private String PRH_NAME;
    private String PRH_FEATURE;
    private String PRH_TIPS;
    private String PRH_INFO;
    private String PRH_SPEC;
    /**
     * These four WPP_ fields, like every String here, start null, so code that loads an image or
     * builds a URL from one must handle null.
     */
    private String WPP_LIST_PIC;
    private String WPP_S_PIC;
    private String WPP_M_PIC;
    private String WPP_L_PIC;
    private int PRD_NUM;
    private int PRD_PRR_ID;
    /**
     * A binary double, so decimal amounts are not exact: 0.1 + 0.2 gives 0.30000000000000004,
     * which matters when totals are summed or compared for equality.
     */
    private double PRD_PRICE;
    /**
     * The only field not named in upper case; its accessors are getDeductAmount and
     * setDeductAmount.
     */
    private String DeductAmount;
    private String PRD_PRICE_DESC;
    /**
     * Boolean fields without an initializer, including this one, FLASH_FLAG, PICON_FLAG and
     * PRESELL_FLAG, read false until set.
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
    private boolean PRESELL_FLAG;
    private String PRD_PRH_VIDEO;
    /**
     * Explicitly 0, which is also Java's default for an int, so removing the initializer changes
     * nothing.
     */
    private int PRD_VIDEO_STATUS = 0;
    private String PRD_TAG_DESC;
    private String PRD_TAG_COLOR;
    /**
     * The only field that starts true: a newly constructed instance whose flag is never set
     * reports isPRD_VALID_FLAG() as true.
     */
    private boolean PRD_VALID_FLAG = true;
    /**
     * Explicitly false, matching the default every other unset boolean here already has.
     */
    private boolean PRD_ACT_FLAG = false;
    private String PRD_PIC;
    private String LFP_ITEM_TITLE;

    public String getDeductAmount() {
        return DeductAmount;
    }

    public void setDeductAmount(String deductAmount) {
        // No this prefix is needed because the parameter differs in case from the field, so the
        // assignment targets the field.
        DeductAmount = deductAmount;
    }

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

    public double getPRD_PRICE() {
        return PRD_PRICE;
    }

    /**
     * Stores the value as given, with no rounding or range check; negative or NaN values are kept
     * as they are.
     */
    public void setPRD_PRICE(double PRD_PRICE) {
        this.PRD_PRICE = PRD_PRICE;
    }

    public String getPRD_PRICE_DESC() {
        return PRD_PRICE_DESC;
    }

    public void setPRD_PRICE_DESC(String PRD_PRICE_DESC) {
        this.PRD_PRICE_DESC = PRD_PRICE_DESC;
    }

    /**
     * Boolean properties use the is prefix, the JavaBeans naming pattern that bean-based tools
     * look for when mapping accessors to properties.
     */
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

    public boolean isPRESELL_FLAG() {
        return PRESELL_FLAG;
    }

    public void setPRESELL_FLAG(boolean PRESELL_FLAG) {
        this.PRESELL_FLAG = PRESELL_FLAG;
    }

    public String getPRD_PRH_VIDEO() {
        return PRD_PRH_VIDEO;
    }

    public void setPRD_PRH_VIDEO(String PRD_PRH_VIDEO) {
        this.PRD_PRH_VIDEO = PRD_PRH_VIDEO;
    }

    public int getPRD_VIDEO_STATUS() {
        return PRD_VIDEO_STATUS;
    }

    public void setPRD_VIDEO_STATUS(int PRD_VIDEO_STATUS) {
        this.PRD_VIDEO_STATUS = PRD_VIDEO_STATUS;
    }

    public String getPRD_TAG_DESC() {
        return PRD_TAG_DESC;
    }

    public void setPRD_TAG_DESC(String PRD_TAG_DESC) {
        this.PRD_TAG_DESC = PRD_TAG_DESC;
    }

    public String getPRD_TAG_COLOR() {
        return PRD_TAG_COLOR;
    }

    public void setPRD_TAG_COLOR(String PRD_TAG_COLOR) {
        this.PRD_TAG_COLOR = PRD_TAG_COLOR;
    }

    public boolean isPRD_VALID_FLAG() {
        return PRD_VALID_FLAG;
    }

    public void setPRD_VALID_FLAG(boolean PRD_VALID_FLAG) {
        this.PRD_VALID_FLAG = PRD_VALID_FLAG;
    }

    public boolean isPRD_ACT_FLAG() {
        return PRD_ACT_FLAG;
    }

    public void setPRD_ACT_FLAG(boolean PRD_ACT_FLAG) {
        this.PRD_ACT_FLAG = PRD_ACT_FLAG;
    }

    public String getPRD_PIC() {
        return PRD_PIC;
    }

    public void setPRD_PIC(String PRD_PIC) {
        this.PRD_PIC = PRD_PIC;
    }

    public String getLFP_ITEM_TITLE() {
        return LFP_ITEM_TITLE;
    }

    /**
     * Last accessor pair; every field above has exactly one getter and one setter, so a new field
     * needs both to be reachable the same way.
     */
    public void setLFP_ITEM_TITLE(String LFP_ITEM_TITLE) {
        this.LFP_ITEM_TITLE = LFP_ITEM_TITLE;
    }
}
