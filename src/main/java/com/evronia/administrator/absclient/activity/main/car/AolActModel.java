/*
 * Serializable data holder with get/set pairs and no logic or validation. Each value is stored and
 * returned unchanged, and the condition list holds AolConditionModel entries, kept by reference.
 */
package com.evronia.administrator.absclient.activity.main.car;

import java.io.Serializable;
import java.util.List;

public class AolActModel  implements Serializable {
    private  int PAO_ID;
    private  String PAO_TITLE;
    private  String PAO_TAG_DESC;
    private  String PAO_TAG_COLOR;
    /**
     * Unlike the other fields this one is package-private, so code in the same package can read or
     * replace the list without the accessors.
     */
    List<AolConditionModel> Condition;
    /**
     * Held as a double, so fractional amounts are kept as they are.
     */
    private  double AOC_SHOW_AMOUNT;
    private boolean  LPC_EXCLUDE;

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

    public List<AolConditionModel> getCondition() {
        return Condition;
    }

    /**
     * Assigns the caller's list directly; later changes to that list show through getCondition.
     */
    public void setCondition(List<AolConditionModel> condition) {
        Condition = condition;
    }

    public double getAOC_SHOW_AMOUNT() {
        return AOC_SHOW_AMOUNT;
    }

    public void setAOC_SHOW_AMOUNT(double AOC_SHOW_AMOUNT) {
        this.AOC_SHOW_AMOUNT = AOC_SHOW_AMOUNT;
    }

    public boolean isLPC_EXCLUDE() {
        return LPC_EXCLUDE;
    }

    public void setLPC_EXCLUDE(boolean LPC_EXCLUDE) {
        this.LPC_EXCLUDE = LPC_EXCLUDE;
    }
}
