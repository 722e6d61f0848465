/*
 * Holds one reward tier of an add-on purchase offer: an integer id, a double amount and a list of
 * ProdAddPrdModel products. The list reference is stored and returned as given, so the caller and
 * this model share one list.
 */
package com.evronia.administrator.absclient.activity.main.car.prodadd;

import java.io.Serializable;
import java.util.List;

/**
 * 换购活动加价购model
 */
public class ProdAddRewardsModel implements Serializable {

    private int aolid;
    private double aolamount;
    private List<ProdAddPrdModel> prodlist;

    public int getAolid() {
        return aolid;
    }

    public void setAolid(int aolid) {
        this.aolid = aolid;
    }

    public double getAolamount() {
        return aolamount;
    }

    public void setAolamount(double aolamount) {
        this.aolamount = aolamount;
    }

    public List<ProdAddPrdModel> getProdlist() {
        return prodlist;
    }

    public void setProdlist(List<ProdAddPrdModel> prodlist) {
        this.prodlist = prodlist;
    }
}
