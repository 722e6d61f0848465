/*
 * Holds one group entry: an id, a name, a single flag, a GFC_PRD_QTY count and a list of
 * FreebieConditions. Each value is read and written through plain accessors with no validation or
 * defaults beyond Java's.
 */
package com.evronia.administrator.absclient.activity.main.home.product.car.freebie;

import java.io.Serializable;
import java.util.List;

public class FreebieModel implements Serializable {

    private int RWG_ID;
    private String RWG_NAME;
    private boolean RWG_SINGLE_FLAG;
    private int GFC_PRD_QTY;

    /**
     * Null until setConditions runs; the list reference is kept exactly as given.
     */
    private List<FreebieConditions> Conditions ;

    public int getRWG_ID() {
        return RWG_ID;
    }

    public void setRWG_ID(int RWG_ID) {
        this.RWG_ID = RWG_ID;
    }

    public String getRWG_NAME() {
        return RWG_NAME;
    }

    public void setRWG_NAME(String RWG_NAME) {
        this.RWG_NAME = RWG_NAME;
    }

    public boolean isRWG_SINGLE_FLAG() {
        return RWG_SINGLE_FLAG;
    }

    public void setRWG_SINGLE_FLAG(boolean RWG_SINGLE_FLAG) {
        this.RWG_SINGLE_FLAG = RWG_SINGLE_FLAG;
    }

    public int getGFC_PRD_QTY() {
        return GFC_PRD_QTY;
    }

    public void setGFC_PRD_QTY(int GFC_PRD_QTY) {
        this.GFC_PRD_QTY = GFC_PRD_QTY;
    }

    public List<FreebieConditions> getConditions() {
        return Conditions;
    }

    public void setConditions(List<FreebieConditions> conditions) {
        // The field's capitalised name differs from the lowercase parameter, so the assignment
        // needs no this qualifier.
        Conditions = conditions;
    }
}
