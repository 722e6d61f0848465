package com.evronia.administrator.absclient.activity.main.me.housekeep.second;

import java.io.Serializable;

/**
 * One housekeeping record of a product, from STEWARD_ITEM. id is sent as detail_id to
 * STEWARD_DETAIL.
 */
public class SecondModel implements Serializable {
    private int id;
    private String title;
    private String time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
