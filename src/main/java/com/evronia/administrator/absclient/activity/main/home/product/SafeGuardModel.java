package com.evronia.administrator.absclient.activity.main.home.product;

import java.io.Serializable;

/**
 * One service promise shown under a product (safeguard), e.g. a return or delivery guarantee.
 */
public class SafeGuardModel implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
