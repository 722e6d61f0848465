/*
 * Selection state for one package group: the group's PST_ID and one PkgPrdRecorder per product, in
 * the order of the group's PRD_List.
 */
package com.evronia.administrator.absclient.activity.main.home.product.pkg;

import java.io.Serializable;
import java.util.List;

public class PkgRecorder implements Serializable{

    private int pst_id;

    private List<PkgPrdRecorder> list;

    public int getPst_id() {
        return pst_id;
    }

    public void setPst_id(int pst_id) {
        this.pst_id = pst_id;
    }

    public List<PkgPrdRecorder> getList() {
        return list;
    }

    public void setList(List<PkgPrdRecorder> list) {
        this.list = list;
    }

}
