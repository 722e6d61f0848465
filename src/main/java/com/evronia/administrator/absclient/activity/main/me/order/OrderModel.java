/*
 * Holds one order row, which Gson builds from each element of the order-list response's "data"
 * array, and which is passed whole to the detail screen through a Bundle, hence Serializable. Gson
 * matches JSON keys to field names by default, so each field name, including the upper-case ones
 * and isShowShare, is also the key the server must send. OrderFragment uses PUR_ID to find rows,
 * PUR_CODE to cancel and PUR_AMOUNT to build a payment, and in that fragment applyInvFlag is the
 * only field changed after loading.
 */
package com.evronia.administrator.absclient.activity.main.me.order;

import java.io.Serializable;

public class OrderModel implements Serializable {

    /**
     * Used as the row's identity: the cancel response's "data", the detail result's "order_id" and
     * the bill result's "purId" are all compared to it, and it stays 0 when the key is absent.
     */
    private int PUR_ID;
    private int PUR_TYPE;
    /**
     * Sent as "purcode" when cancelling and copied into PayModel as the payment code.
     */
    private String PUR_CODE;
    private String PUR_DT;
    private int PUR_PTY_ID;
    private String PTY_DESC;
    private int PUR_PUS_ID;
    private int PUR_CNL_ID;
    private String CNL_DESC;
    private int CNL_CLT_ID;
    private String PUS_DESC;
    private int PUR_PAY_ID;
    private String PAY_DESC;
    private int PUR_PAS_ID;
    private String PAS_DESC;
    /**
     * Kept as the text the server sends; onPay passes it on through String.valueOf, which yields
     * the text "null" when the key was missing.
     */
    private String PUR_AMOUNT;
    private String PUR_EXP_IN_AMOUNT;
    private String XPU_EXPRESS_CODE;
    private String XPU_EXPRESS_STATUS;
    private int XPU_EXP_ID;
    private String EXP_NAME;
    private String TOTAL_AMOUNT;
    /**
     * Like the other boolean fields, it stays false when the server omits the key, because Gson
     * leaves missing fields at their Java defaults.
     */
    private boolean CancelFlag;
    private boolean PayFlag;
    /**
     * The accessors are isShowShare() and setShowShare(), but Gson reads the JSON key
     * "isShowShare", not "showShare", since it goes by the field name.
     */
    private boolean isShowShare;

    /**
     * 商品总和
     */
    private int PRD_QTY;

    /**
     * Holds a single OrderPrdDetailModel object rather than a list, and stays null when the
     * response has no "Children" key.
     */
    private OrderPrdDetailModel Children = null;
    private boolean EvaluateFlag;
    /**
     * OrderFragment sets this to 2 when ApplyBillActivity returns RESULT_OK for this PUR_ID, so
     * the adapter gets the new value without a reload; other values come only from the server.
     */
    private int applyInvFlag;

    public int getPUR_ID() {
        return PUR_ID;
    }

    public void setPUR_ID(int PUR_ID) {
        this.PUR_ID = PUR_ID;
    }

    public int getPUR_TYPE() {
        return PUR_TYPE;
    }

    public void setPUR_TYPE(int PUR_TYPE) {
        this.PUR_TYPE = PUR_TYPE;
    }

    public String getPUR_CODE() {
        return PUR_CODE;
    }

    public void setPUR_CODE(String PUR_CODE) {
        this.PUR_CODE = PUR_CODE;
    }

    public String getPUR_DT() {
        return PUR_DT;
    }

    public void setPUR_DT(String PUR_DT) {
        this.PUR_DT = PUR_DT;
    }

    public int getPUR_PTY_ID() {
        return PUR_PTY_ID;
    }

    public void setPUR_PTY_ID(int PUR_PTY_ID) {
        this.PUR_PTY_ID = PUR_PTY_ID;
    }

    public String getPTY_DESC() {
        return PTY_DESC;
    }

    public void setPTY_DESC(String PTY_DESC) {
        this.PTY_DESC = PTY_DESC;
    }

    public int getPUR_PUS_ID() {
        return PUR_PUS_ID;
    }

    public void setPUR_PUS_ID(int PUR_PUS_ID) {
        this.PUR_PUS_ID = PUR_PUS_ID;
    }

    public int getPUR_CNL_ID() {
        return PUR_CNL_ID;
    }

    public void setPUR_CNL_ID(int PUR_CNL_ID) {
        this.PUR_CNL_ID = PUR_CNL_ID;
    }

    public String getCNL_DESC() {
        return CNL_DESC;
    }

    public void setCNL_DESC(String CNL_DESC) {
        this.CNL_DESC = CNL_DESC;
    }

    public int getCNL_CLT_ID() {
        return CNL_CLT_ID;
    }

    public void setCNL_CLT_ID(int CNL_CLT_ID) {
        this.CNL_CLT_ID = CNL_CLT_ID;
    }

    public String getPUS_DESC() {
        return PUS_DESC;
    }

    public void setPUS_DESC(String PUS_DESC) {
        this.PUS_DESC = PUS_DESC;
    }

    public int getPUR_PAY_ID() {
        return PUR_PAY_ID;
    }

    public void setPUR_PAY_ID(int PUR_PAY_ID) {
        this.PUR_PAY_ID = PUR_PAY_ID;
    }

    public String getPAY_DESC() {
        return PAY_DESC;
    }

    public void setPAY_DESC(String PAY_DESC) {
        this.PAY_DESC = PAY_DESC;
    }

    public int getPUR_PAS_ID() {
        return PUR_PAS_ID;
    }

    public void setPUR_PAS_ID(int PUR_PAS_ID) {
        this.PUR_PAS_ID = PUR_PAS_ID;
    }

    public String getPAS_DESC() {
        return PAS_DESC;
    }

    public void setPAS_DESC(String PAS_DESC) {
        this.PAS_DESC = PAS_DESC;
    }

    public String getPUR_AMOUNT() {
        return PUR_AMOUNT;
    }

    public void setPUR_AMOUNT(String PUR_AMOUNT) {
        this.PUR_AMOUNT = PUR_AMOUNT;
    }

    public String getPUR_EXP_IN_AMOUNT() {
        return PUR_EXP_IN_AMOUNT;
    }

    public void setPUR_EXP_IN_AMOUNT(String PUR_EXP_IN_AMOUNT) {
        this.PUR_EXP_IN_AMOUNT = PUR_EXP_IN_AMOUNT;
    }

    public String getXPU_EXPRESS_CODE() {
        return XPU_EXPRESS_CODE;
    }

    public void setXPU_EXPRESS_CODE(String XPU_EXPRESS_CODE) {
        this.XPU_EXPRESS_CODE = XPU_EXPRESS_CODE;
    }

    public String getXPU_EXPRESS_STATUS() {
        return XPU_EXPRESS_STATUS;
    }

    public void setXPU_EXPRESS_STATUS(String XPU_EXPRESS_STATUS) {
        this.XPU_EXPRESS_STATUS = XPU_EXPRESS_STATUS;
    }

    public int getXPU_EXP_ID() {
        return XPU_EXP_ID;
    }

    public void setXPU_EXP_ID(int XPU_EXP_ID) {
        this.XPU_EXP_ID = XPU_EXP_ID;
    }

    public String getEXP_NAME() {
        return EXP_NAME;
    }

    public void setEXP_NAME(String EXP_NAME) {
        this.EXP_NAME = EXP_NAME;
    }

    public String getTOTAL_AMOUNT() {
        return TOTAL_AMOUNT;
    }

    public void setTOTAL_AMOUNT(String TOTAL_AMOUNT) {
        this.TOTAL_AMOUNT = TOTAL_AMOUNT;
    }

    public boolean isCancelFlag() {
        return CancelFlag;
    }

    public void setCancelFlag(boolean cancelFlag) {
        CancelFlag = cancelFlag;
    }

    public boolean isPayFlag() {
        return PayFlag;
    }

    public void setPayFlag(boolean payFlag) {
        PayFlag = payFlag;
    }

    public boolean isShowShare() {
        return isShowShare;
    }

    public void setShowShare(boolean showShare) {
        isShowShare = showShare;
    }

    public int getPRD_QTY() {
        return PRD_QTY;
    }

    public void setPRD_QTY(int PRD_QTY) {
        this.PRD_QTY = PRD_QTY;
    }

    public OrderPrdDetailModel getChildren() {
        return Children;
    }

    public void setChildren(OrderPrdDetailModel children) {
        Children = children;
    }

    public boolean isEvaluateFlag() {
        return EvaluateFlag;
    }

    public void setEvaluateFlag(boolean evaluateFlag) {
        EvaluateFlag = evaluateFlag;
    }

    public int getApplyInvFlag() {
        return applyInvFlag;
    }

    public void setApplyInvFlag(int applyInvFlag) {
        this.applyInvFlag = applyInvFlag;
    }
}
