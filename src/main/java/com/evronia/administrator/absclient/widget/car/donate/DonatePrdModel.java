/*
 * Holds data for one gift product. It extends ProductModel with a gift quantity, two flags and a
 * count, and implements Serializable, which allows it to be put into an Intent or Bundle extra.
 */
package com.evronia.administrator.absclient.widget.car.donate;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.io.Serializable;

public class DonatePrdModel extends ProductModel implements Serializable {
    /**
     * DonateItemView shows this as the "x" count and multiplies it by spbQty unless singleMaiZeng
     * is set.
     */
    private int SPB_QTY; // 赠品数量
    private boolean singleflag;
    private int GIFT_NUM;
    private boolean selected;

    public int getSPB_QTY() {
        return SPB_QTY;
    }

    public void setSPB_QTY(int SPB_QTY) {
        this.SPB_QTY = SPB_QTY;
    }

    public boolean isSingleflag() {
        return singleflag;
    }

    public void setSingleflag(boolean singleflag) {
        this.singleflag = singleflag;
    }

    public int getGIFT_NUM() {
        return GIFT_NUM;
    }

    public void setGIFT_NUM(int GIFT_NUM) {
        this.GIFT_NUM = GIFT_NUM;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
