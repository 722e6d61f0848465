package com.evronia.administrator.absclient.activity.main.home.main.model;

/**
 * One page of the weekly picks on the home feed (data6): its title, picture and the link a tap
 * opens through IntentUtil.
 */
public class WeekRecommand {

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
}
