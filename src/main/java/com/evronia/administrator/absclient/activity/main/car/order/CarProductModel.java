/*
 * Serializable record for one row made of int ids and quantities, String text fields, a boolean
 * flag, a double and many Object-typed values, each exposed through a getter and setter with no
 * checks or conversion.
 */
package com.evronia.administrator.absclient.activity.main.car.order;

import java.io.Serializable;

/**
 * 购物车单个产品记录
 * */
public class CarProductModel implements Serializable {

    /**
     * Java lets these two accessors appear before the declarations of SPB_DzAmount and
     * PRD_MEMBER_PRICE further down, so the order of members here has no effect.
     */
    public Object getSPB_DzAmount() {
        return SPB_DzAmount;
    }

    public void setSPB_DzAmount(Object SPB_DzAmount) {
        this.SPB_DzAmount = SPB_DzAmount;
    }

    public Object getPRD_MEMBER_PRICE() {
        return PRD_MEMBER_PRICE;
    }

    public void setPRD_MEMBER_PRICE(Object PRD_MEMBER_PRICE) {
        this.PRD_MEMBER_PRICE = PRD_MEMBER_PRICE;
    }

    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding
     * or renaming a field makes earlier serialized instances unreadable. The int and boolean
     * fields default to 0 and false, so a value that was never set looks the same as one set to
     * zero or false.
     */
    private int SPB_ACTIVITY_ID;
    private int SPB_WAC_ID;
    /**
     * Object-typed fields accept any value, so callers must check the runtime type before casting.
     * Java serialization of this class succeeds only if whatever is stored in them is itself
     * Serializable; otherwise writing throws NotSerializableException.
     */
    private Object PRD_IN_PRICE;
    private String PRD_COLOR;
    private int SPB_ID;
    private int PSP_ID;
    private int PRD_QTY;
    private boolean SPB_MAIN_FLAG;
    private String PRD_SPEC;
    private int SPB_GROUP;
    private Object SPB_AMOUNT;
    private int SPB_WAC_QTY;
    private int PRD_ID;
    private Object PRD_AMOUNT;
    private String PRD_NAME;
    private String PRD_PIC;
    private Object PRD_PRICE;
    private String PRD_CODE;
    private Object PRD_MEM_AMOUNT;
    /**
     * These five fields are untyped as well, so nothing here limits what they hold. A caller that
     * expects a List must test with instanceof first.
     */
    private Object ListPsbBag;
    private Object ListPackage;
    private Object PRD_PSB_AMOUNT;
    private Object ProductOBJ;
    private Object CanPlusList;
    private Object HasPlusList;
    private Object PRD_MEMBER_PRICE;
    /**
     * Unlike PRD_PRICE and PRD_MEMBER_PRICE, this is a primitive double, so it is never null and
     * reads as 0.0 until set.
     */
    private double PRD_CHANNEL_PRICE;//非vip价
    private Object SPB_DzAmount;

    public double getPRD_CHANNEL_PRICE() {
        return PRD_CHANNEL_PRICE;
    }

    public void setPRD_CHANNEL_PRICE(double PRD_CHANNEL_PRICE) {
        this.PRD_CHANNEL_PRICE = PRD_CHANNEL_PRICE;
    }

    public Object getProductOBJ() {
        return ProductOBJ;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so it does not
     * shadow the field and the assignment works without this.
     */
    public void setProductOBJ(Object productOBJ) {
        ProductOBJ = productOBJ;
    }

    public Object getCanPlusList() {
        return CanPlusList;
    }

    public void setCanPlusList(Object canPlusList) {
        CanPlusList = canPlusList;
    }

    public int getSPB_ACTIVITY_ID() {
        return SPB_ACTIVITY_ID;
    }

    public void setSPB_ACTIVITY_ID(int SPB_ACTIVITY_ID) {
        this.SPB_ACTIVITY_ID = SPB_ACTIVITY_ID;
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

    public String getPRD_COLOR() {
        return PRD_COLOR;
    }

    public void setPRD_COLOR(String PRD_COLOR) {
        this.PRD_COLOR = PRD_COLOR;
    }

    public int getPRD_QTY() {
        return PRD_QTY;
    }

    /**
     * Any int is stored as given, including zero or negative values, because no quantity check
     * happens here.
     */
    public void setPRD_QTY(int PRD_QTY) {
        this.PRD_QTY = PRD_QTY;
    }

    public boolean isSPB_MAIN_FLAG() {
        return SPB_MAIN_FLAG;
    }

    public void setSPB_MAIN_FLAG(boolean SPB_MAIN_FLAG) {
        this.SPB_MAIN_FLAG = SPB_MAIN_FLAG;
    }

    public String getPRD_SPEC() {
        return PRD_SPEC;
    }

    public void setPRD_SPEC(String PRD_SPEC) {
        this.PRD_SPEC = PRD_SPEC;
    }

    public int getSPB_GROUP() {
        return SPB_GROUP;
    }

    public void setSPB_GROUP(int SPB_GROUP) {
        this.SPB_GROUP = SPB_GROUP;
    }

    public Object getSPB_AMOUNT() {
        return SPB_AMOUNT;
    }

    public void setSPB_AMOUNT(Object SPB_AMOUNT) {
        this.SPB_AMOUNT = SPB_AMOUNT;
    }

    public Object getPRD_PSB_AMOUNT() {
        return PRD_PSB_AMOUNT;
    }

    public void setPRD_PSB_AMOUNT(Object PRD_PSB_AMOUNT) {
        this.PRD_PSB_AMOUNT = PRD_PSB_AMOUNT;
    }

    public int getSPB_WAC_QTY() {
        return SPB_WAC_QTY;
    }

    public void setSPB_WAC_QTY(int SPB_WAC_QTY) {
        this.SPB_WAC_QTY = SPB_WAC_QTY;
    }

    public Object getPRD_AMOUNT() {
        return PRD_AMOUNT;
    }

    public void setPRD_AMOUNT(Object PRD_AMOUNT) {
        this.PRD_AMOUNT = PRD_AMOUNT;
    }

    public String getPRD_NAME() {
        return PRD_NAME;
    }

    public void setPRD_NAME(String PRD_NAME) {
        this.PRD_NAME = PRD_NAME;
    }

    public String getPRD_PIC() {
        return PRD_PIC;
    }

    public void setPRD_PIC(String PRD_PIC) {
        this.PRD_PIC = PRD_PIC;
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

    public int getSPB_WAC_ID() {
        return SPB_WAC_ID;
    }

    public void setSPB_WAC_ID(int SPB_WAC_ID) {
        this.SPB_WAC_ID = SPB_WAC_ID;
    }

    public int getSPB_ID() {
        return SPB_ID;
    }

    public void setSPB_ID(int SPB_ID) {
        this.SPB_ID = SPB_ID;
    }

    public int getPRD_ID() {
        return PRD_ID;
    }

    public void setPRD_ID(int PRD_ID) {
        this.PRD_ID = PRD_ID;
    }

    public int getPSP_ID() {
        return PSP_ID;
    }

    public void setPSP_ID(int PSP_ID) {
        this.PSP_ID = PSP_ID;
    }

    public Object getPRD_PRICE() {
        return PRD_PRICE;
    }

    public void setPRD_PRICE(Object PRD_PRICE) {
        this.PRD_PRICE = PRD_PRICE;
    }

    public Object getListPsbBag() {
        return ListPsbBag;
    }

    public void setListPsbBag(Object listPsbBag) {
        ListPsbBag = listPsbBag;
    }

    public Object getPRD_MEM_AMOUNT() {
        return PRD_MEM_AMOUNT;
    }

    /**
     * Like the other Object setters, this stores the reference as passed, null included, without
     * copying or converting it.
     */
    public void setPRD_MEM_AMOUNT(Object PRD_MEM_AMOUNT) {
        this.PRD_MEM_AMOUNT = PRD_MEM_AMOUNT;
    }
}
