/*
 * Holds one FAQ category as the server sends it: a numeric id, a display name and an icon URL.
 */
package com.evronia.administrator.absclient.activity.main.me.help;

import java.io.Serializable;

/**
 * Serializable so it can be put into a Bundle for HelpCenterClassifyActivity. Gson fills the
 * fields by their exact upper-case names.
 */
public class HelpCenterModel implements Serializable
{
    private int FQT_ID;
    private String FQT_NAME;
    private String FQT_ICON;

    public int getFQT_ID()
    {
        return FQT_ID;
    }

    public void setFQT_ID(int FQT_ID)
    {
        this.FQT_ID = FQT_ID;
    }

    public String getFQT_NAME()
    {
        return FQT_NAME;
    }

    public void setFQT_NAME(String FQT_NAME)
    {
        this.FQT_NAME = FQT_NAME;
    }

    public String getFQT_ICON()
    {
        return FQT_ICON;
    }

    public void setFQT_ICON(String FQT_ICON)
    {
        this.FQT_ICON = FQT_ICON;
    }
}
