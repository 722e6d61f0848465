package com.evronia.administrator.absclient.activity.main.me.gift.flowtag;

/**
 * One tag of a spec picker: its text and its state, 0 selectable, 1 selected, 2 unavailable.
 */
public class SelectorModel {
    private String text;
    private int state = 0;

    public SelectorModel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
