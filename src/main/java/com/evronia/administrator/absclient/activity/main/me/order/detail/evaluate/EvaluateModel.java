/*
 * Holds one ordered product and its evaluation as plain fields with getters and setters, and is
 * Serializable so it can be passed around whole. In the evaluation list, a positive
 * WPE_EVALUATE_DT marks the item as already evaluated. In that case WPE_GRADE, WPE_CONTENT,
 * WPE_PIC_LIST and WPE_REPLY supply the read-only display; otherwise imgList collects pictures
 * picked for a new evaluation.
 */
package com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvaluateModel implements Serializable {
    /**
     * Identifier handed back to the screen with a submitted evaluation.
     */
    private int PRD_ID;

    private String PRD_CODE;
    private String PRD_NAME;
    private String PRD_PIC;
    private String PRD_COLOR;
    private String PRD_SPEC;
    /**
     * Defaults to 5 when never set. The list maps 0 and 1 to the lowest label and 5 or more to the
     * highest.
     */
    private int WPE_GRADE = 5;
    private String WPE_CONTENT;
    /**
     * Zero means not evaluated yet. The list multiplies the value by 1000 before formatting it as
     * a date.
     */
    private long WPE_EVALUATE_DT;
    /**
     * Shown in the list only when non-null and non-empty.
     */
    private String WPE_REPLY;
    private long WPE_REPLY_DT;
    /**
     * Saved pictures, each wrapping one image path; null or empty hides the picture strip.
     */
    private List<EvaluateImgModel> WPE_PIC_LIST;
    private int WPE_ID;

    private String PSP_NAME;
    private String PSP_PHOTO;
    private String PSP_CTG_NAME;
    /**
     * Local paths picked for a new evaluation, stored by the adapter's updateImgView and kept
     * separate from WPE_PIC_LIST.
     */
    private ArrayList<String> imgList;

    public int getPRD_ID() {
        return PRD_ID;
    }

    public void setPRD_ID(int PRD_ID) {
        this.PRD_ID = PRD_ID;
    }

    public String getPRD_CODE() {
        return PRD_CODE;
    }

    public void setPRD_CODE(String PRD_CODE) {
        this.PRD_CODE = PRD_CODE;
    }

    public String getPRD_NAME() {
        return PRD_NAME;
    }

    public void setPRD_NAME(String PRD_NAME) {
        this.PRD_NAME = PRD_NAME;
    }

    public String getPRD_PIC() {
        return PRD_PIC;
    }

    public void setPRD_PIC(String PRD_PIC) {
        this.PRD_PIC = PRD_PIC;
    }

    public String getPRD_COLOR() {
        return PRD_COLOR;
    }

    public void setPRD_COLOR(String PRD_COLOR) {
        this.PRD_COLOR = PRD_COLOR;
    }

    public String getPRD_SPEC() {
        return PRD_SPEC;
    }

    public void setPRD_SPEC(String PRD_SPEC) {
        this.PRD_SPEC = PRD_SPEC;
    }

    public int getWPE_GRADE() {
        return WPE_GRADE;
    }

    public void setWPE_GRADE(int WPE_GRADE) {
        this.WPE_GRADE = WPE_GRADE;
    }

    public String getWPE_CONTENT() {
        return WPE_CONTENT;
    }

    public void setWPE_CONTENT(String WPE_CONTENT) {
        this.WPE_CONTENT = WPE_CONTENT;
    }

    public long getWPE_EVALUATE_DT() {
        return WPE_EVALUATE_DT;
    }

    public void setWPE_EVALUATE_DT(long WPE_EVALUATE_DT) {
        this.WPE_EVALUATE_DT = WPE_EVALUATE_DT;
    }

    public String getWPE_REPLY() {
        return WPE_REPLY;
    }

    public void setWPE_REPLY(String WPE_REPLY) {
        this.WPE_REPLY = WPE_REPLY;
    }

    public long getWPE_REPLY_DT() {
        return WPE_REPLY_DT;
    }

    public void setWPE_REPLY_DT(long WPE_REPLY_DT) {
        this.WPE_REPLY_DT = WPE_REPLY_DT;
    }

    public List<EvaluateImgModel> getWPE_PIC_LIST() {
        return WPE_PIC_LIST;
    }

    public void setWPE_PIC_LIST(List<EvaluateImgModel> WPE_PIC_LIST) {
        this.WPE_PIC_LIST = WPE_PIC_LIST;
    }

    public int getWPE_ID() {
        return WPE_ID;
    }

    public void setWPE_ID(int WPE_ID) {
        this.WPE_ID = WPE_ID;
    }

    public String getPSP_NAME() {
        return PSP_NAME;
    }

    public void setPSP_NAME(String PSP_NAME) {
        this.PSP_NAME = PSP_NAME;
    }

    public String getPSP_PHOTO() {
        return PSP_PHOTO;
    }

    public void setPSP_PHOTO(String PSP_PHOTO) {
        this.PSP_PHOTO = PSP_PHOTO;
    }

    public String getPSP_CTG_NAME() {
        return PSP_CTG_NAME;
    }

    public void setPSP_CTG_NAME(String PSP_CTG_NAME) {
        this.PSP_CTG_NAME = PSP_CTG_NAME;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }
}
