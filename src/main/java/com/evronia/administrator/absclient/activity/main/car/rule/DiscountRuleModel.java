/*
 * One tier of a discount promotion: an integer quantity threshold and the double discount that
 * goes with it, both set and read through plain accessors.
 */
package com.evronia.administrator.absclient.activity.main.car.rule;

import java.io.Serializable;

public class DiscountRuleModel implements Serializable {

    private int LNM_QTY;//几件（度）
    private double LNM_DISCOUNT;//折扣

    public int getLNM_QTY() {
        return LNM_QTY;
    }

    public void setLNM_QTY(int LNM_QTY) {
        this.LNM_QTY = LNM_QTY;
    }

    public double getLNM_DISCOUNT() {
        return LNM_DISCOUNT;
    }

    public void setLNM_DISCOUNT(double LNM_DISCOUNT) {
        this.LNM_DISCOUNT = LNM_DISCOUNT;
    }
}
