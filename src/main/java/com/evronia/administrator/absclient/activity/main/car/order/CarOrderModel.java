/*
 * Serializable holder that joins a tag name, two lists of ConfirmGroupModel, two lists of
 * CarProductModel, a double and an int count, all set and read through plain accessors with no
 * logic linking one field to another.
 */
package com.evronia.administrator.absclient.activity.main.car.order;

import java.io.Serializable;
import java.util.List;

/**
 * 产品信息
 * */
public class CarOrderModel implements Serializable{

    private String tagname=null;
    /**
     * Every list field starts as null and changes only through its setter, so readers must
     * null-check before iterating. The setter keeps the caller's list reference, so later changes
     * to that list show through the getter.
     */
    private List<ConfirmGroupModel> packagelist=null;
    private List<CarProductModel> prodlist=null;
    private List<CarProductModel> rewardprdList=null;
    private List<ConfirmGroupModel> aolbagList=null;
    /**
     * Neither bagamount nor prodnums is computed from the lists here. Whoever fills the model must
     * keep them consistent with prodlist and the groups.
     */
    private double bagamount=0;
    private int prodnums=0;

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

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

    public double getBagamount() {
        return bagamount;
    }

    public void setBagamount(double bagamount) {
        this.bagamount = bagamount;
    }

    public int getProdnums() {
        return prodnums;
    }

    public void setProdnums(int prodnums) {
        this.prodnums = prodnums;
    }

    public List<CarProductModel> getRewardprdList() {
        return rewardprdList;
    }

    public void setRewardprdList(List<CarProductModel> rewardprdList) {
        this.rewardprdList = rewardprdList;
    }
}
