/*
 * Package data that Gson fills from the "data" object of the package response, matching JSON keys
 * to these field names. PackageActivity uses PPG_NAME as the toolbar title and PPG_PRICE for the
 * price line. PPG_PRD_LIST supplies the groups, in the order that the selection recorders and
 * adapter rows follow.
 */
package com.evronia.administrator.absclient.activity.main.home.product.pkg;

import java.io.Serializable;
import java.util.List;

public class PackageModel implements Serializable {
    private int PPG_ID;
    private String PPG_NAME;
    private String PPG_MEMO;
    private double PPG_PRICE;

    /**
     * May be null; the adapter then shows no rows and the activity skips building recorders.
     */
    private List<PackagePrdModel> PPG_PRD_LIST;


    public int getPPG_ID() {
        return PPG_ID;
    }

    public void setPPG_ID(int PPG_ID) {
        this.PPG_ID = PPG_ID;
    }

    public String getPPG_NAME() {
        return PPG_NAME;
    }

    public void setPPG_NAME(String PPG_NAME) {
        this.PPG_NAME = PPG_NAME;
    }

    public String getPPG_MEMO() {
        return PPG_MEMO;
    }

    public void setPPG_MEMO(String PPG_MEMO) {
        this.PPG_MEMO = PPG_MEMO;
    }

    public double getPPG_PRICE() {
        return PPG_PRICE;
    }

    public void setPPG_PRICE(double PPG_PRICE) {
        this.PPG_PRICE = PPG_PRICE;
    }

    public List<PackagePrdModel> getPPG_PRD_LIST() {
        return PPG_PRD_LIST;
    }

    public void setPPG_PRD_LIST(List<PackagePrdModel> PPG_PRD_LIST) {
        this.PPG_PRD_LIST = PPG_PRD_LIST;
    }
}
