package com.evronia.administrator.absclient.activity.main.home.product.activity;

/**
 * One banner of a promotion page: its picture and the link a tap opens.
 */
public class ActAdsModel {

    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
