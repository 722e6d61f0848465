/*
 * Serializable data holder for one flash-sale item shown by PurchaseItemView, with plain getters
 * and setters and no checks on any field. The item view turns flp_stock and qty into a sold
 * percentage, parses flp_mem_price as a number, and passes flp_prd_id to the detail screen. It
 * overrides neither equals nor toString, so the banner's change tag compares instances by
 * identity.
 */
package com.evronia.administrator.absclient.widget.purchase;

import java.io.Serializable;

public class PurchaseModel implements Serializable {

    private int flp_prd_id;
    private double flp_price;
    private String flp_title;
    private int flp_stock;
    /**
     * Read as the quantity still unsold: the sold percentage uses flp_stock minus this value.
     */
    private int qty;
    private String flp_prd_name;
    /**
     * Kept as a String, unlike flp_price; a value that does not parse as a double counts as 0 and
     * hides the member price.
     */
    private String flp_mem_price;
    private String flp_image;

    public int getFlp_prd_id() {
        return flp_prd_id;
    }

    public void setFlp_prd_id(int flp_prd_id) {
        this.flp_prd_id = flp_prd_id;
    }

    public double getFlp_price() {
        return flp_price;
    }

    public void setFlp_price(double flp_price) {
        this.flp_price = flp_price;
    }


    public String getFlp_title() {
        return flp_title;
    }

    public void setFlp_title(String flp_title) {
        this.flp_title = flp_title;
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

    public String getFlp_prd_name() {
        return flp_prd_name;
    }

    public void setFlp_prd_name(String flp_prd_name) {
        this.flp_prd_name = flp_prd_name;
    }

    public String getFlp_mem_price() {
        return flp_mem_price;
    }

    public void setFlp_mem_price(String flp_mem_price) {
        this.flp_mem_price = flp_mem_price;
    }

    public String getFlp_image() {
        return flp_image;
    }

    public void setFlp_image(String flp_image) {
        this.flp_image = flp_image;
    }
}
