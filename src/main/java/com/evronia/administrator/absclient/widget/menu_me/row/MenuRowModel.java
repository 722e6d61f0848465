/*
 * Data for one menu row, read by MenuRowView.setMenuData. An icon_text of 0 makes the row hide its
 * icon and use left padding instead, and an arraw_resid of 0 leaves the arrow icon unchanged. A
 * null or blank menu_tip hides the tip text, and icon_color is passed to the icon view together
 * with icon_text.
 */
package com.evronia.administrator.absclient.widget.menu_me.row;

public class MenuRowModel
{

    private int icon_text = 0;
    private int icon_color = 0;
    private String menu_text = null;
    private String menu_tip = null;
    private int arraw_resid = 0;

    public int getIcon_text()
    {
        return icon_text;
    }

    public void setIcon_text(int icon_text)
    {
        this.icon_text = icon_text;
    }

    public int getIcon_color()
    {
        return icon_color;
    }

    public void setIcon_color(int icon_color)
    {
        this.icon_color = icon_color;
    }

    public String getMenu_text()
    {
        return menu_text;
    }

    public void setMenu_text(String menu_text)
    {
        this.menu_text = menu_text;
    }

    public String getMenu_tip()
    {
        return menu_tip;
    }

    public void setMenu_tip(String menu_tip)
    {
        this.menu_tip = menu_tip;
    }

    public int getArraw_resid()
    {
        return arraw_resid;
    }

    public void setArraw_resid(int arraw_resid)
    {
        this.arraw_resid = arraw_resid;
    }
}
