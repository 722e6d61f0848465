/*
 * Holds one article as Gson builds it from the list response, filling fields by matching JSON key
 * names, so the uppercase field names must stay as the server sends them. LifeAdapter reads the
 * title, subtitle, picture URL, counts, type label and like flag to draw a row. LifeFragment
 * rewrites the view count, like count and like flag after the detail screen returns. Being
 * Serializable lets an instance be put into an Intent or Bundle.
 */
package com.evronia.administrator.absclient.activity.main.life;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Description: 生活详情Model</p>
 */

public class LifeModel implements Serializable {
    /**
     * 随笔ID
     */
    private int DCV_ID;
    /**
     * 随笔类型ID
     */
    private int DCV_DCT_ID;
    /**
     * 随笔标题
     */
    private String DCV_TITLE;
    /**
     * 副标题配图
     */
    private String DCV_SUBTITLE_PIC;
    /**
     * 副标题
     */
    private String DCV_SUBTITLE;
    /**
     * 内容
     */
    private String DCV_CONTENT;
    /**
     * 查看数量
     */
    private int DCV_VIEW_QTY;
    /**
     * 评论数
     */
    private int DCV_COMMENT_QTY;
    /**
     * 喜欢数
     */
    private int DCV_LIKE_QTY;
    /**
     * 随笔类型
     */
    private String DCT_DESC;
    /**
     * Sent alongside the type label; Gson fills it by field name like the other fields.
     */
    private String DCT_DESC_COLOR;
    /**
     * 是否喜欢(是否点过赞)
     */
    private boolean Like_Flag;
    /**
     * 分享标题
     */
    private String sharetitle;
    /**
     * 分享图片
     */
    private String sharephoto;
    /**
     * 分享描述
     */
    private String sharedesc;
    /**
     * 分享地址
     */
    private String shareurl;
    /**
     * 文章关联的商品
     */
    List<ProductModel> Prod_List;

    /**
     * Sent to the detail screen when a row is tapped, and matched against the ID that screen
     * returns.
     */
    public int getDCV_ID() {
        return DCV_ID;
    }

    public void setDCV_ID(int DCV_ID) {
        this.DCV_ID = DCV_ID;
    }

    public int getDCV_DCT_ID() {
        return DCV_DCT_ID;
    }

    public void setDCV_DCT_ID(int DCV_DCT_ID) {
        this.DCV_DCT_ID = DCV_DCT_ID;
    }

    public String getDCV_TITLE() {
        return DCV_TITLE;
    }

    public void setDCV_TITLE(String DCV_TITLE) {
        this.DCV_TITLE = DCV_TITLE;
    }

    /**
     * LifeAdapter uses this both as the image URL and as the row tag that stops stale loads from
     * landing.
     */
    public String getDCV_SUBTITLE_PIC() {
        return DCV_SUBTITLE_PIC;
    }

    public void setDCV_SUBTITLE_PIC(String DCV_SUBTITLE_PIC) {
        this.DCV_SUBTITLE_PIC = DCV_SUBTITLE_PIC;
    }

    public String getDCV_SUBTITLE() {
        return DCV_SUBTITLE;
    }

    public void setDCV_SUBTITLE(String DCV_SUBTITLE) {
        this.DCV_SUBTITLE = DCV_SUBTITLE;
    }

    public String getDCV_CONTENT() {
        return DCV_CONTENT;
    }

    public void setDCV_CONTENT(String DCV_CONTENT) {
        this.DCV_CONTENT = DCV_CONTENT;
    }

    public int getDCV_VIEW_QTY() {
        return DCV_VIEW_QTY;
    }

    /**
     * Set from the detail screen's result, so the row shows a count changed there without
     * reloading the list.
     */
    public void setDCV_VIEW_QTY(int DCV_VIEW_QTY) {
        this.DCV_VIEW_QTY = DCV_VIEW_QTY;
    }

    public int getDCV_COMMENT_QTY() {
        return DCV_COMMENT_QTY;
    }

    public void setDCV_COMMENT_QTY(int DCV_COMMENT_QTY) {
        this.DCV_COMMENT_QTY = DCV_COMMENT_QTY;
    }

    public int getDCV_LIKE_QTY() {
        return DCV_LIKE_QTY;
    }

    public void setDCV_LIKE_QTY(int DCV_LIKE_QTY) {
        this.DCV_LIKE_QTY = DCV_LIKE_QTY;
    }

    public String getDCT_DESC() {
        return DCT_DESC;
    }

    public void setDCT_DESC(String DCT_DESC) {
        this.DCT_DESC = DCT_DESC;
    }

    /**
     * Chooses the color of the like icon in LifeAdapter.
     */
    public boolean isLike_Flag() {
        return Like_Flag;
    }

    public void setLike_Flag(boolean like_Flag) {
        Like_Flag = like_Flag;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharephoto() {
        return sharephoto;
    }

    public void setSharephoto(String sharephoto) {
        this.sharephoto = sharephoto;
    }

    public String getSharedesc() {
        return sharedesc;
    }

    public void setSharedesc(String sharedesc) {
        this.sharedesc = sharedesc;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    /**
     * Null when the response carries no product list, since Gson leaves absent fields at their
     * default.
     */
    public List<ProductModel> getProd_List() {
        return Prod_List;
    }

    public void setProd_List(List<ProductModel> prod_List) {
        Prod_List = prod_List;
    }

    public String getDCT_DESC_COLOR() {
        return DCT_DESC_COLOR;
    }

    public void setDCT_DESC_COLOR(String DCT_DESC_COLOR) {
        this.DCT_DESC_COLOR = DCT_DESC_COLOR;
    }
}
