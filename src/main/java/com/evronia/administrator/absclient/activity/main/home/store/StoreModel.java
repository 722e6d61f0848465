package com.evronia.administrator.absclient.activity.main.home.store;

import java.io.Serializable;

/**
 * One store of HOME_NEARBY_STORES: name, address, opening hours, phone, and its map position as
 * the strings lng_x (read as latitude) and lat_y (read as longitude).
 */
public class StoreModel implements Serializable {

    private String storename;
    private String storeaddress;
    private String opentime;
    private String storetel;
    private String lng_x;
    private String lat_y;

    public String getStorename() {
        return storename;
    }

    public String getStoreaddress() {
        return storeaddress;
    }

    public String getOpentime() {
        return opentime;
    }

    public String getStoretel() {
        return storetel;
    }

    public String getLng_x() {
        return lng_x;
    }

    public String getLat_y() {
        return lat_y;
    }
}
