package com.evronia.administrator.absclient.activity.main.me.gift;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.io.Serializable;
import java.util.List;

/**
 * The spec data of a product family, filled by Gson: all colours (each with its sizes), all sizes,
 * and the products, one per colour and size (matched on PRD_COLOR and PRD_SPEC).
 */
public class CarProductModel implements Serializable {
    private List<ProductColor> colors;
    private List<SpecialModel> specs;
    private List<ProductModel> prdlist;

    public List<ProductColor> getColors() {
        return colors;
    }

    public List<SpecialModel> getSpecs() {
        return specs;
    }

    public List<ProductModel> getPrdlist() {
        return prdlist;
    }
}
