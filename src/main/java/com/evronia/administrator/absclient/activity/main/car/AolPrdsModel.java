/*
 * Serializable data holder with get/set pairs and no logic or validation. It carries ids, an
 * amount, a list of AolPrdModel entries kept by reference, and two independent boolean flags with
 * their own defaults.
 */
package com.evronia.administrator.absclient.activity.main.car;

import com.evronia.administrator.absclient.widget.order.AolPrdModel;

import java.io.Serializable;
import java.util.List;

public class AolPrdsModel   implements Serializable {
    private int AOL_ID;
    private int AOL_PAO_ID;
    private double AOL_AMOUNT;
    private List<AolPrdModel> PrdList;
    private  int  PAO_ID;
    /**
     * Starts true, while delSelected starts false; the two flags are set separately and neither
     * setter changes the other.
     */
    private boolean selected = true;
    private  boolean   delSelected = false;


    public int getAOL_ID() {
        return AOL_ID;
    }

    public void setAOL_ID(int AOL_ID) {
        this.AOL_ID = AOL_ID;
    }

    public int getAOL_PAO_ID() {
        return AOL_PAO_ID;
    }

    public void setAOL_PAO_ID(int AOL_PAO_ID) {
        this.AOL_PAO_ID = AOL_PAO_ID;
    }

    public double getAOL_AMOUNT() {
        return AOL_AMOUNT;
    }

    public void setAOL_AMOUNT(double AOL_AMOUNT) {
        this.AOL_AMOUNT = AOL_AMOUNT;
    }

    public List<AolPrdModel> getPrdList() {
        return PrdList;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show through getPrdList.
     */
    public void setPrdList(List<AolPrdModel> prdList) {
        PrdList = prdList;
    }

    public int getPAO_ID() {
        return PAO_ID;
    }

    public void setPAO_ID(int PAO_ID) {
        this.PAO_ID = PAO_ID;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {

        this.selected = selected;
    }

    public boolean isDelSelected() {
        return delSelected;
    }

    public void setDelSelected(boolean delSelected) {
        this.delSelected = delSelected;
    }
}
