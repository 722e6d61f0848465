package com.evronia.administrator.absclient.sqlite.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Timings of one API call on a page, uploaded by RenderPollingService: time1 page start, time2
 * request sent, time3 answer received, time4 page drawn (milliseconds, 0 = not reached). Calls of
 * one page load share a group.
 */
@DatabaseTable(tableName = "render")
public class RenderModel implements Serializable {
    @DatabaseField(generatedId = true)
    private int ID;
    @DatabaseField
    private String page;
    @DatabaseField
    private String url;
    @DatabaseField(columnName = "groupid")
    private String group;
    @DatabaseField
    private long time1;
    @DatabaseField
    private long time2;
    @DatabaseField
    private long time3;
    @DatabaseField
    private long time4;

    public int getID() {
        return ID;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public long getTime1() {
        return time1;
    }

    public void setTime1(long time1) {
        this.time1 = time1;
    }

    public long getTime2() {
        return time2;
    }

    public void setTime2(long time2) {
        this.time2 = time2;
    }

    public long getTime3() {
        return time3;
    }

    public void setTime3(long time3) {
        this.time3 = time3;
    }

    public long getTime4() {
        return time4;
    }

    public void setTime4(long time4) {
        this.time4 = time4;
    }
}
