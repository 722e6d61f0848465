/*
 * Holds one tab's data: the id that becomes the tab view's id, its label, the tip text for the
 * text badge, the count for the number badge, and the drawable resource ids for the normal and
 * selected icons. Unset fields stay 0 or null.
 */
package com.evronia.administrator.absclient.widget.main_tab;

public class MainTabMenu {

    private int mid = 0;
    private String text = null;
    /**
     * Null or blank text hides the tab's text badge.
     */
    private String tip_text = null;
    /**
     * A value of 0 or less hides the count badge, and values above 99 show as "99+".
     */
    private int number = 0;
    /**
     * Both icon ids go straight to setImageResource, and setMenuState switches between them.
     */
    private int normalId = 0;
    private int selectedId = 0;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTip_text() {
        return tip_text;
    }

    public void setTip_text(String tip_text) {
        this.tip_text = tip_text;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNormalId() {
        return normalId;
    }

    public void setNormalId(int normalId) {
        this.normalId = normalId;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
}
