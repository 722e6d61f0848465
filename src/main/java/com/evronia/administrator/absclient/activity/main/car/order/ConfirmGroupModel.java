/*
 * Serializable group that pairs a list of CarProductModel rows with a title and a double total,
 * held in plain fields.
 */
package com.evronia.administrator.absclient.activity.main.car.order;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车产品分组信息
 * */
public class ConfirmGroupModel implements Serializable {

    private List<CarProductModel> group_prds=null;
    private String group_title=null;
    /**
     * group_amount is stored as given and is not summed from group_prds, which stays null until
     * set.
     */
    private double group_amount=0;

    public List<CarProductModel> getGroup_prds() {
        return group_prds;
    }

    public void setGroup_prds(List<CarProductModel> group_prds) {
        this.group_prds = group_prds;
    }

    public String getGroup_title() {
        return group_title;
    }

    public void setGroup_title(String group_title) {
        this.group_title = group_title;
    }

    public double getGroup_amount() {
        return group_amount;
    }

    public void setGroup_amount(double group_amount) {
        this.group_amount = group_amount;
    }
}
