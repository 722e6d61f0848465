/*
 * Serializable holder that carries two lists of ConfirmGroupModel and two lists of CarProductModel
 * through plain getters and setters, with no copying or checks. Every list starts null, and each
 * getter returns whatever reference was last set, so readers must handle null. Java serialization
 * of an instance succeeds only if each stored list and its elements are serializable too.
 */
package com.evronia.administrator.absclient.activity.main.me.order;

import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;
import com.evronia.administrator.absclient.activity.main.car.order.ConfirmGroupModel;

import java.io.Serializable;
import java.util.List;

/**
 * 包裹下面的商品详情
 */
public class OrderPrdDetailModel implements Serializable{
    private List<ConfirmGroupModel> packagelist = null;//包裹
    private List<CarProductModel> prodlist = null;//商品
    private List<ConfirmGroupModel> aolbagList = null;//加价购
    private List<CarProductModel> rewardprdList = null;//加赠

    public List<ConfirmGroupModel> getPackagelist() {
        return packagelist;
    }

    public void setPackagelist(List<ConfirmGroupModel> packagelist) {
        this.packagelist = packagelist;
    }

    public List<CarProductModel> getProdlist() {
        return prodlist;
    }

    public void setProdlist(List<CarProductModel> prodlist) {
        this.prodlist = prodlist;
    }

    public List<ConfirmGroupModel> getAolbagList() {
        return aolbagList;
    }

    public void setAolbagList(List<ConfirmGroupModel> aolbagList) {
        this.aolbagList = aolbagList;
    }

    public List<CarProductModel> getRewardprdList() {
        return rewardprdList;
    }

    public void setRewardprdList(List<CarProductModel> rewardprdList) {
        this.rewardprdList = rewardprdList;
    }
}
