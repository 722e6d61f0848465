package com.evronia.administrator.absclient.activity.main.car.prodadd;

import java.io.Serializable;

/**
 * 换购活动加价购条件model. type 1: the selected total must reach amount (the rule shows from
 * showamount on); type 2: the cart must hold prdqty of product prdid.
 */
public class ProdAddConditionModel implements Serializable {

    private int type;
    private double amount;
    private double showamount;
    private int prdid;
    private int prdqty;

    public int getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public double getShowamount() {
        return showamount;
    }

    public int getPrdid() {
        return prdid;
    }

    public int getPrdqty() {
        return prdqty;
    }
}
