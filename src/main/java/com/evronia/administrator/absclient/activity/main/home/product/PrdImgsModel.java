package com.evronia.administrator.absclient.activity.main.home.product;

import java.io.Serializable;

/**
 * One picture of a product's detail pictures (prddetail).
 */
public class PrdImgsModel implements Serializable {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
