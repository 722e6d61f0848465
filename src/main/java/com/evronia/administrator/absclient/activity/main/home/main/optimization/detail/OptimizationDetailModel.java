package com.evronia.administrator.absclient.activity.main.home.main.optimization.detail;

/**
 * An article page (GET_ADACT_PAGE data): the address of its content, read and like counts, whether
 * the user liked it, and what sharing it sends.
 */
public class OptimizationDetailModel {

    private String contenturl;
    private int readqty;
    private int likeqty;
    private boolean likeflag;
    private String sharetitle;
    private String sharedesc;
    private String sharephoto;
    private String shareurl;

    public String getContenturl() {
        return contenturl;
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
