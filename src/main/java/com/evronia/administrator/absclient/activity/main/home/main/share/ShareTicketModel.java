package com.evronia.administrator.absclient.activity.main.home.main.share;

/**
 * One share-for-coupon campaign of SHARE_ACT_LIST: its picture and the link a tap opens.
 */
public class ShareTicketModel {

    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
