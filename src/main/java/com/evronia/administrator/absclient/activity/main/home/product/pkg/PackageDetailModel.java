/*
 * Holds one product entry of a package group as Gson parses it from the package response.
 * PackageActivity reads prdobj's PRD_ID to key each selection recorder. Being Serializable lets it
 * travel inside PackageModel through a Bundle.
 */
package com.evronia.administrator.absclient.activity.main.home.product.pkg;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.me.gift.ProductColor;
import com.evronia.administrator.absclient.activity.main.me.gift.SpecialModel;

import java.io.Serializable;
import java.util.List;

public class PackageDetailModel implements Serializable {
    /**
     * The product whose PRD_ID becomes the key of the matching PkgPrdRecorder.
     */
    private ProductModel prdobj;
    private List<ProductModel> prdlist;
    private List<ProductColor> colors;
    private List<SpecialModel> specs;


    public ProductModel getPrdobj() {
        return prdobj;
    }

    public void setPrdobj(ProductModel prdobj) {
        this.prdobj = prdobj;
    }

    public List<ProductModel> getPrdlist() {
        return prdlist;
    }

    public void setPrdlist(List<ProductModel> prdlist) {
        this.prdlist = prdlist;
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
