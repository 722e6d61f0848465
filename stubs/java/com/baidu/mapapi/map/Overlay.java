// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay): something the map holds and draws, with extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
