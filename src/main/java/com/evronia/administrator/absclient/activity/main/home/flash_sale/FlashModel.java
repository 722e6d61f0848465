/*
 * Holds one flash-sale entry as Gson parses it from an element of the response's data array, with
 * its product details nested in V_PRODUCT1. Gson matches JSON keys to these field names exactly,
 * so renaming a field leaves it at its default value.
 */
package com.evronia.administrator.absclient.activity.main.home.flash_sale;

import java.io.Serializable;

public class FlashModel implements Serializable{

    private int flp_prd_id;
    private String flp_price;
    private long flp_start_time;
    private long flp_end_time;
    private int flp_stock;
    /**
     * The adapter picks a row's state from this count: 10 or more, 1 to 9, or 0 and below.
     */
    private int qty;
    /**
     * Serializable like this class; the adapter reads each row's picture and name from it.
     */
    private FlashProductModel V_PRODUCT1;

    public int getFlp_prd_id() {
        return flp_prd_id;
    }

    public void setFlp_prd_id(int flp_prd_id) {
        this.flp_prd_id = flp_prd_id;
    }

    public String getFlp_price() {
        return flp_price;
    }

    public void setFlp_price(String flp_price) {
        this.flp_price = flp_price;
    }

    public long getFlp_start_time() {
        return flp_start_time;
    }

    public void setFlp_start_time(long flp_start_time) {
        this.flp_start_time = flp_start_time;
    }

    public long getFlp_end_time() {
        return flp_end_time;
    }

    public void setFlp_end_time(long flp_end_time) {
        this.flp_end_time = flp_end_time;
    }

    public int getFlp_stock() {
        return flp_stock;
    }

    public void setFlp_stock(int flp_stock) {
        this.flp_stock = flp_stock;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public FlashProductModel getV_PRODUCT1() {
        return V_PRODUCT1;
    }

    public void setV_PRODUCT1(FlashProductModel v_PRODUCT1) {
        V_PRODUCT1 = v_PRODUCT1;
    }
}
