/*
 * Full rule set for one gift promotion: an id, a name, the single-ticket and selection flags, a
 * list of integer conditions and a list of RewardgiftsPrdModel rewards. Its flags use the same
 * names as the lower-case flags of RewardgiftsModel. The two are unrelated types, so a value set
 * on one is never seen on the other.
 */
package com.evronia.administrator.absclient.activity.main.car.rewardgifts;

import java.io.Serializable;
import java.util.List;

public class RewardgiftsRuleModel implements Serializable {

    private int rwgid;
    private String rwgname;
    private boolean rwgsingle;//false:不是单票（不单票可以整单结算） true(已窜单票)
    private boolean selectsign;//false：未选中 true：选中
    /**
     * The condition list holds bare integers; this class gives them no further meaning and does
     * not check them.
     */
    private List<Integer> condition;
    private List<RewardgiftsPrdModel> rewards;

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

    public List<Integer> getCondition() {
        return condition;
    }

    public void setCondition(List<Integer> condition) {
        this.condition = condition;
    }

    public List<RewardgiftsPrdModel> getRewards() {
        return rewards;
    }

    public void setRewards(List<RewardgiftsPrdModel> rewards) {
        this.rewards = rewards;
    }
}
