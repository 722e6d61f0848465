/*
 * ORMLite entity for the view_recorder table, with one row per recorded page view or click. The
 * page address, credential code, time, utm value and tap coordinates are all stored as text. type
 * can be set but has no getter.
 */
package com.evronia.administrator.absclient.sqlite.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A page view (type 0) or a click (type 1) waiting for upload by PollingService.
 */
@DatabaseTable(tableName = "view_recorder")
public class ViewRecorder implements Serializable {
    /**
     * The database assigns this on insert, so an unsaved object holds 0 and getID is meaningful
     * only for saved or read-back rows.
     */
    @DatabaseField(generatedId = true)
    private int ID;
    @DatabaseField
    private String pageurl;
    @DatabaseField
    private int type;
    @DatabaseField
    private String pspcode;
    @DatabaseField
    private String time;
    @DatabaseField
    private String utm;
    /**
     * Coordinates are text columns like time, so queries compare them as strings, not numbers.
     */
    @DatabaseField
    private String coordx;
    @DatabaseField
    private String coordy;

    public int getID() {
        return ID;
    }

    public String getPageurl() {
        return pageurl;
    }

    public void setPageurl(String pageurl) {
        this.pageurl = pageurl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPspcode() {
        return pspcode;
    }

    public void setPspcode(String pspcode) {
        this.pspcode = pspcode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUtm() {
        return utm;
    }

    public void setUtm(String utm) {
        this.utm = utm;
    }

    public String getCoordx() {
        return coordx;
    }

    public void setCoordx(String coordx) {
        this.coordx = coordx;
    }

    public String getCoordy() {
        return coordy;
    }

    public void setCoordy(String coordy) {
        this.coordy = coordy;
    }
}
