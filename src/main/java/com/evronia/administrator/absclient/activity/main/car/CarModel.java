/*
 * Serializable holder for one cart product row, with plain getters and setters and no logic of its
 * own. CarEditAdapter reads its picture, quantity, size, color and tag fields to draw a product
 * row, and writes selected when the row's check control or select-all is used.
 */
package com.evronia.administrator.absclient.activity.main.car;

import java.io.Serializable;
import java.util.List;

//购物车数据包装
public class CarModel implements Serializable {
    /**
     * Fields typed Object accept any value; serializing an instance fails with
     * NotSerializableException if one of them holds a non-serializable object.
     */
    private Object PRD_AMOUNT;
    /**
     * Starts true, so an instance counts as valid until set otherwise.
     */
    private boolean PRD_VALID_FLAG = true;
    private Object PRD_IN_PRICE;
    private String PRD_SPEC;
    private String PRD_PIC;
    private String PRD_CODE;
    private String PRD_COLOR;
    private String PRD_NAME;
    private int PRD_ID;
    /**
     * Quantity shown in the edit row; the adapter only proposes new values through its listener
     * and never calls setSPB_QTY itself.
     */
    private int SPB_QTY;
    private int PRD_NUM;
    private int PSP_ID;
    private double PRD_PRICE;
    private Object PRD_PSB_AMOUNT;
    private Object PRD_MEMBER_PRICE;
    private Object PRD_MEM_AMOUNT;
    private int PRD_PRH_ID;
    private int SPB_GROUP;
    private int SPB_ID;
    private Object SPB_AMOUNT;
    /**
     * Tag text: a non-blank value shows a badge in the edit list, the trimmed values 月礼 or 团购 lock
     * the quantity buttons, and any non-blank value other than the literal null also locks spec
     * editing.
     */
    private String SPB_WAC_DESC;
    /**
     * Read by Color.parseColor whenever the tag text is non-blank, so it must then be a color
     * string that method accepts, such as #RRGGBB.
     */
    private String SPB_WAC_BGCOLOR;
    private int SPB_WAC_ID;
    private boolean SPB_MAIN_FLAG;
    private int SPB_ACTIVITY_ID;
    /**
     * Elements of ActList are serialized along with this object, so they must be serializable too.
     */
    private List<ActListModel> ActList;
    private double displayPrice;
    /**
     * Starts true, so a freshly built product counts as selected in the adapter's counts until it
     * is unchecked.
     */
    private boolean selected = true;
    /**
     * Separate from selected, and starts false.
     */
    private boolean delSelect = false;
    private Object ProductOBJ;
    private Object ListPsbBag;
    private Object HasPlusList;
    private Object CanPlusList;
    private Object ListPackage;
    private int SPB_WAC_QTY;
    private int SPB_DzAmount;//打折
    private int ppgid;
    private String ppgname;

    public int getSPB_DzAmount() {
        return SPB_DzAmount;
    }

    public void setSPB_DzAmount(int SPB_DzAmount) {
        this.SPB_DzAmount = SPB_DzAmount;
    }

    public Object getPRD_MEMBER_PRICE() {
        return PRD_MEMBER_PRICE;
    }

    public void setPRD_MEMBER_PRICE(Object PRD_MEMBER_PRICE) {
        this.PRD_MEMBER_PRICE = PRD_MEMBER_PRICE;
    }

    public int getSPB_ACTIVITY_ID() {
        return SPB_ACTIVITY_ID;
    }

    public void setSPB_ACTIVITY_ID(int SPB_ACTIVITY_ID) {
        this.SPB_ACTIVITY_ID = SPB_ACTIVITY_ID;
    }

    public int getSPB_QTY() {
        return SPB_QTY;
    }

    public void setSPB_QTY(int SPB_QTY) {
        this.SPB_QTY = SPB_QTY;
    }

    public int getPSP_ID() {
        return PSP_ID;
    }

    public void setPSP_ID(int PSP_ID) {
        this.PSP_ID = PSP_ID;
    }

    public Object getProductOBJ() {
        return ProductOBJ;
    }

    public void setProductOBJ(Object productOBJ) {
        ProductOBJ = productOBJ;
    }

    public Object getCanPlusList() {
        return CanPlusList;
    }

    public void setCanPlusList(Object canPlusList) {
        CanPlusList = canPlusList;
    }

    public int getSPB_WAC_QTY() {
        return SPB_WAC_QTY;
    }

    public void setSPB_WAC_QTY(int SPB_WAC_QTY) {
        this.SPB_WAC_QTY = SPB_WAC_QTY;
    }

    public Object getSPB_AMOUNT() {
        return SPB_AMOUNT;
    }

    public void setSPB_AMOUNT(Object SPB_AMOUNT) {
        this.SPB_AMOUNT = SPB_AMOUNT;
    }

    public Object getPRD_AMOUNT() {
        return PRD_AMOUNT;
    }

    public void setPRD_AMOUNT(Object PRD_AMOUNT) {
        this.PRD_AMOUNT = PRD_AMOUNT;
    }

    /**
     * Shown after 尺寸： in the row details, followed by PRD_COLOR after 颜色：; a null value appears as
     * the text null through string concatenation.
     */
    public String getPRD_SPEC() {
        return PRD_SPEC;
    }

    public void setPRD_SPEC(String PRD_SPEC) {
        this.PRD_SPEC = PRD_SPEC;
    }

    public Object getPRD_IN_PRICE() {
        return PRD_IN_PRICE;
    }

    public void setPRD_IN_PRICE(Object PRD_IN_PRICE) {
        this.PRD_IN_PRICE = PRD_IN_PRICE;
    }

    public Object getListPackage() {
        return ListPackage;
    }

    public void setListPackage(Object listPackage) {
        ListPackage = listPackage;
    }

    public String getPRD_CODE() {
        return PRD_CODE;
    }

    public void setPRD_CODE(String PRD_CODE) {
        this.PRD_CODE = PRD_CODE;
    }

    public Object getHasPlusList() {
        return HasPlusList;
    }

    public void setHasPlusList(Object hasPlusList) {
        HasPlusList = hasPlusList;
    }

    public String getPRD_COLOR() {
        return PRD_COLOR;
    }

    public void setPRD_COLOR(String PRD_COLOR) {
        this.PRD_COLOR = PRD_COLOR;
    }

    /**
     * Passed to ImageLoader as the image address for the row picture.
     */
    public String getPRD_PIC() {
        return PRD_PIC;
    }

    public void setPRD_PIC(String PRD_PIC) {
        this.PRD_PIC = PRD_PIC;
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

    public int getSPB_ID() {
        return SPB_ID;
    }

    public void setSPB_ID(int SPB_ID) {
        this.SPB_ID = SPB_ID;
    }

    public double getPRD_PRICE() {
        return PRD_PRICE;
    }

    public void setPRD_PRICE(double PRD_PRICE) {
        this.PRD_PRICE = PRD_PRICE;
    }

    public Object getListPsbBag() {
        return ListPsbBag;
    }

    public void setListPsbBag(Object listPsbBag) {
        ListPsbBag = listPsbBag;
    }

    public Object getPRD_PSB_AMOUNT() {
        return PRD_PSB_AMOUNT;
    }

    public void setPRD_PSB_AMOUNT(Object PRD_PSB_AMOUNT) {
        this.PRD_PSB_AMOUNT = PRD_PSB_AMOUNT;
    }

    public int getSPB_GROUP() {
        return SPB_GROUP;
    }

    public void setSPB_GROUP(int SPB_GROUP) {
        this.SPB_GROUP = SPB_GROUP;
    }

    public int getSPB_WAC_ID() {
        return SPB_WAC_ID;
    }

    public void setSPB_WAC_ID(int SPB_WAC_ID) {
        this.SPB_WAC_ID = SPB_WAC_ID;
    }

    public Object getPRD_MEM_AMOUNT() {
        return PRD_MEM_AMOUNT;
    }

    public void setPRD_MEM_AMOUNT(Object PRD_MEM_AMOUNT) {
        this.PRD_MEM_AMOUNT = PRD_MEM_AMOUNT;
    }

    public boolean isSPB_MAIN_FLAG() {
        return SPB_MAIN_FLAG;
    }

    public void setSPB_MAIN_FLAG(boolean SPB_MAIN_FLAG) {
        this.SPB_MAIN_FLAG = SPB_MAIN_FLAG;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Called by selectAll for every product and by the row check handler with the toggled value.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Callers compare the trimmed value, so surrounding spaces do not change the tag checks.
     */
    public String getSPB_WAC_DESC() {
        return SPB_WAC_DESC;
    }

    public void setSPB_WAC_DESC(String SPB_WAC_DESC) {
        this.SPB_WAC_DESC = SPB_WAC_DESC;
    }

    public String getSPB_WAC_BGCOLOR() {
        return SPB_WAC_BGCOLOR;
    }

    public void setSPB_WAC_BGCOLOR(String SPB_WAC_BGCOLOR) {
        this.SPB_WAC_BGCOLOR = SPB_WAC_BGCOLOR;
    }

    public boolean isPRD_VALID_FLAG() {
        return PRD_VALID_FLAG;
    }

    public void setPRD_VALID_FLAG(boolean PRD_VALID_FLAG) {
        this.PRD_VALID_FLAG = PRD_VALID_FLAG;
    }

    public int getPRD_PRH_ID() {
        return PRD_PRH_ID;
    }

    public void setPRD_PRH_ID(int PRD_PRH_ID) {
        this.PRD_PRH_ID = PRD_PRH_ID;
    }

    public List<ActListModel> getActList() {
        return ActList;
    }

    public void setActList(List<ActListModel> actList) {
        ActList = actList;
    }

    public double getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(double displayPrice) {
        this.displayPrice = displayPrice;
    }

    public int getPRD_NUM() {
        return PRD_NUM;
    }

    public void setPRD_NUM(int PRD_NUM) {
        this.PRD_NUM = PRD_NUM;
    }

    public int getPpgid() {
        return ppgid;
    }

    public void setPpgid(int ppgid) {
        this.ppgid = ppgid;
    }

    public String getPpgname() {
        return ppgname;
    }

    public void setPpgname(String ppgname) {
        this.ppgname = ppgname;
    }

    public boolean isDelSelect() {
        return delSelect;
    }

    public void setDelSelect(boolean delSelect) {
        this.delSelect = delSelect;
    }
}
