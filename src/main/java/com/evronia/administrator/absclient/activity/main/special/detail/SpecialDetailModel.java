/*
 * Holds one picture topic as parsed from the server answer: the picture list, read and like
 * counts, the like flag and the four share fields. Only likeqty and likeflag have setters, so a
 * like action can update the shown state in place while everything else stays as received.
 */
package com.evronia.administrator.absclient.activity.main.special.detail;

import java.util.List;

/**
 * A picture topic (GET_ADACT_PAGE data): its picture addresses, read and like counts, whether the
 * user liked it, and what sharing it sends.
 */
public class SpecialDetailModel {

    private List<String> piclist;
    private int readqty;
    private int likeqty;
    private boolean likeflag;
    private String sharetitle;
    private String sharedesc;
    private String sharephoto;
    private String shareurl;

    public List<String> getPiclist() {
        return piclist;
    }

    public int getReadqty() {
        return readqty;
    }

    public int getLikeqty() {
        return likeqty;
    }

    public void setLikeqty(int likeqty) {
        this.likeqty = likeqty;
    }

    public boolean isLikeflag() {
        return likeflag;
    }

    public void setLikeflag(boolean likeflag) {
        this.likeflag = likeflag;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public String getSharedesc() {
        return sharedesc;
    }

    public String getSharephoto() {
        return sharephoto;
    }

    public String getShareurl() {
        return shareurl;
    }
}
