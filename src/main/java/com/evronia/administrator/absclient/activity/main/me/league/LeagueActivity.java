/*
 * Shows a form titled 申请加盟 and looks up its seven input views from me_league. No code here reads
 * their values or sends anything.
 */
package com.evronia.administrator.absclient.activity.main.me.league;

import android.widget.EditText;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.AbsActivity;

public class LeagueActivity extends AbsActivity{
	private EditText edittext_mobile = null;
	private EditText edittext_name = null;
	private EditText edittext_wechat = null;
	private EditText edittext_email = null;
	private EditText edittext_remark = null;
	private TextView text_city = null;
	private EditText edittext_recommand = null;

	@Override
	public void initView() {
		setToolbarTitle("申请加盟");
		edittext_mobile = (EditText) findViewById(R.id.edittext_mobile);
		edittext_name = (EditText) findViewById(R.id.edittext_name);
		edittext_wechat = (EditText) findViewById(R.id.edittext_wechat);
		edittext_email = (EditText) findViewById(R.id.edittext_email);
		edittext_remark = (EditText) findViewById(R.id.edittext_remark);
		// Unlike the other fields, the city is a TextView, so by default the user cannot type into
		// it.
		text_city = (TextView) findViewById(R.id.text_city);
		edittext_recommand = (EditText) findViewById(R.id.edittext_recommand);
	}
	@Override
	public int loadLayoutId() {
		return R.layout.me_league;
	}

}
