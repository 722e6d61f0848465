/*
 * Shopping-cart screen: loads the cart and its promotion rules from the server, sorts the cart
 * rows into plain items, packages, store discount groups, gift-qualifying rows and add-on purchase
 * rows, and shows them through CarAdapter_2 with running totals. loadData fills the shared list
 * fields, and setAdapter is the single render point: it can regroup gift rows (countRewardgifts)
 * and discount groups (countDiscountData), then sums the selected rows, derives add-on and
 * spend-range gift offers and pushes everything to the adapter. Quantity, spec and delete actions
 * go to the server first and patch the local lists only on success. Before asking for a discount
 * regroup they add the discount-group items back into bagprds, because regrouping reads only
 * bagprds. Checkout builds a JSON product list, checks for a default address, fetches a pre-order
 * and then opens order confirmation or address entry.
 */
package com.evronia.administrator.absclient.activity.main.car;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.BaseLazyLoadFragment;
import com.evronia.administrator.absclient.activity.main.MainActivity;
import com.evronia.administrator.absclient.activity.main.car.abovegifts.AbovegiftsRewardsModel;
import com.evronia.administrator.absclient.activity.main.car.abovegifts.AbovegiftsRuleModel;
import com.evronia.administrator.absclient.activity.main.car.order.ConfirmOrderActivity;
import com.evronia.administrator.absclient.activity.main.car.prodadd.ProdAddConditionModel;
import com.evronia.administrator.absclient.activity.main.car.prodadd.ProdaddRuleModel;
import com.evronia.administrator.absclient.activity.main.car.rewardgifts.RewardgiftsModel;
import com.evronia.administrator.absclient.activity.main.car.rewardgifts.RewardgiftsPrdModel;
import com.evronia.administrator.absclient.activity.main.car.rewardgifts.RewardgiftsRuleModel;
import com.evronia.administrator.absclient.activity.main.car.rule.ActDiscountRule;
import com.evronia.administrator.absclient.activity.main.car.rule.DiscountRuleModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductMsgModel;
import com.evronia.administrator.absclient.activity.main.home.product.car.extract.ExtractActivity;
import com.evronia.administrator.absclient.activity.main.home.product.car.freebie.SelectFreebieListActivity;
import com.evronia.administrator.absclient.activity.main.home.product.car.full_donate.SelectFullDonateListActivity;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.PackageActivity;
import com.evronia.administrator.absclient.activity.main.me.address.AddressModel;
import com.evronia.administrator.absclient.activity.main.me.address.EditAddressActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.eventbus.CarNumEvent;
import com.evronia.administrator.absclient.eventbus.CarReloadEvent;
import com.evronia.administrator.absclient.eventbus.CarReloadMainEvent;
import com.evronia.administrator.absclient.sqlite.ClickEnum;
import com.evronia.administrator.absclient.sqlite.dao.RenderDao;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.RenderUtil;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.widget.PopupBottomMenu;
import com.evronia.administrator.absclient.widget.alert.AlertDialog;
import com.evronia.administrator.absclient.widget.car.donate.DonatePrdModel;
import com.evronia.administrator.absclient.widget.car.donate.full.FullDonateModel;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.empty.car.CarEmptyView;
import com.evronia.administrator.absclient.widget.order.AolPrdModel;
import com.evronia.administrator.absclient.widget.product.AddPrdDialog;
import com.evronia.administrator.absclient.widget.refresh.AbsRefreshHead;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class CarFragment extends BaseLazyLoadFragment {

    /**
     * Pull-to-refresh container; refreshing is switched off while the cart is in edit mode and
     * back on when it leaves it, both here and in setAdapter.
     */
    private SmartRefreshLayout refreshLayout;
    private CarEmptyView carEmptyView = null;
    private TextView toolbar_title = null, toolbar_submit = null;
    /**
     * Taken from data_freight in each successful list response; when true, setAdapter never builds
     * the free-shipping hint text.
     */
    private boolean vip_flag = false;
    /**
     * Free-shipping threshold used by setAdapter's hint; 100 until a response's data_freight
     * supplies one, and also the fallback when that object lacks the key.
     */
    private double free_amount = 100;
    /**
     * Target for the adapter's join-in click; when empty that click sends the user to the first
     * home tab instead.
     */
    private String intentUrl = "";
    /**
     * Plain cart rows. Rows that join a store discount group move out of this list into
     * carDiscountModelList, and rows matched by a gift rule move into rewardgiftsModelList. After
     * each regroup it holds only what is left, so handlers that want a fresh discount regroup
     * first add the grouped rows back into it.
     */
    private List<CarModel> bagprds = null;

    /**
     * Package rules from data_act; read by getPrdPkg only to tag plain rows with the packages they
     * belong to.
     */
    private List<PkgRuleModel> packagelist = null;
    /**
     * Package rows. Server calls name a package by the SPB id of its first item, and SPB_WAC_QTY
     * is the number of packages bought, which multiplies every item quantity in counts.
     */
    private List<CarPackageModel> packprds = null;
    /**
     * Store discount rules ("满折"); a product belongs to the first rule in this list whose
     * product-id list contains it.
     */
    private List<ActDiscountRule> allnmactlist = null;
    /**
     * Discount groups rebuilt by countDiscountData on each regroup; the second list is a snapshot
     * of the groups from before the rebuild, used only to carry each group's checkout selection
     * over to the new group with the same BNM id.
     */
    private List<CarDiscountModel> carDiscountModelList = null, lastCarDiscountModelList = null;
    /**
     * Gift rule definitions; countRewardgifts compares their condition product ids with the plain
     * rows, and onChangeDonate looks them up by RWG id.
     */
    private List<RewardgiftsRuleModel> rewardgifts = null;
    /**
     * Cart rows that met a gift rule's condition, each carrying its chosen gifts in ACT_PRDLIST;
     * countRewardgifts puts them back into bagprds and rebuilds this list on every gift regroup.
     */
    private List<RewardgiftsModel> rewardgiftsModelList = null;
    /**
     * Spend-range gift rules; setAdapter turns those whose range contains the selected subtotal
     * into fullDonateList entries.
     */
    private List<AbovegiftsRuleModel> abovegifts = null;
    /**
     * Spend-range gift offers currently in range, rebuilt in every setAdapter; an offer whose RWG
     * id was already present keeps its old object, so gift changes made by the user survive
     * re-renders.
     */
    private List<FullDonate> fullDonateList = null;
    /**
     * Add-on purchase rules from data_act; each render derives carExtraModelList banners from them
     * and resetJiaGou uses them to sort add-on rows.
     */
    private List<ProdaddRuleModel> prodaddRuleModelList = null;
    private List<CarExtraModel> carExtraModelList = null;
    /**
     * Add-on rows whose rule conditions hold for the current selection; the second list holds the
     * rows whose conditions fail, and resetJiaGou moves rows between the two on every render.
     */
    private List<AolPrdsModel> aolPrdsModelList = null;
    private List<AolPrdsModel> disableAolPrdsModelList = null;
    /**
     * Recommended products from data_recommend, passed unchanged to the adapter.
     */
    private List<ProductModel> recomandPrdList = null;
    /**
     * Created on the first non-empty render together with all its callbacks; later renders hand it
     * the current lists through updateView.
     */
    private CarAdapter_2 adapter = null;
    private RecyclerView recyclerview = null;

    //结算
    private View settle_layout = null;
    /**
     * Shows the selected total computed in setAdapter, prefixed with the currency sign.
     */
    private TextView pur_amount = null;

    //编辑模式
    private View delete_layout = null;
    /**
     * edit_select_all toggles delete selection and shows the delete-selected quantity;
     * balance_select_all toggles checkout selection and shows the checkout-selected quantity.
     */
    private TextView edit_select_all = null, balance_select_all = null, freight_text = null;
    private TextView btn_balance = null; //结算按钮

    /**
     * 0 when the last default-address lookup found an address, 1 otherwise; loadAddress writes it
     * and getPreOrder reads it to pick the next screen.
     */
    private int type = 1;
    /**
     * Whole default-address response, parsed into an AddressModel by getPreOrder only when type is
     * 0.
     */
    private JSONObject addressResponse = null;
    /**
     * Pre-order response and its request body, kept while the user adds an address so
     * onActivityResult can open order confirmation with the same pre-order.
     */
    private JSONObject orderResponse = null;
    private JSONObject requestParams = null;
    /**
     * Request codes that route activity results in onActivityResult; results for
     * CODE_VIEW_PRD_DETAIL are received but ignored.
     */
    private final int CODE_ADD_ADDRESS = 1000, CODE_VIEW_PRD_DETAIL = 1001, CODE_ADD_EXTRACT = 1002;
    private final int CODE_CHANGE_DONATE = 1003;
    private final int CODE_CHANGE_DONATE_FULL = 1004;
    private double full_amount_free = 0.00;
    /**
     * Timing record for the "main/car" page: time1 when the screen starts or a pull-refresh
     * begins, time2 when the list request is sent, time3 when its response arrives.
     */
    private RenderModel renderModel = null;

    private View abs_content_layout = null;
    private View btn_toolbar_back=null;

    /**
     * Shown in place of the content when the list request fails before any response has ever
     * arrived; its reload callback repeats loadData.
     */
    private ErrorView errorView = null;
    /**
     * Last list response, whatever its success flag; once set, later network errors keep the
     * existing content visible instead of switching to the error view.
     */
    private JSONObject responseData=null;


    @Override
    protected int inflateViewResId() {
        // Layout holding the toolbar, refresh list, empty and error views, and the checkout and
        // delete bottom bars.
        return R.layout.car_main;
    }

    @Override
    public void initView(View view) {
        // Starts the timing record for this screen's first load; group id and start time come from
        // RenderUtil.
        renderModel = new RenderModel();
        renderModel.setPage("main/car");
        renderModel.setTime1(RenderUtil.getTime());
        renderModel.setGroup(RenderUtil.getGroupId());

        // The back button finishes the host activity; any exception from that is swallowed.
        // Whether it is visible is decided later in onCreated from the fragment arguments.
        btn_toolbar_back = view.findViewById(R.id.btn_toolbar_back);
        if(btn_toolbar_back != null){
            btn_toolbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(getActivity() != null){
                            getActivity().finish();
                        }
                    }catch (Exception e){

                    }
                }
            });
        }

        abs_content_layout = view.findViewById(R.id.abs_content_layout);
        errorView = (ErrorView)view.findViewById(R.id.errorView);
        // Retrying from the error view reloads with the progress dialog, the same as the first
        // load.
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                loadData(true);
            }
        });

        carEmptyView = (CarEmptyView) view.findViewById(R.id.carEmptyView);
        // Empty-cart "go shopping" button: inside MainActivity it switches to tab 0; in any other
        // host it starts MainActivity with CLEAR_TOP and data 0, then finishes the host activity.
        // Failures in that launch are ignored.
        carEmptyView.setOnCarEmptyViewListener(new CarEmptyView.OnCarEmptyViewListener() {
            @Override
            public void onGoClick() {
                if(getActivity()!=null && getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).selectTab(0);
                }else{
                    try {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        bundle.putInt("data", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        getActivity().finish();
                    } catch (Exception e) {

                    }
                }
            }
        });

        toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        // Same view as btn_toolbar_back; hidden here as the default, and onCreated shows it again
        // only when the arguments carry hasBackBtn true.
        View btnBack = view.findViewById(R.id.btn_toolbar_back);
        btnBack.setVisibility(View.GONE);
        toolbar_title.setText("我的购物车");

        toolbar_submit = (TextView) view.findViewById(R.id.toolbar_submit);
        // Toolbar action that toggles edit mode; it stays hidden until setAdapter finds the cart
        // non-empty, which is also where the adapter is created.
        toolbar_submit.setText("编辑");
        toolbar_submit.setVisibility(View.GONE);
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditModeViewClick();
            }
        });

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new AbsRefreshHead(getActivity()));
        // A pull-refresh starts a new timing record and reloads without the progress dialog, since
        // the refresh header already shows progress.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                renderModel = new RenderModel();
                renderModel.setPage("main/car");
                renderModel.setTime1(RenderUtil.getTime());
                renderModel.setGroup(RenderUtil.getGroupId());

                loadData(false);
            }
        });
        // Load-more is off because the whole cart arrives in one list response.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);

        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));

        settle_layout = view.findViewById(R.id.settle_layout);
        pur_amount = (TextView) view.findViewById(R.id.pur_amount);
        // Placeholder total until the first render replaces it.
        pur_amount.setText(getContext().getResources().getString(R.string.money_text) + "0.00");

        // Only one bottom bar is visible at a time; switchBottomMenu decides which.
        delete_layout = view.findViewById(R.id.delete_layout);
        delete_layout.setVisibility(View.GONE);

        edit_select_all = (TextView) view.findViewById(R.id.edit_select_all);
        edit_select_all.setSelected(false);
        edit_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSelectAllClick();
            }
        });

        balance_select_all = (TextView) view.findViewById(R.id.balance_select_all);
        balance_select_all.setSelected(false);
        balance_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBalanceSelectAllClick();
            }
        });

        freight_text = (TextView) view.findViewById(R.id.freight_text);

        // Checkout click. Builds {"mainprod":[...],"appendprod":[...]} from the selected rows in
        // this order: plain rows, packages, discount groups, add-on rows, gift rows, then
        // spend-range gifts. A selected sold-out row (PRD_VALID_FLAG false) among plain, package
        // or discount items stops the click with a toast before any request is sent.
        btn_balance = (TextView) view.findViewById(R.id.btn_balance);
        btn_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray mainProdArrays = new JSONArray();

                // Each selected plain row contributes one {"spbid": SPB_ID} entry.
                if (!ValidateUtil.isEmpty(bagprds)) {
                    for (CarModel model : bagprds) {
                        if (model.isSelected()) {
                            if (!model.isPRD_VALID_FLAG()) {
                                showToast("购物车里有售罄商品哦！先删除再结算吧！");
                                return;
                            }

                            try {
                                JSONObject object = new JSONObject();
                                object.put("spbid", model.getSPB_ID());//购物车id
                                mainProdArrays.put(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                //添加套餐
                if (!ValidateUtil.isEmpty(packprds)){
                    // A selected package is checked item by item for sold-out products, then sent
                    // as one entry carrying its first item's SPB id; for example a package whose
                    // items have SPB ids 40 and 41 becomes {"spbid":40}.
                    for (CarPackageModel carPackageModel : packprds){
                        if (carPackageModel.isSelected() && !ValidateUtil.isEmpty(carPackageModel.getPackageList())){
                            //判断里面所有的商品是否可用
                            for (CarModel carModel : carPackageModel.getPackageList()) {
                                if (!carModel.isPRD_VALID_FLAG()) {
                                    showToast("购物车里有售罄商品哦！先删除再结算吧！");
                                    return;
                                }
                            }

                            try {
                                JSONObject json = new JSONObject();
                                json.put("spbid", carPackageModel.getPackageList().get(0).getSPB_ID());
                                mainProdArrays.put(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // 添加店内自选满折优惠商品
                if (!ValidateUtil.isEmpty(carDiscountModelList)) {
                    // Selection applies to a whole discount group; a selected group is validated
                    // and then every item in it is sent with its own SPB id.
                    for (CarDiscountModel model : carDiscountModelList) {
                        if (model.isSelected()) {
                            List<CarModel> list = model.getList();

                            if (!ValidateUtil.isEmpty(list)) {
                                for (CarModel carModel : list) {
                                    if (!carModel.isPRD_VALID_FLAG()) {
                                        showToast("购物车里有售罄商品哦！先删除再结算吧！");

                                        return;
                                    }
                                }
                            }

                            if (!ValidateUtil.isEmpty(model.getList())) {
                                for (CarModel carModel : model.getList()) {
                                    try {
                                        JSONObject carJson = new JSONObject();
                                        carJson.put("spbid", carModel.getSPB_ID());

                                        mainProdArrays.put(carJson);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                // 添加加购商品;
                if (!ValidateUtil.isEmpty(aolPrdsModelList)) {
                    // A selected add-on row is sent as its first product's SPB id; these rows have
                    // no sold-out check here.
                    for (AolPrdsModel model : aolPrdsModelList) {
                        if (model.isSelected()) {
                            if (!ValidateUtil.isEmpty(model.getPrdList())) {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("spbid", model.getPrdList().get(0).getSPB_ID());
                                    mainProdArrays.put(json);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // 设置满赠赠品
                if (!ValidateUtil.isEmpty(rewardgiftsModelList)) {
                    // Selected gift rows go out as
                    // {"spbid":S,"addition":[{"actid":RWG_ID,"prdlist":[{"prdid":P,"prdqty":Q}]}]};
                    // addition stays an empty array when the row has no gift list. For example row
                    // 7 under rule 3 with two units of gift product 90 gives
                    // {"spbid":7,"addition":[{"actid":3,"prdlist":[{"prdid":90,"prdqty":2}]}]}.
                    for (RewardgiftsModel model : rewardgiftsModelList) {
                        if (model.isSelected()){
                            try {
                                JSONObject appendProdObject = new JSONObject();
                                appendProdObject.put("spbid",model.getSPB_ID());

                                JSONArray appendArrays = new JSONArray();//满送
                                List<DonatePrdModel> list = model.getACT_PRDLIST();

                                if ( !ValidateUtil.isEmpty(list) ) {
                                    JSONArray prdArrays = new JSONArray();
                                    for (DonatePrdModel donatePrdModel1 : list) {
                                        JSONObject object1 = new JSONObject();
                                        object1.put("prdid", donatePrdModel1.getPRD_ID());
                                        object1.put("prdqty", donatePrdModel1.getSPB_QTY());
                                        prdArrays.put(object1);
                                    }
                                    JSONObject object = new JSONObject();
                                    object.put("actid",model.getRWG_ID());
                                    object.put("prdlist", prdArrays);
                                    appendArrays.put(object);
                                }
                                appendProdObject.put("addition",appendArrays);
                                mainProdArrays.put(appendProdObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // 设置加价购
                JSONArray appendProdArrays = new JSONArray();// 加价购
                // Every offer in fullDonateList is sent, with no selection check, because
                // setAdapter keeps only the offers whose spend range held at the last render; an
                // offer that fails to serialize is dropped without notice.
                if (!ValidateUtil.isEmpty(fullDonateList)) {
                    for (FullDonate fullDonate : fullDonateList) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("actid", fullDonate.getRwgId());

                            JSONArray array = new JSONArray();
                            List<FullDonateModel> list = fullDonate.getData();
                            if (!ValidateUtil.isEmpty(list)) {
                                for (FullDonateModel donateModel : list) {
                                    JSONObject prdObj = new JSONObject();
                                    prdObj.put("prdid", donateModel.getPRD_ID());
                                    prdObj.put("prdqty", donateModel.getSPB_QTY());
                                    array.put(prdObj);
                                }
                            }

                            object.put("prdlist", array);
                            appendProdArrays.put(object);
                        } catch (JSONException e) {
                            //DO Nothing
                        }
                    }
                }

                //判断是否有选中商品
                if (mainProdArrays.length() == 0) {
                    // Only mainprod is counted, so spend-range gifts alone never allow checkout.
                    showToast("请选择结算商品");

                    return;
                }

                //组装参数
                JSONObject params = new JSONObject();
                // A failure to put either array leaves params partly filled, and the request is
                // sent anyway.
                try {
                    params.put("mainprod", mainProdArrays);
                    params.put("appendprod", appendProdArrays);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The checkout chain continues in loadAddress; the click record is saved after
                // that request has been queued.
                loadAddress(params);
                saveClickRecorders(ClickEnum.CAR_BALANCE, v, null);
            }
        });

        // 删除全部
        View btnDeleteAll = view.findViewById(R.id.btn_delete_all);
        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the rows marked for deletion: l1 plain rows, l2 packages, l3 add-on
                // rows, l4 gift rows, and l5 single items taken out of the discount groups.
                final List<CarModel> l1 = new ArrayList<>();

                if (bagprds != null) {
                    for(CarModel m : bagprds) {
                        if(m.isDelSelect()) {
                            l1.add(m);
                        }
                    }
                }

                final List<CarPackageModel> l2 = new ArrayList<>();
                if (packprds != null) {
                    for (CarPackageModel m : packprds) {
                        if (m.isDelSelect()) {
                            l2.add(m);
                        }
                    }
                }

                final List<AolPrdsModel> l3 = new ArrayList<>();
                if (!ValidateUtil.isEmpty(aolPrdsModelList)) {
                    for(AolPrdsModel m : aolPrdsModelList) {
                        if(m.isDelSelected()) {
                            l3.add(m);
                        }
                    }
                }

                final List<RewardgiftsModel> l4 = new ArrayList<>();
                if (!ValidateUtil.isEmpty(rewardgiftsModelList)) {
                    for (RewardgiftsModel m : rewardgiftsModelList) {
                        if (m.isDelSelect()) {
                            l4.add(m);
                        }
                    }
                }

                final List<CarModel> l5 = new ArrayList<>();
                if (!ValidateUtil.isEmpty(carDiscountModelList)) {
                    for (CarDiscountModel m : carDiscountModelList) {
                        List<CarModel> list = m.getList();
                        if (!ValidateUtil.isEmpty(list)) {
                            for (CarModel temp : list) {
                                if (temp.isDelSelect()) {

                                    l5.add(temp);
                                }
                            }
                        }
                    }
                }

                // Nothing is marked in any of the five groups, so no dialog is shown and no
                // request is made.
                if (ValidateUtil.isEmpty(l1) && ValidateUtil.isEmpty(l2) && ValidateUtil.isEmpty(l3) && ValidateUtil.isEmpty(l4) && ValidateUtil.isEmpty(l5)) {
                    showToast("请选择需要删除的商品");

                    return;
                }

                // Only the confirm button deletes; it passes the lists captured above, so marks
                // changed while the dialog is open are not picked up.
                new AlertDialog(getContext()).builder()
                        .setMsg("确认要删除选中的商品吗？")
                        .setNegativeButton("取消",null)
                        .setPositiveButton("确定",new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteProduct(l1, l2, l3, l4, l5);
                            }
                        }).show();
            }
        });
    }


    /**
     * First checkout step: fetches the default address. A response counts as having an address
     * only when success is true and data is a JSON object whose text is not "null". Either way the
     * same product params go on to getPreOrder; the progress dialog shown here is hidden in
     * getPreOrder's response.
     */
    private void loadAddress(final JSONObject paramObj){
        Map<String,String> params = new HashMap<>();
        HitRequest request = new HitRequest(getActivity(), MainUrl.GET_DEFAULT_ADDRESS(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                boolean addressFlag = false;
                // optJSONObject gives null when data is missing or not an object, and such a
                // response is treated as "no address".
                if(response.optBoolean("success")  && response.has("data") && response.opt("data") != null){
                    JSONObject data = response.optJSONObject("data");
                    if(data != null && !data.equals("") && !data.toString().equals("null")){
                        addressFlag = true;
                    }
                }

                if(addressFlag){
                    type = 0;
                    addressResponse = response;
                }else{
                    type = 1;
                }
                // The pre-order is requested even without an address; that case is handled only
                // after the pre-order succeeds, by sending the user to address entry.
                getPreOrder(paramObj);
            }
        },getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
        showProgressDialog();
    }

    /**
     * Posts the checkout body as a JSON string under "prodparam". A local RenderModel for
     * "order/confirm" (it hides the field of the same name) records request and response times and
     * is stored through RenderDao when the response arrives; storage errors are ignored.
     */
    private void getPreOrder(final JSONObject paramObj){
        Map<String, String> params = new HashMap<>();
        params.put("prodparam",paramObj.toString());

        final RenderModel renderModel = new RenderModel();
        renderModel.setPage("order/confirm");
        renderModel.setTime2(RenderUtil.getTime());
        renderModel.setGroup(RenderUtil.getGroupId());
        renderModel.setUrl(MainUrl.GET_PRE_ORDER());

        HitRequest getPreOrderRequest = new HitRequest(getActivity(), MainUrl.GET_PRE_ORDER(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                boolean state = response.optBoolean("success");
                try {
                    renderModel.setTime3(RenderUtil.getTime());
                    RenderDao dao = new RenderDao(getContext());
                    dao.add(renderModel);
                } catch (Exception e) {
                }

                // With an address, opens ConfirmOrderActivity with the parsed address, the raw
                // pre-order response and the request body. Without one, stores the response and
                // body and opens EditAddressActivity for CODE_ADD_ADDRESS; onActivityResult then
                // finishes the step.
                if (state) {
                    if (type == 0) {
                        Bundle bundle = new Bundle();
                        Gson gson = new Gson();
                        AddressModel addressModel = gson.fromJson(addressResponse.optJSONObject("data").toString(), AddressModel.class);
                        bundle.putSerializable("address", addressModel);
                        bundle.putString("data", response.toString());
                        bundle.putString("params", paramObj.toString());

                        lancherActivity(ConfirmOrderActivity.class, bundle);
                    } else {
                        orderResponse = response;
                        requestParams = paramObj;

                        lancherActivity(EditAddressActivity.class, CODE_ADD_ADDRESS);
                    }
                } else {
                    // A failed pre-order only shows the server message; the cart is left as it
                    // was.
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        getPreOrderRequest.setOnTokenListener(this);
        executeRequest(getPreOrderRequest);
    }

    /**
     * 显示底部菜单
     * @param tag
     */
    private void switchBottomMenu(int tag) {
        // 0 hides both bottom bars, 1 shows the checkout bar, 2 shows the delete bar; any other
        // value leaves both unchanged.
        switch (tag) {
            case 0://无底部菜单

                settle_layout.setVisibility(View.GONE);

                delete_layout.setVisibility(View.GONE);

                break;
            case 1://结算
                settle_layout.setVisibility(View.VISIBLE);

                delete_layout.setVisibility(View.GONE);

                break;
            case 2://编辑
                settle_layout.setVisibility(View.GONE);

                delete_layout.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public void onCreated() {
        // Decides back-button visibility from the hasBackBtn argument (hidden without arguments),
        // shows no bottom bar until the first successful response switches to the checkout bar,
        // starts the first load, and then registers for EventBus so CarReloadEvent can trigger
        // reloads.
        super.onCreated();

        if (btn_toolbar_back != null){
            Bundle bundle = getArguments();
            if (bundle != null){
                boolean flag = bundle.getBoolean("hasBackBtn",false);
                if (flag){
                    btn_toolbar_back.setVisibility(View.VISIBLE);
                }else{
                    btn_toolbar_back.setVisibility(View.GONE);
                }
            }else{
                btn_toolbar_back.setVisibility(View.GONE);
            }

        }

        switchBottomMenu(0);
        loadData(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreated so events stop reaching a destroyed fragment.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //点击长按删除
    private void deletePrd(final CarModel carModel){
        // Deletes one plain row after confirmation, passing empty lists for the other row kinds
        // and null for discount items.
        new AlertDialog(getActivity()).builder()
                .setMsg("确认要删除此商品吗？")
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<CarModel> l1 = new ArrayList<>();
                        l1.add(carModel);
                        List<CarPackageModel> l2 = new ArrayList<>();

                        List<AolPrdsModel> l3 = new ArrayList<>();
                        List<RewardgiftsModel> l4 = new ArrayList<>();
                        deleteProduct(l1, l2, l3, l4, null);
                    }
                }).show();
    }

    //店内删除
    private void deleteDiscountPrd(final int position,final int i){
        // position is the discount group index and i the item index inside that group; both are
        // resolved only when deleteDiscountProduct runs after confirmation.
        new AlertDialog(getActivity()).builder()
                .setMsg("确认要删除此商品吗？")
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDiscountProduct(position,i);
                    }
                }).show();
    }

    //赠品栏中删除
    public void deleteDonatePrd(RewardgiftsModel rewardgiftsModel){
        // No confirmation here; the adapter's onDelMaizeng shows the dialog before calling this.
        List<RewardgiftsModel> l4 = new ArrayList<>();
        l4.add(rewardgiftsModel);

        deleteProduct(new ArrayList<CarModel>(), new ArrayList<CarPackageModel>(), new ArrayList<AolPrdsModel>(), l4, null);
    }

    //点击长按删除
    private void deletePkg(final CarPackageModel carPackageModel){
        // Deletes a whole package after confirmation; the package is identified by its first
        // item's SPB id in deleteProduct.
        new AlertDialog(getActivity()).builder()
                .setMsg("确认要删除此套餐吗？")
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<CarModel> l1 = new ArrayList<>();

                        final List<CarPackageModel> l2 = new ArrayList<>();
                        l2.add(carPackageModel);

                        List<AolPrdsModel> l3 = new ArrayList<>();
                        List<RewardgiftsModel> l4 = new ArrayList<>();

                        deleteProduct(l1, l2, l3, l4, null);
                    }
                }).show();
    }

    /**
     * 修改套餐商品数量
     * 所点击的套餐数据
     * 改变的数量
     */
    private void editPkgQty(final CarPackageModel carPackageModel, final int num){
        // Changes a package's count: num is the new number of packages (pckqty), and the package
        // is named by its first item's SPB id. With no items the id stays 0 and only a failure
        // toast is shown. On success the matching package's SPB_WAC_QTY is set and the list
        // re-renders without regrouping, since discount and gift grouping read only bagprds.
        Map<String, String> params = new HashMap<>();

        int spbId = 0;
        if(!ValidateUtil.isEmpty(carPackageModel.getPackageList())) {
            CarModel model = carPackageModel.getPackageList().get(0);
            spbId = model.getSPB_ID();
        }

        if(spbId == 0) {
            showToast("修改失败");

            return;
        }

        params.put("spbId",spbId+"");
        params.put("pckqty",num+"");
        HitRequest request = new HitRequest(getContext(), MainUrl.CHANGE_BAG_PCK_PRD(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if(response.optBoolean("success")){
                    try{
                        int spbId = carPackageModel.getPackageList().get(0).getSPB_ID();
                        List<CarModel> list;
                        for (int i = 0;i<packprds.size();i++){
                            list = packprds.get(i).getPackageList();
                            for (CarModel carModel : list){
                                if (carModel.getSPB_ID() == spbId){
                                    packprds.get(i).setSPB_WAC_QTY(num);
                                    setAdapter(false,false,true);
                                    break;
                                }
                            }
                        }
                    }catch (Exception e){

                    }

                }else{
                    showToast(response.optString("msg"));
                }
            }
        },getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /**
     * 加载数据
     */
    public void loadData(final boolean hasShowloadingdialog) {

        // Posts the cart-list request with pspcode. hasShowloadingdialog is true for first loads
        // and retries and false for pull-refresh. The response replaces every cart and rule list,
        // and the success path ends in a full render with both regroupings.
        renderModel.setGroup(RenderUtil.getGroupId());
        renderModel.setTime2(RenderUtil.getTime());
        renderModel.setUrl(MainUrl.BAG_LIST());

        Map<String, String> params = new HashMap<>();
        params.put("pspcode",getPspcode());

        HitRequest getPreOrderRequest = new HitRequest(getActivity(), MainUrl.BAG_LIST(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Stored before the success check, so even a failed response counts as "content
                // shown" for later network errors.
                responseData=response;
                refreshLayout.finishRefresh(false);
                hideProgressDialog();
                abs_content_layout.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);

                boolean state = response.optBoolean("success");
                renderModel.setTime3(RenderUtil.getTime());

                if (state) {
                    // data_freight is optional; when absent, vip_flag, free_amount and intentUrl
                    // keep their previous values.
                    JSONObject dataObj = response.optJSONObject("data_freight");
                    if(dataObj != null){
                        vip_flag = dataObj.optBoolean("vip_flag", false);
                        free_amount = dataObj.optDouble("free_amount", 100);
                        intentUrl = dataObj.optString("recommendurl");
                    }
                    //购物车数据开始
                    JSONObject carObj = response.optJSONObject("data_bag");

                    // Each list is replaced by a new one on every successful load, so rows from an
                    // earlier load never mix in; missing arrays leave empty lists.
                    Gson gson = new Gson();

                    bagprds = new ArrayList<>();//商品列表
                    JSONArray bagprdArray = carObj.optJSONArray("bagprds");
                    if(bagprdArray != null && bagprdArray.length() > 0){
                        JSONObject prdObject;
                        for (int i = 0;i < bagprdArray.length();i++){
                            prdObject = bagprdArray.optJSONObject(i);
                            CarModel model = gson.fromJson(prdObject.toString(),CarModel.class);
                            bagprds.add(model);
                        }
                    }

                    packprds = new ArrayList<>();//套餐列表
                    JSONArray packprdArray = carObj.optJSONArray("packprds");
                    if(packprdArray != null && packprdArray.length() > 0){
                        for (int i = 0;i < packprdArray.length();i++){
                            JSONObject packObject = packprdArray.optJSONObject(i);
                            CarPackageModel carPackageModel = gson.fromJson(packObject.toString(),CarPackageModel.class);
                            packprds.add(carPackageModel);
                        }
                    }

                    aolPrdsModelList = new ArrayList<>();
                    JSONArray aolprdArray = carObj.optJSONArray("aolprds");
                    if(aolprdArray != null && aolprdArray.length() > 0){
                        JSONObject prdObject;

                        for (int i = 0;i < aolprdArray.length();i++){
                            prdObject = aolprdArray.optJSONObject(i);
                            AolPrdsModel model = gson.fromJson(prdObject.toString(), AolPrdsModel.class);
                            aolPrdsModelList.add(model);
                        }
                    }

                    // The disabled add-on list is cleared; resetJiaGou refills it during the
                    // render.
                    disableAolPrdsModelList = new ArrayList<>();
                    //购物车数据结束

                    //活动规则
                    JSONObject actObj = response.optJSONObject("data_act");

                    //套餐
                    packagelist = new ArrayList<>();
                    // Package rules have to be parsed before the tagging loop below, because
                    // getPrdPkg reads packagelist.
                    JSONArray packArray = actObj.optJSONArray("packagelist");
                    if(packArray != null){
                        for (int i = 0;i < packArray.length();i++){
                            JSONObject packObject = packArray.optJSONObject(i);
                            PkgRuleModel model = gson.fromJson(packObject.toString(),PkgRuleModel.class);
                            packagelist.add(model);
                        }
                    }

                    //遍历商品,判断商品参加的活动
                    if(bagprds != null){
                        // Tags each plain row with its package and discount activities; a row
                        // keeps its previous activity list when none are found. countDiscountData
                        // later swaps the discount entry for a fresh one.
                        List<ActListModel> list;
                        for (int i = 0;i < bagprds.size();i++){
                            CarModel carModel = bagprds.get(i);
                            list = getPrdActList(carModel);
                            if(list!=null && list.size()>0){
                                carModel.setActList(list);
                                bagprds.set(i,carModel);
                            }
                        }
                    }

                    // Store discount rules; countDiscountData reads them to build discount groups
                    // during the render below.
                    allnmactlist = new ArrayList<>();
                    JSONArray allnmactArr = actObj.optJSONArray("allnmactlist");
                    if(allnmactArr != null && allnmactArr.length()>0){
                        JSONObject object;
                        for (int i = 0;i<allnmactArr.length();i++){
                            object = allnmactArr.optJSONObject(i);
                            ActDiscountRule actDiscountRule = gson.fromJson(object.toString(), ActDiscountRule.class);
                            allnmactlist.add(actDiscountRule);
                        }
                    }

                    //店内满折活动
                    carDiscountModelList = new ArrayList<>();

                    // Groups are cleared and rebuilt from bagprds by countDiscountData; the gift
                    // rules parsed next feed countRewardgifts in the same way.
                    rewardgifts = new ArrayList<>();
                    JSONArray rewArray = actObj.optJSONArray("rewardgifts");
                    if(rewArray != null && rewArray.length() > 0) {
                        JSONObject object;
                        for (int i = 0; i< rewArray.length(); i++) {
                            object = rewArray.optJSONObject(i);
                            RewardgiftsRuleModel rewardgiftsRuleModel = gson.fromJson(object.toString(), RewardgiftsRuleModel.class);
                            rewardgifts.add(rewardgiftsRuleModel);
                        }
                    }

                    //赠品
                    rewardgiftsModelList = new ArrayList<>();

                    abovegifts = new ArrayList<>();
                    JSONArray aboveArray = actObj.optJSONArray("abovegifts");
                    if (aboveArray != null && aboveArray.length()>0){
                        JSONObject object;
                        for (int i = 0;i<aboveArray.length();i++){
                            object = aboveArray.optJSONObject(i);
                            AbovegiftsRuleModel abovegiftsRuleModel = gson.fromJson(object.toString(), AbovegiftsRuleModel.class);
                            abovegifts.add(abovegiftsRuleModel);
                        }
                    }

                    // Add-on rules drive carExtraModelList and resetJiaGou during every render.
                    prodaddRuleModelList = new ArrayList<>();
                    JSONArray prodAddArray = actObj.optJSONArray("prodaddlist");
                    if (prodAddArray != null && prodAddArray.length()>0){
                        JSONObject object;
                        for (int i = 0;i < prodAddArray.length();i++){
                            object = prodAddArray.optJSONObject(i);
                            ProdaddRuleModel prodaddRuleModel = gson.fromJson(object.toString(), ProdaddRuleModel.class);
                            prodaddRuleModelList.add(prodaddRuleModel);
                        }
                    }

                    recomandPrdList = new ArrayList<>();
                    JSONArray recomandArr = response.optJSONArray("data_recommend");
                    if(recomandArr != null && recomandArr.length()>0){
                        JSONObject recomandObj;
                        for (int i = 0;i < recomandArr.length();i++){
                            recomandObj = recomandArr.optJSONObject(i);
                            ProductModel productModel = gson.fromJson(recomandObj.toString(), ProductModel.class);
                            recomandPrdList.add(productModel);
                        }
                    }

                    // Shows the checkout bar, then renders with both regroupings; no main-page
                    // event is sent because this already is the server's state.
                    switchBottomMenu(1);

                    //刷新列表,同时校验计算
                    setAdapter(true,true,false);
                }else{
                    showToast(response.optString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the content stays visible only if some list response has arrived
                // before; otherwise the error view with its reload action replaces it.
                refreshLayout.finishRefresh();// 结束刷新
                hideProgressDialog();

                if(responseData==null){
                    abs_content_layout.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }else{
                    abs_content_layout.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }

                // Timeout, network and no-connection errors are also handed to reloadJsonData;
                // other Volley errors only change which view is visible.
                if (error instanceof TimeoutError || error instanceof NetworkError || error instanceof NoConnectionError) {
                    //请求超时和网络错误进行的重新连接请求
                    reloadJsonData();
                }
            }
        });
        getPreOrderRequest.setOnTokenListener(this);
        executeRequest(getPreOrderRequest);
        // The dialog is shown after the request has been queued and is hidden by both listeners.
        if(hasShowloadingdialog){
            showProgressDialog();
        }
    }

    /**
     * 遍历商品,判断商品参加的活动
     */
    private List<ActListModel> getPrdActList(CarModel model) {
        // Builds the activity tags for one product: one type-2 entry per package rule that lists
        // it and one type-3 entry for its discount rule. The list is empty when neither matches,
        // and the caller stores only non-empty lists.
        List<ActListModel> list = new ArrayList<>();

        //套餐
        List<PkgRuleModel> pkgList = getPrdPkg(model.getPRD_ID());
        if(!ValidateUtil.isEmpty(pkgList)){
            for (PkgRuleModel pkgModel : pkgList){
                ActListModel actModel = new ActListModel();
                actModel.setACT_TYPE(2);
                actModel.setACT_ID(pkgModel.getPpgid());
                actModel.setACT_NAME(pkgModel.getPpgname());
                list.add(actModel);
            }
        }

        //满折
        ActDiscountRule actDiscountRule = getPrdDiscount(model.getPRD_ID());
        if(actDiscountRule != null){
            ActListModel actModel = new ActListModel();
            actModel.setACT_TYPE(3);
            actModel.setACT_ID(actDiscountRule.getBNM_ID());
            actModel.setACT_NAME(actDiscountRule.getBNM_DESC());
            list.add(actModel);
        }

        return list;
    }

    /**
     * 获取套餐,判断商品参加参加的套餐活动
     */
    private List<PkgRuleModel> getPrdPkg(int prdId){
        // Returns every package rule whose id list contains prdId; a rule that lists the id twice
        // appears twice in the result.
        List<PkgRuleModel> list = new ArrayList<>();

        if(packagelist != null){
            List<Integer> prdIds;
            for (PkgRuleModel model : packagelist){
                prdIds = model.getPpgprdids();
                if(!ValidateUtil.isEmpty(prdIds)){
                    for (int id : prdIds){
                        if(id == prdId){
                            list.add(model);
                        }
                    }
                }
            }
        }

        return list;
    }

    /**
     * 获取店内规则,判断商品是否参加活动
     */
    private ActDiscountRule getPrdDiscount(int prdId){
        // Returns the first discount rule in allnmactlist order that lists prdId, or null when the
        // list is missing or nothing matches.
        if(allnmactlist != null){
            List<Integer> prdIds;
            for (ActDiscountRule model : allnmactlist){
                prdIds = model.getPrdIds();
                if(prdIds != null){
                    for (int id : prdIds){
                        if(id == prdId){
                            return model;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 删除商品
     */
    private void deleteProduct(final List<CarModel> l1,final List<CarPackageModel> l2, List<AolPrdsModel> l3, final List<RewardgiftsModel> l4, final List<CarModel> l5) {

        // Joins the SPB ids of all five lists into one comma string for DELETE_MORE_BAG, in the
        // order l1, l2, l3, l4, l5; packages and add-on rows add their first item's id. For
        // example plain rows 11 and 12 plus a package whose first item is 30 give "11,12,30". On
        // success the local lists are patched and then both groupings are rebuilt.
        StringBuilder spbIds = new StringBuilder();
        if (!ValidateUtil.isEmpty(l1)) {
            for (CarModel carModel : l1) {
                if (spbIds.length() > 0) {
                    spbIds.append(",");
                }
                spbIds.append(carModel.getSPB_ID());
            }
        }

        // Each package contributes one id, that of its first item, which the server takes as the
        // whole package.
        if (!ValidateUtil.isEmpty(l2)) {
            for (CarPackageModel carPackageModel : l2) {
                if (spbIds.length()>0){
                    spbIds.append(",");
                }
                spbIds.append(carPackageModel.getPackageList().get(0).getSPB_ID());
            }
        }

        // Each add-on row contributes its first product's SPB id.
        if(!ValidateUtil.isEmpty(l3)){
            for(int i = 0; i < l3.size(); i++){
                if(spbIds.length() > 0){
                    spbIds.append(",");
                }

                spbIds.append(l3.get(i).getPrdList().get(0).getSPB_ID());
            }
        }

        if (!ValidateUtil.isEmpty(l4)) {
            for (RewardgiftsModel m : l4) {
                if (spbIds.length() > 0) {
                    spbIds.append(",");
                }
                spbIds.append(m.getSPB_ID());
            }
        }

        if(!ValidateUtil.isEmpty(l5)) {
            for (CarModel m : l5) {
                if (spbIds.length() > 0) {
                    spbIds.append(",");
                }

                spbIds.append(m.getSPB_ID());
            }
        }

        // No pspcode is sent with this delete, unlike deleteDiscountProduct.
        Map<String, String> params = new HashMap<>();
        params.put("spbIds",spbIds.toString());
        HitRequest request = new HitRequest(getContext(), MainUrl.DELETE_MORE_BAG(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();

                if(response.optBoolean("success")){
                    // For each deleted plain row, the first bag row with the same SPB id is
                    // removed.
                    for (CarModel model : l1){
                        for (int m = 0;m < bagprds.size();m++){
                            if(model.getSPB_ID() == bagprds.get(m).getSPB_ID()){
                                bagprds.remove(m);
                                m--;
                                break;
                            }
                        }
                    }

                    // Packages are matched by comparing the first item's SPB id on both sides, and
                    // the first match is removed.
                    for (CarPackageModel model : l2){
                        if (model.getPackageList() != null && model.getPackageList().size() > 0) {
                            for (int m = 0; m < packprds.size(); m++) {
                                if (packprds.get(m).getPackageList() != null && packprds.get(m).getPackageList().size() > 0) {
                                    int pkgSpbId = packprds.get(m).getPackageList().get(0).getSPB_ID();
                                    int modelSpbId = model.getPackageList().get(0).getSPB_ID();
                                    if (pkgSpbId == modelSpbId) {
                                        packprds.remove(m);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Add-on rows are matched by PAO_ID, and the first row with that id is removed
                    // for each deleted row.
                    for (AolPrdsModel model : l3) {
                        if (aolPrdsModelList != null) {
                            for (int i = 0; i < aolPrdsModelList.size(); i++) {
                                if (aolPrdsModelList.get(i).getPAO_ID() == model.getPAO_ID()) {
                                    aolPrdsModelList.remove(i);
                                    break;
                                }
                            }
                        }
                    }

                    // Guarantees a non-null add-on list for the render that follows.
                    if (ValidateUtil.isEmpty(aolPrdsModelList)) {
                        aolPrdsModelList = new ArrayList<>();
                    }

                    // Gift rows are matched by SPB id.
                    if (l4 != null) {
                        for (RewardgiftsModel model : l4) {
                            for (int n = 0; n < rewardgiftsModelList.size(); n++) {
                                if (model.getSPB_ID() == rewardgiftsModelList.get(n).getSPB_ID()) {
                                    rewardgiftsModelList.remove(n);
                                }
                            }
                        }
                    }

                    // 满折优惠商品的删除
                    if (!ValidateUtil.isEmpty(l5)) {
                        // Each deleted discount item is removed from whichever group holds it;
                        // groups left empty are thrown away when countDiscountData rebuilds the
                        // groups.
                        for (CarModel carModel : l5) {
                            if(!ValidateUtil.isEmpty(carDiscountModelList)){
                                for (int k = 0; k < carDiscountModelList.size(); k++) {
                                    CarDiscountModel temp = carDiscountModelList.get(k);

                                    List<CarModel> list = temp.getList();
                                    if(!ValidateUtil.isEmpty(list)) {
                                        for (int m = 0; m < list.size(); m++) {
                                            if (carModel.getSPB_ID() == list.get(m).getSPB_ID()) {
                                                carDiscountModelList.get(k).getList().remove(m);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //将剩下的满折商品加入关联的商品数组中
                    if(!ValidateUtil.isEmpty(carDiscountModelList)) {
                        // Regrouping starts from bagprds, so the surviving discount items are
                        // added back here. countDiscountData may then leave some as plain rows,
                        // for example when the quantity left falls below the rule's lowest tier.
                        for (CarDiscountModel m : carDiscountModelList) {
                            List<CarModel> list = m.getList();
                            if (list != null && list.size() > 0) {
                                if (bagprds == null)
                                    bagprds = new ArrayList<>();

                                bagprds.addAll(list);
                            }
                        }
                    }

                    // In edit mode the delete-selection label is recounted now that the deleted
                    // rows are gone.
                    if(adapter != null && adapter.isEditMode()){
                        resetEditSelectState();
                    }
                    // Rebuilds gift and discount groups from the patched lists and, outside
                    // MainActivity, asks the main page to reload its cart.
                    setAdapter(true,true,true);
                }else{
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /**
     * 店内活动删除
     */
    private void deleteDiscountProduct(final int position,final int i){
        // Deletes one item of a discount group by group and item index; if the indices no longer
        // match, the id string stays empty. On success that item is removed, all group items go
        // back into bagprds, and only the discount grouping is rebuilt (gift grouping is not run).
        StringBuilder spbIds = new StringBuilder();
        try {
            spbIds.append(carDiscountModelList.get(position).getList().get(i).getSPB_ID());
        } catch (Exception e) {
        }

        Map<String, String> params = new HashMap<>();
        params.put("pspcode",getPspcode());
        params.put("spbIds",spbIds.toString());
        HitRequest request = new HitRequest(getContext(), MainUrl.DELETE_MORE_BAG(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();

                if(response.optBoolean("success")){
                    try{
                        carDiscountModelList.get(position).getList().remove(i);
                    }catch (Exception e){

                    }

                    //将剩下的满折商品加入关联的商品数组中
                    if(carDiscountModelList != null && carDiscountModelList.size()>0){
                        for (CarDiscountModel m : carDiscountModelList){
                            List<CarModel> list = m.getList();
                            if(list != null && list.size()>0){
                                if(bagprds == null){
                                    bagprds = new ArrayList<>();
                                }
                                bagprds.addAll(list);
                            }
                        }
                    }

                    // calculateFree is false, so existing gift rows stay as they are while
                    // discounts are regrouped.
                    setAdapter(true,false,true);
                }else{
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /**
     * 修改商品的数量
     * @param carModel
     * @param num
     */
    private void editCarProduct(final CarModel carModel, final int num) {
        // Sends a new quantity for a plain row (spbId, prdId, prdqty, pspcode). On success it sets
        // the quantity on the row matching both ids. Only when such a row is found, it adds the
        // discount items back and regroups, because a quantity change can move products across
        // tier thresholds; for example raising a product from 2 to 3 units can reach a "3 items"
        // tier and form a new group.
        Map<String, String> params = new HashMap<>();
        params.put("spbId",String.valueOf(carModel.getSPB_ID()));
        params.put("prdId",String.valueOf(carModel.getPRD_ID()));
        params.put("prdqty",String.valueOf(num));
        params.put("pspcode",getPspcode());

        HitRequest request = new HitRequest(getActivity(), MainUrl.CHANGE_BAG_PROD(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if(response.optBoolean("success")){
                    //修改当前商品的数量
                    boolean find = false;
                    for (int i =0;i < bagprds.size();i++){
                        CarModel model = bagprds.get(i);
                        if(model.getSPB_ID() == carModel.getSPB_ID() && model.getPRD_ID() == carModel.getPRD_ID()){
                            bagprds.get(i).setSPB_QTY(num);
                            find = true;
                            break;
                        }
                    }
                    if(bagprds == null){
                        bagprds = new ArrayList<>();
                    }
                    //将满减拆出
                    if(find){
                        if(!ValidateUtil.isEmpty(carDiscountModelList)){
                            for (CarDiscountModel temp : carDiscountModelList) {
                                if(!ValidateUtil.isEmpty(temp.getList())){
                                    bagprds.addAll(temp.getList());
                                }
                            }
                        }

                        setAdapter(true,true,true);
                    }
                }else{
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
        showProgressDialog();
    }

    /**
     * 修改店内活动商品的数量
     */
    private void editDiscountQty(final CarModel carModel, final int num, final int position) {
        // Same server call for an item inside discount group position. On success the item's
        // quantity is updated, then every group's items are added back into bagprds one by one and
        // everything is regrouped, since the new quantity can change the group's tier or dissolve
        // it. Exceptions such as a stale index skip the render.
        Map<String, String> params = new HashMap<>();
        params.put("spbId", String.valueOf(carModel.getSPB_ID()));
        params.put("prdId", String.valueOf(carModel.getPRD_ID()));
        params.put("prdqty",String.valueOf(num));

        HitRequest request = new HitRequest(getActivity(), MainUrl.CHANGE_BAG_PROD(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();

                if(response.optBoolean("success")){
                    try{
                        //修改当前商品的数量
                        if(!ValidateUtil.isEmpty(carDiscountModelList.get(position).getList())){
                            for (int i = 0;i < carDiscountModelList.get(position).getList().size();i++){
                                if(carModel.getSPB_ID() == carDiscountModelList.get(position).getList().get(i).getSPB_ID()){
                                    carDiscountModelList.get(position).getList().get(i).setSPB_QTY(num);
                                    break;
                                }
                            }
                        }

                        //将剩下的满折商品加入关联的商品数组中
                        if(!ValidateUtil.isEmpty(carDiscountModelList)){
                            for (CarDiscountModel model : carDiscountModelList){
                                if(!ValidateUtil.isEmpty(model.getList())){
                                    for (CarModel model1 : model.getList()){
                                        if(bagprds == null){
                                            bagprds = new ArrayList<>();
                                        }

                                        bagprds.add(model1);
                                    }
                                }
                            }
                        }

                        setAdapter(true,true,true);
                    }catch (Exception e){

                    }

                }else{
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
        showProgressDialog();
    }

    /**
     * 修改满赠商品数量
     * @param rewardgiftsModel
     * @param num
     */
    private void editRewardgiftsQty(final RewardgiftsModel rewardgiftsModel, final int num) {
        // Changes a gift row's quantity. On success only the discount items are added back into
        // bagprds, because countRewardgifts itself returns the gift rows to bagprds before
        // regrouping. The handler stops after the first match; with no match nothing is
        // re-rendered.
        Map<String, String> params = new HashMap<>();
        params.put("spbId",String.valueOf(rewardgiftsModel.getSPB_ID()));
        params.put("prdId",String.valueOf(rewardgiftsModel.getPRD_ID()));
        params.put("prdqty",String.valueOf(num));
        params.put("pspcode",getPspcode());
        HitRequest request = new HitRequest(getActivity(), MainUrl.CHANGE_BAG_PROD(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if(response.optBoolean("success")){
                    //修改当前商品的数量
                    for (int i =0;i < rewardgiftsModelList.size();i++){
                        RewardgiftsModel model = rewardgiftsModelList.get(i);
                        if(model.getSPB_ID() == rewardgiftsModel.getSPB_ID() && model.getPRD_ID() == rewardgiftsModel.getPRD_ID()){
                            rewardgiftsModelList.get(i).setSPB_QTY(num);
                            if(bagprds == null){
                                bagprds = new ArrayList<>();
                            }
                            //将满折商品加入购买商品
                            if(!ValidateUtil.isEmpty(carDiscountModelList)){
                                for (CarDiscountModel discountModel : carDiscountModelList) {
                                    if(!ValidateUtil.isEmpty(discountModel.getList())){
                                        bagprds.addAll(discountModel.getList());
                                    }
                                }
                            }
                            setAdapter(true,true,true);
                            return;
                        }
                    }
                }else{
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
        showProgressDialog();
    }

    /**
     * Product detail from the last selectPrdSize response; showAddPrdDialog builds its dialog from
     * it.
     */
    private ProductMsgModel productMsgModel = null;
    /**
     * Fetches product detail by PRD_ID and, on success, opens the spec dialog for this plain row.
     */
    private void selectPrdSize(final CarModel carModel){
        Map<String, String> params = new HashMap<>();
        params.put("ID", "" + carModel.getPRD_ID());
        HitRequest request = new HitRequest(getActivity(), MainUrl.PRD_ITEM(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if (response.optBoolean("success")) {
                    Gson gson = new Gson();
                    productMsgModel = gson.fromJson(response.toString(), ProductMsgModel.class);

                    if (productMsgModel != null) {
                        showAddPrdDialog(carModel);
                    }
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
        showProgressDialog();
    }

    /**
     * 满折活动修改商品规格
     * @param carModel
     */
    private void editDiscountCarModel(final CarModel carModel){
        // Same detail fetch for an item inside a discount group; the detail is passed straight to
        // its dialog instead of going through the field.
        Map<String, String> params = new HashMap<>();
        params.put("ID",""+carModel.getPRD_ID());
        HitRequest request = new HitRequest(getActivity(), MainUrl.PRD_ITEM(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if(response.optBoolean("success")){
                    Gson gson = new Gson();
                    ProductMsgModel model = gson.fromJson(response.toString(),ProductMsgModel.class);
                    showEditDiscountPrdDialog(carModel,model);
                }else{
                    showToast(response.optString("msg"));
                }
            }
        },getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
        showProgressDialog();
    }

    /**
     * 满赠活动修改商品规格
     * @param rewardgiftsModel
     */
    private void editRewardgiftsModel(final RewardgiftsModel rewardgiftsModel){
        // Detail fetch for a gift row; parse errors and a null result are ignored without a
        // message.
        Map<String, String> params = new HashMap<>();
        params.put("ID",""+rewardgiftsModel.getPRD_ID());
        HitRequest request = new HitRequest(getActivity(), MainUrl.PRD_ITEM(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if(response.optBoolean("success")){
                    try{
                        Gson gson = new Gson();
                        ProductMsgModel model = gson.fromJson(response.toString(),ProductMsgModel.class);
                        if (model != null) {
                            showMaizengPrdDialog(rewardgiftsModel,model);
                        }
                    }catch (Exception e){

                    }
                }else{
                    showToast(response.optString("msg"));
                }
            }
        },getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
        showProgressDialog();
    }

    /**
     * Kept in the addPrdDialog field so updateSize can close it only after the server accepts the
     * change. The dialog starts at the row's current quantity and is widened to the display width
     * with zero decor padding.
     */
    private void showAddPrdDialog(final CarModel carModel){
        addPrdDialog = new AddPrdDialog(getActivity(), productMsgModel);
        addPrdDialog.setOnAddPrdDialogListener(new AddPrdDialog.OnAddPrdDialogListener() {

            @Override
            public void onSelected(ProductModel prdModel) {

            }

            @Override
            public void onAddPrd(int amount, String prdSkuColor, String prdSkuSpec, ProductModel prdModel, Drawable prdSkuImage, int[] typeIds) {
                // The chosen SKU's list picture is written onto the row before the request;
                // updateSize then copies it from oldPrdModel, which is this same object.
                carModel.setPRD_PIC(prdModel.getWPP_LIST_PIC());

                updateSize(carModel,amount,prdSkuColor,prdSkuSpec,prdModel);
            }
        });

        addPrdDialog.show();
        addPrdDialog.setAmount(carModel.getSPB_QTY());
        addPrdDialog.setActive(true);
        addPrdDialog.getWindow().getDecorView().setPadding(0,0,0,0);
        //获得窗体的属性
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = addPrdDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        addPrdDialog.getWindow().setAttributes(lp);
    }

    /**
     * Unlike the plain-row flow, this dialog closes as soon as the change request has been sent,
     * before the server answers.
     */
    private void showEditDiscountPrdDialog(final CarModel carModel,ProductMsgModel model){
        final AddPrdDialog addPrdDialog = new AddPrdDialog(getActivity(),model);
        addPrdDialog.setOnAddPrdDialogListener(new AddPrdDialog.OnAddPrdDialogListener() {

            @Override
            public void onSelected(ProductModel prdModel) {

            }

            @Override
            public void onAddPrd(int amount, String prdSkuColor, String prdSkuSpec, ProductModel prdModel, Drawable prdSkuImage, int[] typeIds) {
                carModel.setPRD_PIC(prdModel.getWPP_LIST_PIC());

                updateDiscountPrd(carModel,amount,prdSkuColor,prdSkuSpec,prdModel);

                if (addPrdDialog != null) {
                    addPrdDialog.dismiss();
                }
            }
        });

        addPrdDialog.show();
        addPrdDialog.setAmount(carModel.getSPB_QTY());
        addPrdDialog.setActive(true);
        addPrdDialog.getWindow().getDecorView().setPadding(0,0,0,0);
        //获得窗体的属性
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = addPrdDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        addPrdDialog.getWindow().setAttributes(lp);
    }

    /**
     * Gift-row version of the spec dialog; it also closes right after the request is sent.
     */
    private void showMaizengPrdDialog(final RewardgiftsModel rewardgiftsModel,ProductMsgModel model){
        final AddPrdDialog addPrdDialog = new AddPrdDialog(getActivity(),model);
        addPrdDialog.setOnAddPrdDialogListener(new AddPrdDialog.OnAddPrdDialogListener() {

            @Override
            public void onSelected(ProductModel prdModel) {

            }

            @Override
            public void onAddPrd(int amount, String prdSkuColor, String prdSkuSpec, ProductModel prdModel, Drawable prdSkuImage, int[] typeIds) {
                rewardgiftsModel.setPRD_PIC(prdModel.getWPP_LIST_PIC());

                updateMaiZengSize(rewardgiftsModel,amount,prdSkuColor,prdSkuSpec,prdModel);
                addPrdDialog.dismiss();
            }
        });

        addPrdDialog.show();
        addPrdDialog.setAmount(rewardgiftsModel.getSPB_QTY());
        addPrdDialog.setActive(true);
        addPrdDialog.getWindow().getDecorView().setPadding(0,0,0,0);
        //获得窗体的属性
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = addPrdDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        addPrdDialog.getWindow().setAttributes(lp);
    }


    /**
     * Holds only the plain-row spec dialog opened by showAddPrdDialog.
     */
    private AddPrdDialog addPrdDialog = null;

    /**
     * Switches a plain row to another SKU and quantity via CHANGE_BAG_PROD (old spbId, new prdId,
     * prdqty). The integer in the response's "data" is the row's new SPB id and replaces the old
     * one, so later edits and deletes target it; for example row 501 switched to product 88 with
     * data 502 ends as SPB 502, PRD 88. Then the discount items are added back and everything is
     * regrouped.
     */
    private void updateSize(final CarModel oldPrdModel,final int amount,final String prdSkuColor,final String prdSkuSpec, final ProductModel prdModel){
        Map<String, String> params = new HashMap<>();
        params.put("spbId", oldPrdModel.getSPB_ID() + "");
        params.put("prdId", prdModel.getPRD_ID() + "");
        params.put("prdqty",amount + "");
        HitRequest request = new HitRequest(getActivity(), MainUrl.CHANGE_BAG_PROD(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if (response.optBoolean("success")) {

                    if (addPrdDialog != null) {
                        addPrdDialog.dismiss();
                    }

                    //更新参数
                    if (bagprds != null) {
                        for (int n = 0; n < bagprds.size(); n++) {
                            CarModel carModel = bagprds.get(n);

                            if (carModel.getSPB_ID() == oldPrdModel.getSPB_ID()) {
                                carModel.setPRD_PRICE(prdModel.getPRD_PRICE());
                                carModel.setPRD_SPEC(prdSkuSpec);
                                carModel.setPRD_COLOR(prdSkuColor);
                                carModel.setPRD_PIC(oldPrdModel.getPRD_PIC());
                                carModel.setPRD_ID(prdModel.getPRD_ID());
                                carModel.setSPB_QTY(amount);
                                carModel.setSPB_ID(response.optInt("data"));

                                bagprds.set(n,carModel);
                                break;
                            }
                        }
                    }

                    if(bagprds == null){
                        bagprds = new ArrayList<>();
                    }

                    //将满折商品加入购买商品
                    if(!ValidateUtil.isEmpty(carDiscountModelList)){
                        for (CarDiscountModel discountModel : carDiscountModelList) {
                            if(!ValidateUtil.isEmpty(discountModel.getList())){
                                bagprds.addAll(discountModel.getList());
                            }
                        }
                    }

                    setAdapter(true,true,true);
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
        showProgressDialog();
    }

    /**
     * SKU change for a discount item. It finds the group (i1) and item (i2) holding the old SPB
     * id, with -1 meaning not found, and replaces the item with a new CarModel built from the
     * chosen SKU and the returned SPB id. When nothing matches, nothing is re-rendered.
     */
    private void updateDiscountPrd(final CarModel oldPrdModel,final int amount,final String prdSkuColor,final String prdSkuSpec, final ProductModel prdModel){
        Map<String, String> params = new HashMap<>();
        params.put("spbId", oldPrdModel.getSPB_ID() + "");
        params.put("prdId", prdModel.getPRD_ID() + "");
        params.put("prdqty",amount + "");
        HitRequest request = new HitRequest(getActivity(), MainUrl.CHANGE_BAG_PROD(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if (response.optBoolean("success")) {

                    int spbId = response.optInt("data");

                    //更新参数
                    if(!ValidateUtil.isEmpty(carDiscountModelList)){
                        int i1=-1,i2 = -1;
                        for (int m = 0;m < carDiscountModelList.size();m++){
                            CarDiscountModel carDiscountModel = carDiscountModelList.get(m);
                            List<CarModel> list = carDiscountModel.getList();

                            if (!ValidateUtil.isEmpty(list)) {
                                for(int i = 0; i < list.size(); i++){
                                    if(list.get(i).getSPB_ID() == oldPrdModel.getSPB_ID()){
                                        i1 = m;
                                        i2 = i;

                                        break;
                                    }
                                }
                            }

                            if(i1 != -1) {
                                break;
                            }
                        }

                        if(i1 != -1) {
                            CarModel model = new CarModel();
                            model.setPRD_NAME(prdModel.getPRD_NAME());
                            model.setPRD_PRICE(prdModel.getPRD_PRICE());
                            model.setPRD_SPEC(prdSkuSpec);
                            model.setPRD_COLOR(prdSkuColor);
                            model.setPRD_PIC(oldPrdModel.getPRD_PIC());
                            model.setPRD_ID(prdModel.getPRD_ID());
                            model.setSPB_QTY(amount);
                            model.setPRD_NUM(prdModel.getPRD_NUM());
                            model.setSPB_ID(spbId);

                            carDiscountModelList.get(i1).getList().set(i2,model);

                            if(bagprds == null){
                                bagprds = new ArrayList<>();
                            }

                            //将满折商品加入购买商品
                            if(!ValidateUtil.isEmpty(carDiscountModelList)){
                                for (CarDiscountModel discountModel : carDiscountModelList) {
                                    List<CarModel> list = discountModel.getList();
                                    if(!ValidateUtil.isEmpty(list)) {
                                        for (CarModel temp : list) {
                                            bagprds.add(temp);
                                        }
                                    }
                                }
                            }

                            setAdapter(true,true,true);
                        }
                    }
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
        showProgressDialog();
    }

    /**
     * SKU change for a gift row: the row with the old SPB id takes the new price, spec, colour,
     * product id, quantity and returned SPB id, then discount items are added back and everything
     * is regrouped.
     */
    private void updateMaiZengSize(final RewardgiftsModel oldPrdModel,final int amount,final String prdSkuColor,final String prdSkuSpec, final ProductModel prdModel){
        Map<String, String> params = new HashMap<>();
        params.put("spbId", oldPrdModel.getSPB_ID() + "");
        params.put("prdId", prdModel.getPRD_ID() + "");
        params.put("prdqty",amount + "");
        HitRequest request = new HitRequest(getActivity(), MainUrl.CHANGE_BAG_PROD(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if (response.optBoolean("success")) {

                    //更新参数
                    if (!ValidateUtil.isEmpty(rewardgiftsModelList)) {
                        for (int n = 0; n < rewardgiftsModelList.size(); n++) {
                            RewardgiftsModel temp = rewardgiftsModelList.get(n);
                            if (temp.getSPB_ID() == oldPrdModel.getSPB_ID()) {
                                RewardgiftsModel rewardgiftsModel = rewardgiftsModelList.get(n);

                                rewardgiftsModel.setPRD_PRICE(prdModel.getPRD_PRICE());
                                rewardgiftsModel.setPRD_SPEC(prdSkuSpec);
                                rewardgiftsModel.setPRD_COLOR(prdSkuColor);
                                rewardgiftsModel.setPRD_PIC(oldPrdModel.getPRD_PIC());
                                rewardgiftsModel.setPRD_ID(prdModel.getPRD_ID());
                                rewardgiftsModel.setSPB_QTY(amount);
                                rewardgiftsModel.setSPB_ID(response.optInt("data"));

                                rewardgiftsModelList.set(n,rewardgiftsModel);
                                break;
                            }
                        }
                    }

                    if(bagprds == null){
                        bagprds = new ArrayList<>();
                    }

                    //将满折商品加入购买商品
                    if(!ValidateUtil.isEmpty(carDiscountModelList)){
                        for (CarDiscountModel discountModel : carDiscountModelList) {
                            if(!ValidateUtil.isEmpty(discountModel.getList())){
                                bagprds.addAll(discountModel.getList());
                            }
                        }
                    }

                    setAdapter(true,true,true);
                } else {
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        request.setOnTokenListener(this);
        executeRequest(request);
        showProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code; every branch except the ignored detail code requires
        // RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        // After a new address is saved, confirmation opens with the returned address and the
        // pre-order stored by getPreOrder.
        if(requestCode == CODE_ADD_ADDRESS && resultCode == getActivity().RESULT_OK){//新增地址返回
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", data.getSerializableExtra("data"));
            bundle.putString("data", orderResponse.toString());
            bundle.putString("params", requestParams.toString());
            lancherActivity(ConfirmOrderActivity.class, bundle);
        }else if(requestCode == CODE_VIEW_PRD_DETAIL){

        }else if(requestCode == CODE_ADD_EXTRACT && resultCode == getActivity().RESULT_OK){//加购
            // The add-on picker returns the full set of rows for one or more PAO ids. Existing
            // rows with any returned PAO id are removed and the returned rows appended; for
            // example rows [PAO 5, PAO 7] plus two returned PAO 5 rows become [PAO 7, new 5, new
            // 5].
            Bundle bundle = data.getExtras();
            ArrayList<AolPrdsModel> prodaddPrdList = (ArrayList<AolPrdsModel>)bundle.getSerializable("data");

            if(aolPrdsModelList == null) {
                aolPrdsModelList = new ArrayList<>();
            }

            if(!ValidateUtil.isEmpty(prodaddPrdList)) {
                for(int i = 0; i < prodaddPrdList.size(); i++) {
                    AolPrdsModel prodaddPrdModel = prodaddPrdList.get(i);

                    if(!ValidateUtil.isEmpty(aolPrdsModelList)) {
                        for(int m = 0; m < aolPrdsModelList.size(); m++) {
                            AolPrdsModel temp = aolPrdsModelList.get(m);

                            if (temp.getPAO_ID() == prodaddPrdModel.getPAO_ID()) {
                                aolPrdsModelList.remove(m);
                                m--;
                            }
                        }
                    }
                }
            }

            if(!ValidateUtil.isEmpty(prodaddPrdList)) {
                for(AolPrdsModel model : prodaddPrdList) {
                    aolPrdsModelList.add(model);
                }
            }

            // No regroup is needed: add-on rows play no part in discount or gift grouping, and
            // setAdapter's resetJiaGou re-checks their conditions anyway.
            setAdapter(false,false,false);
        }else if(requestCode == CODE_CHANGE_DONATE && resultCode == getActivity().RESULT_OK){ //满赠点击换赠品
            // Swaps the gift list of the row matching both spbId and RWG id. The adapter is
            // updated directly, with no re-render, since gift lists do not enter the totals.
            int rwgId = data.getIntExtra("ActId", 0);
            int spbId = data.getIntExtra("spbId", 0);
            List<DonatePrdModel> list = (List<DonatePrdModel>) data.getSerializableExtra("list");

            if(rewardgiftsModelList!=null){
                for (int i = 0;i < rewardgiftsModelList.size();i++){
                    if(spbId == rewardgiftsModelList.get(i).getSPB_ID() && rwgId == rewardgiftsModelList.get(i).getRWG_ID()){
                        rewardgiftsModelList.get(i).setACT_PRDLIST(list);
                        break;
                    }
                }
            }

            adapter.updateView(rewardgiftsModelList);
        }else if(requestCode == CODE_CHANGE_DONATE_FULL && resultCode == getActivity().RESULT_OK){ //加价购点击换赠品
            // Swaps the gift list of the spend-range offer with that RWG id; the object stays in
            // fullDonateList, so the choice also survives the next render.
            int rwgId = data.getIntExtra("ActId", 0);
            List<FullDonateModel> list = (List<FullDonateModel>) data.getSerializableExtra("list");
            if(fullDonateList!=null){
                for (int i = 0;i < fullDonateList.size();i++){
                    if(rwgId == fullDonateList.get(i).getRwgId()){
                        fullDonateList.get(i).setData(list);
                        break;
                    }
                }
            }

            adapter.updateViewFull(fullDonateList);
        }
    }

    /**
     * 刷新列表
     * @param reloadCarEvent
     */
    @Subscribe
    public void handleReloadCar(CarReloadEvent reloadCarEvent){
        // EventBus handler (default posting thread mode, so it runs on the poster's thread); any
        // CarReloadEvent repeats the full load with the progress dialog.
        loadData(true);
    }

    /**
     * Menu index 0 deletes the row after confirmation; any other index adds its PRD_PRH_ID to
     * favourites.
     */
    private void onPrdLongClick(final CarModel carModel) {
        final String[] menu = {"删除", "收藏"};

        PopupBottomMenu popupBottomMenu = new PopupBottomMenu(getActivity(), menu);
        popupBottomMenu.setOnMenuSelectListener(new PopupBottomMenu.MenuSelectListener() {
            @Override
            public void onMenuClick(int position) {
                if (position == 0) {//删除
                    deletePrd(carModel);
                } else {//收藏
                    collectPrd(carModel.getPRD_PRH_ID());
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        popupBottomMenu.show();
    }

    /**
     * Discount-item menu; a stale group or item index throws, which is swallowed, so that tap does
     * nothing.
     */
    private void onDiscountLongClick(final int position,final int i){
        final String[] menu = {"删除", "收藏"};

        PopupBottomMenu popupBottomMenu = new PopupBottomMenu(getActivity(), menu);
        popupBottomMenu.setOnMenuSelectListener(new PopupBottomMenu.MenuSelectListener() {
            @Override
            public void onMenuClick(int prdPosition) {
                try{
                    if (prdPosition == 0) {//删除
                        deleteDiscountPrd(position, i);
                    } else {//收藏
                        collectPrd(carDiscountModelList.get(position).getList().get(i).getPRD_PRH_ID());
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        popupBottomMenu.show();
    }

    /**
     * "Delete" removes the whole package; "favourite" uses the item at position only when the
     * package still has that many items.
     */
    private void onPkgItemLongClick(final CarPackageModel carPackageModel,final int position){
        final String[] menu = {"删除", "收藏"};

        PopupBottomMenu popupBottomMenu = new PopupBottomMenu(getActivity(), menu);
        popupBottomMenu.setOnMenuSelectListener(new PopupBottomMenu.MenuSelectListener() {
            @Override
            public void onMenuClick(int prdPosition) {
                if (prdPosition == 0) {//删除
                    deletePkg(carPackageModel);
                } else {//收藏
                    if (carPackageModel.getPackageList() != null && carPackageModel.getPackageList().size() > position) {
                        CarModel model = carPackageModel.getPackageList().get(position);
                        collectPrd(model.getPRD_PRH_ID());
                    }
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        popupBottomMenu.show();
    }

    /**
     * 收藏
     *  @param PrhId
     */
    private void collectPrd(int PrhId){
        // Adds a product to favourites (type 1); only success gives a toast, while failure
        // responses and errors close the dialog silently.
        Map<String, String> params = new HashMap<>();
        params.put("type","1");
        params.put("pspcode",getPspcode());
        params.put("prhId",""+PrhId);
        HitRequest request = new HitRequest(getActivity(), MainUrl.ADD_WAPP_FAVORITES(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if(response.optBoolean("success")){
                    showToast("收藏成功");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
            }
        });
        request.setOnTokenListener(this);
        executeRequest(request);
    }

    /**
     * Deletes the disabled add-on rows whose ids the adapter supplies. On success the disabled
     * list is emptied, discount items are added back and everything is regrouped; resetJiaGou then
     * sorts only the remaining enabled rows.
     */
    private void clearAol(String aolIds){
        Map<String, String> params = new HashMap<>();
        params.put("spbIds",aolIds);

        HitRequest request = new HitRequest(getContext(), MainUrl.DELETE_MORE_BAG(), params, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if(response.optBoolean("success")){
                    disableAolPrdsModelList = new ArrayList<>();

                    //将剩下的满折商品加入关联的商品数组中
                    if(carDiscountModelList != null && carDiscountModelList.size()>0){
                        for (CarDiscountModel m : carDiscountModelList){
                            List<CarModel> list = m.getList();
                            if(list != null && list.size()>0){
                                if(bagprds == null){
                                    bagprds = new ArrayList<>();
                                }
                                bagprds.addAll(list);
                            }
                        }
                    }

                    setAdapter(true,true,true);
                }else{
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener());
        executeRequest(request);
    }

    //店内活动商品id对应的折扣
    private HashMap<Integer, Double> discountMap = null;
    //店内活动商品id对应的活动id
    private HashMap<Integer, Integer> discountActMap = null;

    /**
     * 计算店内活动
     */
    private void countDiscountData() {
        // Rebuilds the discount groups from bagprds. discountMap (PRD_ID to discount factor) and
        // discountActMap (PRD_ID to BNM id) are refilled for this pass, the old groups are kept
        // for their selection, each unplaced row is checked against its rule through
        // countDiscount, and resetDiscountData then moves the qualifying rows into their groups.
        discountMap = new HashMap<>();
        discountActMap = new HashMap<>();

        //将原列表存储
        lastCarDiscountModelList = new ArrayList<>();
        // The snapshot keeps the old group objects only so countDiscount can copy their checkout
        // selection onto the new group with the same BNM id.
        if (!ValidateUtil.isEmpty(carDiscountModelList)) {
            for (CarDiscountModel temp : carDiscountModelList) {
                lastCarDiscountModelList.add(temp);
            }
        }

        //重置列表
        carDiscountModelList = new ArrayList<>();

        if (bagprds == null) {
            bagprds = new ArrayList<>();
        }

        // With no rules, no groups are formed and the rest of the pass, including
        // resetDiscountData, is skipped.
        if(allnmactlist==null || allnmactlist.size()==0){
            return;
        }

        //遍历bagprd,寻找是否有与之对应的活动
        CarModel carModel;
        ActDiscountRule actDiscountRule;
        for (int i = 0;i<bagprds.size();i++){
            carModel = bagprds.get(i);
            //如果该商品已经参与店内活动了，则 不重新参与店内活动了
            if(discountMap.containsKey(carModel.getPRD_ID())){
                // A product already placed by an earlier row's rule in this pass is not checked
                // again.
                continue;
            }

            //不存在已经存在的活动,则重新查找活动
            actDiscountRule = getAct(carModel.getPRD_ID());
            // A product with no rule is kept out of both maps and stays a plain row.
            if(actDiscountRule == null){
                //没有店内活动
                discountMap.remove(carModel.getPRD_ID());
                discountActMap.remove(carModel.getPRD_ID());
            }else{
                // The rule's tag, marked "折扣" with the rule's colour, replaces any earlier type-3
                // tag on the row, so repeated renders never stack discount tags.
                ActListModel actListModel = new ActListModel();
                actListModel.setACT_ID(actDiscountRule.getBNM_ID());
                actListModel.setACT_TYPE(3);
                actListModel.setACT_NAME(actDiscountRule.getBNM_DESC());
                actListModel.setACT_MARK_COLOR(actDiscountRule.getBNM_COLOR());
                actListModel.setACT_MARK("折扣");

                //去掉原有的折扣活动
                List<ActListModel> list = carModel.getActList();
                if(list != null && list.size() != 0){
                    for (int m = 0;m<list.size();m++){
                        if(list.get(m).getACT_TYPE() == 3){
                            list.remove(m);
                            break;
                        }
                    }
                }else{
                    list = new ArrayList<>();
                }

                list.add(actListModel);
                carModel.setActList(list);
                // The row is then checked with countDiscount using its own index i, which the
                // price check there needs; if the rule's tier is not reached, the product leaves
                // both maps and stays plain.
                bagprds.set(i,carModel);

                //达不到活动条件
                if(!countDiscount(actDiscountRule,i)){
                    //没有店内活动
                    discountMap.remove(carModel.getPRD_ID());
                    discountActMap.remove(carModel.getPRD_ID());
                }
            }
        }

        // Moves the qualifying rows into their groups, sets display prices and dissolves groups
        // that would not save money.
        resetDiscountData();
    }

    //获取该商品对应的活动
    private ActDiscountRule getAct(int prdId){
        // Same search as getPrdDiscount: the first rule whose product-id list contains prdId.
        if(allnmactlist==null || allnmactlist.size() == 0){
            return null;
        }

        List<Integer> prdIds;
        for (ActDiscountRule actDiscountRule : allnmactlist){
            prdIds = actDiscountRule.getPrdIds();
            if(prdIds !=null && prdIds.size() > 0){
                for (int id : prdIds){
                    //该商品id存在同类活动
                    if(id == prdId){
                        return actDiscountRule;
                    }
                }
            }
        }

        return null;
    }

    //计算店内活动
    //true 参与活动
    //false 正常商品
    private boolean countDiscount(ActDiscountRule actDiscountRule,int pos){
        //根据购物车列表得到购买数量
        List<Integer> prdIds = actDiscountRule.getPrdIds();
        // Decides whether a rule applies. It sums the cart quantity of all plain rows whose
        // product is in the rule, picks the highest tier reached, rejects the tier when the
        // discounted member price of the row at pos exceeds that row's regular price, and on
        // success records every matching product in both maps and adds one new group for the rule.
        if(prdIds==null || prdIds.size()<=0){
            return false;
        }

        int num = 0;
        for (int id : prdIds){
            for (CarModel carModel : bagprds){
                if(carModel.getPRD_ID() == id){
                    num += carModel.getSPB_QTY();
                }
            }
        }

        //获得折扣
        List<DiscountRuleModel> discounts = actDiscountRule.getDiscount();
        if(discounts==null || discounts.size() <= 0){
            return false;
        }

        double discount = 1.00;
        int minus = -1;
        boolean findDiscount = false;
        for (DiscountRuleModel discountRuleModel : discounts){
            // The chosen tier is the one with the smallest non-negative surplus num − LNM_QTY,
            // that is the highest threshold reached. With tiers 2→0.9 and 3→0.8 and num 4, the
            // surpluses are 2 and 1, so 0.8 wins; with num 1 no tier qualifies and the method
            // returns false.
            int result = num - discountRuleModel.getLNM_QTY();
            if(num>0 && result>=0){
                if(result <= minus || minus == -1){
                    findDiscount = true;
                    minus = result;
                    discount = discountRuleModel.getLNM_DISCOUNT();
                }
            }
        }

        if(findDiscount){
            //查看折扣是否为最优
            try{
                // Only the row at pos is priced: member price times discount, after
                // DoubleUtil.getTwoDecimal, is compared with its regular price, and if higher the
                // rule is dropped. A member price that fails to parse skips this check and keeps
                // the tier.
                double priceAmount = bagprds.get(pos).getPRD_PRICE();
                double formicy = Double.parseDouble(bagprds.get(pos).getPRD_MEMBER_PRICE() + "") * discount;
                if(DoubleUtil.getTwoDecimal(formicy) > priceAmount){
                    //折后价高于原价则不参与
                    findDiscount = false;
                }
            }catch (Exception e){

            }
        }

        //判断能否省钱
        if(findDiscount){
            //查找符合条件的商品
            for (int id : prdIds){
                // Every cart product listed in the rule gets the same factor and BNM id, so later
                // rows of this rule are skipped by countDiscountData's containsKey check.
                for (CarModel carModel : bagprds){
                    if(carModel.getPRD_ID() == id){
                        discountMap.put(carModel.getPRD_ID(),discount);
                        discountActMap.put(carModel.getPRD_ID(),actDiscountRule.getBNM_ID());
                    }
                }
            }

            // The group starts with no items; resetDiscountData fills its list.
            CarDiscountModel carDiscountModel = new CarDiscountModel();
            carDiscountModel.setActDiscountRule(actDiscountRule);
            carDiscountModel.setDiscount(discount);

            //查看原本的模块是否选中,保持状态
            if(!ValidateUtil.isEmpty(lastCarDiscountModelList)){
                // Keeps the checkout selection of the previous group with the same BNM id, so
                // regrouping after an edit does not silently select or unselect it.
                for (CarDiscountModel model : lastCarDiscountModelList) {
                    if(model.getActDiscountRule()!=null && model.getActDiscountRule().getBNM_ID()==actDiscountRule.getBNM_ID()){
                        carDiscountModel.setSelected(model.isSelected());
                    }
                }
            }

            carDiscountModelList.add(carDiscountModel);
        }

        return findDiscount;
    }


    //重新计算满折活动
    private void resetDiscountData() {
        //遍历商品对应的活动
        //重置bagprds
        if(bagprds == null || bagprds.size() == 0){
            // An empty or missing bagprds becomes a new empty list so the loop below can run.
            bagprds = new ArrayList<>();
        }
        //重置discountMap
        if(discountMap == null){
            discountMap = new HashMap<>();
        }

        // Walks bagprds: a row whose product has a discount factor gets a discounted display price
        // and moves into the group with the matching BNM id, with the index stepped back after
        // each removal. Any other row shows its regular price.
        CarModel carModel;
        for (int i = 0;i< bagprds.size();i++){
            carModel = bagprds.get(i);

            if(discountMap.containsKey(carModel.getPRD_ID())){
                //参与满折活动
                double price = carModel.getPRD_PRICE();
                // The display price falls back to the regular price if the multiplication throws.
                try{
                    price = DoubleUtil.mul(carModel.getPRD_PRICE(),discountMap.get(carModel.getPRD_ID()));
                }catch (Exception e){

                }

                //店内活动的商品用处展示金额
                carModel.setDisplayPrice(DoubleUtil.getTwoDecimal(price));

                //找到对应的店内活动
                try{
                    // A missing act id or group rule throws, which is swallowed, and the row then
                    // stays in bagprds with its discounted display price.
                    for(int m = 0;m < carDiscountModelList.size();m++){
                        int actId = discountActMap.get(carModel.getPRD_ID());
                        int carActId = carDiscountModelList.get(m).getActDiscountRule().getBNM_ID();
                        if(actId == carActId){
                            //放入数组
                            List<CarModel> modelList = carDiscountModelList.get(m).getList();
                            if(modelList == null){
                                modelList = new ArrayList<>();
                            }
                            modelList.add(carModel);
                            carDiscountModelList.get(m).setList(modelList);

                            //移出bagprds
                            bagprds.remove(i);
                            i--;
                            break;
                        }
                    }
                }catch (Exception e){

                }
            }else{
                //非优惠店内活动商品全部显示
                //设置单价
                bagprds.get(i).setDisplayPrice(carModel.getPRD_PRICE());
            }
        }

        //删除不符合满折活动的活动信息
        if(carDiscountModelList != null && carDiscountModelList.size()>0){
            CarDiscountModel carDiscountModel;
            double originPrice,discountPrice;

            // Dissolves groups that would not save money: originPrice sums price × quantity,
            // discountPrice sums member price × factor × quantity, and when the original total is
            // not above the discounted one the items go back into bagprds. For example two items
            // at 10 with member price 9.5 and factor 0.9 give 20 against 17.1, so the group stays.
            for (int i = 0;i<carDiscountModelList.size();i++){
                carDiscountModel = carDiscountModelList.get(i);
                List<CarModel> list = carDiscountModel.getList();
                if(list!=null && list.size()>0){
                    originPrice=0.00;
                    discountPrice=0.00;

                    for (CarModel m : list){
                        try{
                            originPrice += m.getPRD_PRICE() * m.getSPB_QTY();
                        }catch (Exception e){
                            continue;
                        }

                        try{
                            // If the member price does not parse, the row's regular price is
                            // discounted instead.
                            double memberPrice = Double.parseDouble(m.getPRD_MEMBER_PRICE() + "");
                            double formicy = carDiscountModel.getDiscount();
                            discountPrice += memberPrice * formicy * m.getSPB_QTY();
                        }catch (Exception e){
                            discountPrice += m.getPRD_PRICE() * carDiscountModel.getDiscount() * m.getSPB_QTY();
                        }
                    }

                    //判断原价是否比优惠价便宜,是则加入bagprd里面
                    if(DoubleUtil.getTwoDecimal(originPrice) <= DoubleUtil.getTwoDecimal(discountPrice)){
                        //加入bagprds里面
                        bagprds.addAll(list);
                        //删除carDiscountModelList
                        carDiscountModelList.remove(i);
                        // Stepping back after the removal keeps the next group from being skipped.
                        i--;
                    }
                }
            }
        }
    }

    //点击全选
    private void editSelectAllClick() {
        // Flips the delete-selection header and applies the new state to every plain row, package,
        // discount item, gift row and add-on row; resetEditSelectState then recounts and
        // re-renders.
        boolean selected = !edit_select_all.isSelected();
        edit_select_all.setSelected(selected);

        List<CarModel> carModelList;
        if(bagprds != null && bagprds.size() > 0) {
            for(int n = 0; n < bagprds.size(); n++) {
                bagprds.get(n).setDelSelect(selected);
            }
        }

        if(packprds != null && packprds.size() > 0) {
            for(int n = 0; n < packprds.size(); n++){
                packprds.get(n).setDelSelect(selected);
                carModelList = packprds.get(n).getPackageList();
                if(!ValidateUtil.isEmpty(carModelList)) {
                    for(CarModel model : carModelList) {
                    }
                }
            }
        }

        if(carDiscountModelList != null){
            for(int n = 0;n < carDiscountModelList.size();n++){
                List<CarModel> list = carDiscountModelList.get(n).getList();
                if(!ValidateUtil.isEmpty(list)){
                    for(int m = 0;m < list.size();m++){
                        carDiscountModelList.get(n).getList().get(m).setDelSelect(selected);
                    }
                }
            }
        }

        if(rewardgiftsModelList != null){
            for (int s = 0;s<rewardgiftsModelList.size();s++){
                rewardgiftsModelList.get(s).setDelSelect(selected);
            }
        }

        if(!ValidateUtil.isEmpty(aolPrdsModelList)) {
            for(int i = 0; i < aolPrdsModelList.size(); i++) {
                aolPrdsModelList.get(i).setDelSelected(selected);
            }
        }

        resetEditSelectState();
    }

    /**
     * 重设编辑状态
     */
    private void resetEditSelectState() {
        // Recounts delete-selected quantity for the header label. A package adds SPB_WAC_QTY ×
        // each item's quantity, so two packages of items with quantities 1 and 3 add 8. The header
        // stays checked only when every row is marked, and with nothing marked it shows plain "全选"
        // and is unchecked.
        boolean editSelectAll = true;

        int totalSpbNum = 0;

        List<CarModel> carModelList;
        if(bagprds != null && bagprds.size() > 0) {
            for(int n = 0; n < bagprds.size(); n++) {
                CarModel model = bagprds.get(n);

                if (model.isDelSelect()) {
                    totalSpbNum += bagprds.get(n).getSPB_QTY();
                } else {
                    editSelectAll = false;
                }
            }
        }

        if(packprds != null && packprds.size() > 0) {
            for (int n = 0; n < packprds.size(); n++) {
                //判断总数量
                if(packprds.get(n).isDelSelect()) {
                    carModelList = packprds.get(n).getPackageList();
                    if(!ValidateUtil.isEmpty(carModelList)) {
                        for(CarModel model : carModelList) {
                            totalSpbNum += (packprds.get(n).getSPB_WAC_QTY() * model.getSPB_QTY());
                        }
                    }
                } else {
                    editSelectAll = false;
                }
            }
        }

        if(carDiscountModelList != null){
            for(int n = 0;n < carDiscountModelList.size();n++){
                CarDiscountModel carDiscountModel = carDiscountModelList.get(n);

                List<CarModel> list = carDiscountModel.getList();
                if(!ValidateUtil.isEmpty(list)){
                    for(CarModel carModel : list) {
                        if (carModel.isDelSelect()) {
                            totalSpbNum += carModel.getSPB_QTY();
                        } else {
                            editSelectAll = false;
                        }
                    }
                }
            }
        }

        if(rewardgiftsModelList != null) {
            for(int n = 0; n < rewardgiftsModelList.size(); n++) {
                RewardgiftsModel rewardgiftsModel = rewardgiftsModelList.get(n);
                if (rewardgiftsModel.isDelSelect()) {
                    //判断总数量
                    totalSpbNum += rewardgiftsModel.getSPB_QTY();
                } else {
                    editSelectAll = false;
                }
            }
        }

        if(!ValidateUtil.isEmpty(aolPrdsModelList)) {
            //判断加购商品数量
            for(int i = 0; i < aolPrdsModelList.size(); i++) {
                AolPrdsModel model = aolPrdsModelList.get(i);
                if(model.isDelSelected()) {
                    List<AolPrdModel> prdList = model.getPrdList();
                    if(!ValidateUtil.isEmpty(prdList)) {
                        for(AolPrdModel temp : prdList) {
                            totalSpbNum += temp.getSPB_QTY();
                        }
                    }
                } else {
                    editSelectAll = false;
                }
            }
        }

        if (totalSpbNum > 0) {
            edit_select_all.setText("全选（" + totalSpbNum + "）");
            edit_select_all.setSelected(editSelectAll);
        } else {
            edit_select_all.setText("全选");
            edit_select_all.setSelected(false);
        }

        //刷新列表数据
        setAdapter(false,false,false);
    }

    /**
     * Counts every row's quantity, selected or not: plain rows, packages (item quantity × package
     * count), enabled add-on rows, discount items and gift rows; disabled add-on rows are not
     * counted. The total is cached under "CarNumber" and posted as CarNumEvent.
     */
    private void setCarNumber() {
        int carNumber = 0;

        if(bagprds != null && bagprds.size() > 0) {
            for(int i = 0; i < bagprds.size(); i++) {
                carNumber += bagprds.get(i).getSPB_QTY();
            }
        }

        if(packprds != null && packprds.size() > 0) {
            for(int i = 0; i < packprds.size(); i++) {
                List<CarModel> carModelList = packprds.get(i).getPackageList();
                if(!ValidateUtil.isEmpty(carModelList)) {
                    for(CarModel model : carModelList) {
                        carNumber += model.getSPB_QTY() * packprds.get(i).getSPB_WAC_QTY();
                    }
                }
            }
        }

        if(!ValidateUtil.isEmpty(aolPrdsModelList)) {
            for(AolPrdsModel model : aolPrdsModelList) {
                List<AolPrdModel> prdModelList = model.getPrdList();
                if(!ValidateUtil.isEmpty(prdModelList)) {
                    for (AolPrdModel temp : prdModelList) {
                        carNumber += temp.getSPB_QTY();
                    }
                }
            }
        }

        if(carDiscountModelList != null) {
            for(int n = 0; n < carDiscountModelList.size(); n++) {
                CarDiscountModel carDiscountModel = carDiscountModelList.get(n);

                List<CarModel> carModelList = carDiscountModel.getList();
                if(!ValidateUtil.isEmpty(carModelList)) {
                    for(CarModel model : carModelList) {
                        carNumber += model.getSPB_QTY();
                    }
                }
            }
        }

        if(rewardgiftsModelList != null) {
            for(int n = 0; n < rewardgiftsModelList.size(); n++) {
                carNumber += rewardgiftsModelList.get(n).getSPB_QTY();
            }
        }

        AppCache.putInt("CarNumber",carNumber);
        EventBus.getDefault().post(new CarNumEvent(carNumber));
    }

    /**
     * 结算点击全选
     */
    private void onBalanceSelectAllClick() {
        // Flips checkout selection on plain rows, packages, add-on banners, discount groups and
        // gift rows; add-on rows keep their own selection. The header's checked state is then set
        // by setAdapter from whether every row is selected.
        boolean selected = !balance_select_all.isSelected();

        //设置商品
        if (bagprds != null && bagprds.size() > 0) {
            for (int n = 0; n < bagprds.size(); n++) {
                bagprds.get(n).setSelected(selected);
            }
        }

        //设置套餐
        if (packprds != null && packprds.size() > 0) {
            for (int n = 0; n < packprds.size(); n++) {
                packprds.get(n).setSelected(selected);
            }
        }

        //设置加购活动
        if (carExtraModelList != null && carExtraModelList.size() > 0) {
            for (int n = 0; n < carExtraModelList.size(); n++) {
                carExtraModelList.get(n).setSelected(selected);
            }
        }

        //设置店内满折
        if (carDiscountModelList != null && carDiscountModelList.size() > 0) {
            for (int n = 0; n < carDiscountModelList.size(); n++) {
                carDiscountModelList.get(n).setSelected(selected);
            }
        }

        //满赠赠品
        if (rewardgiftsModelList != null && rewardgiftsModelList.size() > 0){
            for (int n = 0;n<rewardgiftsModelList.size();n++){
                rewardgiftsModelList.get(n).setSelected(selected);
            }
        }

        //重新加载adapter
        setAdapter(false,false,false);
    }

    /**
     * 组合赠品
     * 商品中存在满足赠品活动的商品时，将该商品移出商品列表，加入到满赠赠品列表；
     */
    private void countRewardgifts() {

        //暂存原有的满赠商品，并放回商品列表重新分配
        List<RewardgiftsModel> itemRewardgiftsModelList = new ArrayList<>();
        // Gift regroup. The previous gift rows are put back into bagprds (allowed because
        // RewardgiftsModel is a CarModel subtype) and kept aside for reuse. Then, for each rule
        // and each condition product id, the first plain row with that product becomes a gift row
        // and leaves bagprds. Without rules or plain rows it stops early, leaving the old gift
        // rows as plain rows.
        if(!ValidateUtil.isEmpty(rewardgiftsModelList)){
            if(bagprds == null){
                bagprds = new ArrayList<>();
            }
            for (int i = 0;i<rewardgiftsModelList.size();i++){
                itemRewardgiftsModelList.add(rewardgiftsModelList.get(i));
                bagprds.add(rewardgiftsModelList.get(i));
            }
        }
        //重置満贈商品模块
        rewardgiftsModelList = new ArrayList<>();
        //満贈活动为空，或購物车為空，則不做其余操作
        if(ValidateUtil.isEmpty(rewardgifts) || ValidateUtil.isEmpty(bagprds)){
            return;
        }
        //根據購物车所有商品，判断是否添加満贈活动
        RewardgiftsRuleModel data;
        // Rules run in list order, and a row taken by an earlier rule is no longer in bagprds, so
        // one row never serves two rules.
        for (int pos = 0; pos < rewardgifts.size(); pos++) {
            data = rewardgifts.get(pos);
            //满送商品
            List<Integer> conditions = data.getCondition();
            if (conditions != null && conditions.size() > 0) {
                for (int index : conditions) {
                    for (int i = 0; i < bagprds.size(); i++) {
                        if (index == bagprds.get(i).getPRD_ID()) {
                            //原有满赠商品中存在同一商品时直接沿用
                            boolean hasSame = false;
                            // When a previous gift row has the same product, that old object is
                            // reused with its gifts and selection, and the matched plain row is
                            // removed in its place.
                            for (RewardgiftsModel giftTemp:itemRewardgiftsModelList){
                                if(giftTemp.getPRD_ID() == index){
                                    hasSame = true;
                                    rewardgiftsModelList.add(giftTemp);
                                    break;
                                }
                            }
                            if(hasSame){
                                bagprds.remove(i);
                                break;
                            }

                            RewardgiftsModel rewardgiftsModel = new RewardgiftsModel();
                            rewardgiftsModel.setRWG_ID(data.getRwgid());
                            rewardgiftsModel.setRWG_NAME(data.getRwgname());
                            rewardgiftsModel.setRWG_SINGLE_FLAG(data.isRwgsingle());
                            rewardgiftsModel.setRwgsingle(data.isRwgsingle());
                            rewardgiftsModel.setSelectsign(data.isSelectsign());

                            //存储选中状态
                            rewardgiftsModel.setSelected(true);

                            // A new gift row starts selected and copies the plain row's SPB id,
                            // product fields, prices and quantity.
                            rewardgiftsModel.setSPB_ID(bagprds.get(i).getSPB_ID());
                            rewardgiftsModel.setPRD_ID(bagprds.get(i).getPRD_ID());
                            rewardgiftsModel.setPRD_PIC(bagprds.get(i).getPRD_PIC());
                            rewardgiftsModel.setPRD_VALID_FLAG(bagprds.get(i).isPRD_VALID_FLAG());
                            rewardgiftsModel.setPRD_NAME(bagprds.get(i).getPRD_NAME());
                            rewardgiftsModel.setPRD_SPEC(bagprds.get(i).getPRD_SPEC());
                            rewardgiftsModel.setPRD_COLOR(bagprds.get(i).getPRD_COLOR());
                            rewardgiftsModel.setPRD_PRICE(bagprds.get(i).getPRD_PRICE());
                            rewardgiftsModel.setPRD_MEMBER_PRICE(bagprds.get(i).getPRD_MEMBER_PRICE());
                            rewardgiftsModel.setSPB_QTY(bagprds.get(i).getSPB_QTY());

                            List<DonatePrdModel> list = new ArrayList<>();
                            List<RewardgiftsPrdModel> rewardsList = data.getRewards();
                            if (rewardsList != null && rewardsList.size() > 0) {
                                for (RewardgiftsPrdModel model : rewardsList) {
                                    // Each reward tier gives the first product of its list, with
                                    // the tier's quantity as the gift count. A sold-out gift stops
                                    // the list there, and when the rule needs the user to choose
                                    // (selectsign) the list is emptied as well.
                                    if(model.getProdlist() != null && model.getProdlist().size() > 0){
                                        //判断售罄
                                        if(!model.getProdlist().get(0).isPRD_VALID_FLAG()){
                                            //赠品售罄时停止添加，需自选时清空赠品列表
                                            if (data.isSelectsign()){
                                                list = new ArrayList<>();
                                            }
                                            break;
                                        }

                                        DonatePrdModel donatePrdModel = new DonatePrdModel();
                                        donatePrdModel.setSPB_QTY(model.getRwcqty());
                                        donatePrdModel.setGIFT_NUM(model.getRwcqty());
                                        donatePrdModel.setSelected(true);
                                        donatePrdModel.setPRD_ID(model.getProdlist().get(0).getPRD_ID());
                                        donatePrdModel.setPRD_PIC(model.getProdlist().get(0).getPRD_PIC());
                                        donatePrdModel.setPRD_NAME(model.getProdlist().get(0).getPRD_NAME());
                                        donatePrdModel.setPRD_SPEC(model.getProdlist().get(0).getPRD_SPEC());
                                        donatePrdModel.setPRD_COLOR(model.getProdlist().get(0).getPRD_COLOR());

                                        list.add(donatePrdModel);
                                    }
                                }
                            }

                            // ACT_PRDLIST is set only when at least one gift was collected;
                            // otherwise the row keeps whatever the new model starts with.
                            if(list.size() > 0) {
                                rewardgiftsModel.setACT_PRDLIST(list);
                            }

                            // Index i is not stepped back; the break below ends the scan for this
                            // condition id anyway.
                            bagprds.remove(i);

                            rewardgiftsModelList.add(rewardgiftsModel);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 计算加购活动的提示内容
     */
    private CarExtraModel countCarExtraModel(ProdaddRuleModel rule,double selectTotalPrice){
        // Builds the add-on banner for one rule from the selected subtotal. Type-1 conditions are
        // amounts: below showamount the rule is hidden (null); from showamount on a banner shows,
        // enabled only at amount or more. Type-2 conditions name a product and minimum quantity
        // that must be present among the selected rows.
        List<ProdAddConditionModel> list = rule.getCondition();
        if(list==null || list.size()<=0){
            return null;
        }

        CarExtraModel model = null;
        boolean isOneDone = false,isOnePrepared = false,isTwoPrepared=false,isTwoDone = false;
        boolean mOne=false;

        for (ProdAddConditionModel modelt : list){
            if(modelt.getType()==1){
                // Example with showamount 50, amount 100 and subtotal 80: the banner shows,
                // disabled, with the title plus a shortfall of 100 − 80 = 20 formatted by
                // DoubleUtil.format; at 120 it shows enabled with the plain title.
                if(selectTotalPrice >= modelt.getShowamount()){
                    model = new CarExtraModel();
                    model.setPAO_ID(rule.getPaoid());
                    model.setPAO_TITLE(rule.getPaotitle());
                    model.setEnable(selectTotalPrice >= modelt.getAmount());
                    if(selectTotalPrice >= modelt.getAmount()){
                        mOne = true;
                    }else{
                        mOne = false;
                    }

                    if(!mOne){
                        model.setPAO_TITLE(rule.getPaotitle() + "，还差" + DoubleUtil.format(modelt.getAmount() - selectTotalPrice) + "元");
                    }

                    isOneDone = true;
                    isOnePrepared = true;
                }else{
                    return null;
                }
            }else if(modelt.getType()==2){

                // Once one product condition is met, later type-2 conditions are not checked, so
                // several product conditions count as "any one of them". Packages and discount
                // groups are checked by their own selection flag, plain and gift rows by theirs.
                if(!isTwoDone){
                    if(bagprds != null && bagprds.size()>0){
                        for (CarModel carModel : bagprds){
                            if(carModel.isSelected() && carModel.getPRD_ID() == modelt.getPrdid() && carModel.getSPB_QTY() >= modelt.getPrdqty()){
                                isTwoDone = true;
                            }
                        }
                    }

                    if(!ValidateUtil.isEmpty(packprds)) {
                        for(CarPackageModel pkgModel : packprds) {
                            if(pkgModel.isSelected() && !ValidateUtil.isEmpty(pkgModel.getPackageList())) {
                                for(CarModel mod : pkgModel.getPackageList()) {
                                    if(mod.getPRD_ID() == modelt.getPrdid() && mod.getSPB_QTY() >= modelt.getPrdqty()) {
                                        isTwoDone = true;
                                    }
                                }
                            }
                        }
                    }

                    if(carDiscountModelList != null){
                        for (CarDiscountModel carDiscountModel : carDiscountModelList){
                            if(carDiscountModel.isSelected()){
                                if(carDiscountModel.getList()!=null && carDiscountModel.getList().size()>0){
                                    for (CarModel carModel : carDiscountModel.getList()){
                                        if(carModel.getPRD_ID() == modelt.getPrdid() && carModel.getSPB_QTY() >= modelt.getPrdqty()){
                                            isTwoDone = true;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if(!ValidateUtil.isEmpty(rewardgiftsModelList)){
                        for (RewardgiftsModel rewardgiftsModel : rewardgiftsModelList){
                            if(rewardgiftsModel.isSelected() && rewardgiftsModel.getPRD_ID() == modelt.getPrdid() && rewardgiftsModel.getSPB_QTY() >= modelt.getPrdqty()){
                                isTwoDone = true;
                            }
                        }
                    }
                }

                isTwoPrepared = true;
            }
        }

        // With both kinds present the banner is returned only if a product condition held, keeping
        // the enabled flag from the amount check. With only amounts it is returned as built. With
        // only product conditions it is returned enabled once one holds. Everything else gives
        // null.
        if(isOneDone && isTwoPrepared){
            //同时有金额和商品条件
            if(isTwoDone && isOnePrepared){
                if(model == null){
                    model = new CarExtraModel();
                    model.setPAO_ID(rule.getPaoid());
                    model.setPAO_TITLE(rule.getPaotitle());
                    model.setEnable(mOne);
                }

                return model;
            }
        }else if(isOneDone){
            //只有金额条件
            if(isOnePrepared){
                if(model == null){
                    model = new CarExtraModel();
                    model.setPAO_ID(rule.getPaoid());
                    model.setPAO_TITLE(rule.getPaotitle());
                    model.setEnable(mOne);
                }

                return model;
            }
        }else if(isTwoPrepared && isTwoDone){
            //只有商品购买条件
            if(model == null){
                model = new CarExtraModel();
                model.setPAO_ID(rule.getPaoid());
                model.setPAO_TITLE(rule.getPaotitle());
                model.setEnable(true);
            }

            return model;
        }

        return null;
    }

    /**
     * 重置加购活动
     * 满足条件的加购商品放入可加购列表，其余放入失效列表
     */
    private void resetJiaGou(double total){
        //预存所有加购活动
        List<AolPrdsModel> allPrds = new ArrayList<>();
        // Pools enabled and disabled add-on rows, then puts back into the enabled list, in pool
        // order, each row whose PAO rule passes isAddFlagEnable for the given subtotal. Every
        // other row, including one with no rule, ends in the disabled list.
        if(aolPrdsModelList != null && aolPrdsModelList.size() > 0){
            for (AolPrdsModel model : aolPrdsModelList){
                allPrds.add(model);
            }
        }
        if(disableAolPrdsModelList != null && disableAolPrdsModelList.size() > 0){
            for (AolPrdsModel model : disableAolPrdsModelList){
                allPrds.add(model);
            }
        }

        aolPrdsModelList = new ArrayList<>();
        disableAolPrdsModelList = new ArrayList<>();

        if(allPrds.size() > 0){
            for (int i = 0;i<allPrds.size();i++){
                AolPrdsModel aolPrdsModel = allPrds.get(i);

                if(prodaddRuleModelList!=null && prodaddRuleModelList.size() > 0){
                    for (ProdaddRuleModel prodaddRuleModel : prodaddRuleModelList){
                        if(aolPrdsModel.getPAO_ID() == prodaddRuleModel.getPaoid()){
                            //满足已选条件
                            if(isAddFlagEnable(aolPrdsModel,prodaddRuleModel,total)){
                                aolPrdsModelList.add(aolPrdsModel);
                                // The row is removed from the pool so that only failures remain
                                // for the disabled list; stepping back keeps the next row from
                                // being skipped.
                                allPrds.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                }
            }

            for (int i = 0;i<allPrds.size();i++){
                disableAolPrdsModelList.add(allPrds.get(i));
            }
        }
    }

    /**
     * 判断是否满足加购条件
     */
    private boolean isAddFlagEnable(AolPrdsModel aolProdsModel,ProdaddRuleModel rule,double total) {
        // Same condition logic as countCarExtraModel but returning a boolean, and the amount test
        // uses amount instead of showamount: any type-1 condition above the subtotal fails at
        // once. An empty rule list means the row is not enabled.
        List<ProdAddConditionModel> list = rule.getCondition();
        if(ValidateUtil.isEmpty(list)){
            return false;
        }

        boolean isOneDone = false,isOnePrepared = false,isTwoPrepared=false,isTwoDone = false;

        for (ProdAddConditionModel modelt : list){
            if(modelt.getType()==1){
                // For example a rule needing 100 with a subtotal of 99.5 disables the row, even if
                // its product condition holds.
                if(total >= modelt.getAmount()){
                    isOneDone = true;
                    isOnePrepared = true;
                }else{
                    return false;
                }
            }else if(modelt.getType()==2){
                // As in countCarExtraModel, one met product condition is enough, and later type-2
                // conditions are skipped.
                if(!isTwoDone){
                    //选中状态中的普通商品中存在需要的指定货品
                    if (bagprds != null && bagprds.size()>0){
                        for (CarModel carModel : bagprds){
                            if(carModel.isSelected() && carModel.getPRD_ID() == modelt.getPrdid() && carModel.getSPB_QTY() >= modelt.getPrdqty()){
                                isTwoDone = true;
                            }
                        }
                    }

                    //选中状态中的套餐中存在所需求的指定货品
                    if (!ValidateUtil.isEmpty(packprds)) {
                        for (CarPackageModel pkgModel : packprds) {
                            if (pkgModel.isSelected() && !ValidateUtil.isEmpty(pkgModel.getPackageList())) {
                                for (CarModel carModel : pkgModel.getPackageList()) {
                                    if (carModel.getPRD_ID() == modelt.getPrdid() && carModel.getSPB_QTY() >= modelt.getPrdqty()) {
                                        isTwoDone = true;
                                    }
                                }
                            }
                        }
                    }

                    //选中状态中的店内活动商品中存在所需求的指定货品
                    if(carDiscountModelList != null){
                        for (CarDiscountModel carDiscountModel : carDiscountModelList){
                            if(carDiscountModel.isSelected()){
                                //carDiscountModel 为满折模块
                                if(carDiscountModel.getList() != null && carDiscountModel.getList().size()>0){
                                    for (CarModel carModel : carDiscountModel.getList()){
                                        if(carModel.getPRD_ID() == modelt.getPrdid() && carModel.getSPB_QTY() >= modelt.getPrdqty()){
                                            isTwoDone = true;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //选中状态中的満赠赠品模块存在对应货品
                    if(!ValidateUtil.isEmpty(rewardgiftsModelList)){
                        for (RewardgiftsModel rewardgiftsModel : rewardgiftsModelList){
                            if(rewardgiftsModel.isSelected() && rewardgiftsModel.getPRD_ID() == modelt.getPrdid() && rewardgiftsModel.getSPB_QTY() >= modelt.getPrdqty()){
                                isTwoDone = true;
                            }
                        }
                    }
                }
                isTwoPrepared = true;
            }
        }

        //判断条件的满足,返回相应的值
        if(isOneDone && isTwoPrepared){
            //同时有金额和商品条件
            if(isTwoDone && isOnePrepared){
                // Amount met and a product condition present: the row is enabled only when that
                // product condition also held.
                return true;
            }
        }else if(isOneDone){
            //只有金额条件
            if(isOnePrepared){
                return true;
            }
        }else if(isTwoPrepared && isTwoDone){
            //只有商品购买条件
            return true;
        }

        return false;
    }

    /**
     * 加减编辑状态改变
     */
    private void onEditModeViewClick() {
        // The mode is read from the toolbar text ("编辑" means not yet editing). The adapter exists
        // here because the toolbar button only becomes visible in setAdapter's non-empty path,
        // which also creates it. Entering edit mode disables pull-refresh and recounts the delete
        // label; leaving it restores the checkout bar.
        String text = toolbar_submit.getText().toString();
        if ("编辑".equals(text)) {
            toolbar_submit.setText("完成");
            refreshLayout.setEnableRefresh(false);
            adapter.updateView(true);
            switchBottomMenu(2);

            //刚进入编辑模式的时候调用
            resetEditSelectState();
        } else {
            toolbar_submit.setText("编辑");
            refreshLayout.setEnableRefresh(true);
            adapter.updateView(false);
            switchBottomMenu(1);
        }
    }

    /**
     * 不在主页时，通知主页刷新购物车
     */
    private void sendReloadCarEvent(){
        // Only a cart shown outside MainActivity tells the main page to reload; the cart inside
        // MainActivity already is that page.
        if(getActivity()!=null && !(getActivity() instanceof MainActivity)){
            EventBus.getDefault().post(new CarReloadMainEvent());
        }
    }

    /**
     * 设置adapter,根据参数分别处理不同的商品
     * @param calculate 重新计算满折商品
     * @param calculateFree 重新计算赠品
     * @param sendMainEvent 是否通知主页刷新购物车
     */
    private void setAdapter(boolean calculate,boolean calculateFree,boolean sendMainEvent) {
        // Single render point. With no plain rows, packages, discount groups or gift rows, it
        // shows the empty view, resets the cached count to 0 and returns without regrouping;
        // add-on rows alone do not keep the cart visible.
        if(ValidateUtil.isEmpty(bagprds) && ValidateUtil.isEmpty(packprds) && ValidateUtil.isEmpty(carDiscountModelList) && ValidateUtil.isEmpty(rewardgiftsModelList)){
            carEmptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            toolbar_submit.setVisibility(View.GONE);
            switchBottomMenu(0);
            AppCache.putInt("CarNumber",0);
            EventBus.getDefault().post(new CarNumEvent(0));

            if(sendMainEvent){
                sendReloadCarEvent();
            }
            return;
        }

        // Gift regroup runs before the discount regroup, so a row taken by a gift rule is out of
        // bagprds and neither counts toward nor joins a discount group.
        if(calculateFree){
            countRewardgifts();
        }

        if(calculate){
            countDiscountData();
        }

        // The non-empty path also makes the toolbar button visible, and the adapter is guaranteed
        // to exist by the end of this call.
        carEmptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        toolbar_submit.setVisibility(View.VISIBLE);

        // Re-applies toolbar text, refresh state and bottom bar for the current mode, since an
        // earlier empty render may have hidden the bars.
        if(adapter!=null){
            if(adapter.isEditMode()){
                toolbar_submit.setText("完成");
                refreshLayout.setEnableRefresh(false);
                switchBottomMenu(2);
            }else{
                toolbar_submit.setText("编辑");
                refreshLayout.setEnableRefresh(true);
                switchBottomMenu(1);
            }
        }

        // The subtotal and selected quantity start from zero on every render; balanceSelectAll
        // stays true only if every row checked below is selected.
        double totalPrice = 0.00;
        int totalSpbNum = 0;
        boolean balanceSelectAll = true;

        //设置面板选中状态
        List<CarModel> carModelList;
        // A selected plain row adds regular price × quantity, for example 2 × 12.5 = 25; any
        // unselected row clears the checkout header's checkmark.
        if (bagprds != null && bagprds.size() > 0) {
            for (int n = 0; n < bagprds.size(); n++) {
                //判断购物车内容的选中状态
                if (bagprds.get(n).isSelected()) {
                    //判断总价格
                    totalPrice += bagprds.get(n).getPRD_PRICE() * bagprds.get(n).getSPB_QTY();
                    //判断总数量
                    totalSpbNum += bagprds.get(n).getSPB_QTY();
                } else {
                    balanceSelectAll = false;
                }
            }
        }
        if (packprds != null && packprds.size() > 0) {
            for (int n = 0; n < packprds.size(); n++) {
                if (packprds.get(n).isSelected()) {
                    //判断总数量
                    carModelList = packprds.get(n).getPackageList();
                    // A selected package adds its package price × package count, and its quantity
                    // is each item's quantity × package count.
                    totalPrice += packprds.get(n).getPPG_PRICE() * packprds.get(n).getSPB_WAC_QTY();
                    if (!ValidateUtil.isEmpty(carModelList)) {
                        for (int m = 0; m < carModelList.size(); m++) {
                            totalSpbNum += carModelList.get(m).getSPB_QTY() * packprds.get(n).getSPB_WAC_QTY();
                        }
                    }
                } else {
                    balanceSelectAll = false;
                }
            }
        }

        if(carDiscountModelList != null){
            for (int n = 0;n < carDiscountModelList.size();n++){
                // Group ids are renumbered by position on each render.
                carDiscountModelList.get(n).setId(n);
                if (carDiscountModelList.get(n).isSelected()) {
                    //判断总数量
                    carModelList = carDiscountModelList.get(n).getList();
                    // A selected discount group adds the group's own discounted total from
                    // getDiscountPrice rather than its items' regular prices.
                    totalPrice += carDiscountModelList.get(n).getDiscountPrice();

                    if (!ValidateUtil.isEmpty(carModelList)) {
                        for (int m = 0; m < carModelList.size(); m++) {
                            totalSpbNum += carModelList.get(m).getSPB_QTY();
                        }
                    }
                } else {
                    balanceSelectAll = false;
                }
            }
        }

        if(rewardgiftsModelList != null){
            for (int s = 0;s<rewardgiftsModelList.size();s++){
                if (rewardgiftsModelList.get(s).isSelected()) {
                    totalPrice += rewardgiftsModelList.get(s).getPRD_PRICE() * rewardgiftsModelList.get(s).getSPB_QTY();
                    totalSpbNum += rewardgiftsModelList.get(s).getSPB_QTY();
                } else {
                    balanceSelectAll = false;
                }
            }
        }

        //计算加购活动
        carExtraModelList = new ArrayList<>();
        // Add-on banners are computed from the subtotal before add-on amounts are added, so add-on
        // rows never count toward their own thresholds; resetJiaGou then uses the same subtotal.
        if(prodaddRuleModelList != null && prodaddRuleModelList.size()>0){
            CarExtraModel extraModel;
            for (ProdaddRuleModel model : prodaddRuleModelList){
                extraModel = countCarExtraModel(model,totalPrice);
                if(extraModel != null){
                    carExtraModelList.add(extraModel);
                }
            }
        }

        //计算加购
        resetJiaGou(totalPrice);

        // Only enabled, selected add-on rows add their AOL_AMOUNT and quantities; the spend-range
        // gift check below uses this larger total.
        if (!ValidateUtil.isEmpty(aolPrdsModelList)) {
            for (AolPrdsModel model : aolPrdsModelList) {
                if(model.isSelected()) {
                    totalPrice += model.getAOL_AMOUNT();

                    List<AolPrdModel> prdModelList = model.getPrdList();
                    if(!ValidateUtil.isEmpty(prdModelList)) {
                        for(AolPrdModel temp : prdModelList) {
                            totalSpbNum += temp.getSPB_QTY();
                        }
                    }
                }
            }
        }

        //计算满额赠品
        List<FullDonate> list = new ArrayList<>();
        // The previous offers are kept aside so an offer still in range reuses its object and the
        // user's gift choices.
        if(!ValidateUtil.isEmpty(fullDonateList)){
            for (FullDonate donate : fullDonateList){
                list.add(donate);
            }
        }

        // The list is rebuilt on every render, and only offers whose range contains the total are
        // added back.
        fullDonateList = new ArrayList<>();
        if(abovegifts != null && abovegifts.size()>0){
            List<ProductModel> data;
            List<AbovegiftsRewardsModel> rewards;
            for (AbovegiftsRuleModel model : abovegifts){
                try {
                    // The range excludes its minimum and includes its maximum: with min 100 and
                    // max 200, a total of 150 or 200 qualifies but exactly 100 does not. A rule
                    // with a missing condition throws and is skipped by the catch below.
                    if(totalPrice > model.getCondition().getMinamount() && totalPrice <= model.getCondition().getMaxamount()){
                        //判断原fullDonateList中是否存在相应规则,有相应规则则用历史对象添加
                        boolean find = false;
                        if(!ValidateUtil.isEmpty(list)){
                            for (FullDonate m : list){
                                if (model.getRwgid() != m.getRwgId()) {
                                    continue;
                                }
                                fullDonateList.add(m);
                                find = true;
                                break;
                            }
                        }

                        if(find){
                            continue;
                        }

                        //重新创建FullDonate
                        FullDonate temp = new FullDonate();
                        // A new offer copies the rule's id, name, choice flag and single flag,
                        // then collects its gift products.
                        temp.setRwgId(model.getRwgid());
                        temp.setRwgName(model.getRwgname());
                        temp.setSelectsign(model.isSelectsign());
                        temp.setRwgsingle(model.isRwgsingle());

                        List<FullDonateModel> prdList = new ArrayList<>();
                        rewards = model.getRewards();
                        //rewards不空,可做遍历赋值
                        if (!ValidateUtil.isEmpty(rewards)){
                            // Without selectsign only the first product of each reward tier is
                            // offered; with it, every product of every tier is listed so the user
                            // can choose.
                            for (AbovegiftsRewardsModel reward : rewards){
                                //无需自选时，每档只取第一个商品
                                if(!model.isSelectsign()){
                                    FullDonateModel product = new FullDonateModel();
                                    product.setGIFT_NUM(reward.getRwcqty());
                                    product.setSPB_QTY(reward.getRwcqty());
                                    product.setPRD_ID(reward.getProdlist().get(0).getPRD_ID());
                                    product.setWPP_LIST_PIC(reward.getProdlist().get(0).getWPP_LIST_PIC());
                                    product.setPRD_VALID_FLAG(reward.getProdlist().get(0).isPRD_VALID_FLAG());
                                    product.setPRD_NAME(reward.getProdlist().get(0).getPRD_NAME());
                                    product.setPRD_SPEC(reward.getProdlist().get(0).getPRD_SPEC());
                                    product.setPRD_COLOR(reward.getProdlist().get(0).getPRD_COLOR());

                                    prdList.add(product);
                                    continue;
                                }

                                //充填赠品列表
                                data = reward.getProdlist();
                                if(!ValidateUtil.isEmpty(data)){
                                    for (ProductModel prd : data){
                                        FullDonateModel product = new FullDonateModel();
                                        product.setGIFT_NUM(reward.getRwcqty());
                                        product.setSPB_QTY(reward.getRwcqty());
                                        product.setPRD_ID(prd.getPRD_ID());
                                        product.setWPP_LIST_PIC(prd.getWPP_LIST_PIC());
                                        product.setPRD_VALID_FLAG(prd.isPRD_VALID_FLAG());
                                        product.setPRD_NAME(prd.getPRD_NAME());
                                        product.setPRD_SPEC(prd.getPRD_SPEC());
                                        product.setPRD_COLOR(prd.getPRD_COLOR());

                                        prdList.add(product);
                                    }
                                }
                            }
                        }

                        //如果整理完毕的数据不空，则将其放入列表中
                        if(!ValidateUtil.isEmpty(prdList)){
                            // An offer is added only when it ended up with at least one gift
                            // product.
                            temp.setData(prdList);

                            fullDonateList.add(temp);
                        }
                    }
                }catch (Exception e){

                }
            }
        }

        //未达免运费金额时的提示
        String free_amount_text = null;
        // The hint appears only for non-VIP carts below the threshold; for example free_amount 100
        // and a total of 62.5 state a shortfall of 37.5. A null hint is passed to the adapter
        // otherwise.
        if(!vip_flag && totalPrice < free_amount){
            free_amount_text = "全场购物满￥" + DoubleUtil.format(free_amount) + "，您还差" + DoubleUtil.format(free_amount - totalPrice) + "元即可免运费";
        }
        
        // Header checkmark, selected quantity and total are refreshed on every render from the
        // sums above.
        balance_select_all.setSelected(balanceSelectAll);
        balance_select_all.setText("已选(" + totalSpbNum + ")");
        pur_amount.setText("￥" + DoubleUtil.format(totalPrice));

        // The first non-empty render creates the adapter and wires all its callbacks; later
        // renders pass it the current list objects, which regroups may have replaced.
        if (adapter == null) {
            adapter = new CarAdapter_2(getContext(), free_amount_text, bagprds, packprds, carDiscountModelList, rewardgiftsModelList,fullDonateList, carExtraModelList,aolPrdsModelList,disableAolPrdsModelList,recomandPrdList);
            adapter.setOnDeleteListener(new CarAdapter_2.OnDeleteListener() {
                @Override
                public void onPrdStateClick(CarModel carModel) {
                    // Toggles checkout selection of the plain row with the same SPB id, then
                    // re-renders totals without regrouping.
                    if (bagprds != null && bagprds.size() > 0) {
                        for (int i = 0; i < bagprds.size(); i++) {
                            if (bagprds.get(i).getSPB_ID() == carModel.getSPB_ID()) {
                                bagprds.get(i).setSelected(!bagprds.get(i).isSelected());
                                setAdapter(false,false,false);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onPrdEdisStateClick(CarModel carModel) {
                    // Toggles delete selection of the plain row and recounts the delete label.
                    if (bagprds != null && bagprds.size() > 0) {
                        for (int i = 0; i < bagprds.size(); i++) {
                            if (bagprds.get(i).getSPB_ID() == carModel.getSPB_ID()) {
                                bagprds.get(i).setDelSelect(!bagprds.get(i).isDelSelect());
                                resetEditSelectState();
                                setAdapter(false,false,false);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onPrdClick(CarModel carModel) {
                    // Opens product detail for the row's PRD_ID; the result code constant is not
                    // used here.
                    Bundle bundle = new Bundle();
                    bundle.putInt("data", carModel.getPRD_ID());
                    lancherActivity(ProductDetailActivity.class, bundle);
                }

                @Override
                public void onEditPrd(CarModel carModel) {
                    selectPrdSize(carModel);
                }

                @Override
                public void onEditNumber(CarModel carModel, final int num) {
                    // Quantity steppers go through the server before the local row changes.
                    editCarProduct(carModel,num);
                }

                @Override
                public void onEditRewardgiftsQty(RewardgiftsModel rewardgiftsModel, int num) {
                    editRewardgiftsQty(rewardgiftsModel,num);
                }

                @Override
                public void onPkgStateClick(CarPackageModel carPackageModel, int position) {
                    // Package selection is toggled by list position; a stale position throws and
                    // is ignored.
                    try{
                        //存储选中状态
                        packprds.get(position).setSelected(!packprds.get(position).isSelected());
                        setAdapter(false,false,false);
                    }catch (Exception e){

                    }
                }

                @Override
                public void onPkgEditStateClick(int position) {
                    // Package delete selection is also toggled by position, then the delete label
                    // is recounted.
                    try{
                        packprds.get(position).setDelSelect(!packprds.get(position).isDelSelect());
                        resetEditSelectState();
                        setAdapter(false,false,false);
                    }catch (Exception e){

                    }

                }

                @Override
                public void obPkgPrdClick(CarPackageModel carPackageModel) {
                    // Opens the package page for the package's PPG id; onPkgTitleClick does the
                    // same.
                    Bundle bundle = new Bundle();
                    bundle.putInt("data", carPackageModel.getPPG_ID());
                    Intent intent = new Intent(getContext(), PackageActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void onDeleteProduct(CarModel carModel) {
                    onPrdLongClick(carModel);
                }

                @Override
                public void onPkgTitleClick(CarPackageModel carPackageModel) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("data", carPackageModel.getPPG_ID());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(getContext(), PackageActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onPkgLongClick(CarPackageModel carPackageModel) {
                    deletePkg(carPackageModel);
                }

                @Override
                public void onPkgPrdItemLongClick(CarPackageModel carPackageModel,int position) {
                    onPkgItemLongClick(carPackageModel,position);
                }

                @Override
                public void onEditPkgQty(CarPackageModel carPackageModel, int num) {
                    // The new count is sent by editPkgQty and patched locally only on success.
                    editPkgQty(carPackageModel,num);
                }

                @Override
                public void onDiscountItemLongClick(int position,int i) {
                    onDiscountLongClick(position,i);
                }

                @Override
                public void onDiscountPrdStateClick(int position, int i) {
                    try{
                        // Toggles delete selection of one discount item by group and item index.
                        carDiscountModelList.get(position).getList().get(i).setDelSelect(!carDiscountModelList.get(position).getList().get(i).isDelSelect());
                        resetEditSelectState();
                        setAdapter(false,false,false);
                    }catch (Exception e){

                    }

                }

                @Override
                public void onDiscountStateClick(int position) {
                    try{
                        // Toggles checkout selection of a whole discount group; the re-render runs
                        // even when the index is stale.
                        carDiscountModelList.get(position).setSelected(!carDiscountModelList.get(position).isSelected());
                    }catch (Exception e){

                    }

                    setAdapter(false,false,false);
                }

                @Override
                public void onChangeDonate(RewardgiftsModel rewardgiftsModel) {
                    // Opens the gift picker only when this row's RWG id matches a known rule that
                    // has rewards. The current first gift product (0 when there is none), the
                    // row's SPB id and quantity, and the rule are passed, and the result comes
                    // back under CODE_CHANGE_DONATE.
                    if(ValidateUtil.isEmpty(rewardgifts)){
                        return;
                    }
                    RewardgiftsRuleModel ruleModel = null;
                    for (RewardgiftsRuleModel model : rewardgifts){
                        if(model.getRwgid() == rewardgiftsModel.getRWG_ID()){
                            ruleModel = model;
                            break;
                        }
                    }

                    if(ruleModel==null){
                        return;
                    }

                    if(ValidateUtil.isEmpty(ruleModel.getRewards())){
                        return;
                    }

                    Bundle bundle = new Bundle();
                    int prdId = 0;
                    try{
                        prdId = rewardgiftsModel.getACT_PRDLIST().get(0).getPRD_ID();
                    }catch (Exception e){

                    }
                    bundle.putInt("spbId",rewardgiftsModel.getSPB_ID());
                    bundle.putInt("prdId", prdId);
                    bundle.putInt("rwgId", rewardgiftsModel.getRWG_ID());
                    bundle.putInt("prdNumbers", rewardgiftsModel.getSPB_QTY());
                    bundle.putSerializable("rewardgiftsRuleModel", ruleModel);
                    lancherActivity(SelectFreebieListActivity.class, bundle, CODE_CHANGE_DONATE);
                }

                @Override
                public void onMaiZengStateClick(RewardgiftsModel rewardgiftsModel) {
                    // Toggles checkout selection of the gift row with the same SPB id; the delete
                    // label is recounted as well.
                    if(rewardgiftsModelList!=null){
                        for (int i = 0;i<rewardgiftsModelList.size();i++){
                            if(rewardgiftsModel.getSPB_ID() == rewardgiftsModelList.get(i).getSPB_ID()){
                                rewardgiftsModelList.get(i).setSelected(!rewardgiftsModelList.get(i).isSelected());
                                break;
                            }
                        }
                    }

                    resetEditSelectState();

                    setAdapter(false,false,false);
                }

                @Override
                public void onMaiZengPrdLongClick(final int position, final DonatePrdModel model) {
                    // Removing a gift from gift row position: when the rule needs the user to
                    // choose, the whole gift list is cleared, otherwise only the first gift with
                    // that product id is removed. The main page is then told to reload.
                    AlertDialog alertDialog = new AlertDialog(getContext()).builder();
                    alertDialog.setMsg("确认要删除该赠品吗？");
                    alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                RewardgiftsModel rewardgiftsModel = rewardgiftsModelList.get(position);
                                List<DonatePrdModel> list = rewardgiftsModel.getACT_PRDLIST();
                                if (rewardgiftsModel.isSelectsign()){
                                    list = new ArrayList<>();
                                }else{
                                    if (!ValidateUtil.isEmpty(list)) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getPRD_ID() == model.getPRD_ID()) {
                                                list.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }

                                rewardgiftsModelList.get(position).setACT_PRDLIST(list);

                                setAdapter(false, false,true);
                            } catch (Exception e) {

                            }
                        }
                    });

                    alertDialog.show();
                }

                @Override
                public void onMaiZengEditStateClick(RewardgiftsModel rewardgiftsModel) {
                    // Toggles delete selection of the gift row with the same SPB id.
                    if(rewardgiftsModelList!=null){
                        for (int i = 0;i<rewardgiftsModelList.size();i++){
                            if(rewardgiftsModel.getSPB_ID() == rewardgiftsModelList.get(i).getSPB_ID()){
                                rewardgiftsModelList.get(i).setDelSelect(!rewardgiftsModelList.get(i).isDelSelect());
                                break;
                            }
                        }
                    }

                    resetEditSelectState();
                    setAdapter(false,false,false);
                }

                @Override
                public void onEditMaiZengClick(RewardgiftsModel rewardgiftsModel) {
                    editRewardgiftsModel(rewardgiftsModel);
                }

                @Override
                public void onDelMaizeng(final RewardgiftsModel rewardgiftsModel) {
                    new AlertDialog(getActivity()).builder()
                            .setMsg("确认要删除此商品吗？")
                            .setNegativeButton("取消",null)
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDonatePrd(rewardgiftsModel);
                                }
                            }).show();
                }

                @Override
                public void onChangeFullDonate(FullDonate data) {
                    // Opens the spend-range gift picker for this offer's rule. The ids of its
                    // current gifts, the first gift's id and quantity, or 0 and 1 with an empty id
                    // list when the offer has no gifts, go along, and the result comes back under
                    // CODE_CHANGE_DONATE_FULL.
                    if(ValidateUtil.isEmpty(abovegifts)){
                        return;
                    }
                    AbovegiftsRuleModel ruleModel = null;
                    for (AbovegiftsRuleModel model : abovegifts){
                        if(model.getRwgid() == data.getRwgId()){
                            ruleModel = model;
                            break;
                        }
                    }

                    if(ruleModel==null){
                        return;
                    }

                    if(ValidateUtil.isEmpty(ruleModel.getRewards())){
                        return;
                    }

                    Bundle bundle = new Bundle();
                    int prdId = 0;
                    List<Integer> prdIdLidt = null;
                    int prdNum = 1;
                    try{
                        if(data.getData()!=null && data.getData().size() > 0){
                            prdIdLidt = new ArrayList<>();
                            for (ProductModel model : data.getData()){
                                prdIdLidt.add(model.getPRD_ID());
                            }
                        }
                        prdId = data.getData().get(0).getPRD_ID();
                        prdNum = data.getData().get(0).getSPB_QTY();
                    }catch (Exception e){
                        prdId = 0;
                        prdNum = 1;
                        prdIdLidt = new ArrayList<>();
                    }
                    bundle.putInt("prdId", prdId);
                    bundle.putIntegerArrayList("prdIdLidt",(ArrayList)prdIdLidt);
                    bundle.putInt("rwgId", data.getRwgId());
                    bundle.putInt("prdNumbers", prdNum);
                    bundle.putSerializable("abovegiftsRuleModel", ruleModel);
                    lancherActivity(SelectFullDonateListActivity.class, bundle, CODE_CHANGE_DONATE_FULL);
                }

                @Override
                public void onFullDonatePrdLongClick(final int position, final FullDonateModel model) {
                    AlertDialog alertDialog = new AlertDialog(getContext()).builder();
                    alertDialog.setMsg("确认要删除该赠品吗？");
                    alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same removal rule as for gift rows: clear all when the user must
                            // choose, otherwise drop the first gift with that product id. The
                            // offer object keeps the edited list, because the next render reuses
                            // it while its range still holds.
                            if(!ValidateUtil.isEmpty(fullDonateList)){
                                FullDonate fullDonate1 = fullDonateList.get(position);
                                List<FullDonateModel> dataList = fullDonate1.getData();
                                if(fullDonate1.isSelectsign()) {
                                    dataList = new ArrayList<>();
                                }else{
                                    if (!ValidateUtil.isEmpty(dataList)) {
                                        for (int i = 0; i < dataList.size(); i++) {
                                            if (dataList.get(i).getPRD_ID() == model.getPRD_ID()) {
                                                dataList.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }

                                fullDonateList.get(position).setData(dataList);

                                setAdapter(false,false,false);
                            }
                        }
                    });

                    alertDialog.show();
                }

                @Override
                public void onExtractListItemClick(CarExtraModel carExtraModel) {
                    // Opens the add-on picker for a banner. It passes the AOL ids already chosen
                    // for that PAO, the last rule with that PAO id, and the SPB ids of all
                    // selected rows (packages by first item); nothing opens when that rule has no
                    // rewards.
                    if(ValidateUtil.isEmpty(prodaddRuleModelList)){
                        return;
                    }

                    ArrayList<String> mainPrd = new ArrayList<>();
                    if(aolPrdsModelList != null && aolPrdsModelList.size() > 0){
                        for (AolPrdsModel model : aolPrdsModelList){
                            if(carExtraModel.getPAO_ID() == model.getPAO_ID()){
                                mainPrd.add(model.getAOL_ID() + "");
                            }
                        }
                    }

                    ProdaddRuleModel prodaddRuleModel = null;
                    for (ProdaddRuleModel model : prodaddRuleModelList){
                        if(model.getPaoid() == carExtraModel.getPAO_ID()){
                            prodaddRuleModel = model;
                        }
                    }

                    if(prodaddRuleModel==null || ValidateUtil.isEmpty(prodaddRuleModel.getRewards())){
                        return;
                    }

                    StringBuilder spbIds = new StringBuilder();
                    if (!ValidateUtil.isEmpty(bagprds)) {
                        for (CarModel carModel : bagprds) {
                            if(carModel.isSelected()) {
                                if(spbIds.length() > 0) {
                                    spbIds.append(",");
                                }

                                spbIds.append(carModel.getSPB_ID());
                            }
                        }
                    }

                    if(!ValidateUtil.isEmpty(packprds)) {
                        for(CarPackageModel carPackageModel : packprds) {
                            if(carPackageModel.isSelected()) {
                                if(spbIds.length() > 0) {
                                    spbIds.append(",");
                                }

                                spbIds.append(carPackageModel.getPackageList().get(0).getSPB_ID());
                            }
                        }
                    }

                    if(!ValidateUtil.isEmpty(carDiscountModelList)) {
                        for(CarDiscountModel carDiscountModel : carDiscountModelList) {
                            if(carDiscountModel.isSelected() && !ValidateUtil.isEmpty(carDiscountModel.getList())) {
                                for(CarModel carModel : carDiscountModel.getList()) {
                                    if(spbIds.length() > 0) {
                                        spbIds.append(",");
                                    }

                                    spbIds.append(carModel.getSPB_ID());
                                }
                            }
                        }
                    }

                    if(!ValidateUtil.isEmpty(rewardgiftsModelList)) {
                        for(RewardgiftsModel rewardgiftsModel : rewardgiftsModelList) {
                            if(rewardgiftsModel.isSelected()) {
                                if(spbIds.length() > 0) {
                                    spbIds.append(",");
                                }

                                spbIds.append(rewardgiftsModel.getSPB_ID());
                            }
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("spbIds", spbIds.toString());
                    bundle.putSerializable("data",carExtraModel);
                    bundle.putStringArrayList("list", mainPrd);
                    bundle.putSerializable("prodaddRuleModel",prodaddRuleModel);
                    lancherActivity(ExtractActivity.class,bundle,CODE_ADD_EXTRACT);
                }

                @Override
                public void onClearDisablePrd(final String aolIds) {
                    // Clears the disabled add-on rows after confirmation; the ids string comes
                    // from the adapter as is.
                    AlertDialog alertDialog = new AlertDialog(getContext()).builder();
                    alertDialog.setMsg("你确定要清空失效商品吗");
                    alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearAol(aolIds);
                        }
                    });

                    alertDialog.show();
                }

                @Override
                public void onAolLongClick(final AolPrdsModel model) {
                    AlertDialog alertDialog = new AlertDialog(getContext()).builder();
                    alertDialog.setMsg("你确定要删除该加购商品吗");
                    alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes the first add-on row with the same AOL id through
                            // deleteProduct; when it is already gone, nothing is sent.
                            List<AolPrdsModel> list = new ArrayList<>();
                            if(!ValidateUtil.isEmpty(aolPrdsModelList)) {
                                for(AolPrdsModel temp : aolPrdsModelList) {
                                    if(temp.getAOL_ID() == model.getAOL_ID()) {
                                        list.add(temp);

                                        break;
                                    }
                                }
                            }

                            if(ValidateUtil.isEmpty(list)) {
                                return;
                            }

                            deleteProduct(new ArrayList<CarModel>(), new ArrayList<CarPackageModel>(), list, new ArrayList<RewardgiftsModel>(), null);
                        }
                    });
                    alertDialog.show();
                }

                @Override
                public void onAolStateClick(AolPrdsModel model, boolean isDelete) {
                    // isDelete chooses between delete selection and checkout selection for the
                    // add-on row with the same AOL id.
                    if(!ValidateUtil.isEmpty(aolPrdsModelList)) {
                        for(int i = 0; i < aolPrdsModelList.size(); i++) {
                            if(aolPrdsModelList.get(i).getAOL_ID() == model.getAOL_ID()) {
                                //存储选中状态
                                if(isDelete) {
                                    aolPrdsModelList.get(i).setDelSelected(!aolPrdsModelList.get(i).isDelSelected());
                                } else {
                                    aolPrdsModelList.get(i).setSelected(!aolPrdsModelList.get(i).isSelected());
                                }

                                resetEditSelectState();
                                setAdapter(false,false,false);

                                break;
                            }
                        }
                    }
                }

                @Override
                public void onChangeDiscountPrdQty(CarModel carModel, int num, int position) {
                    editDiscountQty(carModel,num,position);
                }

                @Override
                public void onEditDiscountModelClick(CarModel carModel){
                    editDiscountCarModel(carModel);
                }

                @Override
                public void onJionInClick() {
                    // Without a recommendation URL this behaves like the empty-cart button;
                    // otherwise IntentUtil.handleClick handles the URL.
                    if(ValidateUtil.isEmpty(intentUrl)){
                        if(getActivity()!=null && getActivity() instanceof MainActivity){
                            ((MainActivity)getActivity()).selectTab(0);
                        }else{
                            try {
                                Intent intent = new Intent(getContext(), MainActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("data", 0);
                                intent.putExtras(bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            } catch (Exception e) {

                            }
                        }
                    }else{
                        IntentUtil.handleClick(getContext(),intentUrl);
                    }
                }

            });

            recyclerview.setAdapter(adapter);
        } else {
            adapter.updateView(free_amount_text, bagprds, packprds, carDiscountModelList, rewardgiftsModelList,fullDonateList, carExtraModelList,aolPrdsModelList,disableAolPrdsModelList,recomandPrdList);
        }

        // After every non-empty render the badge count is recalculated, and the main page is told
        // to reload only when the caller asked for it.
        setCarNumber();
        if(sendMainEvent){
            sendReloadCarEvent();
        }
    }

    /**
     * Nothing is deferred to the lazy-load hook; loading starts from onCreated.
     */
    @Override
    protected void onLazyLoad() {

    }
}
