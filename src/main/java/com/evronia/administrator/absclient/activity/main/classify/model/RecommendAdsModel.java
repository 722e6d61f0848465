package com.evronia.administrator.absclient.activity.main.classify.model;

import java.io.Serializable;

/**
 * One recommended picture of a category tab (PicList of LevelModel): the picture address and the
 * link a tap opens through IntentUtil.
 */
public class RecommendAdsModel implements Serializable {

    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
