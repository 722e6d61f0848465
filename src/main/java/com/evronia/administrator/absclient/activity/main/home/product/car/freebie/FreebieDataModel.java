/*
 * Wraps a list of FreebieModel entries together with the actmark and actmarkcolor strings, as a
 * Serializable bean with plain accessors.
 */
package com.evronia.administrator.absclient.activity.main.home.product.car.freebie;

import java.io.Serializable;
import java.util.List;

public class FreebieDataModel implements Serializable {

    private String actmark;
    private String actmarkcolor;

    /**
     * Null until setData runs; getData hands back the stored list itself rather than a copy.
     */
    private List<FreebieModel> data;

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

    public List<FreebieModel> getData() {
        return data;
    }

    public void setData(List<FreebieModel> data) {
        this.data = data;
    }
}
