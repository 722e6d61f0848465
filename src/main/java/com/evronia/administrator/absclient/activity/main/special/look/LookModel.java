/*
 * Holds one feed entry as Gson fills it from a JSON record, plus a display size computed on the
 * client. LookFragment uses a plain Gson instance, so each JSON key must equal a field name here,
 * capitals included.
 */
package com.evronia.administrator.absclient.activity.main.special.look;

import java.io.Serializable;

public class LookModel implements Serializable {
    private int WEE_ID;
    private int WEE_PSP_ID;
    private int WPE_ID;
    private String Content;
    private String UserPhoto;
    private String NicName;
    private int GoodCount;
    /**
     * Flipped locally together with GoodCount once a like request succeeds or the detail screen
     * returns.
     */
    private boolean GoodStatus;
    private String ImgUrl;
    /**
     * Text in the form width*height, for example "3*4"; LookFragment turns it into imgHeight.
     */
    private String Scale;

    /**
     * Display size in pixels, not part of the JSON: 100 until LookFragment sets it from the column
     * width and Scale, and LookAdapter sizes the picture view from it before the bitmap loads.
     */
    private int imgWidth = 100;
    private int imgHeight = 100;

    public int getWEE_ID() {
        return WEE_ID;
    }

    public void setWEE_ID(int WEE_ID) {
        this.WEE_ID = WEE_ID;
    }

    public int getWPE_ID() {
        return WPE_ID;
    }

    public void setWPE_ID(int WPE_ID) {
        this.WPE_ID = WPE_ID;
    }

    public int getWEE_PSP_ID() {
        return WEE_PSP_ID;
    }

    public void setWEE_PSP_ID(int WEE_PSP_ID) {
        this.WEE_PSP_ID = WEE_PSP_ID;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }

    public String getNicName() {
        return NicName;
    }

    public void setNicName(String nicName) {
        NicName = nicName;
    }

    public int getGoodCount() {
        return GoodCount;
    }

    public void setGoodCount(int goodCount) {
        GoodCount = goodCount;
    }

    public boolean isGoodStatus() {
        return GoodStatus;
    }

    public void setGoodStatus(boolean goodStatus) {
        GoodStatus = goodStatus;
    }

    public String getScale() {
        return Scale;
    }

    public void setScale(String scale) {
        Scale = scale;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
