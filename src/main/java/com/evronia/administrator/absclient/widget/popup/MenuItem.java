/*
 * Inflates a popup row layout into this LinearLayout and keeps its text, marker and line views.
 * setMenuData shows the marker and marks the text selected only when the model is selected, and
 * hideLine removes the line.
 */
package com.evronia.administrator.absclient.widget.popup;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

public class MenuItem extends LinearLayout{
	
	private View line = null;
	
	private View imageview = null;
	
	private TextView text = null;
	
	public MenuItem(Context context){
		super(context);
		initView(context);
	}
	
	public MenuItem(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	
	public MenuItem(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MenuItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}
	
	/**
	 * Every constructor calls this, so the three child references are set before hideLine or
	 * setMenuData runs. Passing true for attachToRoot makes the inflated views children of this
	 * layout.
	 */
	private void initView(Context context){
		LayoutInflater.from(context).inflate(R.layout.view_popup_window_item, this, true);
		
		text = (TextView)findViewById(R.id.text);
		imageview = (View)findViewById(R.id.imageview);
		line = (View)findViewById(R.id.line);
	}
	
	public void hideLine(){
		line.setVisibility(View.GONE);
	}
	
	public void setMenuData(PopupModel data){
		// setMenuData can be called again on the same row, as MenuPopwindow.updateView does, so
		// both branches must set the marker's visibility.
		if(data.isSelect()){
			imageview.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE, unlike GONE, keeps the marker's space in the layout.
			imageview.setVisibility(View.INVISIBLE);
		}
		text.setText(data.getText());
		text.setSelected(data.isSelect());
	}
	
}
