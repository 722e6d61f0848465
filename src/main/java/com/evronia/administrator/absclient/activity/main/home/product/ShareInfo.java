package com.evronia.administrator.absclient.activity.main.home.product;

import java.io.Serializable;

/**
 * What sharing a product sends: title, description, picture and page address.
 */
public class ShareInfo implements Serializable {

    private String sharetitle;
    private String sharedesc;
    private String sharephoto;
    private String shareurl;

    public String getSharetitle() {
        return sharetitle;
    }

    public String getSharedesc() {
        return sharedesc;
    }

    public String getSharephoto() {
        return sharephoto;
    }

    public String getShareurl() {
        return shareurl;
    }
}
