package com.evronia.administrator.absclient.activity.main.home.product;

import java.io.Serializable;

/**
 * One article linked from a product (actlist): its title, picture and the link a tap opens
 * through IntentUtil.
 */
public class ArticleModel implements Serializable {

    private String title;
    private String img;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
