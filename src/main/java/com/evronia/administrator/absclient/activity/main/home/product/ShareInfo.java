/*
 * Holds four share strings behind plain getters and setters that do no checking, so a field never
 * set reads back as null. Implementing Serializable lets an instance be written out whole with
 * Java serialization.
 */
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

    /**
     * Setters store any value as given, including null or empty text.
     */
    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public void setSharedesc(String sharedesc) {
        this.sharedesc = sharedesc;
    }

    public void setSharephoto(String sharephoto) {
        this.sharephoto = sharephoto;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }
}
