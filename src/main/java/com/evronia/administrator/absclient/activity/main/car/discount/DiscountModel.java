/*
 * Serializable bean for one discount item. It holds a list of ProductModel plus lists of colours
 * and specs. DiscountAdapter shows only the first product in proddata, and DiscountListActivity
 * passes the whole model to AddDiscountPrdDialog. Accessors pass values straight through with no
 * copies.
 */
package com.evronia.administrator.absclient.activity.main.car.discount;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.me.gift.ProductColor;
import com.evronia.administrator.absclient.activity.main.me.gift.SpecialModel;

import java.io.Serializable;
import java.util.List;

/**
 * 折扣商品
 */

public class DiscountModel implements Serializable {

    /**
     * DiscountAdapter reads only element 0. When this list is null or empty, that row is shown
     * blank and cannot be clicked.
     */
    private List<ProductModel> proddata;
    /**
     * The explicit null matches the field default, so colours and specs are null until they are
     * set.
     */
    private List<ProductColor> colors = null;
    private List<SpecialModel> specs = null;

    public List<ProductModel> getProddata() {
        return proddata;
    }

    public void setProddata(List<ProductModel> proddata) {
        this.proddata = proddata;
    }

    public List<ProductColor> getColors() {
        return colors;
    }

    public void setColors(List<ProductColor> colors) {
        this.colors = colors;
    }

    public List<SpecialModel> getSpecs() {
        return specs;
    }

    public void setSpecs(List<SpecialModel> specs) {
        this.specs = specs;
    }
}
