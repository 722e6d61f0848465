package com.evronia.administrator.absclient.widget.home.recommend.topic;

/**
 * A topic banner image and the link it opens. Gson fills the fields by their JSON names.
 */
public class ImgModel {

    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
