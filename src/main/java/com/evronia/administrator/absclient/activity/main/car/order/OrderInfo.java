/*
 * Serializable summary that holds amount values as Strings, a double, an int count, two
 * OrderCoupons lists and several short-named flags and Strings, all passed through plain
 * accessors.
 */
package com.evronia.administrator.absclient.activity.main.car.order;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable{
    /**
     * Most amount fields are Strings, so callers must parse them and handle null. Null is the
     * starting value of freight, freightcoupon, Amount and totalAmount, and the default for the
     * String fields with no initializer.
     */
    private String freight =null;
    private String freightcoupon =null;
    private String Amount =null;//原价
    private boolean pf;
    private String totalAmount =null;//优惠后的价格
    private int totalprdqty=0;
    /**
     * points is a primitive double and totalprdqty an int, so unlike the String amounts they can
     * never be null and read as 0 until set.
     */
    private double points=0d;
    private String points_money;
    private String freight_amount;
    private String free_amount;
    private boolean vip_flag;

    private List<OrderCoupons> disabledcoupon =null;//不可用的优惠券列表
    /**
     * coupon and disabledcoupon are separate lists that start null. Nothing here moves an entry
     * between them or checks that an OrderCoupons appears in only one.
     */
    private List<OrderCoupons> coupon =null;
    /**
     * ucf is set to false explicitly, while ucff and pf get the same false default implicitly.
     * CSV, uca and FCSV are stored as given and stay null until set.
     */
    private boolean ucf=false;
    private String CSV=null;
    private String uca;
    private boolean ucff;
    private String FCSV;

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getFreightcoupon() {
        return freightcoupon;
    }

    public void setFreightcoupon(String freightcoupon) {
        this.freightcoupon = freightcoupon;
    }

    public String getAmount() {
        return Amount;
    }

    /**
     * The parameter amount differs from the field Amount only in case, so it does not shadow the
     * field and the assignment works without this.
     */
    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public List<OrderCoupons> getDisabledcoupon() {
        return disabledcoupon;
    }

    public void setDisabledcoupon(List<OrderCoupons> disabledcoupon) {
        this.disabledcoupon = disabledcoupon;
    }

    public List<OrderCoupons> getCoupon() {
        return coupon;
    }

    public void setCoupon(List<OrderCoupons> coupon) {
        this.coupon = coupon;
    }

    public boolean isUcf() {
        return ucf;
    }

    public void setUcf(boolean ucf) {
        this.ucf = ucf;
    }

    public String getCSV() {
        return CSV;
    }

    public void setCSV(String CSV) {
        this.CSV = CSV;
    }

    public String getUca() {
        return uca;
    }

    public void setUca(String uca) {
        this.uca = uca;
    }

    public boolean isUcff() {
        return ucff;
    }

    public void setUcff(boolean ucff) {
        this.ucff = ucff;
    }

    public String getFCSV() {
        return FCSV;
    }

    public void setFCSV(String FCSV) {
        this.FCSV = FCSV;
    }

    public boolean isPf() {
        return pf;
    }

    public void setPf(boolean pf) {
        this.pf = pf;
    }

    public boolean isVip_flag() {
        return vip_flag;
    }

    public void setVip_flag(boolean vip_flag) {
        this.vip_flag = vip_flag;
    }

    public String getFree_amount() {
        return free_amount;
    }

    public void setFree_amount(String free_amount) {
        this.free_amount = free_amount;
    }

    public String getPoints_money() {
        return points_money;
    }

    public void setPoints_money(String points_money) {
        this.points_money = points_money;
    }

    public String getFreight_amount() {
        return freight_amount;
    }

    public void setFreight_amount(String freight_amount) {
        this.freight_amount = freight_amount;
    }

    public int getTotalprdqty() {
        return totalprdqty;
    }

    public void setTotalprdqty(int totalprdqty) {
        this.totalprdqty = totalprdqty;
    }
}
