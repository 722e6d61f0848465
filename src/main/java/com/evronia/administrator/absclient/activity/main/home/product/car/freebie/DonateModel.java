/*
 * Holds one giveaway entry as plain mutable state: activity fields, product fields, a nested
 * DonatePrdModel list, selection state, and a group of SPB_ fields filled for the cart. Each
 * accessor reads or writes exactly one field, with no checks, no formatting and no values derived
 * from other fields. Because the class is Serializable, default Java serialization writes every
 * field, so the elements in ACT_PRDLIST must also be serializable or writing the object throws
 * NotSerializableException.
 */
package com.evronia.administrator.absclient.activity.main.home.product.car.freebie;

import com.evronia.administrator.absclient.widget.car.donate.DonatePrdModel;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves ints at 0, doubles at 0.0,
 * booleans at false, and the Strings and the list at null until a setter runs.
 */
public class DonateModel implements Serializable {

    private int ACT_ID;
    private int PRD_PRH_ID;

    private String ACT_NAME;
    private String PRD_SPEC;
    private String PRD_CODE;
    private String PRD_PIC;
    private String PRD_COLOR;

    private int PRD_ID;
    private String PRD_NAME;
    private String PRD_PRICE_DESC;
    private String PRD_AMOUNT_DESC;
    /**
     * The numeric price and its display text in PRD_PRICE_DESC are stored separately; neither
     * setter formats or parses the other, so the two can disagree unless both are set.
     */
    private double PRD_PRICE;

    private int ACT_TYPE;
    private double PRD_AMOUNT;
    private boolean PRD_VALID_FLAG;

    private boolean ACT_SINGLE_FLAG = false;//赠品是否单品
    /**
     * There is no initializer, so this stays null until setACT_PRDLIST runs and callers that
     * iterate it need a null check first.
     */
    private List<DonatePrdModel> ACT_PRDLIST;
    private boolean isSelect = false;//是否已选
    /**
     * Starts at 0 and has no bounds here: setPRD_NUM stores negative or oversized counts
     * unchanged.
     */
    private int PRD_NUM = 0;//赠品的选择数量

    private String ACT_MARK;
    private String ACT_MARK_COLOR;

    //加入购物车
    private double PRD_MEMBER_PRICE;//加入购物车的会员价
    private String PRD_MEMBER_PRICE_DESC;//会员价格的显示文案
    private String SPB_WAC_BGCOLOR;//活动赠品行号的颜色
    private String SPB_WAC_DESC;//赠品行号的显示文案
    /**
     * Stored independently of ACT_ID; setting one never updates the other, so the two can differ
     * unless both setters are called.
     */
    private int SPB_ACTIVITY_ID;//活动ID ACT_ID
    /**
     * Kept apart from PRD_NUM; neither setter touches the other field.
     */
    private int SPB_QTY;//选择的赠品数量
    private String SPB_AMOUNT_DESC;//赠品小计金额的显示文案
    private int SPB_ID;
    /**
     * Not computed here from SPB_QTY and a price; it holds whatever setSPB_AMOUNT last received,
     * and SPB_AMOUNT_DESC is likewise set on its own.
     */
    private double SPB_AMOUNT;//赠品小计金额

    public double getPRD_MEMBER_PRICE() {
        return PRD_MEMBER_PRICE;
    }

    public void setPRD_MEMBER_PRICE(double PRD_MEMBER_PRICE) {
        this.PRD_MEMBER_PRICE = PRD_MEMBER_PRICE;
    }

    public String getPRD_MEMBER_PRICE_DESC() {
        return PRD_MEMBER_PRICE_DESC;
    }

    public void setPRD_MEMBER_PRICE_DESC(String PRD_MEMBER_PRICE_DESC) {
        this.PRD_MEMBER_PRICE_DESC = PRD_MEMBER_PRICE_DESC;
    }

    public int getSPB_ACTIVITY_ID() {
        return SPB_ACTIVITY_ID;
    }

    public void setSPB_ACTIVITY_ID(int SPB_ACTIVITY_ID) {
        this.SPB_ACTIVITY_ID = SPB_ACTIVITY_ID;
    }

    public String getSPB_WAC_DESC() {
        return SPB_WAC_DESC;
    }

    public void setSPB_WAC_DESC(String SPB_WAC_DESC) {
        this.SPB_WAC_DESC = SPB_WAC_DESC;
    }

    public int getSPB_QTY() {
        return SPB_QTY;
    }

    public void setSPB_QTY(int SPB_QTY) {
        this.SPB_QTY = SPB_QTY;
    }

    public int getACT_ID() {
        return ACT_ID;
    }

    public void setACT_ID(int ACT_ID) {
        this.ACT_ID = ACT_ID;
    }

    public String getPRD_PIC() {
        return PRD_PIC;
    }

    public void setPRD_PIC(String PRD_PIC) {
        this.PRD_PIC = PRD_PIC;
    }

    public int getACT_TYPE() {
        return ACT_TYPE;
    }

    public void setACT_TYPE(int ACT_TYPE) {
        this.ACT_TYPE = ACT_TYPE;
    }

    public String getSPB_WAC_BGCOLOR() {
        return SPB_WAC_BGCOLOR;
    }

    public void setSPB_WAC_BGCOLOR(String SPB_WAC_BGCOLOR) {
        this.SPB_WAC_BGCOLOR = SPB_WAC_BGCOLOR;
    }

    public String getPRD_NAME() {
        return PRD_NAME;
    }

    public void setPRD_NAME(String PRD_NAME) {
        this.PRD_NAME = PRD_NAME;
    }

    public int getPRD_ID() {
        return PRD_ID;
    }

    public void setPRD_ID(int PRD_ID) {
        this.PRD_ID = PRD_ID;
    }

    public String getPRD_PRICE_DESC() {
        return PRD_PRICE_DESC;
    }

    public void setPRD_PRICE_DESC(String PRD_PRICE_DESC) {
        this.PRD_PRICE_DESC = PRD_PRICE_DESC;
    }

    public int getSPB_ID() {
        return SPB_ID;
    }

    public void setSPB_ID(int SPB_ID) {
        this.SPB_ID = SPB_ID;
    }

    public String getPRD_AMOUNT_DESC() {
        return PRD_AMOUNT_DESC;
    }

    public void setPRD_AMOUNT_DESC(String PRD_AMOUNT_DESC) {
        this.PRD_AMOUNT_DESC = PRD_AMOUNT_DESC;
    }

    public double getPRD_PRICE() {
        return PRD_PRICE;
    }

    public void setPRD_PRICE(double PRD_PRICE) {
        this.PRD_PRICE = PRD_PRICE;
    }

    public double getSPB_AMOUNT() {
        return SPB_AMOUNT;
    }

    public void setSPB_AMOUNT(double SPB_AMOUNT) {
        this.SPB_AMOUNT = SPB_AMOUNT;
    }

    public double getPRD_AMOUNT() {
        return PRD_AMOUNT;
    }

    public void setPRD_AMOUNT(double PRD_AMOUNT) {
        this.PRD_AMOUNT = PRD_AMOUNT;
    }

    public int getPRD_PRH_ID() {
        return PRD_PRH_ID;
    }

    public void setPRD_PRH_ID(int PRD_PRH_ID) {
        this.PRD_PRH_ID = PRD_PRH_ID;
    }

    public String getACT_NAME() {
        return ACT_NAME;
    }

    public void setACT_NAME(String ACT_NAME) {
        this.ACT_NAME = ACT_NAME;
    }

    public String getPRD_SPEC() {
        return PRD_SPEC;
    }

    public void setPRD_SPEC(String PRD_SPEC) {
        this.PRD_SPEC = PRD_SPEC;
    }

    public String getPRD_CODE() {
        return PRD_CODE;
    }

    public void setPRD_CODE(String PRD_CODE) {
        this.PRD_CODE = PRD_CODE;
    }

    public String getSPB_AMOUNT_DESC() {
        return SPB_AMOUNT_DESC;
    }

    public void setSPB_AMOUNT_DESC(String SPB_AMOUNT_DESC) {
        this.SPB_AMOUNT_DESC = SPB_AMOUNT_DESC;
    }


    public String getPRD_COLOR() {
        return PRD_COLOR;
    }

    public void setPRD_COLOR(String PRD_COLOR) {
        this.PRD_COLOR = PRD_COLOR;
    }

    public boolean isPRD_VALID_FLAG() {
        return PRD_VALID_FLAG;
    }

    public void setPRD_VALID_FLAG(boolean PRD_VALID_FLAG) {
        this.PRD_VALID_FLAG = PRD_VALID_FLAG;
    }

    /**
     * Returns the stored list instance itself, so changes made through it show in this model.
     */
    public List<DonatePrdModel> getACT_PRDLIST() {
        return ACT_PRDLIST;
    }

    /**
     * Keeps the caller's list reference without copying it; later edits the caller makes to that
     * list are seen here.
     */
    public void setACT_PRDLIST(List<DonatePrdModel> ACT_PRDLIST) {
        this.ACT_PRDLIST = ACT_PRDLIST;
    }

    public String getACT_MARK() {
        return ACT_MARK;
    }

    public void setACT_MARK(String ACT_MARK) {
        this.ACT_MARK = ACT_MARK;
    }

    public String getACT_MARK_COLOR() {
        return ACT_MARK_COLOR;
    }

    public void setACT_MARK_COLOR(String ACT_MARK_COLOR) {
        this.ACT_MARK_COLOR = ACT_MARK_COLOR;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Changes only the selection flag; PRD_NUM is not reset or adjusted when selection is cleared.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isACT_SINGLE_FLAG() {
        return ACT_SINGLE_FLAG;
    }

    public void setACT_SINGLE_FLAG(boolean ACT_SINGLE_FLAG) {
        this.ACT_SINGLE_FLAG = ACT_SINGLE_FLAG;
    }

    public int getPRD_NUM() {
        return PRD_NUM;
    }

    /**
     * Does not touch isSelect, so a count above 0 and an unselected state can exist together.
     */
    public void setPRD_NUM(int PRD_NUM) {
        this.PRD_NUM = PRD_NUM;
    }
}
