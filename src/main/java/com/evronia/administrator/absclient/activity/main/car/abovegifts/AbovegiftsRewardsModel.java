/*
 * Serializable bean for one reward entry: an rwcid, a quantity rwcqty, a list of ProductModel and
 * two flags, rwgsingle and selectsign. Accessors read and write fields directly, with no
 * validation and no copying. The quantity starts at 0, the list at null and both flags at false
 * until set.
 */
package com.evronia.administrator.absclient.activity.main.car.abovegifts;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.io.Serializable;
import java.util.List;

public class AbovegiftsRewardsModel implements Serializable {
    private int rwcid;
    private int rwcqty;
    /**
     * The setter stores the caller's list reference, so changes made through either reference are
     * shared. The field is null until set.
     */
    private List<ProductModel> prodlist;
    private boolean rwgsingle;
    private boolean selectsign;

    public int getRwcid() {
        return rwcid;
    }

    public void setRwcid(int rwcid) {
        this.rwcid = rwcid;
    }

    public int getRwcqty() {
        return rwcqty;
    }

    public void setRwcqty(int rwcqty) {
        this.rwcqty = rwcqty;
    }

    public List<ProductModel> getProdlist() {
        return prodlist;
    }

    public void setProdlist(List<ProductModel> prodlist) {
        this.prodlist = prodlist;
    }

    public boolean isRwgsingle() {
        return rwgsingle;
    }

    public void setRwgsingle(boolean rwgsingle) {
        this.rwgsingle = rwgsingle;
    }

    public boolean isSelectsign() {
        return selectsign;
    }

    public void setSelectsign(boolean selectsign) {
        this.selectsign = selectsign;
    }
}
