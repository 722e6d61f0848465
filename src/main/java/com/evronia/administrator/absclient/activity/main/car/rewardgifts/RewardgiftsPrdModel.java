/*
 * One reward rule of a gift promotion: an id, the item count rwcqty the rule is keyed to, and the
 * ProductModel list offered under it. The list is kept by reference and is null until set.
 */
package com.evronia.administrator.absclient.activity.main.car.rewardgifts;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.io.Serializable;
import java.util.List;

public class RewardgiftsPrdModel implements Serializable {

    private int rwcid;//编号
    private int rwcqty;//满几件规则
    private List<ProductModel> prodlist;

    public int getRwcid() {
        return rwcid;
    }

    public void setRwcid(int rwcid) {
        this.rwcid = rwcid;
    }

    public int getRwcqty() {
        return rwcqty;
    }

    public void setRwcqty(int rwcqty) {
        this.rwcqty = rwcqty;
    }

    public List<ProductModel> getProdlist() {
        return prodlist;
    }

    public void setProdlist(List<ProductModel> prodlist) {
        this.prodlist = prodlist;
    }
}
