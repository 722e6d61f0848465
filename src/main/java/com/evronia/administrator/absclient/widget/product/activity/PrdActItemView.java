/*
 * Inflates one promotion row and fills it from a PrdActivityModel, colouring the mark and choosing
 * from the URL and type whether the tip text and the arrow show. PrdActListView creates these rows
 * and calls setActData, then hideLine, on each.
 */
package com.evronia.administrator.absclient.widget.product.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.PrdActivityModel;
import com.lsn.multiresolution.MultireSolutionManager;

/**
 * 商品活动列表组件
 * 
 */
public class PrdActItemView extends LinearLayout {
	
	private TextView prom_mark = null;
	private TextView prom_name = null;
	private View prom_line = null;
	private View tip_text=null;
	private View row_arraw=null;
	public PrdActItemView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Runs from the constructor, so the fields used by setActData and hideLine are set before
	 * either can be called.
	 */
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.prd_act_item, this, true);
		MultireSolutionManager.scale(this);
		prom_mark = (TextView) findViewById(R.id.prom_mark);
		prom_name = (TextView) findViewById(R.id.prom_name);
		prom_line = findViewById(R.id.prom_line);
		tip_text=findViewById(R.id.tip_text);
		row_arraw=findViewById(R.id.row_arraw);
	}
	/**
	 * 设置活动数据
	 * @param actData
	 */
	public void setActData(PrdActivityModel actData){
		prom_mark.setText(actData.getPROM_MARK());
		prom_name.setText(actData.getPROM_NAME());
		// A colour string that Color.parseColor rejects is only logged, so the mark keeps its
		// earlier background and the rest of the row is still filled.
		try{
			prom_mark.setBackgroundColor(Color.parseColor(actData.getPROM_COLOR()));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// && binds tighter than ||. URL " " with type 5 shows both views. A null URL with type 1
		// shows only the arrow. Type 3 with no URL hides both.
		if(actData.getPROM_URL()!=null&&!actData.getPROM_URL().trim().equals("")||actData.getPROM_TYPE()==5){
			tip_text.setVisibility(View.VISIBLE);
			row_arraw.setVisibility(View.VISIBLE);
		}else{
			if(actData.getPROM_TYPE()==1||actData.getPROM_TYPE()==6){
				tip_text.setVisibility(View.GONE);
				row_arraw.setVisibility(View.VISIBLE);
			}else{
				tip_text.setVisibility(View.GONE);
				row_arraw.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 是否隐藏底部虚线
	 * @param isHide
	 */
	public void hideLine(boolean isHide){
		if(isHide){
			prom_line.setVisibility(View.GONE);
		}else{
			prom_line.setVisibility(View.VISIBLE);
		}
	}
}
