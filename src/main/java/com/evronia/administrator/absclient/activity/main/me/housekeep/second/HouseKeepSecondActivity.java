/*
 * Lists the records under one parent item and opens the detail screen for the record that is
 * tapped. initView reads the HouseKeepModel from the "data" extra, turns off pull-to-refresh and
 * load-more, binds the shared list to a SecondAdapter and calls loadData. loadData sends the
 * item's PRD_PRH_ID, parses each element of the returned "data" array into a SecondModel, appends
 * it to that list and refreshes the adapter. A tap hands the list entry at that position to
 * HouseKeepDetailActivity under "data", the key that screen reads.
 */
package com.evronia.administrator.absclient.activity.main.me.housekeep.second;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.housekeep.HouseKeepModel;
import com.evronia.administrator.absclient.activity.main.me.housekeep.detail.HouseKeepDetailActivity;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.widget.empty.ErrorView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseKeepSecondActivity extends AbsActivity {
	private HouseKeepModel houseKeepModel = null;
	private SwipeToLoadLayout swipeToLoadLayout;
	private ListView swipe_target = null;
	private List<SecondModel> list = null;
	private SecondAdapter adapter = null;
	private ErrorView errorView = null;

	@Override
	public void releaseMemory() {
		super.releaseMemory();
		swipe_target.setAdapter(null);
		adapter = null;
		if(null != list) list.clear();
	}
	
	
	
	@Override
	public void initView() {
		setToolbarTitle("爱管家记录");

		houseKeepModel = (HouseKeepModel) getIntent().getExtras().getSerializable("data");
      	errorView = (ErrorView) findViewById(R.id.errorView);
		errorView.setOnErrorListener(new ErrorView.OnErrorListener() {
			@Override
			public void onReload() {
				// loadData appends to list without clearing it first, so rows already shown stay
				// and new ones are added after them.
				page = 0;
				loadData();
			}
		});
      	swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		// With both listeners null and both gestures disabled below, the layout only holds the
		// ListView, and data loads once per initView or reload.
		swipeToLoadLayout.setOnRefreshListener(null);
		swipeToLoadLayout.setOnLoadMoreListener(null);
		swipeToLoadLayout.setLoadMoreEnabled(false);
		swipeToLoadLayout.setRefreshEnabled(false);
      	swipe_target = (ListView) findViewById(R.id.swipe_target);
		// getDimension returns pixels as a float and the cast truncates it, so 12.75 becomes 12.
		int dividerHeight = (int) getResources().getDimension(R.dimen.left_margin);
		swipe_target.setDividerHeight(dividerHeight);
      	swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes list directly because the adapter was built on this same list.
				// The cast needs SecondModel to be Serializable.
				bundle.putSerializable("data", (Serializable) list.get(position));
				lancherActivity(HouseKeepDetailActivity.class, bundle);
			}
		});
      	list = new ArrayList<>();
      	adapter = new SecondAdapter(this, list);
      	swipe_target.setAdapter(adapter);
      	loadData();
	}
	
	private void loadData() {
		Map<String, String> param = new HashMap<String, String>();
		// Appending "" turns the id into the request string.
		param.put("prh_id", houseKeepModel.getPRD_PRH_ID()+"");
		executeRequest(new HitRequest(HouseKeepSecondActivity.this, MainUrl.STEWARD_ITEM(), param, new HitRequest.HitResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadingDialog();
				// The list is shown first, and the catch below may hide it again.
				swipeToLoadLayout.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				// On a parse failure, items added before the failure are shown; if none were added,
				// the error view replaces the list.
				try {
					if (response.optBoolean("success")) {
						JSONArray jsonArray = response.optJSONArray("data");
						// If "data" is missing or is not an array, size stays 0 and the adapter is
						// not refreshed, so the list is left unchanged.
						int size = 0;
						if (jsonArray != null) {
							size = jsonArray.length();
							if (list == null) {
								list = new ArrayList<>();
							}
							Gson gson = new Gson();
							for (int i = 0; i < size; i++) {
								// optJSONObject returns null for an element that is not an object,
								// and calling toString on that throws, which the catch below
								// handles.
								SecondModel model = gson.fromJson(jsonArray.optJSONObject(i).toString(), SecondModel.class);
								list.add(model);
							}
							adapter.updateView(list);
						}
					} else {
						showToast(response.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (null == list || list.size() == 0) {
						swipeToLoadLayout.setVisibility(View.GONE);
						errorView.setVisibility(View.VISIBLE);
					} else {
						adapter.updateView(list);
					}
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoadingDialog();
				// A network error hides the list only when nothing has loaded; rows that are
				// already there stay visible.
				if (null == list || list.size() == 0) {
					swipeToLoadLayout.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
				} else {
					swipeToLoadLayout.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
				}
			}
		}));
	}

	@Override
	protected boolean allowSwipeBack() {
		return true;
	}

	@Override
	public int loadLayoutId() {
		return R.layout.me_housekeep_second;
	}

}
