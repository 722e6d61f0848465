/*
 * ORMLite entity for the product_cache table, storing a raw answer text for each item, which is
 * identified by ID together with type.
 */
package com.evronia.administrator.absclient.sqlite.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Last answer of a product (type "0") or group-buy (type "1") detail, keyed by ID and type.
 */
@DatabaseTable(tableName = "product_cache")
public class ProductCache implements Serializable {
    /**
     * A plain column rather than a generated id or primary key, so the table enforces no
     * uniqueness and callers set the value themselves.
     */
    @DatabaseField(columnName = "ID")
    private int ID;
    @DatabaseField
    private String type;
    /**
     * The answer is stored as one unparsed text column.
     */
    @DatabaseField
    private String data;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
