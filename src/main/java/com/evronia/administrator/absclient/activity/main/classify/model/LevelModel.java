/*
 * Holds one node of a category tree as a serializable bean: numeric id, parent id and order
 * number, text fields for name, title, description, depth and image URL, child nodes of the same
 * type in Data, and a list of RecommendAdsModel entries in PicList. Every field is reached only
 * through a plain getter and setter that stores or returns the reference as given, with no checks.
 * The custom and select flags start false and PCG_TITLE starts null; the other reference fields
 * stay null and the ints stay 0 until set.
 */
package com.evronia.administrator.absclient.activity.main.classify.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes the whole object graph, so serializing a node also needs the list
 * objects assigned to Data and PicList, and every RecommendAdsModel in them, to be serializable.
 */
public class LevelModel implements Serializable {
    private int PCG_ID;
    private String PCG_NAME;
    private String PCG_TITLE = null;
    private String PCG_DESC;
    /**
     * Stays 0 when never set, which is the same value an explicit 0 would give.
     */
    private int PCG_PARENT_ID;
    private int PCG_ORDER_NUM;
    private String PCG_INTLNAME;
    private boolean PCG_VALID_FLAG;
    /**
     * Depth and APP_ORDER_NUM are held as strings, unlike the int PCG_ORDER_NUM, so any numeric
     * comparison needs parsing first.
     */
    private String PCG_DEPTH;
    private String APP_ORDER_NUM;
    private String PCG_IMG_URL;
    /**
     * Children are LevelModel objects, so a tree of any depth can hang from one root; the list is
     * null when no children were set.
     */
    private List<LevelModel> Data;
    private boolean custom = false;
    private boolean select = false;

    private List<RecommendAdsModel> PicList;

    public int getPCG_ID() {
        return PCG_ID;
    }

    public void setPCG_ID(int PCG_ID) {
        this.PCG_ID = PCG_ID;
    }

    public String getPCG_NAME() {
        return PCG_NAME;
    }

    public void setPCG_NAME(String PCG_NAME) {
        this.PCG_NAME = PCG_NAME;
    }

    public String getPCG_DESC() {
        return PCG_DESC;
    }

    public void setPCG_DESC(String PCG_DESC) {
        this.PCG_DESC = PCG_DESC;
    }

    public int getPCG_PARENT_ID() {
        return PCG_PARENT_ID;
    }

    public void setPCG_PARENT_ID(int PCG_PARENT_ID) {
        this.PCG_PARENT_ID = PCG_PARENT_ID;
    }

    public int getPCG_ORDER_NUM() {
        return PCG_ORDER_NUM;
    }

    public void setPCG_ORDER_NUM(int PCG_ORDER_NUM) {
        this.PCG_ORDER_NUM = PCG_ORDER_NUM;
    }

    public String getPCG_INTLNAME() {
        return PCG_INTLNAME;
    }

    public void setPCG_INTLNAME(String PCG_INTLNAME) {
        this.PCG_INTLNAME = PCG_INTLNAME;
    }

    public boolean isPCG_VALID_FLAG() {
        return PCG_VALID_FLAG;
    }

    public void setPCG_VALID_FLAG(boolean PCG_VALID_FLAG) {
        this.PCG_VALID_FLAG = PCG_VALID_FLAG;
    }

    public String getPCG_DEPTH() {
        return PCG_DEPTH;
    }

    public void setPCG_DEPTH(String PCG_DEPTH) {
        this.PCG_DEPTH = PCG_DEPTH;
    }

    public String getAPP_ORDER_NUM() {
        return APP_ORDER_NUM;
    }

    public void setAPP_ORDER_NUM(String APP_ORDER_NUM) {
        this.APP_ORDER_NUM = APP_ORDER_NUM;
    }

    public String getPCG_IMG_URL() {
        return PCG_IMG_URL;
    }

    public void setPCG_IMG_URL(String PCG_IMG_URL) {
        this.PCG_IMG_URL = PCG_IMG_URL;
    }

    /**
     * Returns the stored list itself, so changes made through it change this node's children.
     */
    public List<LevelModel> getData() {
        return Data;
    }

    public void setData(List<LevelModel> Data) {
        this.Data = Data;
    }

    public List<RecommendAdsModel> getPicList() {
        return PicList;
    }

    public void setPicList(List<RecommendAdsModel> PicList) {
        this.PicList = PicList;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public String getPCG_TITLE() {
        return PCG_TITLE;
    }

    public void setPCG_TITLE(String PCG_TITLE) {
        this.PCG_TITLE = PCG_TITLE;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
