/*
 * Serializable aggregate that groups one ProductModel with the lists, nested models, flags and
 * counters that go with it, filled and read only through getters and setters. No method derives or
 * checks anything: each getter returns the stored reference, so a list obtained through a getter
 * is the same list held here, and changes made to it change this object. Several members sit
 * beside a ProductModel field of similar name, such as psvqty beside PSV_QTY and prhFeature beside
 * PRH_FEATURE, and nothing here keeps them in step.
 */
package com.evronia.administrator.absclient.activity.main.home.product;

import com.evronia.administrator.absclient.activity.main.home.fight_groups.FightGroupsModel;
import com.evronia.administrator.absclient.activity.main.me.gift.CarProductModel;
import com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate.EvaluateModel;

import java.io.Serializable;
import java.util.List;

public class ProductMsgModel implements Serializable {

    private ProductModel data;
    private String flpurl;
    private boolean likeflag;
    /**
     * Its element type is the one ListAdapter takes; a null list passed there gives an adapter
     * with zero items.
     */
    private List<PrdImgsModel> prddetail;
    private List<ArticleModel> actlist;
    private int psvqty;
    private List<ProductAdsModel> prhpic;
    /**
     * Reference fields set to null here read the same as the uninitialized lists, so callers need
     * a null check before using any of them.
     */
    private CarProductModel prhspec = null;
    private List<PrdActivityModel> promotions;
    private ShareInfo shareinfo = null;
    private FightGroupsModel gppmodel = null;
    /**
     * magnifyflag, evalcount and havepicevalcount get explicit defaults of false and 0, the same
     * values Java would assign anyway.
     */
    private boolean magnifyflag = false;
    private List<SafeGuardModel> safeguard;
    private EvaluateModel evaluate;
    private int evalcount = 0;
    private int havepicevalcount = 0;
    /**
     * Holds further ProductModel instances besides the single one in data; it is null, not empty,
     * until set.
     */
    private List<ProductModel> pcgdata;

    public ProductModel getData() {
        return data;
    }

    public void setData(ProductModel data) {
        this.data = data;
    }

    public int getPsvqty() {
        return psvqty;
    }

    public void setPsvqty(int psvqty) {
        this.psvqty = psvqty;
    }

    public List<ProductAdsModel> getPrhpic() {
        return prhpic;
    }

    public void setPrhpic(List<ProductAdsModel> prhpic) {
        this.prhpic = prhpic;
    }

    public String getFlpurl() {
        return flpurl;
    }

    public void setFlpurl(String flpurl) {
        this.flpurl = flpurl;
    }

    public boolean isLikeflag() {
        return likeflag;
    }

    public void setLikeflag(boolean likeflag) {
        this.likeflag = likeflag;
    }

    public List<ProductModel> getPcgdata() {
        return pcgdata;
    }

    public void setPcgdata(List<ProductModel> pcgdata) {
        this.pcgdata = pcgdata;
    }

    public List<PrdImgsModel> getPrddetail() {
        return prddetail;
    }

    public void setPrddetail(List<PrdImgsModel> prddetail) {
        this.prddetail = prddetail;
    }

    public List<PrdActivityModel> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<PrdActivityModel> promotions) {
        this.promotions = promotions;
    }

    public CarProductModel getPrhspec() {
        return prhspec;
    }

    public void setPrhspec(CarProductModel prhspec) {
        this.prhspec = prhspec;
    }

    public ShareInfo getShareinfo() {
        return shareinfo;
    }

    public void setShareinfo(ShareInfo shareinfo) {
        this.shareinfo = shareinfo;
    }

    public FightGroupsModel getGppmodel() {
        return gppmodel;
    }

    public void setGppmodel(FightGroupsModel gppmodel) {
        this.gppmodel = gppmodel;
    }

    public boolean isMagnifyflag() {
        return magnifyflag;
    }

    public void setMagnifyflag(boolean magnifyflag) {
        this.magnifyflag = magnifyflag;
    }

    public List<SafeGuardModel> getSafeguard() {
        return safeguard;
    }

    public void setSafeguard(List<SafeGuardModel> safeguard) {
        this.safeguard = safeguard;
    }

    public EvaluateModel getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(EvaluateModel evaluate) {
        this.evaluate = evaluate;
    }

    public int getEvalcount() {
        return evalcount;
    }

    public void setEvalcount(int evalcount) {
        this.evalcount = evalcount;
    }

    public int getHavepicevalcount() {
        return havepicevalcount;
    }

    public void setHavepicevalcount(int havepicevalcount) {
        this.havepicevalcount = havepicevalcount;
    }

    public List<ArticleModel> getActlist() {
        return actlist;
    }

    public void setActlist(List<ArticleModel> actlist) {
        this.actlist = actlist;
    }

    /**
     * Declared after the accessors but an ordinary instance field like the rest, serialized along
     * with them.
     */
    private String prhFeature;

    public String getPrhFeature() {
        return prhFeature;
    }

    public void setPrhFeature(String prhFeature) {
        this.prhFeature = prhFeature;
    }

}
