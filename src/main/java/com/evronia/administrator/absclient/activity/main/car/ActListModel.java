/*
 * Serializable data holder with one get/set pair per field and no logic or validation. Getters
 * return the stored values unchanged and setters overwrite them, with no defaults beyond the Java
 * ones: 0 for the ints, false for the flag, null for the strings and the list.
 */
package com.evronia.administrator.absclient.activity.main.car;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.io.Serializable;
import java.util.List;

public class ActListModel  implements Serializable  {
   private  int ACT_TYPE;
    private int ACT_ID;
    private String ACT_NAME;
    private String ACT_MARK;
    private String ACT_MARK_COLOR;
    private boolean ACT_SINGLE_FLAG;
    /**
     * Stored by reference; the setter keeps the caller's list, and the getter returns null until
     * one is set.
     */
    private  List<ProductModel> ACT_PRDLIST;

    public int getACT_TYPE() {
        return ACT_TYPE;
    }

    public void setACT_TYPE(int ACT_TYPE) {
        this.ACT_TYPE = ACT_TYPE;
    }

    public int getACT_ID() {
        return ACT_ID;
    }

    public void setACT_ID(int ACT_ID) {
        this.ACT_ID = ACT_ID;
    }

    public String getACT_NAME() {
        return ACT_NAME;
    }

    public void setACT_NAME(String ACT_NAME) {
        this.ACT_NAME = ACT_NAME;
    }

    public String getACT_MARK() {
        return ACT_MARK;
    }

    public void setACT_MARK(String ACT_MARK) {
        this.ACT_MARK = ACT_MARK;
    }

    public String getACT_MARK_COLOR() {
        return ACT_MARK_COLOR;
    }

    public void setACT_MARK_COLOR(String ACT_MARK_COLOR) {
        this.ACT_MARK_COLOR = ACT_MARK_COLOR;
    }

    /**
     * Boolean getter named with "is", so the flag reads false unless set.
     */
    public boolean isACT_SINGLE_FLAG() {
        return ACT_SINGLE_FLAG;
    }

    public void setACT_SINGLE_FLAG(boolean ACT_SINGLE_FLAG) {
        this.ACT_SINGLE_FLAG = ACT_SINGLE_FLAG;
    }

    public List<ProductModel> getACT_PRDLIST() {
        return ACT_PRDLIST;
    }

    public void setACT_PRDLIST(List<ProductModel> ACT_PRDLIST) {
        this.ACT_PRDLIST = ACT_PRDLIST;
    }
}
