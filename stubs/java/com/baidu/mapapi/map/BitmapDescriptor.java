// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): a marker icon, by drawable resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
