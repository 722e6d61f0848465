/*
 * Holds one optimization entry as a Serializable bean of plain fields, with matching getters and
 * setters and no logic of its own. OptimizationAdapter reads the title, show image, read and like
 * counts and like flag to fill a list row, and hands the whole object to its click listener.
 * Because it is Serializable, an instance can be placed whole into a Bundle or Intent extra.
 */
package com.evronia.administrator.absclient.activity.main.home.main.model;

import java.io.Serializable;

public class OptimizationModel implements Serializable {

    private int BAA_ID;
    private String BAA_TITLE;
    private String BAA_SUBTITLE;
    private String BAA_SHOW_IMAGE;
    private String BAA_PCG_DESC;
    /**
     * Read and like counts start at zero and BAA_LIKE_FLAG starts at false, so an instance whose
     * values are never set shows zero counts and an unliked state.
     */
    private int BAA_READ_QTY = 0;
    private int BAA_LIKE_QTY = 0;
    /**
     * img, url, name, type and views sit alongside the BAA fields and are not read by
     * OptimizationAdapter.
     */
    private String img;
    private String url;
    private String name;
    private String type;
    private int views;
    private boolean BAA_LIKE_FLAG = false;
    private String BAA_URL;

    public int getBAA_ID() {
        return BAA_ID;
    }

    public void setBAA_ID(int BAA_ID) {
        this.BAA_ID = BAA_ID;
    }

    public String getBAA_TITLE() {
        return BAA_TITLE;
    }

    public void setBAA_TITLE(String BAA_TITLE) {
        this.BAA_TITLE = BAA_TITLE;
    }

    public String getBAA_SUBTITLE() {
        return BAA_SUBTITLE;
    }

    public void setBAA_SUBTITLE(String BAA_SUBTITLE) {
        this.BAA_SUBTITLE = BAA_SUBTITLE;
    }

    public String getBAA_SHOW_IMAGE() {
        return BAA_SHOW_IMAGE;
    }

    public void setBAA_SHOW_IMAGE(String BAA_SHOW_IMAGE) {
        this.BAA_SHOW_IMAGE = BAA_SHOW_IMAGE;
    }

    public String getBAA_PCG_DESC() {
        return BAA_PCG_DESC;
    }

    public void setBAA_PCG_DESC(String BAA_PCG_DESC) {
        this.BAA_PCG_DESC = BAA_PCG_DESC;
    }

    public int getBAA_READ_QTY() {
        return BAA_READ_QTY;
    }

    public void setBAA_READ_QTY(int BAA_READ_QTY) {
        this.BAA_READ_QTY = BAA_READ_QTY;
    }

    public int getBAA_LIKE_QTY() {
        return BAA_LIKE_QTY;
    }

    public void setBAA_LIKE_QTY(int BAA_LIKE_QTY) {
        this.BAA_LIKE_QTY = BAA_LIKE_QTY;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public boolean isBAA_LIKE_FLAG() {
        return BAA_LIKE_FLAG;
    }

    public void setBAA_LIKE_FLAG(boolean BAA_LIKE_FLAG) {
        this.BAA_LIKE_FLAG = BAA_LIKE_FLAG;
    }

    public String getBAA_URL() {
        return BAA_URL;
    }

    public void setBAA_URL(String BAA_URL) {
        this.BAA_URL = BAA_URL;
    }
}
