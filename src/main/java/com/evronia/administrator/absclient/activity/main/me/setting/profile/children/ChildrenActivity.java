/*
 * Shows a two-row yes or no choice for whether the user has children, starting from the cached
 * UserInfoModel. Tapping the unselected row switches the rows at once and then posts the haschild
 * field to the profile update endpoint. Success writes the new value into the cached profile and
 * finishes with RESULT_OK, while a server failure or network error switches the rows back to the
 * value held in userInfoModel.
 */
package com.evronia.administrator.absclient.activity.main.me.setting.profile.children;

import android.app.Activity;
import android.view.View;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.model.UserData;
import com.evronia.administrator.absclient.model.UserInfoModel;
import com.evronia.administrator.absclient.widget.menu_me.sex.SexRowView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HitRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChildrenActivity extends AbsActivity {
	
	private SexRowView manRow = null;
	
	private SexRowView womanRow = null;
	
	/**
	 * Copy of the cached profile read once in initView; it is not updated after a save, and the
	 * failure paths use it to restore the rows.
	 */
	private UserInfoModel userInfoModel = null;
	
	
	
	@Override
	public int loadLayoutId() {
		return R.layout.me_setting_profile_children;
	}

	@Override
	protected boolean allowSwipeBack() {
		return true;
	}

	@Override
	public void initView() {
		setToolbarTitle("是否有小孩");
		
		userInfoModel = new Gson().fromJson(AppCache.getString(UserInfoModel.class.getName()), UserInfoModel.class);
		
		manRow = findViewById(R.id.manRow);
		// manRow carries the "yes" answer and womanRow the "no" answer.
		manRow.setLable("有");
		manRow.setMenuFlag(true);
		manRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row that is already selected sends no request.
				if(manRow.isSelected()) return;
				updateView(true);
				updateHasChild(true);
			}
		});
		
		womanRow = findViewById(R.id.womanRow);
		womanRow.setLable("无");
		womanRow.setMenuFlag(false);
		womanRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(womanRow.isSelected()) return;
				updateView(false);
				updateHasChild(false);
			}
		});
		
		updateView(userInfoModel.isHasChild());
	}
	
	
	/**
	 * Flags one row and clears the other: true flags manRow (yes), false flags womanRow (no).
	 */
	private void updateView(boolean hasChild){
		if(hasChild){
			manRow.setMenuFlag(true);
			womanRow.setMenuFlag(false);
		}else{
			manRow.setMenuFlag(false);
			womanRow.setMenuFlag(true);
		}
	}
	
	/** 修改 **/
	private void updateHasChild(final boolean hasChild){
		UserData userData = new Gson().fromJson(AppCache.getString(UserData.class.getName(), null), UserData.class);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pspcode", userData.getPSP_CODE());
		params.put("parameter", "haschild");
		// The boolean is sent under "value" as the string "true" or "false".
		params.put("value", String.valueOf(hasChild));
		
		HitRequest request = new HitRequest(this, MainUrl.UPDATE_USER_INFO(), 
				params, new HitRequest.HitResponseListener() {
			@Override
			public void onResponse(JSONObject response) {
				hideLoadingDialog();
				if(response.optBoolean("success")){
					
					//保存
					UserInfoModel userInfoModel = new Gson().fromJson(AppCache.getString(UserInfoModel.class.getName()), UserInfoModel.class);
					userInfoModel.setHasChild(hasChild);
					AppCache.putString(UserInfoModel.class.getName(), new Gson().toJson(userInfoModel));
					
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					// The rows were switched before the request, so a rejected update puts them
					// back to the last saved answer.
					updateView(userInfoModel.isHasChild());
					showToast(response.optString("msg"));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors also put the rows back before the shared error handling runs.
				updateView(userInfoModel.isHasChild());
				getErrorListener().onErrorResponse(error);
			}
		});
		
		executeRequest(request);
	}
	
	

}
