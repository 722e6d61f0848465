/*
 * Lets the user pick gift products under a reward rule passed in through the intent and hands the
 * choice back to the calling screen. initView reads the extras, flattens every product of the
 * rule's reward groups into one list of DonatePrdModel rows, preselects a default and attaches
 * SelectFreebieAdapter. The adapter reports selection changes back into prdId. Tapping "完成"
 * returns either just prdId (when spbId is 0) or the selected rows with their quantities.
 * loadData, reached through the error view's reload, and changeRewardGiftPrd are network paths
 * that rebuild the same list, prdId and flag state, or return the same kind of result.
 */
package com.evronia.administrator.absclient.activity.main.home.product.car.freebie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.car.rewardgifts.RewardgiftsPrdModel;
import com.evronia.administrator.absclient.activity.main.car.rewardgifts.RewardgiftsRuleModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.widget.car.donate.DonatePrdModel;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.refresh.divider.DividerLine;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择赠品
 */
public class SelectFreebieListActivity extends AbsActivity {

    private ErrorView errorView = null;
    private RecyclerView recyclerView = null;
    private EmptyView emptyView = null;
    private TextView toolbar_submit = null;

    /**
     * Rows shown by the adapter; this same instance is also the source of the rows returned to the
     * caller, so it must be filled before the adapter is built.
     */
    private List<DonatePrdModel> list = null;

    private SelectFreebieAdapter adapter = null;

    /**
     * A value of 0 marks a new entry, where only prdId is returned; any positive value marks an
     * edit, where the selected rows are returned too.
     */
    private int spbId = 0;
    /**
     * Currently selected gift product; 0 means nothing is selected. The adapter listener and the
     * default-selection logic both write it.
     */
    private int prdId = 0;
    private int rwgId = 0; //活动Id
    private boolean selectsign = false; //是否是多选
    private boolean singleflag = false; //是否单倍赠送(false时要 * prdNumbers)
    /**
     * Multiplier applied to gift quantities in changeRewardGiftPrd when singleflag is false.
     */
    private int prdNumbers = 0;
    private RewardgiftsRuleModel rewardgiftsRuleModel = null;

    public int loadLayoutId() {
        return R.layout.activity_prd_select_freebie;
    }

    public void initView() {
        setToolbarTitle("选择赠品");

        Bundle bundle = getIntent().getExtras();
        spbId = bundle.getInt("spbId", 0);
        prdId = bundle.getInt("prdId", 0);
        rwgId = bundle.getInt("rwgId", 0);
        // Falls back to 1 when the caller sends no count, so multiplied quantities are not zeroed.
        prdNumbers = bundle.getInt("prdNumbers", 1);
        rewardgiftsRuleModel = (RewardgiftsRuleModel) bundle.getSerializable("rewardgiftsRuleModel");
        // Without the rule there is nothing to list, so the screen closes before any view is wired
        // up.
        if (rewardgiftsRuleModel == null) {
            finish();
            return;
        }
        selectsign = rewardgiftsRuleModel.isSelectsign();
        singleflag = rewardgiftsRuleModel.isRwgsingle();

        errorView = (ErrorView) findViewById(R.id.errorView);
        errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        emptyView = (EmptyView) findViewById(R.id.emptyView);
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setEmpty_text("没有任何赠品");
        emptyModel.setEmpty_resid(R.drawable.icon_none_order);
        emptyView.setViewData(emptyModel);

        toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        toolbar_submit.setText("完成");
        toolbar_submit.setVisibility(View.VISIBLE);
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing listed, tapping does nothing and the screen stays open.
                if(list == null || list.size() == 0) {
                    return;
                }

                // 只将选择的赠品返回给上一页
                if (spbId == 0) { //新增
                    Intent it = new Intent();
                    it.putExtra("prdId", prdId);
                    setResult(RESULT_OK, it);
                    finish();
                }else { //修改
                    List<DonatePrdModel> l = new ArrayList<DonatePrdModel>();
                    // If no product is selected (prdId is 0), l stays empty and an empty list is
                    // returned.
                    if(prdId > 0 && list!= null) {
                        for(DonatePrdModel p : list) {
                            // In multi-select mode every listed row is returned; in single-select
                            // mode only the row whose PRD_ID equals prdId is returned.
                            if(selectsign) {
                                if(singleflag) {
                                    p.setSPB_QTY(p.getSPB_QTY());
                                }else {
                                    p.setSPB_QTY(p.getSPB_QTY());
                                }
                                l.add(p);
                            }else {
                                if(p.getPRD_ID() == prdId) {
                                    if(singleflag) {
                                        p.setSPB_QTY(p.getSPB_QTY());
                                    }else {
                                        p.setSPB_QTY(p.getSPB_QTY());
                                    }
                                    l.add(p);
                                }
                            }
                        }
                    }

                    Intent it = new Intent();
                    it.putExtra("ActId", rwgId);
                    it.putExtra("spbId", spbId);//返回spbId
                    it.putExtra("prdId", prdId);
                    for(int i=0;i<l.size();i++){
                    	// The receiver reads PRD_PIC, so each returned row gets its list picture
                    	// copied into that field.
                    	l.get(i).setPRD_PIC(l.get(i).getWPP_LIST_PIC());
                    }
                    // The cast works because l is an ArrayList, which is Serializable;
                    // DonatePrdModel must be serializable as well for the extra to be written.
                    it.putExtra("list", (Serializable) l);
                    
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        DividerLine dividerLine = new DividerLine();
        dividerLine.setColor(getResources().getColor(R.color.activity_bg));
        dividerLine.setSize(2);
        recyclerView.addItemDecoration(dividerLine);

        // The list is rebuilt from the rule model: one DonatePrdModel per product across all
        // reward groups, copying the product fields one by one.
        list = new ArrayList<>();
        //从RewardgiftsRuleModel中拿到DonatePrdModel
        List<RewardgiftsPrdModel> giftlist = rewardgiftsRuleModel.getRewards();
        for(RewardgiftsPrdModel rp : giftlist) {
            List<ProductModel> lp = rp.getProdlist();
            // Reward groups without products add no rows.
            if(ValidateUtil.isEmpty(lp)) {
                continue;
            }
            for(ProductModel model :lp) {
                DonatePrdModel prdModel = new DonatePrdModel();
                prdModel.setPRD_ID(model.getPRD_ID());
                prdModel.setPRD_CODE(model.getPRD_CODE());
                prdModel.setPRD_NAME(model.getPRD_NAME());
                prdModel.setPRD_COLOR(model.getPRD_COLOR());
                prdModel.setPRD_SPEC(model.getPRD_SPEC());
                prdModel.setPRD_PRICE(model.getPRD_PRICE());
                prdModel.setPRD_NUM(model.getPRD_NUM());
                prdModel.setWPP_LIST_PIC(model.getWPP_LIST_PIC());
                prdModel.setPRD_VALID_FLAG(model.isPRD_VALID_FLAG());

                // 赠品数量取规则中的rwcqty
                prdModel.setSPB_QTY(rp.getRwcqty());

                list.add(prdModel);
            }
        }

        // Because && binds tighter than ||, this reads as (new entry with no selection) or
        // (multi-select edit with no selection). In either case the first row whose valid flag is
        // true is chosen. If no row is valid, prdId stays 0.
        if(prdId == 0 && spbId == 0 || (selectsign && prdId == 0 && spbId > 0)) {
            //默认选择第一个合格的赠品
            if(list != null) {
                for(DonatePrdModel p : list) {
                    if(p.isPRD_VALID_FLAG()) {
                        prdId = p.getPRD_ID();
                        break;
                    }
                }
            }
        }

        // The adapter receives the initial prdId so it can mark that row. The two strings are
        // header texts: the rule name and a fixed rule hint.
        adapter = new SelectFreebieAdapter(getActivity(), list, rewardgiftsRuleModel.getRwgname(), "赠品规则提示：先到先得", selectsign, prdId);
        adapter.setOnSelectFreebieAdapterListener(new SelectFreebieAdapter.OnSelectFreebieAdapterListener(){
            @Override
            public void onSelectChange(int prdId) {
                // Store the selection first, then tell the adapter to redraw with it. Both the
                // submit handler and changeRewardGiftPrd read this field.
                SelectFreebieListActivity.this.prdId = prdId;
                adapter.updateView(SelectFreebieListActivity.this.prdId);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        // The server expects every parameter as a string, so the int is concatenated into one.
        map.put("rwgId", ""+rwgId);
        executeRequest(new HitRequest(this, MainUrl.GET_SALES_GIFT_PRD_LIST(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();

                // The list is shown and the error view hidden as soon as any response arrives,
                // even when success turns out to be false.
                recyclerView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                try {
                    if (response.optBoolean("success")) {
                        if(list == null) {
                            list = new ArrayList<DonatePrdModel>();
                        }
                        // Clearing the existing instance replaces the rows rather than appending,
                        // so a repeated reload does not duplicate them.
                        list.clear();
                        JSONArray array = response.optJSONArray("data");
                        if(array != null && array.length() > 0) {
                            Gson gson = new Gson();
                            for(int i = 0; i < array.length(); i ++) {
                                list.add(gson.fromJson(array.optJSONObject(i).toString(), DonatePrdModel.class));
                            }
                        }

                        // The server's flags replace the ones taken from the rule model in
                        // initView. A missing key reads as false.
                        selectsign = response.optBoolean("selectsign");
                        singleflag = response.optBoolean("singleflag");
                        // Same default-selection rule as in initView, applied to the freshly
                        // loaded rows.
                        if(prdId == 0 && spbId == 0 || (selectsign && prdId == 0 && spbId > 0)) {
                            //默认选择第一个合格的赠品
                            if(list != null) {
                                for(DonatePrdModel p : list) {
                                    if(p.isPRD_VALID_FLAG()) {
                                        prdId = p.getPRD_ID();
                                        break;
                                    }
                                }
                            }
                        }

                        // A new adapter is built, and the listener reaches it through the adapter
                        // field, so the callback always refreshes the adapter currently attached.
                        adapter = new SelectFreebieAdapter(getActivity(), list, response.optString("acttitle"),
                                response.optString("actsubtitle"), selectsign, prdId);
                        adapter.setOnSelectFreebieAdapterListener(new SelectFreebieAdapter.OnSelectFreebieAdapterListener() {
                            @Override
                            public void onSelectChange(int prdId) {
                                SelectFreebieListActivity.this.prdId = prdId;
                                adapter.updateView(SelectFreebieListActivity.this.prdId);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        updateView();

                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();

                // If rows from an earlier load exist, they stay visible; otherwise the list is
                // hidden and the error view offers a reload.
                updateView();
                if(list == null || list.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }else {
                    recyclerView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Switches between the list and the empty view depending on whether any rows are loaded.
     */
    private void updateView() {
        if(list == null || list.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the chosen gift (pspcode, spbId, prdId) to the server. Only on success does it build
     * and return the same result as the edit path of the submit button.
     */
    private void changeRewardGiftPrd() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pspcode", getPspcode());
        map.put("spbId", "" + spbId);
        map.put("prdId", "" + prdId);
        executeRequest(new HitRequest(this, MainUrl.CHANGE_REWARD_GIFT_PRD(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();

                if(response.optBoolean("success")) {
                	List<DonatePrdModel> l = new ArrayList<DonatePrdModel>();
                	if(prdId > 0 && list!= null) {
                		for(DonatePrdModel p : list) {
                			// Quantity here comes from GIFT_NUM. For single gifts it is used as
                			// is; otherwise it is multiplied by prdNumbers. For example, GIFT_NUM
                			// 2 with prdNumbers 3 gives SPB_QTY 6, or 2 when singleflag is true.
                			// Multi-select returns all rows; single-select returns only the
                			// selected one.
                			if(selectsign) {
                				if(singleflag) {
                					p.setSPB_QTY(p.getGIFT_NUM());
                				}else {
                					p.setSPB_QTY(p.getGIFT_NUM() * prdNumbers);
                				}
                				l.add(p);
                			}else {
                				if(p.getPRD_ID() == prdId) {
                					if(singleflag) {
                						p.setSPB_QTY(p.getGIFT_NUM());
                					}else {
                						p.setSPB_QTY(p.getGIFT_NUM() * prdNumbers);
                					}
                					l.add(p);
                				}
                			}
                		}
                	}

                    Intent it = new Intent();
                    it.putExtra("ActId", rwgId);
                    it.putExtra("spbId", spbId);//返回spbId
                    it.putExtra("prdId", prdId);
                    for(int i=0;i<l.size();i++){
                    	l.get(i).setPRD_PIC(l.get(i).getWPP_LIST_PIC());
                    }
                    it.putExtra("list", (Serializable) l);
                    setResult(RESULT_OK, it);
                    finish();
                }else {
                    // On a failed change the server's message is shown and the screen stays open
                    // with the selection unchanged.
                    showToast(response.optString("msg"));
                }
            }
        }, getErrorListener()));
    }
}
