// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption): the client's settings. Only the scan
// span (ms between fixes; below 1000 = a single fix) changes what the stand-in client does.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
