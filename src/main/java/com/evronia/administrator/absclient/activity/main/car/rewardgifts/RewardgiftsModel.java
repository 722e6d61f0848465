/*
 * Cart entry for a gift promotion: it extends CarModel with the promotion id and name, a list of
 * DonatePrdModel products and three booleans. RWG_SINGLE_FLAG and rwgsingle are separate fields,
 * each with its own accessors, so setting one leaves the other unchanged. The delete-selection
 * flag is overridden to live in this class's own delSelect field, which starts false.
 */
package com.evronia.administrator.absclient.activity.main.car.rewardgifts;

import com.evronia.administrator.absclient.activity.main.car.CarModel;
import com.evronia.administrator.absclient.widget.car.donate.DonatePrdModel;

import java.io.Serializable;
import java.util.List;

public class RewardgiftsModel extends CarModel implements Serializable {

    private int RWG_ID;//赠品活动ID
    private String RWG_NAME;//赠品活动名称
    private boolean RWG_SINGLE_FLAG = false;//是否单票
    private List<DonatePrdModel> ACT_PRDLIST;
    private boolean rwgsingle;//false:不是单票（不单票可以整单结算） true(已窜单票)
    private boolean selectsign;//false：未选中 true：选中
    private boolean delSelect = false;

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

    public List<DonatePrdModel> getACT_PRDLIST() {
        return ACT_PRDLIST;
    }

    public void setACT_PRDLIST(List<DonatePrdModel> ACT_PRDLIST) {
        this.ACT_PRDLIST = ACT_PRDLIST;
    }

    /**
     * Neither override calls the CarModel version, so for gift entries this flag is read and
     * written only through the field declared here.
     */
    @Override
    public boolean isDelSelect() {
        return delSelect;
    }

    @Override
    public void setDelSelect(boolean delSelect) {
        this.delSelect = delSelect;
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
