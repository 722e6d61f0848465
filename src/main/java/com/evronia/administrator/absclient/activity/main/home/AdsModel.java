package com.evronia.administrator.absclient.activity.main.home;

/**
 * One banner picture. The home feed names its picture "img", a category page's piclist "pic";
 * url is the link IntentUtil opens on a tap.
 */
public class AdsModel {

    private String img;
    private String pic;
    private String url;

    public String getImg() {
        return img;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
