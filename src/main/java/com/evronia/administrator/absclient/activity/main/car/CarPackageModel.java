/*
 * Serializable bean for one package entry: an id, name and price, the list of CarModel items it
 * contains, several SPB_WAC values, a group number, a member amount and two selection flags. It
 * has no logic, and each getter or setter reads or writes one field directly with no checks.
 * Fields declared after their accessors work the same as the rest. Fields never set keep Java
 * defaults: 0, 0.0, null and false. The exception is selected, which starts true.
 */
package com.evronia.administrator.absclient.activity.main.car;

import java.io.Serializable;
import java.util.List;

public class CarPackageModel implements Serializable{

    private int PPG_ID;
    private String PPG_NAME;
    private double PPG_PRICE;

    /**
     * setPackageList stores the caller's list reference without copying it, so later changes to
     * that list show up here. The field stays null until it is set.
     */
    private List<CarModel> PackageList;//套装里面的商品列表

    private int SPB_WAC_ID;

    /**
     * Declared as Object, so whatever is stored here must itself be Serializable when this model
     * is serialized, or Java serialization fails with NotSerializableException.
     */
    private Object SPB_GROUP;

    public int getPPG_ID() {
        return PPG_ID;
    }

    public void setPPG_ID(int PPG_ID) {
        this.PPG_ID = PPG_ID;
    }

    public String getPPG_NAME() {
        return PPG_NAME;
    }

    public void setPPG_NAME(String PPG_NAME) {
        this.PPG_NAME = PPG_NAME;
    }

    public double getPPG_PRICE() {
        return PPG_PRICE;
    }

    public void setPPG_PRICE(double PPG_PRICE) {
        this.PPG_PRICE = PPG_PRICE;
    }

    public int getSPB_WAC_ID() {
        return SPB_WAC_ID;
    }

    public void setSPB_WAC_ID(int SPB_WAC_ID) {
        this.SPB_WAC_ID = SPB_WAC_ID;
    }

    public Object getSPB_GROUP() {
        return SPB_GROUP;
    }

    public void setSPB_GROUP(Object SPB_GROUP) {
        this.SPB_GROUP = SPB_GROUP;
    }

    public double getMEM_AMOUNT() {
        return MEM_AMOUNT;
    }

    public void setMEM_AMOUNT(double MEM_AMOUNT) {
        this.MEM_AMOUNT = MEM_AMOUNT;
    }

    private double MEM_AMOUNT;//套装--会员消费  标识符字段

    public List<CarModel> getPackageList() {
        return PackageList;
    }

    public void setPackageList(List<CarModel> packageList) {
        PackageList = packageList;
    }

    private int GROUP_NO;//标识符字段

    public String getSPB_WAC_DESC() {
        return SPB_WAC_DESC;
    }

    public void setSPB_WAC_DESC(String SPB_WAC_DESC) {
        this.SPB_WAC_DESC = SPB_WAC_DESC;
    }
    public String getSPB_WAC_BGCOLOR(){
        return SPB_WAC_BGCOLOR;
    }
    public void setSPB_WAC_BGCOLOR(String SPB_WAC_BGCOLOR){
        this.SPB_WAC_BGCOLOR = SPB_WAC_BGCOLOR;
    }
    private String  SPB_WAC_DESC;
    private String SPB_WAC_BGCOLOR;
    private int SPB_WAC_QTY;
    /**
     * Starts true, so a new instance counts as selected until setSelected(false) is called. It is
     * unrelated to delSelect.
     */
    private boolean selected = true;//标识字段

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getGROUP_NO() {
        return GROUP_NO;
    }

    public void setGROUP_NO(int GROUP_NO) {
        this.GROUP_NO = GROUP_NO;
    }

    public int getSPB_WAC_QTY() {
        return SPB_WAC_QTY;
    }

    public void setSPB_WAC_QTY(int SPB_WAC_QTY) {
        this.SPB_WAC_QTY = SPB_WAC_QTY;
    }

    public boolean isDelSelect() {
        return delSelect;
    }

    public void setDelSelect(boolean delSelect) {
        this.delSelect = delSelect;
    }

    /**
     * Starts false. It is kept apart from selected, so one instance can be selected while not
     * marked by this flag, or the other way round.
     */
    private boolean delSelect = false;
}
