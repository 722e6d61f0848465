/*
 * Serializable bean for one rule: an id and name, one AbovegiftsConditionModel and a list of
 * AbovegiftsRewardsModel entries. It also carries the same rwgsingle and selectsign flags that
 * each reward entry carries. Accessors pass values straight through, so condition and rewards are
 * null until set. For serialization to succeed, the condition object must also be Serializable.
 */
package com.evronia.administrator.absclient.activity.main.car.abovegifts;

import java.io.Serializable;
import java.util.List;

public class AbovegiftsRuleModel implements Serializable{
    private int rwgid;
    private String rwgname;
    private AbovegiftsConditionModel condition;
    /**
     * The stored list reference is not copied, so callers editing their list change this rule's
     * rewards too.
     */
    private List<AbovegiftsRewardsModel> rewards;
    private boolean rwgsingle;
    private boolean selectsign;

    public int getRwgid() {
        return rwgid;
    }

    public void setRwgid(int rwgid) {
        this.rwgid = rwgid;
    }

    public String getRwgname() {
        return rwgname;
    }

    public void setRwgname(String rwgname) {
        this.rwgname = rwgname;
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

    public AbovegiftsConditionModel getCondition() {
        return condition;
    }

    public void setCondition(AbovegiftsConditionModel condition) {
        this.condition = condition;
    }

    public List<AbovegiftsRewardsModel> getRewards() {
        return rewards;
    }

    public void setRewards(List<AbovegiftsRewardsModel> rewards) {
        this.rewards = rewards;
    }
}
