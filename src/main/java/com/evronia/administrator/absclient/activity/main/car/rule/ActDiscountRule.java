/*
 * Discount promotion data for cart items: an activity id, a code, a description, the ids of the
 * products taking part, a list of DiscountRuleModel tiers, and two strings for colour and mark.
 * Each field is plain state with matching accessors and no validation. The lists are stored by
 * reference and stay null until set.
 */
package com.evronia.administrator.absclient.activity.main.car.rule;

import java.io.Serializable;
import java.util.List;

public class ActDiscountRule implements Serializable {

    //返回活动ID
    private int BNM_ID;
    //返回活动类型名称
    private String BNM_CODE;
    //返回活动描述
    private String BNM_DESC;
    //返回参加活动商品ID
    private List<Integer> PrdIds;
    //返回活动级别
    private List<DiscountRuleModel> Discount;
    //bnm_mars，status=i或s的时候赋值
    private String BNM_COLOR;
    //活动标记i,s
    private String BNM_MARK;

    public int getBNM_ID() {
        return BNM_ID;
    }

    public void setBNM_ID(int BNM_ID) {
        this.BNM_ID = BNM_ID;
    }

    public String getBNM_CODE() {
        return BNM_CODE;
    }

    public void setBNM_CODE(String BNM_CODE) {
        this.BNM_CODE = BNM_CODE;
    }

    public String getBNM_DESC() {
        return BNM_DESC;
    }

    public void setBNM_DESC(String BNM_DESC) {
        this.BNM_DESC = BNM_DESC;
    }

    public List<Integer> getPrdIds() {
        return PrdIds;
    }

    /**
     * PrdIds and Discount start with a capital letter, so these two setters assign them without a
     * this prefix.
     */
    public void setPrdIds(List<Integer> prdIds) {
        PrdIds = prdIds;
    }

    public List<DiscountRuleModel> getDiscount() {
        return Discount;
    }

    public void setDiscount(List<DiscountRuleModel> discount) {
        Discount = discount;
    }

    public String getBNM_COLOR() {
        return BNM_COLOR;
    }

    public void setBNM_COLOR(String BNM_COLOR) {
        this.BNM_COLOR = BNM_COLOR;
    }

    public String getBNM_MARK() {
        return BNM_MARK;
    }

    public void setBNM_MARK(String BNM_MARK) {
        this.BNM_MARK = BNM_MARK;
    }
}
