/*
 * Builds the gift-picking screen for one full-gift rule passed in the launching Intent, turning
 * the product list of each reward into FullDonateModel rows shown by SelectFullAdapter. The
 * adapter reports taps back here, where prdId is stored and pushed into the adapter again. The
 * toolbar's finish button collects the chosen gifts into a result Intent carrying rwgId and closes
 * the activity.
 */
package com.evronia.administrator.absclient.activity.main.home.product.car.full_donate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;
import com.evronia.administrator.absclient.activity.main.car.abovegifts.AbovegiftsRewardsModel;
import com.evronia.administrator.absclient.activity.main.car.abovegifts.AbovegiftsRuleModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.utils.ValidateUtil;
import com.evronia.administrator.absclient.widget.car.donate.full.FullDonateModel;
import com.evronia.administrator.absclient.widget.empty.EmptyView;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.evronia.administrator.absclient.widget.refresh.divider.DividerLine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//满赠 选择
public class SelectFullDonateListActivity extends AbsActivity {
	private ErrorView errorView = null;
	private RecyclerView recyclerView = null;
	private EmptyView emptyView =  null;
	private TextView toolbar_submit = null;
	private List<FullDonateModel> list = null;
	private SelectFullAdapter adapter = null;
	private int prdId = 0;//选中的产品 id  可选择多个
	private ArrayList<Integer> prdIdLidt;
	private int rwgId = 0;

	private AbovegiftsRuleModel abovegiftsRuleModel;//数据

	@Override
	public void initView() {
		/*** 1. 标题 */
		setToolbarTitle("选择赠品");

		// The extras must be present and must hold abovegiftsRuleModel; initView dereferences both
		// with no null check.
		Bundle bundle = getIntent().getExtras();

		/*** 2.传值 */
		prdId = bundle.getInt("prdId", 0);
		prdIdLidt = bundle.getIntegerArrayList("prdIdLidt");

		rwgId = bundle.getInt("rwgId", 0);
		abovegiftsRuleModel = (AbovegiftsRuleModel)bundle.getSerializable("abovegiftsRuleModel");

		/*** 3. 错误页面 */
		errorView = (ErrorView)findViewById(R.id.errorView);
		errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
			@Override
			public void onReload() {

			}
		});

		/*** 4. 空页面 */
		emptyView =  (EmptyView)findViewById(R.id.emptyView);
		EmptyModel emptyModel = new EmptyModel();
		emptyModel.setEmpty_text("没有任何赠品");
		emptyModel.setEmpty_resid(R.drawable.icon_none_order);
		emptyView.setViewData(emptyModel);

		/*** 5. 完成按钮 */
		toolbar_submit = (TextView)findViewById(R.id.toolbar_submit);
		toolbar_submit.setText("完成");
		toolbar_submit.setVisibility(View.VISIBLE);
		toolbar_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no gifts there is nothing to return: the activity stays open and no result
				// is set.
				if (list == null || list.size() == 0) return;
				List<FullDonateModel> slist = new ArrayList<>();
				// When prdId is 0 nothing is collected, yet the activity still finishes with
				// RESULT_OK and an empty list.
				if (prdId > 0 && list != null){
					for (FullDonateModel freebieModel : list){
						// In multi-select mode every gift is added, whatever its PRD_ID, because a
						// positive prdId stands for the whole list.
						if (abovegiftsRuleModel.isSelectsign()){//多选
							if (freebieModel.isSingleflag()){
								freebieModel.setSPB_QTY(freebieModel.getGIFT_NUM() );
							} else {
								freebieModel.setSPB_QTY(freebieModel.getGIFT_NUM());
							}
							// Copies the spec into the display-spec field so the receiver gets it
							// in that field.
							freebieModel.setPRD_DISPLAY_SPEC(freebieModel.getPRD_SPEC());
							slist.add(freebieModel);
						} else {//单选
							// In single-select mode only the product whose id equals prdId is
							// returned.
							if (freebieModel.getPRD_ID() == prdId){
								if (freebieModel.isSingleflag()){
									freebieModel.setSPB_QTY(freebieModel.getGIFT_NUM() );
								} else {
									freebieModel.setSPB_QTY(freebieModel.getGIFT_NUM());
								}
								freebieModel.setPRD_DISPLAY_SPEC(freebieModel.getPRD_SPEC());
								slist.add(freebieModel);
							}
						}

					}

				}
				Intent intent = new Intent();
				// ActId carries the rule's rwgId, which is 0 when the extra was absent.
				intent.putExtra("ActId", rwgId);
				// 图片：WPP_LIST_PIC 复制到 PRD_PIC
                for (int i = 0 ; i < slist.size() ; i++){
                    slist.get(i).setPRD_PIC(slist.get(i).getWPP_LIST_PIC());
                }
				// The models go out as one Serializable list; the cast holds because slist is an
				// ArrayList.
				intent.putExtra("list", (Serializable) slist);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		/*** 6. 列表 */
		recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		DividerLine dividerLine = new DividerLine();
		dividerLine.setColor(getResources().getColor(R.color.activity_bg));
		dividerLine.setSize(2);
		recyclerView.addItemDecoration(dividerLine);

		list = new ArrayList<>();

		//满赠
		List<AbovegiftsRewardsModel> rewardsModels = abovegiftsRuleModel.getRewards();
		// Gifts from all reward tiers are flattened into one list in their order, and rewards with
		// an empty product list add nothing; getRewards must not return null.
		for (AbovegiftsRewardsModel rewardsModel : rewardsModels){
			List<ProductModel> prdList = rewardsModel.getProdlist();
			if (!ValidateUtil.isEmpty(prdList)){
				for (ProductModel prdModel : prdList) {
					FullDonateModel model = new FullDonateModel();
					model.setPRD_ID(prdModel.getPRD_ID());
					model.setPRD_CODE(prdModel.getPRD_CODE());
					model.setPRD_NAME(prdModel.getPRD_NAME());
					model.setPRD_COLOR(prdModel.getPRD_COLOR());
					model.setPRD_SPEC(prdModel.getPRD_SPEC());
					model.setPRD_PRICE(prdModel.getPRD_PRICE());
					model.setPRD_NUM(prdModel.getPRD_NUM());
					model.setWPP_LIST_PIC(prdModel.getWPP_LIST_PIC());
					model.setPRD_VALID_FLAG(prdModel.isPRD_VALID_FLAG());//是否有效 true有效
					// SPB_QTY and GIFT_NUM both start at the reward's rwcqty; on submit, SPB_QTY
					// is set again from GIFT_NUM.
					model.setSPB_QTY(rewardsModel.getRwcqty());//赠送数量
					model.setGIFT_NUM(rewardsModel.getRwcqty());
					list.add(model);
				}
			}
		}

		//赠品适配器
		adapter = new SelectFullAdapter(getActivity(), list, abovegiftsRuleModel.getRwgname(), "赠品规则提示:先到先得", abovegiftsRuleModel.isSelectsign(), prdId);
		adapter.setOnSelectFreebieAdapterListener(new SelectFullAdapter.OnSelectFreebieAdapterListener() {
			@Override
			public void onSelectChange(int prdId) {
				// Keeps the reported id for the finish button, then hands it back to the adapter
				// so the rows redraw.
				SelectFullDonateListActivity.this.prdId = prdId;
				adapter.updateView(SelectFullDonateListActivity.this.prdId);
			}
		});
		recyclerView.setAdapter(adapter);

		// Runs once, after the list is built, so a rule with no products shows the empty view.
		updateView();
	}

	//更新界面
	private void updateView(){
		// Only one of the list and the empty view is visible at a time.
		if (list == null || list.size() == 0) {
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public int loadLayoutId() {
		return R.layout.activity_prd_select_freebie;
	}

}
