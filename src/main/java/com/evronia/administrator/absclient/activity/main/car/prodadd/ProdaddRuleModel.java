/*
 * Describes one add-on purchase rule: an id, a title, a list of ProdAddConditionModel conditions
 * and a list of ProdAddRewardsModel reward tiers, each tier holding its own products. The paoflag
 * boolean marks whether the rule is selected and starts false, as any uninitialised boolean field
 * does.
 */
package com.evronia.administrator.absclient.activity.main.car.prodadd;

import java.io.Serializable;
import java.util.List;

/**
 * 换购活动加价购规则model
 */
public class ProdaddRuleModel implements Serializable {

    private int paoid;
    private String paotitle;
    /**
     * Both lists stay null until their setters are called, so the getters can return null rather
     * than an empty list.
     */
    private List<ProdAddConditionModel> condition;
    private List<ProdAddRewardsModel> rewards;
    private boolean paoflag;//false：未选中 true：选中

    public int getPaoid() {
        return paoid;
    }

    public void setPaoid(int paoid) {
        this.paoid = paoid;
    }

    public String getPaotitle() {
        return paotitle;
    }

    public void setPaotitle(String paotitle) {
        this.paotitle = paotitle;
    }

    public List<ProdAddConditionModel> getCondition() {
        return condition;
    }

    public void setCondition(List<ProdAddConditionModel> condition) {
        this.condition = condition;
    }

    public List<ProdAddRewardsModel> getRewards() {
        return rewards;
    }

    public void setRewards(List<ProdAddRewardsModel> rewards) {
        this.rewards = rewards;
    }

    public boolean isPaoflag() {
        return paoflag;
    }

    public void setPaoflag(boolean paoflag) {
        this.paoflag = paoflag;
    }
}
