/*
 * Plain Serializable holder for one favorite or footprint row, filled by Gson from each object in
 * the server's data array. Gson matches JSON keys to these field names as written, so renaming a
 * field changes which key it reads. The adapter and activity use DT, PRD_ID, PRD_NAME, PRD_PRICE,
 * WPP_LIST_PIC and PCG_ID; the other fields are carried along unused there.
 */
package com.evronia.administrator.absclient.activity.main.me.collection;

import java.io.Serializable;

//====================================================================
//			收藏列表实体bean
//====================================================================

public class CollectionModel implements Serializable{

    //收藏时间
    private String DT;
    //商品id
    private int  PRD_ID;
    //商品条码
    private String PRD_CODE;
    //商品名字
    private String PRD_NAME;
    //价格类别
    private int PRD_PRH_ID;
    //会员价
    private String PRD_MEMBER_PRICE;
    //当前价格
    private String      PRD_PRICE;
    //现价描述
    private String      PRD_PRICE_DESC;
    //商品列表小图
    private String WPP_LIST_PIC;
    //产品数量
    private int PRD_NUM;
    //相似商品类别id
    private int PCG_ID;

    /**
     * DT is compared as text with DateUtil's today and yesterday values and with the previous
     * row's DT to group rows by date.
     */
    public String getDT() {
        return DT;
    }
    public void setDT(String value) {
        this.DT = value;
    }
    /**
     * The activity uses PRD_ID both to open product details and to find the row to remove after a
     * result.
     */
    public int getPRD_ID() {
        return PRD_ID;
    }
    public void setPRD_ID(int value) {
        this.PRD_ID = value;
    }
    public String getPRD_CODE() {
        return PRD_CODE;
    }
    public void setPRD_CODE(String value) {
        this.PRD_CODE = value;
    }
    public String getPRD_NAME() {
        return PRD_NAME;
    }
    public void setPRD_NAME(String value) {
        this.PRD_NAME = value;
    }
    public int getPRD_PRH_ID() {
        return PRD_PRH_ID;
    }
    public void setPRD_PRH_ID(int value) {
        this.PRD_PRH_ID = value;
    }
    public String getPRD_MEMBER_PRICE() {
        return PRD_MEMBER_PRICE;
    }
    public void setPRD_MEMBER_PRICE(String value) {
        this.PRD_MEMBER_PRICE = value;
    }
    /**
     * The price stays a string and is appended to the currency text without parsing.
     */
    public String getPRD_PRICE() {
        return PRD_PRICE;
    }
    public void setPRD_PRICE(String value) {
        this.PRD_PRICE = value;
    }
    public String getPRD_PRICE_DESC() {
        return PRD_PRICE_DESC;
    }
    public void setPRD_PRICE_DESC(String value) {
        this.PRD_PRICE_DESC = value;
    }
    /**
     * This URL serves both as the image source and as the tag on the row's image view.
     */
    public String getWPP_LIST_PIC() {
        return WPP_LIST_PIC;
    }
    public void setWPP_LIST_PIC(String value) {
        this.WPP_LIST_PIC = value;
    }
    public int getPRD_NUM() {
        return PRD_NUM;
    }
    public void setPRD_NUM(int value) {
        this.PRD_NUM = value;
    }

    /**
     * The activity converts PCG_ID to a string before passing it to the similar-items screen.
     */
    public int getPCG_ID() {
        return PCG_ID;
    }

    public void setPCG_ID(int value) {
        this.PCG_ID = value;
    }
}
