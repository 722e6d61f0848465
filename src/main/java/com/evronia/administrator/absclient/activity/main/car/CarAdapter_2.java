/*
 * Feeds a RecyclerView with a shopping-cart screen built from a tip string and nine separately
 * supplied lists, laid out as consecutive sections in a fixed order. getItemCount, getItemViewType
 * and onBindViewHolder each recompute the section sizes from the current fields. They use running
 * offsets to map an adapter position to a view type and to an index within one list. The editMode
 * flag switches to a shorter layout of products, packages, discounts, gifts and one exchange row,
 * each bound by an edit-specific holder. Row actions go to the single OnDeleteListener, apart from
 * some taps that start activities through the stored Context.
 */
package com.evronia.administrator.absclient.activity.main.car;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.discount.DiscountListActivity;
import com.evronia.administrator.absclient.activity.main.car.rewardgifts.RewardgiftsModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageActivity;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.widget.alert.car.EditDailg;
import com.evronia.administrator.absclient.widget.car.CarQtyView;
import com.evronia.administrator.absclient.widget.car.act.CarActListContaner;
import com.evronia.administrator.absclient.widget.car.discount.CarDiscountListView;
import com.evronia.administrator.absclient.widget.car.donate.DonatePrdListView;
import com.evronia.administrator.absclient.widget.car.donate.DonatePrdModel;
import com.evronia.administrator.absclient.widget.car.donate.full.FullDonateListView;
import com.evronia.administrator.absclient.widget.car.donate.full.FullDonateModel;
import com.evronia.administrator.absclient.widget.car.extract.CarExtractDisableListView;
import com.evronia.administrator.absclient.widget.car.extract.CarExtractListView;
import com.evronia.administrator.absclient.widget.car.pkg.CarPkgListView;
import com.evronia.administrator.absclient.widget.home.recommend.prd.HomeConetntPrdView;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.evronia.administrator.absclient.widget.order.AolPrdModel;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class CarAdapter_2 extends RecyclerView.Adapter<CarAdapter_2.BaseViewHolder> {
    /**
     * View type ids for normal mode. onCreateViewHolder maps each one to a layout and a holder
     * class, and these values must stay distinct from the edit-mode ids below because both sets
     * share one switch there and one switch in onBindViewHolder.
     */
    private final int VIEW_TYPE_HEAD = 0;
    private final int VIEW_TYPE_PRD = 1;
    private final int VIEW_TYPE_PKG = 2;
    private final int VIEW_TYPE_DISCOUNT = 3;
    private final int VIEW_TYPE_MAI_ZENG = 4;
    private final int VIEW_TYPE_FULL_DONATE = 5;
    private final int VIEW_TYPE_EXTRACT_ENABLE = 6;
    private final int VIEW_TYPE_EXTRACT_LIST = 7;
    private final int VIEW_TYPE_EXTRACT_DISABLE = 8;
    private final int VIEW_TYPE_RECOMMAND = 9;

    /**
     * Edit-mode ids reuse the same layouts as their normal counterparts but have their own holder
     * classes. RecyclerView pools holders by view type, so because the ids differ, a holder
     * created for one mode is never handed to a position of the other mode.
     */
    private final int VIEW_TYPE_PRD_EDIT = 10;//商品
    private final int VIEW_TYPE_PKG_EDIT = 11;//套装
    private final int VIEW_TYPE_DISCOUNT_EDIT = 12;//优惠
    private final int VIEW_TYPE_DONATE_EDIT = 13;//赠送
    private final int VIEW_TYPE_EXTRACT_EDIT = 14;//换购

    /**
     * The only receiver of forwarded row actions. It may stay null, and every call site checks for
     * null, so until setOnDeleteListener is called those actions are dropped without effect; taps
     * that start activities directly still work.
     */
    private OnDeleteListener listener;
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Selects between the two layouts. Counting, type mapping and binding all read it, so it
     * should change only through updateView(boolean), which also refreshes every row.
     */
    private boolean editMode = false;

    /**
     * Section sources. The lists sized with a null check count as zero rows when null.
     * headTipText, aolPrdsModelList, disableAolPrdsModelList and recomandPrdList each give at most
     * one row however many items they hold, because a nested view in that row shows the whole
     * list.
     */
    private String headTipText = null;
    private List<CarModel> bagprds = null;
    private List<CarPackageModel> packprds = null;
    private List<CarDiscountModel> carDiscountModelList = null;
    private List<RewardgiftsModel> rewardgiftsModelList = null;
    private List<FullDonate> fullDonateList = null;
    private List<AolPrdsModel> aolPrdsModelList = null;
    /**
     * aolprds gives one row per CarExtraModel, placed directly below the single row that
     * aolPrdsModelList produces.
     */
    private List<CarExtraModel> aolprds = null;
    private List<AolPrdsModel> disableAolPrdsModelList = null;
    private List<ProductModel> recomandPrdList = null;


    /**
     * Stores every list by reference without copying, so later changes made to those lists by the
     * caller appear only after a notify call. Edit mode always starts off.
     */
    public CarAdapter_2(Context context,
                        String headTipText,
                        List<CarModel> bagprds,
                        List<CarPackageModel> packprds,
                        List<CarDiscountModel> carDiscountModelList,
                        List<RewardgiftsModel> rewardgiftsModelList,
                        List<FullDonate> fullDonateList,
                        List<CarExtraModel> aolprds,
                        List<AolPrdsModel> aolPrdsModelList,
                        List<AolPrdsModel> disableAolPrdsModelList,
                        List<ProductModel> recomandPrdList) {
        // The inflater is taken once from this context and reused for every view type in
        // onCreateViewHolder.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.headTipText = headTipText;
        this.bagprds = bagprds;
        this.packprds = packprds;
        this.carDiscountModelList = carDiscountModelList;
        this.rewardgiftsModelList = rewardgiftsModelList;
        this.fullDonateList = fullDonateList;
        this.aolPrdsModelList = aolPrdsModelList;
        this.aolprds = aolprds;
        this.disableAolPrdsModelList = disableAolPrdsModelList;
        this.recomandPrdList = recomandPrdList;
        this.editMode = false;
    }

    /**
     * Replaces every section at once, including headTipText, then rebinds all rows. editMode is
     * left as it was, so in edit mode the tip, full-amount gift, exchange entry, disabled exchange
     * and recommendation data are stored but not shown until edit mode ends.
     */
    public void updateView(String headTipText,
                           List<CarModel> bagprds,
                           List<CarPackageModel> packprds,
                           List<CarDiscountModel> carDiscountModelList,
                           List<RewardgiftsModel> rewardgiftsModelList,
                           List<FullDonate> fullDonateList,
                           List<CarExtraModel> aolprds,
                           List<AolPrdsModel> aolPrdsModelList,
                           List<AolPrdsModel> disableAolPrdsModelList,
                           List<ProductModel> recomandPrdList) {
        this.headTipText = headTipText;
        this.bagprds = bagprds;
        this.packprds = packprds;
        this.carDiscountModelList = carDiscountModelList;
        this.rewardgiftsModelList = rewardgiftsModelList;
        this.fullDonateList = fullDonateList;
        this.aolprds = aolprds;
        this.aolPrdsModelList = aolPrdsModelList;
        this.disableAolPrdsModelList = disableAolPrdsModelList;
        this.recomandPrdList = recomandPrdList;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the reward-gift list. notifyDataSetChanged still rebinds every row, because
     * all positions after the gift section shift when its size changes.
     */
    public void updateView(List<RewardgiftsModel> rewardgiftsModelList) {
        this.rewardgiftsModelList = rewardgiftsModelList;
        notifyDataSetChanged();
    }

    /**
     * Replaces only the full-amount gift list, which contributes rows only outside edit mode;
     * positions after it shift as well, hence the full refresh.
     */
    public void updateViewFull(List<FullDonate> fullDonateList) {
        this.fullDonateList = fullDonateList;
        notifyDataSetChanged();
    }

    /**
     * Switching mode changes the count and the type of nearly every position, so a full refresh is
     * needed; passing the current value still rebinds everything.
     */
    public void updateView(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    @Override
    public int getItemCount() {
        // Edit mode counts one row per product, package, discount group and reward gift, plus one
        // exchange row when aolPrdsModelList is not empty. For example 2 products, 1 package, no
        // discounts, 1 gift and some exchange offers give 2+1+0+1+1 = 5 rows.
        if (editMode) {
            int bagSize = bagprds == null ? 0 : bagprds.size();
            int packSize = packprds == null ? 0 : packprds.size();
            int disSize = carDiscountModelList == null ? 0 : carDiscountModelList.size();
            int maiSize = rewardgiftsModelList == null ? 0 : rewardgiftsModelList.size();
            int aolSize = !ValidateUtil.isEmpty(aolPrdsModelList) ? 1 : 0;

            return bagSize + packSize + disSize + maiSize + aolSize;
        } else {
            // Normal mode adds the tip row, the full-amount gifts, one row per CarExtraModel and
            // single rows for the disabled offers and the recommendations. A tip, 2 products, 1
            // package, 1 gift, exchange offers, 3 exchange entries and recommendations give
            // 1+2+1+0+1+0+1+3+0+1 = 10 rows.
            int headSize = !ValidateUtil.isEmpty(headTipText) ? 1 : 0;
            int bagSize = bagprds == null ? 0 : bagprds.size();
            int packSize = packprds == null ? 0 : packprds.size();
            int disSize = carDiscountModelList == null ? 0 : carDiscountModelList.size();
            int maiSize = rewardgiftsModelList == null ? 0 : rewardgiftsModelList.size();
            int fullSize = fullDonateList == null ? 0 : fullDonateList.size();
            int aolSize = !ValidateUtil.isEmpty(aolPrdsModelList) ? 1 : 0;
            int aolprdSize = aolprds == null ? 0 : aolprds.size();
            int disableaolprdsSize = !ValidateUtil.isEmpty(disableAolPrdsModelList) ? 1 : 0;

            // The order of these terms matches the section order used in getItemViewType and
            // onBindViewHolder; all three must be changed together, or positions stop lining up
            // with list indexes.
            return headSize + bagSize + packSize + disSize + maiSize + fullSize +
                    aolSize + aolprdSize + disableaolprdsSize + (ValidateUtil.isEmpty(recomandPrdList) ? 0 : 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Sections are tested in display order. Each test subtracts the sizes of the sections
        // before it and checks only the upper bound, which works because every smaller position
        // was already claimed by an earlier test. The tip row is not counted in edit mode, so
        // products start at position 0.
        if (editMode) {
            int bagSize = bagprds == null ? 0 : bagprds.size();//购物车商品
            if (bagSize > 0 && position < bagSize) {
                return VIEW_TYPE_PRD_EDIT;
            }
            int packSize = packprds == null ? 0 : packprds.size(); //套装
            // Example: with 2 products and 1 package, position 2 fails the product test (2 < 2 is
            // false), then 2 - 2 = 0 < 1 gives the package type.
            if (packSize > 0 && position - bagSize < packSize) {
                return VIEW_TYPE_PKG_EDIT;
            }
            int disSize = carDiscountModelList == null ? 0 : carDiscountModelList.size();//优惠
            if (disSize > 0 && position - bagSize - packSize < disSize) {
                return VIEW_TYPE_DISCOUNT_EDIT;
            }
            int maiSize = rewardgiftsModelList == null ? 0 : rewardgiftsModelList.size();//赠送
            if (maiSize > 0 && position - bagSize - packSize - disSize < maiSize) {
                return VIEW_TYPE_DONATE_EDIT;
            }
            int aolSize = !ValidateUtil.isEmpty(aolPrdsModelList) ? 1 : 0;//换购画抬头
            // The single exchange row follows the gifts; 2 products, 1 package, no discounts and 1
            // gift put it at position 2+1+0+1 = 4.
            if (aolSize > 0 && position - bagSize - packSize - disSize - maiSize < aolSize) {
                return VIEW_TYPE_EXTRACT_EDIT;
            }
            // Positions below getItemCount are all claimed by the tests above; this return only
            // supplies a value for any other position.
            return VIEW_TYPE_PRD_EDIT;
        } else {
            // The tip row, when present, is position 0 and shifts every later section by one,
            // which is why headSize is subtracted in all following tests and in onBindViewHolder.
            int headSize = !ValidateUtil.isEmpty(headTipText) ? 1 : 0;//抬头
            if (position == 0 && headSize > 0) {
                return VIEW_TYPE_HEAD;
            }
            int bagSize = bagprds == null ? 0 : bagprds.size();//购物车商品
            // With a tip and 2 products, positions 1 and 2 reduce to 0 and 1 after subtracting
            // headSize, both below 2, so both are product rows.
            if (bagSize > 0 && position - headSize < bagSize) {
                return VIEW_TYPE_PRD;
            }
            int packSize = packprds == null ? 0 : packprds.size(); //套装
            if (packSize > 0 && position - headSize - bagSize < packSize) {
                return VIEW_TYPE_PKG;
            }
            int disSize = carDiscountModelList == null ? 0 : carDiscountModelList.size();//优惠
            if (disSize > 0 && position - headSize - bagSize - packSize < disSize) {
                return VIEW_TYPE_DISCOUNT;
            }
            int maiSize = rewardgiftsModelList == null ? 0 : rewardgiftsModelList.size();//赠送
            // Continuing the example of getItemCount, position 4 reduces to 4-1-2-1-0 = 0, below
            // the gift count 1, so it is the first gift row.
            if (maiSize > 0 && position - headSize - bagSize - packSize - disSize < maiSize) {
                return VIEW_TYPE_MAI_ZENG;
            }
            int fullSize = fullDonateList == null ? 0 : fullDonateList.size();//满额赠送
            if (fullSize > 0 && position - headSize - bagSize - packSize - disSize - maiSize < fullSize) {
                return VIEW_TYPE_FULL_DONATE;
            }

            // All exchange offers collapse into one row, so this section's size is 1 or 0
            // regardless of list length.
            int aolSize = !ValidateUtil.isEmpty(aolPrdsModelList) ? 1 : 0;//换购画抬头
            if (aolSize > 0 && position - headSize - bagSize - packSize - disSize - maiSize - fullSize < aolSize) {
                return VIEW_TYPE_EXTRACT_ENABLE;
            }
            int aolprdSize = aolprds == null ? 0 : aolprds.size();//换购
            // One row per CarExtraModel follows; in the running example positions 6, 7 and 8
            // reduce to 0, 1 and 2, all below aolprdSize 3.
            if (aolprdSize > 0 && position - headSize - bagSize - packSize - disSize - maiSize - fullSize - aolSize < aolprdSize) {
                return VIEW_TYPE_EXTRACT_LIST;
            }
            int disableaolprdsSize = !ValidateUtil.isEmpty(disableAolPrdsModelList) ? 1 : 0;//禁用换购
            // The disabled offers, like the exchange offers, take a single row whatever their
            // number.
            if (disableaolprdsSize > 0 && position - headSize - bagSize - packSize - disSize - maiSize - fullSize - aolSize - aolprdSize < disableaolprdsSize) {
                return VIEW_TYPE_EXTRACT_DISABLE;
            }
            int recommandSize = !ValidateUtil.isEmpty(recomandPrdList) ? 1 : 0;
            // Whatever remains is the recommendation row; getItemCount adds exactly one row for
            // it, and only when recomandPrdList is not empty, so it is always the last position.
            return VIEW_TYPE_RECOMMAND;
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type inflates its layout without attaching it to the parent, as RecyclerView
        // requires, and wraps it in the matching holder. Normal and edit variants of a section
        // share a layout file and differ only in holder class.
        switch (viewType) {
            case VIEW_TYPE_HEAD: {//行头
                View view = inflater.inflate(R.layout.car_adapter_header, parent, false);
                return new HeadTipViewHolder(view);
            }

            case VIEW_TYPE_PRD: {
                View view = inflater.inflate(R.layout.car_list_item, parent, false);
                return new PrdItemViewHolder(view);
            }

            case VIEW_TYPE_PKG: {
                View view = inflater.inflate(R.layout.car_list_item_package, parent, false);
                return new PackageViewHolder(view);
            }

            case VIEW_TYPE_DISCOUNT: {
                View view = inflater.inflate(R.layout.car_list_item_discount, parent, false);
                return new DiscountViewHolder(view);
            }

            case VIEW_TYPE_MAI_ZENG: {
                View view = inflater.inflate(R.layout.car_list_item_donate, parent, false);
                return new DonateViewHolder(view);
            }

            case VIEW_TYPE_FULL_DONATE: {
                View view = inflater.inflate(R.layout.car_list_item_full_donate, parent, false);
                return new FullDonateViewHolder(view);
            }

            case VIEW_TYPE_EXTRACT_ENABLE: {
                View view = inflater.inflate(R.layout.car_list_item_extract, parent, false);
                return new ExtractViewHolder(view);
            }

            case VIEW_TYPE_EXTRACT_LIST: {
                View view = inflater.inflate(R.layout.car_list_item_extract_list, parent, false);
                return new ExtractListViewHolder(view);
            }

            case VIEW_TYPE_EXTRACT_DISABLE: {
                View view = inflater.inflate(R.layout.car_list_item_extract_disable, parent, false);
                return new ExtractDisableViewHolder(view);
            }

            case VIEW_TYPE_RECOMMAND: {
                View view = inflater.inflate(R.layout.car_list_item_recommand, parent, false);
                return new RecommandViewHolder(view);
            }
            case VIEW_TYPE_PRD_EDIT: {
                View view = inflater.inflate(R.layout.car_list_item, parent, false);
                return new PrdEditViewHolder(view);
            }

            case VIEW_TYPE_PKG_EDIT: {
                View view = inflater.inflate(R.layout.car_list_item_package, parent, false);
                return new PkgEditViewHolder(view);
            }

            case VIEW_TYPE_DISCOUNT_EDIT: {
                View view = inflater.inflate(R.layout.car_list_item_discount, parent, false);
                return new DiscountEditViewHolder(view);
            }
            case VIEW_TYPE_DONATE_EDIT: {
                View view = inflater.inflate(R.layout.car_list_item_donate, parent, false);
                return new DonateEditViewHolder(view);
            }

            case VIEW_TYPE_EXTRACT_EDIT: {
                View view = inflater.inflate(R.layout.car_list_item_extract, parent, false);
                return new EditAolViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Sizes are computed the normal-mode way even when editMode is on. The edit cases subtract
        // only the sections that come before them in edit mode (products, packages, discounts) and
        // ignore headSize.
        int headSize = !ValidateUtil.isEmpty(headTipText) ? 1 : 0;
        int bagSize = bagprds == null ? 0 : bagprds.size();
        int packSize = packprds == null ? 0 : packprds.size();
        int disSize = carDiscountModelList == null ? 0 : carDiscountModelList.size();
        int maiSize = rewardgiftsModelList == null ? 0 : rewardgiftsModelList.size();
        int fullSize = fullDonateList == null ? 0 : fullDonateList.size();
        int aolSize = !ValidateUtil.isEmpty(aolPrdsModelList) ? 1 : 0;
        int aolprdSize = aolprds == null ? 0 : aolprds.size();
        int disableaolprdsSize = !ValidateUtil.isEmpty(disableAolPrdsModelList) ? 1 : 0;
        int recommandSize = !ValidateUtil.isEmpty(recomandPrdList) ? 1 : 0;

        // Each case casts holder to the class created for this type. That holds as long as the
        // fields have not changed between RecyclerView asking getItemViewType for this position
        // and this bind, since the type is recomputed here from the current fields.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEAD: {
                HeadTipViewHolder svh = (HeadTipViewHolder) holder;
                svh.text.setText(headTipText);
                // Listeners are set on every bind because holders are recycled; a new listener
                // replaces whatever an earlier row left on the same view.
                svh.btn_jion_in.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onJionInClick();
                        }
                    }
                });
                break;
            }

            case VIEW_TYPE_PRD: {
                // Converts the adapter position to an index in bagprds; with a tip row present,
                // position 1 becomes index 0.
                position = position - headSize;
                // Click handlers capture this index rather than the CarModel and call
                // bagprds.get(index) when tapped, so they read whatever list the field holds at
                // tap time.
                final int index = position;
                final PrdItemViewHolder pvh = (PrdItemViewHolder) holder;

                // The label is shown only when SPB_WAC_DESC has non-blank text. The block sits in
                // a try because Color.parseColor throws on a missing or unparsable
                // SPB_WAC_BGCOLOR; the empty catch lets the rest of the row bind even then.
                try {
                    if (bagprds.get(position).getSPB_WAC_DESC() != null &&
                            !bagprds.get(position).getSPB_WAC_DESC().trim().equals("")) {
                        pvh.product_title_container.setVisibility(View.VISIBLE);
                        pvh.product_title_type.setBackgroundColor(Color.parseColor(bagprds.get(position).getSPB_WAC_BGCOLOR()));
                        pvh.product_title_type.setText(bagprds.get(position).getSPB_WAC_DESC());

                        // The extra title text is shown only for the single label literal compared
                        // here; every other label hides it, which also resets it on a recycled
                        // holder.
                        if (bagprds.get(position).getSPB_WAC_DESC().trim().equals("月礼")) {
                            pvh.product_title_text.setVisibility(View.VISIBLE);
                        } else {
                            pvh.product_title_text.setVisibility(View.GONE);
                        }
                    } else {
                        pvh.product_title_container.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

                // Taps on an activity tag route by ACT_TYPE: 2 opens PackageActivity with ACT_ID
                // under key data, 3 opens DiscountListActivity with ACT_ID and ACT_NAME under keys
                // data and title, and 1 or any other value does nothing.
                pvh.carActListContaner.setOnCarActListContanerListener(new CarActListContaner.OnCarActListContanerListener() {
                    @Override
                    public void onItemClick(ActListModel actListModel) {
                        if (1 != actListModel.getACT_TYPE()) {
                            if (2 == actListModel.getACT_TYPE()) {
                                Bundle b = new Bundle();
                                b.putInt("data", actListModel.getACT_ID());
                                Intent i = new Intent(context, PackageActivity.class);
                                i.putExtras(b);
                                context.startActivity(i);
                            } else if (3 == actListModel.getACT_TYPE()) {
                                Bundle b = new Bundle();
                                b.putInt("data", actListModel.getACT_ID());
                                b.putString("title", actListModel.getACT_NAME());
                                Intent i = new Intent(context, DiscountListActivity.class);
                                i.putExtras(b);
                                context.startActivity(i);
                            }
                        }
                    }
                });


                // The activity tags and the placeholder view are shown together only when the
                // product has activities; both are hidden otherwise, so a recycled holder does not
                // keep the previous row's tags.
                if (!ValidateUtil.isEmpty(bagprds.get(position).getActList())) {
                    pvh.carActListContaner.setDataList(bagprds.get(position).getActList());
                    pvh.placeHolderView.setVisibility(View.VISIBLE);
                    pvh.carActListContaner.setVisibility(View.VISIBLE);
                } else {
                    pvh.placeHolderView.setVisibility(View.GONE);
                    pvh.carActListContaner.setVisibility(View.GONE);
                }

                // In normal mode the selection mark follows isSelected; the edit-mode product case
                // shows isDelSelect on the same layout.
                pvh.prd_select_state.setSelected(bagprds.get(position).isSelected());

                pvh.prdImgView.loadImg(bagprds.get(position).getPRD_PIC());
                pvh.prd_name.setText(bagprds.get(position).getPRD_NAME());
                // Size and color labels are fixed text joined with the model values by string
                // concatenation, so a null spec or color prints as the word null.
                pvh.prd_desc.setText("尺寸：" + bagprds.get(position).getPRD_SPEC() + "  颜色：" + bagprds.get(position).getPRD_COLOR());
                pvh.prd_price.setText("￥" + bagprds.get(position).getPRD_PRICE());

                pvh.prdImgView.showSaleOut(bagprds.get(position).isPRD_VALID_FLAG());

                // The adapter never writes a reported quantity back into the CarModel; the
                // callbacks below only forward the value to onEditNumber.
                pvh.carQtyView.setPrdQtyP(bagprds.get(position).getSPB_QTY());

                pvh.carQtyView.setOnCarQtyViewListener(new CarQtyView.OnCarQtyViewListener() {
                    @Override
                    public void onDecreaseClick(int qty) {
                        if (listener != null) {
                            listener.onEditNumber(bagprds.get(index), qty);
                        }
                    }

                    @Override
                    public void onAddClick(int qty) {
                        if (listener != null) {
                            listener.onEditNumber(bagprds.get(index), qty);
                        }
                    }

                    @Override
                    public void onNumberClick(final int qty) {
                        // The third dialog argument is PRD_NUM capped at 99: PRD_NUM 150 gives 99
                        // and PRD_NUM 5 gives 5. qty is the value the quantity view passed in.
                        EditDailg dailg = new EditDailg(context, qty, bagprds.get(index).getPRD_NUM() <= 99 ? bagprds.get(index).getPRD_NUM() : 99);
                        dailg.setOnEditDailgListener(new EditDailg.OnEditDailgListener() {
                            @Override
                            public void onSubmit(int qty) {
                                if (listener != null) {
                                    listener.onEditNumber(bagprds.get(index), qty);
                                }
                            }
                        });
                        dailg.show();

                    }
                });

                // The state button changes nothing itself; it hands the CarModel to
                // onPrdStateClick.
                pvh.btn_prd_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPrdStateClick(bagprds.get(index));
                        }
                    }
                });

                // Image, name, description and price all lead to the same onPrdClick callback, so
                // the whole content area acts as one tap target.
                pvh.prdImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPrdClick(bagprds.get(index));
                        }
                    }
                });

                pvh.prd_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPrdClick(bagprds.get(index));
                        }
                    }
                });

                pvh.prd_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPrdClick(bagprds.get(index));
                        }
                    }
                });

                pvh.prd_price.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPrdClick(bagprds.get(index));
                        }
                    }
                });

                // Long press on the row or on any of these children reports onDeleteProduct. The
                // children need their own long-click listeners because a child that handles clicks
                // receives the touch instead of itemView. Returning true marks the long press
                // handled, so no click follows it.
                pvh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onDeleteProduct(bagprds.get(index));
                        }
                        return true;
                    }
                });

                pvh.prd_desc.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onDeleteProduct(bagprds.get(index));
                        }
                        return true;
                    }
                });

                pvh.prd_name.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onDeleteProduct(bagprds.get(index));
                        }
                        return true;
                    }
                });

                pvh.prdImgView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onDeleteProduct(bagprds.get(index));
                        }
                        return true;
                    }
                });

                // The edit button forwards through onEditPrd; the normal binding leaves its
                // visibility to the layout, while the edit binding sets it visible.
                pvh.btn_edit_prd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onEditPrd(bagprds.get(index));
                        }
                    }
                });


                break;
            }

            case VIEW_TYPE_PKG: {
                // The package index skips the tip row and all product rows; a tip plus 2 products
                // maps position 3 to packprds index 0.
                position = position - headSize - bagSize;
                final int index = position;
                final PackageViewHolder pvh = (PackageViewHolder) holder;
                pvh.product_title_type.setText(packprds.get(position).getSPB_WAC_DESC());
                pvh.product_title_text.setText(packprds.get(position).getPPG_NAME());
                // The nested list receives the package's products together with the package-level
                // isSelected flag.
                pvh.carPkgListView.setDataList(packprds.get(position).getPackageList(), packprds.get(position).isSelected());
                pvh.ppg_price.setText("￥" + packprds.get(position).getPPG_PRICE());

                // Callbacks from the nested list carry the package and its index in packprds;
                // onItemClick ignores which product was tapped and reports the whole package
                // through obPkgPrdClick.
                pvh.carPkgListView.setOnCarPkgListViewListener(new CarPkgListView.OnCarPkgListViewListener() {
                    @Override
                    public void onSelectStateClick() {
                        if (listener != null) {
                            listener.onPkgStateClick(packprds.get(index), index);
                        }
                    }

                    @Override
                    public void onItemClick(CarModel carModel) {
                        if (listener != null) {
                            listener.obPkgPrdClick(packprds.get(index));
                        }
                    }

                    @Override
                    public void onLongClick() {
                        if (listener != null) {
                            listener.onPkgLongClick(packprds.get(index));
                        }
                    }

                    @Override
                    public void onItemLongClick(int item) {
                        if (listener != null) {
                            listener.onPkgPrdItemLongClick(packprds.get(index), item);
                        }
                    }
                });

                pvh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onPkgLongClick(packprds.get(index));
                        }
                        return true;
                    }
                });

                pvh.btn_pkg_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPkgTitleClick(packprds.get(index));
                        }
                    }
                });

                // Package rows show SPB_WAC_QTY, a quantity held on the package model, not a
                // per-product quantity.
                pvh.carQtyView.setPrdQtyP(packprds.get(position).getSPB_WAC_QTY());
                pvh.carQtyView.setOnCarQtyViewListener(new CarQtyView.OnCarQtyViewListener() {
                    @Override
                    public void onDecreaseClick(int qty) {
                        // A decrease that would go below 1 is dropped, so this button cannot bring
                        // a package to zero; the add button and the dialog pass their value on
                        // without that check.
                        if (qty < 1) return;
                        if (listener != null) {
                            listener.onEditPkgQty(packprds.get(index), qty);
                        }
                    }

                    @Override
                    public void onAddClick(int qty) {
                        if (listener != null) {
                            listener.onEditPkgQty(packprds.get(index), qty);
                        }
                    }

                    @Override
                    public void onNumberClick(final int qty) {
                        // For packages the dialog's third argument is always 99, with no stock
                        // value involved.
                        EditDailg dailg = new EditDailg(context, qty, 99);
                        dailg.setOnEditDailgListener(new EditDailg.OnEditDailgListener() {
                            @Override
                            public void onSubmit(int qty) {
                                if (listener != null) {
                                    listener.onEditPkgQty(packprds.get(index), qty);
                                }
                            }
                        });
                        dailg.show();

                    }
                });
                break;
            }

            case VIEW_TYPE_DISCOUNT: {
                try {
                    // Discount groups follow the tip, products and packages. All binding sits
                    // inside the try, so if any step throws, the empty catch stops binding this
                    // row at that step and the rest of the list is unaffected.
                    position = position - headSize - bagSize - packSize;
                    final int index = position;
                    final DiscountViewHolder dvh = (DiscountViewHolder) holder;
                    dvh.product_title_type.setText("活动");
                    dvh.product_title_text.setText(carDiscountModelList.get(position).getActDiscountRule().getBNM_DESC());
                    // Tapping the header opens DiscountListActivity for this rule, passing BNM_ID
                    // under data and BNM_DESC under title, both read at tap time through index.
                    dvh.discountHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle b = new Bundle();
                            b.putInt("data", carDiscountModelList.get(index).getActDiscountRule().getBNM_ID());
                            b.putString("title", carDiscountModelList.get(index).getActDiscountRule().getBNM_DESC());
                            Intent i = new Intent(context, DiscountListActivity.class);
                            i.putExtras(b);
                            context.startActivity(i);

                        }
                    });
                    dvh.discount_price.setText("￥" + carDiscountModelList.get(position).getDiscountPrice());
                    dvh.youhui_price.setText("-￥" + carDiscountModelList.get(position).getYouhuiPrice());

                    // The false flag requests the nested list's normal presentation; the edit
                    // binding passes true for the same list.
                    dvh.carDiscountListView.setCarModelList(carDiscountModelList.get(position).getList(), carDiscountModelList.get(position).isSelected(), false);

                    dvh.carDiscountListView.setOnCarDiscountListViewListener(new CarDiscountListView.OnCarDiscountListViewListener() {

                        @Override
                        public void onItemClick(CarModel carModel) {
                            if (listener != null) {
                                listener.onPrdClick(carModel);
                            }
                        }

                        // Long press reports both the discount group index in carDiscountModelList
                        // and the product's index inside that group.
                        @Override
                        public void onItemLongClick(CarModel model, int prdIndex) {
                            if (listener != null) {
                                listener.onDiscountItemLongClick(index, prdIndex);
                            }
                        }

                        @Override
                        public void onStateClick() {
                            if (listener != null) {
                                listener.onDiscountStateClick(index);
                            }
                        }

                        @Override
                        public void onEditStateClick(int index) {

                        }

                        @Override
                        public void onChangeItemPrdQty(CarModel carModel, int num) {
                            if (listener != null) {
                                listener.onChangeDiscountPrdQty(carModel, num, index);
                            }
                        }

                        @Override
                        public void onEditDiscountModelClick(CarModel carModel) {

                        }
                    });

                    // Coloring is the last step, so if Color.parseColor throws on BNM_COLOR only
                    // the tag color is lost; everything above is already bound.
                    dvh.product_title_type.setBackgroundColor(Color.parseColor(carDiscountModelList.get(position).getActDiscountRule().getBNM_COLOR()));
                } catch (Exception e) {

                }
                break;
            }

            case VIEW_TYPE_MAI_ZENG: {
                // Index and position are assigned in one statement; both name the entry in
                // rewardgiftsModelList after skipping the tip, products, packages and discounts.
                final int index = position = position - headSize - bagSize - packSize - disSize;

                final DonateViewHolder dvh = (DonateViewHolder) holder;
                try {
                    // Listeners are attached before any data is shown, so an exception later in
                    // this try still leaves the buttons wired to this row's index.
                    dvh.btn_edit_prd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onEditMaiZengClick(rewardgiftsModelList.get(index));
                            }
                        }
                    });
                    dvh.btn_prd_state.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onMaiZengStateClick(rewardgiftsModelList.get(index));
                            }
                        }
                    });

                    dvh.btn_change_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onChangeDonate(rewardgiftsModelList.get(index));
                            }
                        }
                    });

                    // Tapping the content area or the image opens ProductDetailActivity directly
                    // with PRD_ID under key data, without going through the listener.
                    dvh.prd_content_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle b = new Bundle();
                            b.putInt("data", rewardgiftsModelList.get(index).getPRD_ID());
                            Intent intent = new Intent();
                            intent.putExtras(b);
                            intent.setClass(context,
                                    ProductDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });

                    // Long press on the content area or the image reports the gift through
                    // onDelMaizeng and returns true so no tap follows.
                    dvh.prd_content_layout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (listener != null) {
                                listener.onDelMaizeng(rewardgiftsModelList.get(index));
                            }
                            return true;
                        }
                    });

                    dvh.prdImgView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (listener != null) {
                                listener.onDelMaizeng(rewardgiftsModelList.get(index));
                            }
                            return true;
                        }
                    });

                    dvh.prdImgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle b = new Bundle();
                            b.putInt("data", rewardgiftsModelList.get(index).getPRD_ID());
                            Intent intent = new Intent();
                            intent.putExtras(b);
                            intent.setClass(context,
                                    ProductDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });

                    dvh.donate_title_text.setText(rewardgiftsModelList.get(position).getRWG_NAME());
                    dvh.prd_select_state.setSelected(rewardgiftsModelList.get(position).isSelected());
                    dvh.prdImgView.loadImg(rewardgiftsModelList.get(position).getPRD_PIC());
                    dvh.prdImgView.showSaleOut(rewardgiftsModelList.get(position).isPRD_VALID_FLAG());
                    dvh.prd_name.setText(rewardgiftsModelList.get(position).getPRD_NAME());
                    dvh.prd_desc.setText("尺寸：" + rewardgiftsModelList.get(position).getPRD_SPEC() + " 颜色：" + rewardgiftsModelList.get(position).getPRD_COLOR());
                    // The price prefix comes from the money_text string resource, while product
                    // and package rows use a currency symbol written in code.
                    dvh.prd_price.setText(context.getResources().getString(R.string.money_text) + rewardgiftsModelList.get(position).getPRD_PRICE());

                    dvh.carQtyView.setPrdQtyP(rewardgiftsModelList.get(position).getSPB_QTY());
                    dvh.carQtyView.setOnCarQtyViewListener(new CarQtyView.OnCarQtyViewListener() {
                        @Override
                        public void onDecreaseClick(int qty) {
                            // As with packages, a decrease below 1 is dropped before reaching the
                            // listener.
                            if (qty < 1) return;
                            if (listener != null) {
                                listener.onEditRewardgiftsQty(rewardgiftsModelList.get(index), qty);
                            }
                        }

                        @Override
                        public void onAddClick(int qty) {
                            if (listener != null) {
                                listener.onEditRewardgiftsQty(rewardgiftsModelList.get(index), qty);
                            }
                        }

                        @Override
                        public void onNumberClick(final int qty) {
                            // The dialog's third argument is the gift's PRD_NUM capped at 99, the
                            // same rule as for cart products.
                            EditDailg dailg = new EditDailg(context, qty, rewardgiftsModelList.get(index).getPRD_NUM() <= 99 ? rewardgiftsModelList.get(index).getPRD_NUM() : 99);
                            dailg.setOnEditDailgListener(new EditDailg.OnEditDailgListener() {
                                @Override
                                public void onSubmit(int qty) {
                                    if (listener != null) {
                                        listener.onEditRewardgiftsQty(rewardgiftsModelList.get(index), qty);
                                    }
                                }
                            });
                            dailg.show();
                        }
                    });

                    // The line and the nested choice list appear only when ACT_PRDLIST has
                    // entries; the GONE branch clears them from a recycled holder that showed them
                    // before.
                    if (rewardgiftsModelList.get(position).getACT_PRDLIST() == null || rewardgiftsModelList.get(position).getACT_PRDLIST().size() == 0) {
                        dvh.lineView.setVisibility(View.GONE);
                        dvh.donatePrdListView.setVisibility(View.GONE);
                    } else {
                        dvh.lineView.setVisibility(View.VISIBLE);
                        dvh.donatePrdListView.setVisibility(View.VISIBLE);
                        dvh.donatePrdListView.setDataList(rewardgiftsModelList.get(position).getACT_PRDLIST(),
                                rewardgiftsModelList.get(position).isSelected(),
                                rewardgiftsModelList.get(position).isRwgsingle(),
                                rewardgiftsModelList.get(position).isSelectsign(),
                                rewardgiftsModelList.get(position).getSPB_QTY());
                        // The nested list's state tap reuses onMaiZengStateClick, the same
                        // callback as the row's own state button, and its long press reports the
                        // gift index with the chosen DonatePrdModel.
                        dvh.donatePrdListView.setOnDonatePrdListViewListener(new DonatePrdListView.OnDonatePrdListViewListener() {
                            @Override
                            public void onStateClick() {
                                if (listener != null) {
                                    listener.onMaiZengStateClick(rewardgiftsModelList.get(index));
                                }
                            }

                            @Override
                            public void onMaiZengPrdLongClick(DonatePrdModel donatePrdModel) {
                                if (listener != null) {
                                    listener.onMaiZengPrdLongClick(index, donatePrdModel);
                                }
                            }

                        });
                    }

                } catch (Exception e) {

                }


                break;
            }

            case VIEW_TYPE_FULL_DONATE: {
                final FullDonateViewHolder fullDonateViewHolder = (FullDonateViewHolder) holder;
                // Full-amount gifts come after the reward gifts; a tip, 2 products, 1 package, no
                // discounts and 1 gift put the first full-amount gift at position 5, index 0.
                final int index = position = position - headSize - bagSize - packSize - disSize - maiSize;

                fullDonateViewHolder.donate_title_text.setText(fullDonateList.get(position).getRwgName());

                // An entry with no data hides its nested list but still shows its title and change
                // button; its nested listener is set only when data exists.
                if (fullDonateList.get(position).getData() == null || fullDonateList.get(position).getData().size() == 0) {
                    fullDonateViewHolder.fullDonateListView.setVisibility(View.GONE);
                } else {
                    fullDonateViewHolder.fullDonateListView.setVisibility(View.VISIBLE);
                    fullDonateViewHolder.fullDonateListView.setMuneData(fullDonateList.get(position).getData());
                    fullDonateViewHolder.fullDonateListView.setOnFullDonateListViewListener(new FullDonateListView.OnFullDonateListViewListener() {
                        @Override
                        public void onItemLongClick(FullDonateModel fullDonateModel) {
                            if (listener != null) {
                                listener.onFullDonatePrdLongClick(index, fullDonateModel);
                            }
                        }
                    });
                }

                // The change button hands the FullDonate entry to onChangeFullDonate whether or
                // not the entry has data.
                fullDonateViewHolder.btn_change_prd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onChangeFullDonate(fullDonateList.get(index));
                        }
                    }
                });
                break;
            }

            case VIEW_TYPE_EXTRACT_ENABLE: {
                ExtractViewHolder evh = (ExtractViewHolder) holder;
                // The single exchange row gives the whole aolPrdsModelList and the current
                // editMode to its nested list; this type comes only from the normal-mode branch,
                // so the flag is false at bind time.
                evh.carExtractListView.setMenuDataList(aolPrdsModelList, editMode);
                evh.carExtractListView.setOnCarExtractListViewListener(new CarExtractListView.OnCarExtractListViewListener() {
                    @Override
                    public void onItemLongClick(AolPrdsModel aolPrdsModel) {
                        if (listener != null) {
                            listener.onAolLongClick(aolPrdsModel);
                        }
                    }

                    @Override
                    public void onStateClick(AolPrdsModel aolPrdsModel) {
                        if (listener != null) {
                            // editMode is read from the field when the tap happens, not when the
                            // row was bound.
                            listener.onAolStateClick(aolPrdsModel, editMode);
                        }
                    }
                });
                break;
            }

            case VIEW_TYPE_EXTRACT_LIST: {
                // Offset into aolprds after every earlier normal section, including the single
                // exchange row; in the running example position 6 becomes index 0.
                position = position - headSize - bagSize - packSize - disSize - maiSize - fullSize - aolSize;
                ExtractListViewHolder e1vh = (ExtractListViewHolder) holder;

                // The first entry of the section shows divider and hides line, and every later
                // entry does the reverse. Both branches set both views because the holder may have
                // shown another entry before.
                if (position == 0) {
                    e1vh.divider.setVisibility(View.VISIBLE);
                    e1vh.line.setVisibility(View.GONE);
                } else {
                    e1vh.divider.setVisibility(View.GONE);
                    e1vh.line.setVisibility(View.VISIBLE);
                }

                final int index = position;
                // Enabled entries show the arrow and accept taps, and the tap handler checks
                // isEnable again at tap time. Disabled entries clear any listener left by an
                // earlier binding of this holder.
                if (aolprds.get(position).isEnable()) {
                    e1vh.menu_icon_arraw.setVisibility(View.VISIBLE);
                    e1vh.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null && aolprds.get(index).isEnable()) {
                                listener.onExtractListItemClick(aolprds.get(index));
                            }
                        }
                    });
                } else {
                    e1vh.menu_icon_arraw.setVisibility(View.GONE);
                    e1vh.itemView.setOnClickListener(null);
                }

                e1vh.product_title_text.setText(aolprds.get(position).getPAO_TITLE());
                break;
            }

            case VIEW_TYPE_EXTRACT_DISABLE: {
                ExtractDisableViewHolder e2vh = (ExtractDisableViewHolder) holder;
                // The disabled offers take one row that shows the whole list through the nested
                // view.
                e2vh.carExtractDisableListView.setMenuDataList(disableAolPrdsModelList);
                e2vh.btn_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping clear joins the SPB_ID of every product in every disabled offer
                        // with commas, skipping empty product lists: offers holding products 101,
                        // 102 and 205 give 101,102,205. The list is read at tap time, and nothing
                        // is reported when no id was collected.
                        StringBuilder sb = new StringBuilder();
                        if (disableAolPrdsModelList != null && disableAolPrdsModelList.size() > 0) {
                            for (int i = 0; i < disableAolPrdsModelList.size(); i++) {
                                List<AolPrdModel> prdList = disableAolPrdsModelList.get(i).getPrdList();
                                if (!ValidateUtil.isEmpty(prdList)) {
                                    for (AolPrdModel p : prdList) {
                                        if (sb.length() > 0) {
                                            sb.append(",");
                                        }
                                        sb.append(p.getSPB_ID());
                                    }
                                }
                            }
                        }
                        if (listener != null && sb.length() > 0) {
                            listener.onClearDisablePrd(sb.toString());
                        }
                    }
                });
                break;
            }

            case VIEW_TYPE_RECOMMAND: {
                RecommandViewHolder rvh = (RecommandViewHolder) holder;
                // Recommended products open ProductDetailActivity directly with PRD_ID under key
                // data; the listener is not involved.
                rvh.homeConetntPrdView.setMenuDataList(recomandPrdList);
                rvh.homeConetntPrdView.setOnHomePrdListener(new HomeConetntPrdView.OnHomePrdListener() {
                    @Override
                    public void onPrdClick(ProductModel productModel) {
                        Bundle b = new Bundle();
                        b.putInt("data", productModel.getPRD_ID());

                        Intent intent = new Intent();
                        intent.putExtras(b);
                        intent.setClass(context,
                                ProductDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            }

            case VIEW_TYPE_PRD_EDIT: {
                // In edit mode products are the first section and there is no tip row, so the
                // adapter position is already the bagprds index.
                final int index = position;
                final PrdEditViewHolder pvh = (PrdEditViewHolder) holder;
                try {
                    if (bagprds.get(position).getSPB_WAC_DESC() != null &&
                            !bagprds.get(position).getSPB_WAC_DESC().trim().equals("")) {
                        pvh.product_title_container.setVisibility(View.VISIBLE);
                        pvh.product_title_type.setBackgroundColor(Color.parseColor(bagprds.get(position).getSPB_WAC_BGCOLOR()));
                        pvh.product_title_type.setText(bagprds.get(position).getSPB_WAC_DESC());

                        if (bagprds.get(position).getSPB_WAC_DESC().trim().equals("月礼")) {
                            pvh.product_title_text.setVisibility(View.VISIBLE);
                        } else {
                            pvh.product_title_text.setVisibility(View.GONE);
                        }
                    } else {
                        pvh.product_title_container.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                // The activity tags and the placeholder are always hidden in edit mode, so their
                // tap routing is not set up here.
                pvh.placeHolderView.setVisibility(View.GONE);
                pvh.carActListContaner.setVisibility(View.GONE);

                // The mark shows isDelSelect, a flag separate from the normal-mode isSelected, so
                // selecting in one mode does not change the other mode's mark.
                pvh.prd_select_state.setSelected(bagprds.get(position).isDelSelect());
                pvh.prdImgView.loadImg(bagprds.get(position).getPRD_PIC());
                pvh.prd_name.setText(bagprds.get(position).getPRD_NAME());
                pvh.prd_desc.setText("尺寸：" + bagprds.get(position).getPRD_SPEC() + "  颜色：" + bagprds.get(position).getPRD_COLOR());
                pvh.prd_price.setText("￥" + bagprds.get(position).getPRD_PRICE());

                pvh.prdImgView.showSaleOut(bagprds.get(position).isPRD_VALID_FLAG());

                pvh.carQtyView.setPrdQtyP(bagprds.get(position).getSPB_QTY());

                pvh.carQtyView.setOnCarQtyViewListener(new CarQtyView.OnCarQtyViewListener() {
                    @Override
                    public void onDecreaseClick(int qty) {
                        if (listener != null) {
                            listener.onEditNumber(bagprds.get(index), qty);
                        }
                    }

                    @Override
                    public void onAddClick(int qty) {
                        if (listener != null) {
                            listener.onEditNumber(bagprds.get(index), qty);
                        }
                    }

                    @Override
                    public void onNumberClick(final int qty) {
                        // Same cap as in normal mode: PRD_NUM above 99 is passed as 99.
                        EditDailg dailg = new EditDailg(context, qty, bagprds.get(index).getPRD_NUM() <= 99 ? bagprds.get(index).getPRD_NUM() : 99);
                        dailg.setOnEditDailgListener(new EditDailg.OnEditDailgListener() {
                            @Override
                            public void onSubmit(int qty) {
                                if (listener != null) {
                                    listener.onEditNumber(bagprds.get(index), qty);
                                }
                            }
                        });
                        dailg.show();

                    }
                });

                // In edit mode the state button reports onPrdEdisStateClick instead of
                // onPrdStateClick, pairing with the isDelSelect mark.
                pvh.btn_prd_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPrdEdisStateClick(bagprds.get(index));
                        }
                    }
                });

                pvh.prdImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPrdClick(bagprds.get(index));
                        }
                    }
                });

                pvh.prd_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPrdClick(bagprds.get(index));
                        }
                    }
                });

                pvh.prd_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPrdClick(bagprds.get(index));
                        }
                    }
                });

                pvh.prd_price.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPrdClick(bagprds.get(index));
                        }
                    }
                });

                // Long-press handling matches normal mode: row and children all report
                // onDeleteProduct.
                pvh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onDeleteProduct(bagprds.get(index));
                        }
                        return true;
                    }
                });

                pvh.prd_desc.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onDeleteProduct(bagprds.get(index));
                        }
                        return true;
                    }
                });

                pvh.prd_name.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onDeleteProduct(bagprds.get(index));
                        }
                        return true;
                    }
                });

                pvh.prdImgView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onDeleteProduct(bagprds.get(index));
                        }
                        return true;
                    }
                });

                pvh.btn_edit_prd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onEditPrd(bagprds.get(index));
                        }
                    }
                });

                // The edit button is made visible on every edit binding.
                pvh.btn_edit_prd.setVisibility(View.VISIBLE);

                break;
            }
            case VIEW_TYPE_PKG_EDIT: {
                // Packages follow products directly in edit mode; with 2 products, position 2 is
                // packprds index 0.
                position = position - bagSize;
                final int index = position;
                final PkgEditViewHolder pvh = (PkgEditViewHolder) holder;
                pvh.product_title_type.setText(packprds.get(position).getSPB_WAC_DESC());
                pvh.product_title_text.setText(packprds.get(position).getPPG_NAME());
                // The nested list gets isDelSelect here instead of isSelected.
                pvh.carPkgListView.setDataList(packprds.get(position).getPackageList(), packprds.get(position).isDelSelect());
                pvh.ppg_price.setText("￥" + packprds.get(position).getPPG_PRICE());

                pvh.carPkgListView.setOnCarPkgListViewListener(new CarPkgListView.OnCarPkgListViewListener() {
                    // The edit state tap reports only the packprds index through
                    // onPkgEditStateClick, while the normal binding also passes the package.
                    @Override
                    public void onSelectStateClick() {
                        if (listener != null) {
                            listener.onPkgEditStateClick(index);
                        }
                    }

                    @Override
                    public void onItemClick(CarModel carModel) {
                        if (listener != null) {
                            listener.obPkgPrdClick(packprds.get(index));
                        }
                    }

                    @Override
                    public void onLongClick() {
                        if (listener != null) {
                            listener.onPkgLongClick(packprds.get(index));
                        }
                    }

                    @Override
                    public void onItemLongClick(int item) {
                        if (listener != null) {
                            listener.onPkgPrdItemLongClick(packprds.get(index), item);
                        }
                    }
                });

                pvh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onPkgLongClick(packprds.get(index));
                        }
                        return true;
                    }
                });

                pvh.btn_pkg_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPkgTitleClick(packprds.get(index));
                        }
                    }
                });

                pvh.carQtyView.setPrdQtyP(packprds.get(position).getSPB_WAC_QTY());
                pvh.carQtyView.setOnCarQtyViewListener(new CarQtyView.OnCarQtyViewListener() {
                    @Override
                    public void onDecreaseClick(int qty) {
                        // Same lower bound as in normal mode: a decrease below 1 is not forwarded.
                        if (qty < 1) return;
                        if (listener != null) {
                            listener.onEditPkgQty(packprds.get(index), qty);
                        }
                    }

                    @Override
                    public void onAddClick(int qty) {
                        if (listener != null) {
                            listener.onEditPkgQty(packprds.get(index), qty);
                        }
                    }

                    @Override
                    public void onNumberClick(final int qty) {
                        EditDailg dailg = new EditDailg(context, qty, 99);
                        dailg.setOnEditDailgListener(new EditDailg.OnEditDailgListener() {
                            @Override
                            public void onSubmit(int qty) {
                                if (listener != null) {
                                    listener.onEditPkgQty(packprds.get(index), qty);
                                }
                            }
                        });
                        dailg.show();

                    }
                });
                break;
            }

            case VIEW_TYPE_DISCOUNT_EDIT: {
                final DiscountEditViewHolder dvh = (DiscountEditViewHolder) holder;
                try {
                    // the head tip row is not shown in edit mode
                    position = position - bagSize - packSize;
                    // The group index captured here is what every nested callback below reports.
                    final int index = position;
                    dvh.product_title_type.setText("活动");
                    dvh.product_title_text.setText(carDiscountModelList.get(position).getActDiscountRule().getBNM_DESC());
                    dvh.discountHeader.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    dvh.discount_price.setText("￥" + carDiscountModelList.get(position).getDiscountPrice());
                    dvh.youhui_price.setText("-￥" + carDiscountModelList.get(position).getYouhuiPrice());

                    // true requests the nested list's edit presentation; only in this binding do
                    // onEditStateClick and onEditDiscountModelClick reach the listener.
                    dvh.carDiscountListView.setCarModelList(carDiscountModelList.get(position).getList(), carDiscountModelList.get(position).isSelected(), true);

                    dvh.carDiscountListView.setOnCarDiscountListViewListener(new CarDiscountListView.OnCarDiscountListViewListener() {

                        @Override
                        public void onItemClick(CarModel carModel) {
                            if (listener != null) {
                                listener.onPrdClick(carModel);
                            }
                        }

                        @Override
                        public void onItemLongClick(CarModel model, int prdIndex) {
                            if (listener != null) {
                                listener.onDiscountItemLongClick(index, prdIndex);
                            }
                        }

                        @Override
                        public void onStateClick() {
                            if (listener != null) {
                                listener.onDiscountStateClick(index);
                            }
                        }

                        // The nested list's parameter is named prdIndex so the outer index, which
                        // names the discount group, stays visible; both go to
                        // onDiscountPrdStateClick.
                        @Override
                        public void onEditStateClick(int prdIndex) {
                            if (listener != null) {
                                listener.onDiscountPrdStateClick(index, prdIndex);
                            }
                        }

                        @Override
                        public void onChangeItemPrdQty(CarModel carModel, int num) {
                            if (listener != null) {
                                listener.onChangeDiscountPrdQty(carModel, num, index);
                            }
                        }

                        @Override
                        public void onEditDiscountModelClick(CarModel carModel) {
                            if (listener != null) {
                                listener.onEditDiscountModelClick(carModel);
                            }
                        }
                    });

                    // As in normal mode, coloring comes last so a color that cannot be parsed only
                    // loses the tag color.
                    dvh.product_title_type.setBackgroundColor(Color.parseColor(carDiscountModelList.get(position).getActDiscountRule().getBNM_COLOR()));
                } catch (Exception e) {

                }
                break;
            }
            case VIEW_TYPE_DONATE_EDIT: {
                // Gifts follow products, packages and discounts in edit mode; with 2 products, 1
                // package and no discounts, position 3 is gift index 0.
                position = position - bagSize - packSize - disSize;
                final int index = position;

                final DonateEditViewHolder dvh = (DonateEditViewHolder) holder;

                try {
                    dvh.btn_edit_prd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onEditMaiZengClick(rewardgiftsModelList.get(index));
                            }
                        }
                    });
                    // The edit button is shown on every edit binding; btn_select and the arrow are
                    // hidden below.
                    dvh.btn_edit_prd.setVisibility(View.VISIBLE);

                    dvh.btn_prd_state.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                // Selection in edit mode goes to onMaiZengEditStateClick, and the
                                // mark below shows isDelSelect.
                                listener.onMaiZengEditStateClick(rewardgiftsModelList.get(index));
                            }
                        }
                    });

                    dvh.btn_select.setVisibility(View.GONE);
                    dvh.menu_icon_arraw.setVisibility(View.GONE);
                    dvh.btn_change_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

                    dvh.prd_content_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle b = new Bundle();
                            b.putInt("data", rewardgiftsModelList.get(index).getPRD_ID());
                            Intent intent = new Intent();
                            intent.putExtras(b);
                            intent.setClass(context,
                                    ProductDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });

                    dvh.prd_content_layout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (listener != null) {
                                listener.onDelMaizeng(rewardgiftsModelList.get(index));
                            }
                            return true;
                        }
                    });

                    dvh.prdImgView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (listener != null) {
                                listener.onDelMaizeng(rewardgiftsModelList.get(index));
                            }
                            return true;
                        }
                    });

                    dvh.prdImgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle b = new Bundle();
                            b.putInt("data", rewardgiftsModelList.get(index).getPRD_ID());
                            Intent intent = new Intent();
                            intent.putExtras(b);
                            intent.setClass(context,
                                    ProductDetailActivity.class);
                            context.startActivity(intent);
                        }
                    });

                    dvh.donate_title_text.setText(rewardgiftsModelList.get(position).getRWG_NAME());
                    dvh.prd_select_state.setSelected(rewardgiftsModelList.get(position).isDelSelect());
                    dvh.prdImgView.loadImg(rewardgiftsModelList.get(position).getPRD_PIC());
                    dvh.prdImgView.showSaleOut(rewardgiftsModelList.get(position).isPRD_VALID_FLAG());
                    dvh.prd_name.setText(rewardgiftsModelList.get(position).getPRD_NAME());
                    dvh.prd_desc.setText("尺寸：" + rewardgiftsModelList.get(position).getPRD_SPEC() + " 颜色：" + rewardgiftsModelList.get(position).getPRD_COLOR());
                    dvh.prd_price.setText(context.getResources().getString(R.string.money_text) + rewardgiftsModelList.get(position).getPRD_PRICE());

                    dvh.carQtyView.setPrdQtyP(rewardgiftsModelList.get(position).getSPB_QTY());
                    dvh.carQtyView.setOnCarQtyViewListener(new CarQtyView.OnCarQtyViewListener() {
                        @Override
                        public void onDecreaseClick(int qty) {
                            if (qty < 1) return;
                            if (listener != null) {
                                listener.onEditRewardgiftsQty(rewardgiftsModelList.get(index), qty);
                            }
                        }

                        @Override
                        public void onAddClick(int qty) {
                            if (listener != null) {
                                listener.onEditRewardgiftsQty(rewardgiftsModelList.get(index), qty);
                            }
                        }

                        @Override
                        public void onNumberClick(final int qty) {
                            EditDailg dailg = new EditDailg(context, qty, rewardgiftsModelList.get(index).getPRD_NUM() <= 99 ? rewardgiftsModelList.get(index).getPRD_NUM() : 99);
                            dailg.setOnEditDailgListener(new EditDailg.OnEditDailgListener() {
                                @Override
                                public void onSubmit(int qty) {
                                    if (listener != null) {
                                        listener.onEditRewardgiftsQty(rewardgiftsModelList.get(index), qty);
                                    }
                                }
                            });
                            dailg.show();
                        }
                    });

                    // The nested choice list and its line are always hidden in edit mode, whatever
                    // ACT_PRDLIST holds.
                    dvh.lineView.setVisibility(View.GONE);
                    dvh.donatePrdListView.setVisibility(View.GONE);

                } catch (Exception e) {

                }

                break;
            }
            case VIEW_TYPE_EXTRACT_EDIT: {
                EditAolViewHolder eavh = (EditAolViewHolder) holder;
                // This type comes only from the edit-mode branch, so the nested list receives true
                // for editMode.
                eavh.carExtractListView.setMenuDataList(aolPrdsModelList, editMode);
                eavh.carExtractListView.setOnCarExtractListViewListener(new CarExtractListView.OnCarExtractListViewListener() {
                    @Override
                    public void onItemLongClick(AolPrdsModel aolPrdsModel) {
                        if (listener != null) {
                            listener.onAolLongClick(aolPrdsModel);
                        }
                    }

                    @Override
                    public void onStateClick(AolPrdsModel aolPrdsModel) {
                        if (listener != null) {
                            listener.onAolStateClick(aolPrdsModel, editMode);
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Replaces any earlier listener; there is only ever one receiver.
     */
    public void setOnDeleteListener(OnDeleteListener l) {
        this.listener = l;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the id of a row changes whenever rows before it are added or
        // removed.
        return position;
    }

    /**
     * Receiver for every row action the adapter forwards. Each method is called from a click
     * handler with models and indexes read at tap time; indexes are positions within one source
     * list, not adapter positions.
     */
    public interface OnDeleteListener {
        /**
         * Reported by long press on a product row or its image, name or description in either
         * mode.
         */
        void onDeleteProduct(CarModel carModel);

        /**
         * Reported by the tip row's join-in button.
         */
        void onJionInClick();

        /**
         * Normal-mode selection tap on a product row.
         */
        void onPrdStateClick(CarModel carModel);

        void onPrdEdisStateClick(CarModel carModel);//编辑状态下点击商品选中状态

        /**
         * index is the position in rewardgiftsModelList of the gift whose nested product was
         * long-pressed.
         */
        void onMaiZengPrdLongClick(int index, DonatePrdModel prd);

        void onEditNumber(CarModel carModel, int num);//编辑数量

        /**
         * index is the position in fullDonateList.
         */
        void onFullDonatePrdLongClick(int index, FullDonateModel prd);

        void onEditPrd(CarModel carModel);//编辑

        void onPrdClick(CarModel carModel);//商品点击

        void onPkgLongClick(CarPackageModel pkg);//长按套装

        void onPkgTitleClick(CarPackageModel pkg);//点击套装

        void obPkgPrdClick(CarPackageModel pkg);//点击套装商品

        void onEditPkgQty(CarPackageModel pkg, int num);//套装数量

        void onPkgPrdItemLongClick(CarPackageModel pkg, int item);//删除一个商品

        /**
         * index names the discount group in carDiscountModelList that holds carModel.
         */
        void onChangeDiscountPrdQty(CarModel carModel, int qty, int index);//修改优惠商品数量

        void onDiscountStateClick(int index);//点击优惠选中状态

        void onDiscountItemLongClick(int discountIndex, int prdIndex);//长按删除一个优惠商品

        void onEditMaiZengClick(RewardgiftsModel rewardgiftsModel);//编辑赠送

        void onEditDiscountModelClick(CarModel carModel);//编辑优惠

        /**
         * pos is the discount group index and index the product inside it; sent only from
         * edit-mode discount rows.
         */
        void onDiscountPrdStateClick(int pos, int index);

        void onMaiZengStateClick(RewardgiftsModel rewardgiftsModel);//点击赠送礼品状态

        void onMaiZengEditStateClick(RewardgiftsModel rewardgiftsModel);//编辑状态下点击赠送礼品状态

        void onChangeFullDonate(FullDonate fullDonate);//切换满额赠送

        /**
         * Reported by the change area of a normal-mode gift row.
         */
        void onChangeDonate(RewardgiftsModel rewardgiftsModel);

        /**
         * Long press on a gift's content area or image in either mode.
         */
        void onDelMaizeng(RewardgiftsModel rewardgiftsModel);

        void onEditRewardgiftsQty(RewardgiftsModel rewardgiftsModel, int qty);//编辑赠送商品数量

        void onExtractListItemClick(CarExtraModel carExtraModel);//点击切换

        /**
         * The string is SPB_ID values joined by commas and is never empty when this is called.
         */
        void onClearDisablePrd(String prdIds);//清空失效换购商品

        /**
         * index is the position of pkg in packprds.
         */
        void onPkgStateClick(CarPackageModel pkg, int index);

        void onPkgEditStateClick(int index);//编辑状态下点击套装选中状态

        /**
         * editFlag carries editMode as read at tap time.
         */
        void onAolStateClick(AolPrdsModel aolPrdsModel, boolean editFlag);//点击换购状态

        void onAolLongClick(AolPrdsModel aolPrdsModel);//长按删除
    }

    /**
     * Tip row: shows headTipText and a join-in button whose tap goes to onJionInClick.
     */
    class HeadTipViewHolder extends BaseViewHolder {
        TextView text = null;
        View btn_jion_in = null;

        public HeadTipViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            btn_jion_in = itemView.findViewById(R.id.btn_jion_in);
        }
    }

    /**
     * Base of every holder. The inflated view goes through MultireSolutionManager.scale once, when
     * the holder is created and before subclass constructors look up child views. The itemView
     * field hides the inherited one but holds the same view.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            MultireSolutionManager.scale(itemView);
            this.itemView = itemView;
        }
    }

    /**
     * Normal-mode product row over car_list_item. It looks up the same views as PrdEditViewHolder,
     * but the two are pooled apart because their view type ids differ.
     */
    class PrdItemViewHolder extends BaseViewHolder {
        View product_title_container = null;
        TextView product_title_type = null;
        TextView product_title_text = null;
        View btn_prd_state = null;
        View prd_select_state = null;
        PrdImgView prdImgView = null;
        TextView prd_name = null;
        TextView prd_desc = null;
        TextView prd_price = null;
        CarQtyView carQtyView = null;
        View btn_edit_prd = null;

        View placeHolderView = null;
        CarActListContaner carActListContaner = null;

        public PrdItemViewHolder(View itemView) {
            super(itemView);
            product_title_container = itemView.findViewById(R.id.product_title_container);
            product_title_type = (TextView) itemView.findViewById(R.id.product_title_type);
            product_title_text = (TextView) itemView.findViewById(R.id.product_title_text);
            btn_prd_state = itemView.findViewById(R.id.btn_prd_state);
            prd_select_state = itemView.findViewById(R.id.prd_select_state);
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            // Image animation is disabled once at creation, so it stays off across every rebinding
            // of this holder.
            prdImgView.setUseAnima(false);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_desc = (TextView) itemView.findViewById(R.id.prd_desc);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
            carQtyView = (CarQtyView) itemView.findViewById(R.id.carQtyView);
            btn_edit_prd = itemView.findViewById(R.id.btn_edit_prd);
            placeHolderView = itemView.findViewById(R.id.placeHolderView);
            carActListContaner = (CarActListContaner) itemView.findViewById(R.id.carActListContaner);
        }
    }

    class PrdEditViewHolder extends BaseViewHolder {
        View product_title_container = null;
        TextView product_title_type = null;
        TextView product_title_text = null;
        View btn_prd_state = null;
        View prd_select_state = null;
        PrdImgView prdImgView = null;
        TextView prd_name = null;
        TextView prd_desc = null;
        TextView prd_price = null;
        CarQtyView carQtyView = null;
        View btn_edit_prd = null;

        View placeHolderView = null;
        CarActListContaner carActListContaner = null;

        public PrdEditViewHolder(View itemView) {
            super(itemView);
            product_title_container = itemView.findViewById(R.id.product_title_container);
            product_title_type = (TextView) itemView.findViewById(R.id.product_title_type);
            product_title_text = (TextView) itemView.findViewById(R.id.product_title_text);
            btn_prd_state = itemView.findViewById(R.id.btn_prd_state);
            prd_select_state = itemView.findViewById(R.id.prd_select_state);
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            prdImgView.setUseAnima(false);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_desc = (TextView) itemView.findViewById(R.id.prd_desc);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
            carQtyView = (CarQtyView) itemView.findViewById(R.id.carQtyView);
            btn_edit_prd = itemView.findViewById(R.id.btn_edit_prd);
            placeHolderView = itemView.findViewById(R.id.placeHolderView);
            carActListContaner = (CarActListContaner) itemView.findViewById(R.id.carActListContaner);
        }
    }

    /**
     * Edit-mode package row over car_list_item_package, with the same view lookups as
     * PackageViewHolder.
     */
    class PkgEditViewHolder extends BaseViewHolder {
        View btn_pkg_title = null;
        TextView product_title_type = null;
        TextView product_title_text = null;
        TextView ppg_price = null;
        TextView ppg_member_price = null;
        CarPkgListView carPkgListView = null;
        CarQtyView carQtyView = null;

        public PkgEditViewHolder(View itemView) {
            super(itemView);
            btn_pkg_title = itemView.findViewById(R.id.btn_pkg_title);
            product_title_type = (TextView) itemView.findViewById(R.id.product_title_type);
            product_title_text = (TextView) itemView.findViewById(R.id.product_title_text);
            ppg_price = (TextView) itemView.findViewById(R.id.ppg_price);
            ppg_member_price = (TextView) itemView.findViewById(R.id.ppg_member_price);
            carPkgListView = (CarPkgListView) itemView.findViewById(R.id.carPkgListView);
            carQtyView = (CarQtyView) itemView.findViewById(R.id.carQtyView);
        }
    }

    /**
     * Normal-mode package row; the quantity view and nested product list are rewired on every
     * bind.
     */
    class PackageViewHolder extends BaseViewHolder {
        View btn_pkg_title = null;
        TextView product_title_type = null;
        TextView product_title_text = null;
        TextView ppg_price = null;
        TextView ppg_member_price = null;
        CarPkgListView carPkgListView = null;
        CarQtyView carQtyView = null;

        public PackageViewHolder(View itemView) {
            super(itemView);
            btn_pkg_title = itemView.findViewById(R.id.btn_pkg_title);
            product_title_type = (TextView) itemView.findViewById(R.id.product_title_type);
            product_title_text = (TextView) itemView.findViewById(R.id.product_title_text);
            ppg_price = (TextView) itemView.findViewById(R.id.ppg_price);
            ppg_member_price = (TextView) itemView.findViewById(R.id.ppg_member_price);
            carPkgListView = (CarPkgListView) itemView.findViewById(R.id.carPkgListView);
            carQtyView = (CarQtyView) itemView.findViewById(R.id.carQtyView);
        }
    }

    /**
     * Edit-mode discount row. The header arrow and its text are hidden once at creation and no
     * binding shows them again, since this holder is only created for edit-mode positions.
     */
    class DiscountEditViewHolder extends BaseViewHolder {
        View discountHeader = null;
        TextView product_title_type = null;
        TextView product_title_text = null;
        TextView discount_price = null;
        TextView youhui_price = null;
        CarDiscountListView carDiscountListView = null;
        View header_arrow_text = null;
        View header_arrow = null;

        public DiscountEditViewHolder(View itemView) {
            super(itemView);
            discountHeader = itemView.findViewById(R.id.discountHeader);
            product_title_type = (TextView) itemView.findViewById(R.id.product_title_type);
            product_title_text = (TextView) itemView.findViewById(R.id.product_title_text);
            discount_price = (TextView) itemView.findViewById(R.id.discount_price);
            youhui_price = (TextView) itemView.findViewById(R.id.youhui_price);
            carDiscountListView = (CarDiscountListView) itemView.findViewById(R.id.carDiscountListView);
            header_arrow_text = itemView.findViewById(R.id.header_arrow_text);
            header_arrow = itemView.findViewById(R.id.header_arrow);

            header_arrow_text.setVisibility(View.GONE);
            header_arrow.setVisibility(View.GONE);
        }
    }

    /**
     * Normal-mode discount row; its header tap opens the discount list activity during binding.
     */
    class DiscountViewHolder extends BaseViewHolder {
        View discountHeader = null;
        TextView product_title_type = null;
        TextView product_title_text = null;
        TextView discount_price = null;
        TextView youhui_price = null;
        CarDiscountListView carDiscountListView = null;

        public DiscountViewHolder(View itemView) {
            super(itemView);
            discountHeader = itemView.findViewById(R.id.discountHeader);
            product_title_type = (TextView) itemView.findViewById(R.id.product_title_type);
            product_title_text = (TextView) itemView.findViewById(R.id.product_title_text);
            discount_price = (TextView) itemView.findViewById(R.id.discount_price);
            youhui_price = (TextView) itemView.findViewById(R.id.youhui_price);
            carDiscountListView = (CarDiscountListView) itemView.findViewById(R.id.carDiscountListView);
        }
    }

    /**
     * Edit-mode gift row; unlike DonateViewHolder it also looks up menu_icon_arraw, which edit
     * binding hides together with btn_select.
     */
    class DonateEditViewHolder extends BaseViewHolder {
        View btn_change_layout = null;//切换
        TextView donate_title_type = null;//多选一
        TextView donate_title_text = null;//活动名称
        TextView btn_select = null;//换
        View menu_icon_arraw = null;
        View prd_content_layout = null;

        View btn_prd_state = null;//点击状态
        View btn_edit_prd = null;//编辑状态
        View prd_select_state = null;//选择状态
        PrdImgView prdImgView = null;
        TextView prd_name = null;
        TextView prd_desc = null;
        TextView prd_price = null;
        TextView prd_member_price = null;
        CarQtyView carQtyView = null;

        View lineView = null;
        DonatePrdListView donatePrdListView = null;

        public DonateEditViewHolder(View itemView) {
            super(itemView);
            btn_change_layout = itemView.findViewById(R.id.btn_change_layout);
            donate_title_type = (TextView) itemView.findViewById(R.id.donate_title_type);
            donate_title_text = (TextView) itemView.findViewById(R.id.donate_title_text);
            btn_select = (TextView) itemView.findViewById(R.id.btn_select);
            menu_icon_arraw = itemView.findViewById(R.id.menu_icon_arraw);
            prd_content_layout = itemView.findViewById(R.id.prd_content_layout);
            btn_prd_state = itemView.findViewById(R.id.btn_prd_state);
            btn_edit_prd = itemView.findViewById(R.id.btn_edit_prd);
            prd_select_state = itemView.findViewById(R.id.prd_select_state);
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_desc = (TextView) itemView.findViewById(R.id.prd_desc);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
            prd_member_price = (TextView) itemView.findViewById(R.id.prd_member_price);
            carQtyView = (CarQtyView) itemView.findViewById(R.id.carQtyView);

            lineView = itemView.findViewById(R.id.lineView);
            donatePrdListView = (DonatePrdListView) itemView.findViewById(R.id.donatePrdListView);
        }
    }

    /**
     * Edit-mode exchange row holding the nested list that shows all exchange offers.
     */
    class EditAolViewHolder extends BaseViewHolder {
        CarExtractListView carExtractListView = null;

        public EditAolViewHolder(View itemView) {
            super(itemView);
            carExtractListView = (CarExtractListView) itemView.findViewById(R.id.carExtractListView);
        }
    }

    /**
     * Row for all disabled exchange offers, with the clear button whose tap collects their product
     * ids.
     */
    class ExtractDisableViewHolder extends BaseViewHolder {
        CarExtractDisableListView carExtractDisableListView = null;
        View btn_clear = null;

        public ExtractDisableViewHolder(View itemView) {
            super(itemView);
            carExtractDisableListView = (CarExtractDisableListView) itemView.findViewById(R.id.carExtractDisableListView);
            btn_clear = itemView.findViewById(R.id.btn_clear);
        }
    }

    /**
     * One row per CarExtraModel, with a divider for the first entry and a line for the rest.
     */
    class ExtractListViewHolder extends BaseViewHolder {
        View divider = null;
        View line = null;
        TextView product_title_type = null;
        TextView product_title_text = null;
        View menu_icon_arraw = null;

        public ExtractListViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.divider);
            line = itemView.findViewById(R.id.line);
            product_title_type = (TextView) itemView.findViewById(R.id.product_title_type);
            product_title_text = (TextView) itemView.findViewById(R.id.product_title_text);
            menu_icon_arraw = itemView.findViewById(R.id.menu_icon_arraw);
        }
    }

    /**
     * Normal-mode exchange row holding the nested list that shows all exchange offers.
     */
    class ExtractViewHolder extends BaseViewHolder {
        CarExtractListView carExtractListView = null;

        public ExtractViewHolder(View itemView) {
            super(itemView);
            carExtractListView = (CarExtractListView) itemView.findViewById(R.id.carExtractListView);
        }
    }

    /**
     * Full-amount gift row with a title, a change button and a nested list of the entry's data.
     */
    class FullDonateViewHolder extends BaseViewHolder {
        View btn_change_prd = null;
        TextView donate_title_type = null;
        TextView donate_title_text = null;
        FullDonateListView fullDonateListView = null;

        public FullDonateViewHolder(View itemView) {
            super(itemView);
            btn_change_prd = itemView.findViewById(R.id.btn_change_prd);
            donate_title_type = (TextView) itemView.findViewById(R.id.donate_title_type);
            donate_title_text = (TextView) itemView.findViewById(R.id.donate_title_text);
            fullDonateListView = (FullDonateListView) itemView.findViewById(R.id.fullDonateListView);
        }
    }

    /**
     * Normal-mode gift row; btn_change_layout forwards to onChangeDonate and the nested choice
     * list shows ACT_PRDLIST when present.
     */
    class DonateViewHolder extends BaseViewHolder {
        View btn_change_layout = null;//切换
        TextView donate_title_type = null;//多选一
        TextView donate_title_text = null;//活动名称
        TextView btn_select = null;//换
        View prd_content_layout = null;

        View btn_prd_state = null;//点击状态
        View btn_edit_prd = null;//编辑状态
        View prd_select_state = null;//选择状态
        PrdImgView prdImgView = null;
        TextView prd_name = null;
        TextView prd_desc = null;
        TextView prd_price = null;
        TextView prd_member_price = null;
        CarQtyView carQtyView = null;

        View lineView = null;
        DonatePrdListView donatePrdListView = null;

        public DonateViewHolder(View itemView) {
            super(itemView);
            btn_change_layout = itemView.findViewById(R.id.btn_change_layout);
            donate_title_type = (TextView) itemView.findViewById(R.id.donate_title_type);
            donate_title_text = (TextView) itemView.findViewById(R.id.donate_title_text);
            btn_select = (TextView) itemView.findViewById(R.id.btn_select);
            prd_content_layout = itemView.findViewById(R.id.prd_content_layout);
            btn_prd_state = itemView.findViewById(R.id.btn_prd_state);
            btn_edit_prd = itemView.findViewById(R.id.btn_edit_prd);
            prd_select_state = itemView.findViewById(R.id.prd_select_state);
            prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
            prd_name = (TextView) itemView.findViewById(R.id.prd_name);
            prd_desc = (TextView) itemView.findViewById(R.id.prd_desc);
            prd_price = (TextView) itemView.findViewById(R.id.prd_price);
            prd_member_price = (TextView) itemView.findViewById(R.id.prd_member_price);
            carQtyView = (CarQtyView) itemView.findViewById(R.id.carQtyView);

            lineView = itemView.findViewById(R.id.lineView);
            donatePrdListView = (DonatePrdListView) itemView.findViewById(R.id.donatePrdListView);
        }
    }

    /**
     * Recommendation row holding the nested product view that shows the whole recomandPrdList.
     */
    class RecommandViewHolder extends BaseViewHolder {
        HomeConetntPrdView homeConetntPrdView = null;

        public RecommandViewHolder(View itemView) {
            super(itemView);
            homeConetntPrdView = (HomeConetntPrdView) itemView.findViewById(R.id.homeConetntPrdView);
        }
    }
}
