/*
 * ORMLite entity mapped to table home_click, holding one timestamp string and one ahlId per row.
 */
package com.evronia.administrator.absclient.sqlite.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "home_click")
public class HomeClickModel implements Serializable{
    /**
     * The database assigns ID on insert, so new instances need not set it before add.
     */
    @DatabaseField(generatedId = true)
    private int ID;
    @DatabaseField
    private String timestamp;
    @DatabaseField
    private int ahlId;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getAhlId() {
        return ahlId;
    }

    public void setAhlId(int ahlId) {
        this.ahlId = ahlId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
