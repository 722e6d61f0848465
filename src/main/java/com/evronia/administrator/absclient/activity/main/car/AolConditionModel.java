/*
 * Serializable data holder with get/set pairs and no logic or validation; values are stored and
 * returned unchanged.
 */
package com.evronia.administrator.absclient.activity.main.car;

import java.io.Serializable;

public class AolConditionModel  implements Serializable {
    private int AOC_ID;
    private int AOC_TYPE;
    /**
     * Typed as Object, so any kind of value can be stored here; callers must check its runtime
     * type before treating it as a number.
     */
    private  Object AOC_AMOUNT;
    private  int AOC_PRD_ID;
    private  int AOC_PRD_QTY;

    public int getAOC_ID() {
        return AOC_ID;
    }

    public void setAOC_ID(int AOC_ID) {
        this.AOC_ID = AOC_ID;
    }

    public int getAOC_TYPE() {
        return AOC_TYPE;
    }

    public void setAOC_TYPE(int AOC_TYPE) {
        this.AOC_TYPE = AOC_TYPE;
    }

    public Object getAOC_AMOUNT() {
        return AOC_AMOUNT;
    }

    public void setAOC_AMOUNT(Object AOC_AMOUNT) {
        this.AOC_AMOUNT = AOC_AMOUNT;
    }

    public int getAOC_PRD_ID() {
        return AOC_PRD_ID;
    }

    public void setAOC_PRD_ID(int AOC_PRD_ID) {
        this.AOC_PRD_ID = AOC_PRD_ID;
    }

    public int getAOC_PRD_QTY() {
        return AOC_PRD_QTY;
    }

    public void setAOC_PRD_QTY(int AOC_PRD_QTY) {
        this.AOC_PRD_QTY = AOC_PRD_QTY;
    }
}
