/*
 * Lists the products of one purchase so each can be rated and reviewed with up to four images,
 * then submits each review. initView builds the shared list and adapter, reads the purchase id and
 * type from the intent extras, and calls loadData to fill the list from the server. The adapter's
 * callbacks open image pickers under request codes, and onActivityResult hands the chosen paths
 * back to the adapter. On submit, addEvaluate uploads the fields and files, then merges the
 * returned review into the matching list entry. When the server returns a positive review id, it
 * opens DrawActivity with that id.
 */
package com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate.draw.DrawActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.preview.activity.PreviewActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector.ImageModel;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector.ImageSelectorActivity;
import com.evronia.administrator.absclient.activity.main.me.setting.feedback.selector.InitData;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.utils.PermissionUtils;
import com.evronia.administrator.absclient.widget.evaluate.EvaluateDrawAnimDialog;
import com.android.volley.toolbox.HitRequest;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderEvaluateListActivity extends AbsActivity {
	/**
	 * Purchase id from the "data" extra, sent with both the list request and each submit.
	 */
	private int purId = 0;
	private SwipeToLoadLayout swipeToLoadLayout;
	private ListView swipe_target = null;
	/**
	 * Shared with the adapter: loadData appends to it, addEvaluate updates entries in place, and
	 * releaseMemory empties it.
	 */
	private List<EvaluateModel> list = null;
	private EvaluateAdapter adapter = null;
	/**
	 * The request codes tell the results apart in onActivityResult; REQUEST_CODE_READ_SD is only
	 * passed to the permission request.
	 */
	private final int REQUEST_CODE_IMGS = 1000;
	private final int REQUEST_CODE_PREVIEW = 1001;
	private final int REQUEST_CODE_READ_SD = 1002;
	
	/**
	 * Read from the "type" extra with a default of 0, and forwarded only to the list request.
	 */
	private int type = 0;

	@Override
	protected boolean allowSwipeBack() {
		return true;
	}

	@Override
	public void releaseMemory() {
		super.releaseMemory();
		// Relies on initView having set swipe_target; the adapter is detached before the shared
		// list is cleared.
		swipe_target.setAdapter(null);
		if (list != null)
			list.clear();
	}

	@Override
	public int loadLayoutId() {
		return R.layout.commom_google_refresh_layout;
	}

	@Override
	public void initView() {
		setToolbarTitle("评价商品");
		swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
		// Both gestures are off, so the list loads only once, from initView.
		swipeToLoadLayout.setLoadMoreEnabled(false);
		swipeToLoadLayout.setRefreshEnabled(false);
		swipe_target = (ListView) findViewById(R.id.swipe_target);
		swipe_target.setDivider(null);
		swipe_target.setDividerHeight((int) getResources().getDimension(R.dimen.evaluate_adapter_divider));
		list = new ArrayList<EvaluateModel>();
		adapter = new EvaluateAdapter(OrderEvaluateListActivity.this, list);
		adapter.setOnEvaluateAdapterListener(new EvaluateAdapter.OnEvaluateAdapterListener() {
			@Override
			public void onAddImgClick(ArrayList<String> selected_list) {  
				// From Android 6 the read permission is requested at run time; when the call
				// returns false a toast is shown and the selector is not opened.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(!PermissionUtils.getInstance(OrderEvaluateListActivity.this).requestReadSDCardPermissions(REQUEST_CODE_READ_SD)){
                        showToast("获取读取相册权限失败");
                        return;
                    }
                }
				
				InitData initData = new InitData();
				// Only a non-empty list is passed as the pre-selection; null or empty leaves the
				// InitData default.
				if (selected_list != null) {
					if (selected_list.size() > 0) {
						initData.selected_list = selected_list;
					} 
				}
				initData.select_count = 4;
				initData.mode_multi = true;
				ImageSelectorActivity.lancherActivity(OrderEvaluateListActivity.this, initData, REQUEST_CODE_IMGS);
			}

			@Override
			public void onImgClick(int offset, ArrayList<String> selected_list) {
				// Wraps each path in an ImageModel; the edited list comes back under
				// REQUEST_CODE_PREVIEW.
				ArrayList<ImageModel> list = new ArrayList<ImageModel>();
				for (String path : selected_list) {
					list.add(new ImageModel(path));
				}
				PreviewActivity.lancherActivity(OrderEvaluateListActivity.this, list, offset, REQUEST_CODE_PREVIEW);
			}

			@Override
			public void onSumbitClick(int grade, String content, List<String> paths, int prdId) {
				addEvaluate(grade, content, paths, prdId);
			}

			@Override
			public void onPreviewClick(int offset, ArrayList<String> selected_list) {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("list", selected_list);
				bundle.putInt("offset", offset);
				// Opens a different preview screen with no request code, so nothing comes back to
				// onActivityResult.
				lancherActivity(com.hit.fly.previewimg.PreviewActivity.class, bundle);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		swipe_target.setAdapter(adapter);
		// Assumes the extras are present; a missing "data" key gives purId 0.
		Bundle bundle = getIntent().getExtras();
		purId = bundle.getInt("data");
		type = bundle.getInt("type", 0);
		loadData();
	}

	private void loadData() {
		// pspcode comes from the user record cached as JSON under the UserData class name.
		final String userStr = AppCache.getString(UserData.class.getName(), null);
		UserData userData = new Gson().fromJson(userStr, UserData.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("purId", (purId + ""));
		params.put("type", (type + ""));
		params.put("pspcode", userData.getPSP_CODE());
		executeRequest(new HitRequest(OrderEvaluateListActivity.this, MainUrl.GET_PROD_EVALUATE(), params,
				new HitRequest.HitResponseListener() {
					@Override
					public void onResponse(JSONObject response) {
						hideLoadingDialog();
						try {
							boolean success = response.optBoolean("success");
							if (success) {
								JSONArray array = response.optJSONArray("data");
								// A missing or empty array leaves the list and the view as they
								// were; parsed models are appended, not swapped in.
								if (array != null && array.length() > 0) {
									Gson gson = new Gson();
									for (int i = 0; i < array.length(); i++) {
										EvaluateModel model = gson.fromJson(array.optJSONObject(i).toString(), EvaluateModel.class);
										list.add(model);
									}
									adapter.updateView(list);
								}
							} else {
								showToast(response.optString("msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, getErrorListener()));
	}

	private void addEvaluate(int grade, String content, List<String> paths, final int prdId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("purId", (purId + ""));
		params.put("grade", (grade + ""));
		params.put("content", content);
		params.put("prdId", (prdId + ""));
		// Attached images are uploaded as file0, file1, ...
		Map<String, String> files = new HashMap<String, String>();
		// For example, two paths become file0 and file1; null or empty paths send an empty file
		// map.
		if (paths != null && paths.size() > 0) {
			for (int i = 0; i < paths.size(); i++) {
				String path = paths.get(i);
				files.put(("file" + i), path);
			}
		}
		executeRequest(new HitRequest(OrderEvaluateListActivity.this, MainUrl.ADD_PROD_EVALUATE(), params, files,
				new HitRequest.HitResponseListener() {
					@Override
					public void onResponse(JSONObject response) {
						hideLoadingDialog();
						boolean success = response.optBoolean("success");
						if (success) {
							showToast("评论成功");
							Gson gson = new Gson();
							JSONObject obj = response.optJSONObject("data");
							EvaluateModel model_ = gson.fromJson(obj.toString(), EvaluateModel.class);
							// Every entry whose PRD_ID equals prdId takes the server's review id,
							// grade, text, date and pictures, and the view is refreshed for each
							// match.
							for (int i = 0; i < list.size(); i++) {
								EvaluateModel model = list.get(i);
								if (prdId == model.getPRD_ID()) {
									model.setWPE_ID(model_.getWPE_ID());
									model.setWPE_GRADE(model_.getWPE_GRADE());
									model.setWPE_CONTENT(model_.getWPE_CONTENT());
									model.setWPE_EVALUATE_DT(model_.getWPE_EVALUATE_DT());
									model.setWPE_PIC_LIST(model_.getWPE_PIC_LIST());
									list.set(i, model);
									adapter.updateView(list);
								}
							}
							// The draw screen opens only for a positive review id, which
							// DrawActivity receives as the "data" string.
							if(model_.getWPE_ID() > 0){
								showDrawDlg(model_.getWPE_ID());
							}
						} else {
							showToast(response.optString("msg"));
						}
					}
				}, getErrorListener()));
	}

	
	@Override
    protected void  onActivityResult(int requestCode,int resultCode,Intent data){  
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored; the picker returns plain paths under "list",
		// and the preview returns serialized ImageModels.
		if(requestCode == REQUEST_CODE_IMGS && resultCode == RESULT_OK){
			ArrayList<String> selected_list =  data.getStringArrayListExtra("list");
			adapter.updateImgView(selected_list);
		}else if(requestCode == REQUEST_CODE_PREVIEW && resultCode == RESULT_OK){
			List<ImageModel> original_list =  (ArrayList<ImageModel>) data.getSerializableExtra("list");
			ArrayList<String> selected_list =  new ArrayList<String>();
			// A null preview list becomes an empty selection, which is still passed to
			// updateImgView.
			if (original_list != null) {
				for (ImageModel model : original_list) {
					selected_list.add(model.path);
				}
			}
			adapter.updateImgView(selected_list);
		} 
    }
	
	private void showDrawDlg(int wpeId){
		Bundle bundle = new Bundle();
		bundle.putString("data", ""+wpeId);
		lancherActivity(DrawActivity.class, bundle);
	}

	/**
	 * Plays the draw animation dialog, then shows msg as a centred toast once the dialog is
	 * dismissed.
	 */
	private void showDrawAnmi(final String msg) {
		final EvaluateDrawAnimDialog dialog = new EvaluateDrawAnimDialog(getActivity());
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showCenterToast(msg);
			}
		});
		dialog.showAnim();
	}
}
