/*
 * Plain serializable holder for an activity entry, read and written only through its getters and
 * setters, with a list of cart products attached; no method does more than store or return a
 * field.
 */
package com.evronia.administrator.absclient.activity.main.car;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 :活动
 */
public class CarExtraModel implements Serializable {
    private int PAO_ID;
    private String PAO_TITLE;
    private String PAO_TAG_DESC;
    private String PAO_TAG_COLOR;
    private boolean LPC_EXCLUDE;
    /**
     * Defaults differ: enable starts false while selected starts true, until a setter changes
     * them.
     */
    private boolean enable = false;
    private boolean selected = true;
    private int AOL_ID;
    private double AOL_AMOUNT;

    /**
     * Java serialization of this object also writes this list, which works only if the list object
     * and its elements are serializable; CarModel implements Serializable.
     */
    private List<CarModel> PrdList;

    public int getPAO_ID() {
        return PAO_ID;
    }

    public void setPAO_ID(int PAO_ID) {
        this.PAO_ID = PAO_ID;
    }

    public String getPAO_TITLE() {
        return PAO_TITLE;
    }

    public void setPAO_TITLE(String PAO_TITLE) {
        this.PAO_TITLE = PAO_TITLE;
    }

    public String getPAO_TAG_DESC() {
        return PAO_TAG_DESC;
    }

    public void setPAO_TAG_DESC(String PAO_TAG_DESC) {
        this.PAO_TAG_DESC = PAO_TAG_DESC;
    }

    public String getPAO_TAG_COLOR() {
        return PAO_TAG_COLOR;
    }

    public void setPAO_TAG_COLOR(String PAO_TAG_COLOR) {
        this.PAO_TAG_COLOR = PAO_TAG_COLOR;
    }

    public boolean isLPC_EXCLUDE() {
        return LPC_EXCLUDE;
    }

    public void setLPC_EXCLUDE(boolean LPC_EXCLUDE) {
        this.LPC_EXCLUDE = LPC_EXCLUDE;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getAOL_ID() {
        return AOL_ID;
    }

    public void setAOL_ID(int AOL_ID) {
        this.AOL_ID = AOL_ID;
    }

    public double getAOL_AMOUNT() {
        return AOL_AMOUNT;
    }

    public void setAOL_AMOUNT(double AOL_AMOUNT) {
        this.AOL_AMOUNT = AOL_AMOUNT;
    }

    public List<CarModel> getPrdList() {
        return PrdList;
    }

    public void setPrdList(List<CarModel> prdList) {
        PrdList = prdList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
