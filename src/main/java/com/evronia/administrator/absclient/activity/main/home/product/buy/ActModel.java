/*
 * Serializable bean describing one activity group: a title, subtitle, two boolean flags, an int id
 * and a list of FullDonateModel entries. All values pass straight through getters and setters with
 * no validation.
 */
package com.evronia.administrator.absclient.activity.main.home.product.buy;

import com.evronia.administrator.absclient.widget.car.donate.full.FullDonateModel;

import java.io.Serializable;
import java.util.List;

public class ActModel implements Serializable{
    private String acttitle;//Activity title
    /**
     * Both boolean flags default to false until set.
     */
    private boolean singleflag;
    private String actsubtitle;//activity sub title
    private boolean selectsign;
    /**
     * Stored by reference with no copy; getData returns null until setData has been called.
     */
    private List<FullDonateModel> data;//data list
    /**
     * Defaults to 0 until setRwgId runs.
     */
    private int rwgId;

    public int getRwgId() {
        return rwgId;
    }

    public void setRwgId(int rwgId) {
        this.rwgId = rwgId;
    }

    public String getActtitle() {
        return acttitle;
    }

    public void setActtitle(String acttitle) {
        this.acttitle = acttitle;
    }

    public boolean isSingleflag() {
        return singleflag;
    }

    public void setSingleflag(boolean singleflag) {
        this.singleflag = singleflag;
    }

    public String getActsubtitle() {
        return actsubtitle;
    }

    public void setActsubtitle(String actsubtitle) {
        this.actsubtitle = actsubtitle;
    }

    public boolean isSelectsign() {
        return selectsign;
    }

    public void setSelectsign(boolean selectsign) {
        this.selectsign = selectsign;
    }

    public List<FullDonateModel> getData() {
        return data;
    }

    public void setData(List<FullDonateModel> data) {
        this.data = data;
    }
}
