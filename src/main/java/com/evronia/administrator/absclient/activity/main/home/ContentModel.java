/*
 * Carries one home section, filled by Gson from an element of the server's data array: its
 * category header and the products listed beneath it.
 */
package com.evronia.administrator.absclient.activity.main.home;

import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.io.Serializable;
import java.util.List;

/**
 * 首页Item（产品）的数据
 */

public class ContentModel implements Serializable{

    /**
     * Gson fills these by matching field names to JSON keys, so a key missing from the reply
     * leaves its field null.
     */
    private LevelModel pcgdata = null;
    private List<ProductModel> prodlist = null;

    public LevelModel getPcgdata() {
        return pcgdata;
    }

    public void setPcgdata(LevelModel pcgdata) {
        this.pcgdata = pcgdata;
    }

    public List<ProductModel> getProdlist() {
        return prodlist;
    }

    public void setProdlist(List<ProductModel> prodlist) {
        this.prodlist = prodlist;
    }
}
