/*
 * Lets the user pick add-on packages from a rule's rewards and adds the chosen ones to the bag
 * through the server. initView reads the rule, the preselected ids and spbIds from the intent
 * extras. It turns each reward into an AolPrdsModel row with its products and hands the list to an
 * ExtractAdapter. The activity and the adapter share that same list object: both write its
 * selection flags, and the adapter's listener callbacks keep the submit button enabled only while
 * something is selected. Tapping submit posts the comma-joined ids and returns the server's
 * updated packages to the caller with RESULT_OK.
 */
package com.evronia.administrator.absclient.activity.main.home.product.car.extract;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.car.AolPrdsModel;
import com.evronia.administrator.absclient.activity.main.car.CarExtraModel;
import com.evronia.administrator.absclient.activity.main.car.prodadd.ProdAddPrdModel;
import com.evronia.administrator.absclient.activity.main.car.prodadd.ProdAddRewardsModel;
import com.evronia.administrator.absclient.activity.main.car.prodadd.ProdaddRuleModel;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.widget.order.AolPrdModel;
import com.evronia.administrator.absclient.widget.refresh.divider.DividerLine;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtractActivity extends AbsActivity {


    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView swipe_target = null;
    private ExtractAdapter adapter = null;
    private List<AolPrdsModel> list = null;
    private CarExtraModel carExtraModel = null;
    private TextView toolbar_submit = null;
    private ArrayList<String>aolIdList=null;
    private ProdaddRuleModel prodaddRuleModel=null;
    /**
     * Sent unchanged as the "spbIds" request parameter, and left empty when the extra is absent.
     */
    private String spbIds="";
    @Override
    public void initView() {
        // getExtras() must be non-null and must carry "prodaddRuleModel", since its title and
        // rewards are dereferenced below. A missing "list" only leaves nothing preselected.
        carExtraModel = (CarExtraModel) getIntent().getExtras().getSerializable("data");
        spbIds=getIntent().getExtras().getString("spbIds","");
        prodaddRuleModel=(ProdaddRuleModel)getIntent().getExtras().getSerializable("prodaddRuleModel");
        aolIdList=getIntent().getExtras().getStringArrayList("list");
        setToolbarTitle(prodaddRuleModel.getPaotitle());
        toolbar_submit = (TextView) findViewById(R.id.toolbar_submit);
        toolbar_submit.setVisibility(View.VISIBLE);
        toolbar_submit.setText("完成");
        toolbar_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is assigned at the end of initView; this guard covers a tap that comes
                // before that.
                if(adapter==null){
                    return;
                }
                String selectedAolIds = adapter.getSelectedAolIds();
                // getSelectedAolIds returns an empty string when no row is selected, so this stops
                // the request and asks the user to choose.
                if(selectedAolIds==null||selectedAolIds.trim().equals("")){
                    showToast("请选择加购商品");
                    return;
                }
                addExtract(selectedAolIds);
            }
        });

        // The initial button state follows the ids passed in, not the rows' flags. An empty or
        // missing list starts with submit disabled until a row is checked.
        if(aolIdList==null||aolIdList.size()==0){
            toolbar_submit.setEnabled(false);
            toolbar_submit.setTextColor(getResources().getColor(R.color.tip_text_color));
        }else{
            toolbar_submit.setEnabled(true);
            toolbar_submit.setTextColor(getResources().getColor(R.color.black));
        }


        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setBackgroundColor(Color.WHITE);
        // 触发加载更多时的回调
        swipeToLoadLayout.setOnLoadMoreListener(null);
        // Both gestures are turned off, so the layout acts as a plain container for the fixed
        // reward list.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);
        swipe_target = (RecyclerView) findViewById(R.id.swipe_target);
        swipe_target.setLayoutManager(new LinearLayoutManager(ExtractActivity.this));

        DividerLine itemDecoration = new DividerLine();
        itemDecoration.setColor(getResources().getColor(R.color.activity_bg));
        itemDecoration.setSize(2);
        itemDecoration.setVerticalMarginLeft((int)getResources().getDimension(R.dimen.left_margin));
        swipe_target.addItemDecoration(itemDecoration);


        list = new ArrayList<AolPrdsModel>();

        // Builds one row per reward, in reward order. The row's AOL_ID, also stored as PAO_ID, is
        // the value sent on submit.
        for(ProdAddRewardsModel prodRewards:prodaddRuleModel.getRewards()){
            AolPrdsModel model = new AolPrdsModel();
            model.setPAO_ID(prodRewards.getAolid());
            model.setAOL_ID(prodRewards.getAolid());
            model.setAOL_AMOUNT(prodRewards.getAolamount());
           List<AolPrdModel>prdModelList=new ArrayList<>();
            List<ProdAddPrdModel> prodlist = prodRewards.getProdlist();
            // An empty or null product list still yields a row, just with no products, so the
            // adapter's price total and item count come out as zero.
            if(!ValidateUtil.isEmpty(prodlist)){
                for(ProdAddPrdModel prod:prodlist){
                    AolPrdModel aolPrdModel=new AolPrdModel();
                    aolPrdModel.setWPP_LIST_PIC(prod.getWPP_LIST_PIC());
                    aolPrdModel.setPRD_VALID_FLAG(prod.isPRD_VALID_FLAG());
                    aolPrdModel.setPRD_NAME(prod.getPRD_NAME());
                    aolPrdModel.setPRD_COLOR(prod.getPRD_COLOR());
                    aolPrdModel.setPRD_DISPLAY_SPEC(prod.getPRD_DISPLAY_SPEC());
                    // The price is stored as text; the adapter parses it back with
                    // Double.parseDouble to compute the summed price.
                    aolPrdModel.setPRD_PRICE(prod.getPRD_PRICE()+"");
                    aolPrdModel.setSPB_QTY(prod.getAOP_QTY());
                    prdModelList.add(aolPrdModel);
                }
            }
            model.setPrdList(prdModelList);
            // Preselects the row when its id appears among the ids the caller passed in.
            model.setSelected(isSelected(model));
            list.add(model);
        }



        // isPaoflag switches the adapter into exclusive mode. In that mode only one package may be
        // selected, and changes come back through onExcludeSelect instead of onSelectChange.
        adapter = new ExtractAdapter(ExtractActivity.this, list,prodaddRuleModel.isPaoflag());
        adapter.setOnExtractAdapterListener(new ExtractAdapter.OnExtractAdapterListener() {
            @Override
            public void onSelectChange(String ids) {
                // ids is the comma-joined list built by the adapter; blank means no row is
                // selected.
                if (ids == null || ids.trim().length() == 0) {
                    toolbar_submit.setEnabled(false);
                    toolbar_submit.setTextColor(getResources().getColor(R.color.tip_text_color));
                } else {
                    toolbar_submit.setEnabled(true);
                    toolbar_submit.setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void onExcludeSelect(int position, boolean check) {
                if(list==null){
                    return;
                }

                // In exclusive mode the activity applies the rule. Checking row position clears
                // every other row, and unchecking clears all rows, so at most one stays selected.
                // For example, checking row 2 of four leaves only row 2 selected.
                for(int i=0; i< list.size();i++){
                    if(check){
                        if(position==i){
                            list.get(i).setSelected(true);
                        }else{
                            list.get(i).setSelected(false);
                        }
                    }else{
                        list.get(i).setSelected(false);
                    }
                }
                // Rebinds all rows so the cleared rows' checkboxes update; list is the same object
                // the adapter holds.
                adapter.updateView(list);
                if (check) {
                    toolbar_submit.setEnabled(true);
                    toolbar_submit.setTextColor(getResources().getColor(R.color.black));
                } else {
                    toolbar_submit.setEnabled(false);
                    toolbar_submit.setTextColor(getResources().getColor(R.color.tip_text_color));
                }
            }
        });
        swipe_target.setAdapter(adapter);
    }

    /**
     * Compares as strings because AOL_ID is turned into text with + "", so the ids in the extras
     * must use the same textual form.
     */
    private boolean isSelected(AolPrdsModel model) {
        if(!ValidateUtil.isEmpty(aolIdList)){
            for(String aolId:aolIdList){
                if(aolId!=null&&aolId.equals(model.getAOL_ID()+"")){
                    return true;
                }
            }
        }
        return  false;
    }

    /**
     * Sends the selected package ids together with spbIds to ADD_AOL_BAG; transport errors go to
     * the base error listener.
     */
    private void addExtract(String ids) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("aolIds", ids);
        paramsMap.put("spbIds", spbIds);
        HitRequest addExtractHit = new HitRequest(ExtractActivity.this, MainUrl.ADD_AOL_BAG(), paramsMap,

                new HitRequest.HitResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingDialog();
                        // On success the "data" array holds the updated packages. Each element is
                        // parsed with Gson into an AolPrdsModel, and the list goes back to the
                        // caller under "data". An empty or missing array returns early, and the
                        // screen stays open.
                        if (response.optBoolean("success")) {
                            JSONArray jsonArray = response.optJSONArray("data");
                            if(jsonArray==null||jsonArray.length()==0){
                                return;
                            }
                            ArrayList<AolPrdsModel>listBackup2=new ArrayList<AolPrdsModel>();
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                AolPrdsModel model = new Gson().fromJson(jsonObject.toString(), AolPrdsModel.class);
                                listBackup2.add(model);
                            }
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("data",listBackup2);
                            Intent intent=new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK,intent);
                            finish();

                        } else {
                            // A failure response keeps the screen open and shows the server's
                            // "msg" text.
                            showToast(response.optString("msg"));
                            return;
                        }
                    }

                }, getErrorListener());
        addExtractHit.setOnTokenListener(this);
        executeRequest(addExtractHit);

    }


    @Override
    public int loadLayoutId() {
        return R.layout.commom_google_recycler_layout;
    }
}
