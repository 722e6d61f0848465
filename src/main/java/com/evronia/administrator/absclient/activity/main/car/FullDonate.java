/*
 * Serializable bean for one 满就送 group: a group id and name, a marker text with its colour, a list
 * of FullDonateModel entries and two boolean flags. Getters and setters pass values straight
 * through with no checks or copies. Unset strings and the list stay null, and both flags start
 * false.
 */
package com.evronia.administrator.absclient.activity.main.car;

import com.evronia.administrator.absclient.widget.car.donate.full.FullDonateModel;

import java.io.Serializable;
import java.util.List;

/**
 * 满就送
 */

public class FullDonate implements Serializable {

    /**
     * 团购标记
     */
    private String actmark;
    /**
     * 团购标签颜色
     */
    private String actmarkcolor;

    private int rwgId;
    private String rwgName;
    /**
     * The setter keeps the given list reference as is. The field is null until set, so readers
     * must check it before iterating.
     */
    private List<FullDonateModel> data;
    /**
     * Both flags default to false and change only through their setters.
     */
    private boolean rwgsingle;
    private boolean selectsign;

    public String getActmark() {
        return actmark;
    }

    public void setActmark(String actmark) {
        this.actmark = actmark;
    }

    public String getActmarkcolor() {
        return actmarkcolor;
    }

    public void setActmarkcolor(String actmarkcolor) {
        this.actmarkcolor = actmarkcolor;
    }

    public int getRwgId() {
        return rwgId;
    }

    public void setRwgId(int rwgId) {
        this.rwgId = rwgId;
    }

    public String getRwgName() {
        return rwgName;
    }

    public void setRwgName(String rwgName) {
        this.rwgName = rwgName;
    }

    public List<FullDonateModel> getData() {
        return data;
    }

    public void setData(List<FullDonateModel> data) {
        this.data = data;
    }

    public boolean isRwgsingle() {
        return rwgsingle;
    }

    public void setRwgsingle(boolean rwgsingle) {
        this.rwgsingle = rwgsingle;
    }

    public boolean isSelectsign() {
        return selectsign;
    }

    public void setSelectsign(boolean selectsign) {
        this.selectsign = selectsign;
    }

}
