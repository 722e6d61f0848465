/*
 * Plain data holder for one order tab: an icon id, a tab label and an order count. The menu_me
 * order OrderTab reads all three, shows a badge only when the count is positive and caps it at
 * "99+".
 */
package com.evronia.administrator.absclient.widget.menu_me.order;

public class OrderTabModel {

    private int icon_resid = 0;
    private int order_numbers = 0;
    private String tab_text = null;

    public int getIcon_resid() {
        return icon_resid;
    }

    public void setIcon_resid(int icon_resid) {
        this.icon_resid = icon_resid;
    }

    public int getOrder_numbers() {
        return order_numbers;
    }

    public void setOrder_numbers(int order_numbers) {
        this.order_numbers = order_numbers;
    }

    public String getTab_text() {
        return tab_text;
    }

    public void setTab_text(String tab_text) {
        this.tab_text = tab_text;
    }
}
