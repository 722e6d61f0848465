/*
 * Shows one product package. loadPkgData fetches it by the id from the launching intent, Gson
 * parses it into PackageModel, and a parallel PkgRecorder list is built with one recorder per
 * group and one PkgPrdRecorder per product. PackageAdapter renders the groups, and tapping a
 * product opens AddPkgPrdDialog, whose onSelected hands back the edited list. The count button
 * sends the model and list to ViewPackageActivity under REQ_SELECT, and onActivityResult either
 * closes this screen with RESULT_OK or adopts the returned list. Each path that replaces the list
 * reruns updateSelectNum and refreshes the adapter.
 */
package com.evronia.administrator.absclient.activity.main.home.product.pkg;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.home.product.pkg.view.ViewPackageActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.product.pkg.AddPkgPrdDialog;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PackageActivity extends AbsActivity implements
        PackageAdapter.OnPkgAdapterListener, AddPkgPrdDialog.OnPkgDialogListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Package id read from the intent in initView and sent as the "id" request parameter; it is 0
     * when the extra is missing.
     */
    private int ID = 0;
    /**
     * Null until the request succeeds; the count button's click handler returns early while it is
     * null.
     */
    private PackageModel packageModel = null;

    private ListView swipe_target = null;
    private PackageAdapter adapter = null;
    private TextView tv_prd_numbers = null;
    private TextView ppg_price = null;

    @Override
    protected boolean allowSwipeBack() {
        return true;
    }

    @Override
    public int loadLayoutId() {
        return R.layout.product_package;
    }

    @Override
    public void initView() {
        setToolbarTitle("商品套餐");

        // Refresh and load-more are both switched off with null listeners, so this layout only
        // hosts the list.
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(null);
        swipeToLoadLayout.setOnLoadMoreListener(null);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);


        swipe_target = (ListView) findViewById(R.id.swipe_target);
        swipe_target.setDivider(null);
        // 17dp is converted to pixels with the display density and used both as bottom padding and
        // as the gap between rows.
        swipe_target.setPadding(0, 0, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 17, getResources()
                        .getDisplayMetrics()));
        swipe_target.setDividerHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 17, getResources()
                        .getDisplayMetrics()));
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

            }
        });

        // An empty header view takes ListView position 0, so ListView positions run one ahead of
        // adapter positions.
        swipe_target.addHeaderView(new View(this));

        ppg_price = (TextView) findViewById(R.id.ppg_price);
        tv_prd_numbers = (TextView) findViewById(R.id.tv_prd_numbers);
        // Passes the model and the current selections to ViewPackageActivity; the result comes
        // back through onActivityResult under REQ_SELECT.
        tv_prd_numbers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(packageModel == null)return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", packageModel);
                // The cast needs the list to be Serializable, which holds for the ArrayList that
                // loadPkgData builds.
                bundle.putSerializable("list", (Serializable) list);
                lancherActivity(ViewPackageActivity.class, bundle,REQ_SELECT);
            }
        });

        ID = getIntent().getExtras().getInt("data", 0);

        loadPkgData();
    }

    /**
     * Selection state that mirrors packageModel's groups index by index; onSelected and
     * onActivityResult replace it as a whole rather than editing it here.
     */
    private List<PkgRecorder> list;

    /**
     * Only a response with success true updates the screen; otherwise the loading dialog is hidden
     * and nothing else changes.
     */
    private void loadPkgData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + ID);

        executeRequest(new HitRequest(this, MainUrl.GET_PACKAGE(), map, new HitRequest.HitResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                hideLoadingDialog();
                if (response.optBoolean("success")) {
                    Gson gson = new Gson();
                    packageModel = gson.fromJson(response.optJSONObject("data").toString(), PackageModel.class);
                    setToolbarTitle(packageModel.getPPG_NAME());


                    // The title is set before this check, so a package without groups still shows
                    // its name, but no adapter is attached.
                    if(packageModel.getPPG_PRD_LIST() == null){
                        showToast("获取套餐数据失败");
                        return;
                    }

                    // Group i and product j here line up with PPG_PRD_LIST(i).PRD_List(j), which
                    // is how the adapter and the dialog pair positions with recorders. Each
                    // product recorder is keyed by its PRD_ID and starts with no selections.
                    list = new ArrayList<>();
                    for(int i = 0; i < packageModel.getPPG_PRD_LIST().size(); i++){
                        PkgRecorder recorder = new PkgRecorder();
                        recorder.setPst_id(packageModel.getPPG_PRD_LIST().get(i).getPST_ID());
                        List<PkgPrdRecorder> pkgPrdRecorders = new ArrayList<>();
                        List<PackageDetailModel> models = packageModel.getPPG_PRD_LIST().get(i).getPRD_List();
                        for(int j = 0; j < models.size(); j++){
                            PkgPrdRecorder prdRecorder = new PkgPrdRecorder(models.get(j).getPrdobj().getPRD_ID());
                            pkgPrdRecorders.add(prdRecorder);
                        }
                        recorder.setList(pkgPrdRecorders);

                        list.add(recorder);
                    }


                    adapter = new PackageAdapter(PackageActivity.this, packageModel, list);
                    adapter.setOnPkgAdapterListener(PackageActivity.this);
                    swipe_target.setAdapter(adapter);
                    // With fresh recorders the count is 0, so the button starts disabled.
                    updateSelectNum();
                }

            }

        }, getErrorListener()));
    }

    /**
     * pst_position is the group index and prd_position is the row inside that group's product
     * list, as forwarded by PackageAdapter.
     */
    @Override
    public void onItemPrdClick(int pst_position, int prd_position) {
        AddPkgPrdDialog dialog = new AddPkgPrdDialog(this,packageModel,list,pst_position,prd_position);
        dialog.setOnPkgDialogListener(this);
        dialog.show();
    }

    /**
     * Adopts the dialog's list and redraws both the rows and the counter.
     */
    @Override
    public void onSelected(List<PkgRecorder> list) {
        this.list = list;
        adapter.updateView(packageModel,list);
        updateSelectNum();
    }

    /**
     * Sums getSelect over every product recorder in every group. For example, selections of 2 and
     * 1 in two groups give 3, which enables the button with that count, while 0 disables it. The
     * price line is rewritten from the package price, not from the selections. Requires list and
     * packageModel to be set.
     */
    private void updateSelectNum(){
        int num = 0;
        for(int i = 0; i<list.size(); i++){
            List<PkgPrdRecorder> prdRecorders = list.get(i).getList();
            for(int j = 0; j < prdRecorders.size(); j++){
                num = num + prdRecorders.get(j).getSelect();
            }
        }

        if(num > 0){
            tv_prd_numbers.setEnabled(true);
            tv_prd_numbers.setText("查看套餐("+num+")");
        }else {
            tv_prd_numbers.setEnabled(false);
            tv_prd_numbers.setText("查看套餐(0)");
        }

        ppg_price.setText(getResources().getString(R.string.money_text) +
                DoubleUtil.format(packageModel.getPPG_PRICE()));
    }

    /**
     * Request code shared by the launch in initView and the switch below.
     */
    private static final int REQ_SELECT = 1000;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_SELECT:
                if(resultCode == RESULT_OK){
                    // A true "success" extra means the next screen completed the package, so this
                    // one closes and passes RESULT_OK to its own caller. Otherwise the returned
                    // list replaces the local selections.
                    if(data.hasExtra("success") && data.getBooleanExtra("success",false)){
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }else{
                        list = (ArrayList<PkgRecorder>)data.getSerializableExtra("list");
                        updateSelectNum();
                        adapter.updateView(packageModel,list);
                    }
                }
                break;

        }
    }
}
