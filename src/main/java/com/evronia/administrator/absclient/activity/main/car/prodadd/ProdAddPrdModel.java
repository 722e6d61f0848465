/*
 * Product model for an add-on purchase offer: it inherits every ProductModel field and adds one
 * integer, AOP_QTY, with plain accessors.
 */
package com.evronia.administrator.absclient.activity.main.car.prodadd;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.io.Serializable;

/**
 * 换购活动加价购商品model
 */
public class ProdAddPrdModel extends ProductModel implements Serializable {

    private int AOP_QTY;

    public int getAOP_QTY() {
        return AOP_QTY;
    }

    public void setAOP_QTY(int AOP_QTY) {
        this.AOP_QTY = AOP_QTY;
    }
}
