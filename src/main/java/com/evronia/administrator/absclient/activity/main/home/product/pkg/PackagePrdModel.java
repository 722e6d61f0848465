/*
 * One group of a package as parsed by Gson, naming the group and how many of its products may be
 * chosen. PRD_List gives the products in the order that the adapter's nested list and the group's
 * PkgPrdRecorder list share. PST_ID is copied into the group's PkgRecorder.
 */
package com.evronia.administrator.absclient.activity.main.home.product.pkg;

import java.io.Serializable;
import java.util.List;

public class PackagePrdModel implements Serializable {
    private int PST_ID;
    private int PST_PPG_ID;
    private String PST_NAME;
    /**
     * Shown in the row text through PackageAdapter.parseNum.
     */
    private int PST_OPTIONAL_QTY;

    private List<PackageDetailModel> PRD_List;


    public int getPST_ID() {
        return PST_ID;
    }

    public void setPST_ID(int PST_ID) {
        this.PST_ID = PST_ID;
    }

    public int getPST_PPG_ID() {
        return PST_PPG_ID;
    }

    public void setPST_PPG_ID(int PST_PPG_ID) {
        this.PST_PPG_ID = PST_PPG_ID;
    }

    public String getPST_NAME() {
        return PST_NAME;
    }

    public void setPST_NAME(String PST_NAME) {
        this.PST_NAME = PST_NAME;
    }

    public int getPST_OPTIONAL_QTY() {
        return PST_OPTIONAL_QTY;
    }

    public void setPST_OPTIONAL_QTY(int PST_OPTIONAL_QTY) {
        this.PST_OPTIONAL_QTY = PST_OPTIONAL_QTY;
    }

    public List<PackageDetailModel> getPRD_List() {
        return PRD_List;
    }

    public void setPRD_List(List<PackageDetailModel> PRD_List) {
        this.PRD_List = PRD_List;
    }
}
