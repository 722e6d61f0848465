package com.evronia.administrator.absclient.widget.popup;

/**
 * One entry of a popup menu: its text and whether it is the chosen one.
 */
public class PopupModel {

    private String text;
    private boolean select;

    public PopupModel(String text) {
        this.text = text;
    }

    public PopupModel(String text, boolean select) {
        this.text = text;
        this.select = select;
    }

    public String getText() {
        return text;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
