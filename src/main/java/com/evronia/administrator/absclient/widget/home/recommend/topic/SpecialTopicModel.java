package com.evronia.administrator.absclient.widget.home.recommend.topic;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.util.List;

/**
 * A home page topic (热销专题): a title and subtitle with a link, banner images (list) and the
 * products shown under them (data). Gson fills the fields by their JSON names.
 */
public class SpecialTopicModel {

    private String title;
    private String subtitle;
    private String url;
    private List<ImgModel> list;
    private List<ProductModel> data;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public List<ImgModel> getList() {
        return list;
    }

    public List<ProductModel> getData() {
        return data;
    }
}
