/*
 * Shows a list of PopupModel entries as a screen-wide drop-down below an anchor view, with one
 * MenuItem per entry in a container. setMenuList must run first to build the rows. A row click
 * marks that entry as the only selected one in the shared list, redraws every row, reports the
 * index to the listener if one is set, and dismisses the window.
 */
package com.evronia.administrator.absclient.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ViewUtil;

import java.util.List;

public class MenuPopwindow extends PopupWindow{
	
	private Context context = null;
	
	private LinearLayout menuContainer = null;
	
	private List<PopupModel> list = null;
	
	private OnPopupMenuListener listener = null;
	
	public MenuPopwindow(Context context){
		super();
		this.context = context;
		
		View view = LayoutInflater.from(context).inflate(R.layout.view_popup_window, null, false);
		
		setContentView(view);
		setWidth(ViewUtil.getScreenWidth());
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);										//设置popupwindow是否能够被点击或是外部区域,默认为false
		setOutsideTouchable(true);								//如果触控的外部区域是否可以关闭PopupWindow，默认为false
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aaaaaaaa")));
		
		menuContainer = (LinearLayout)view.findViewById(R.id.menuContainer);
	}
	
	/**
	 * Rebuilds all rows from scratch, and a null list leaves the container empty. The list is kept
	 * by reference, so updateView later changes the select flags on the caller's own models.
	 */
	public void setMenuList(final List<PopupModel> list){
		this.list = list;
		menuContainer.removeAllViews();
		if(list != null){
			for(int i=0;i<list.size();i++){
				// Each click handler captures its own copy of the position.
				final int index = i;
				MenuItem item = new MenuItem(context);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateView(index);
						if(listener != null){
							listener.onClick(index);
						}
						MenuPopwindow.this.dismiss();
					}
				});
				// Only the first row has its line hidden.
				if(i == 0){
					item.hideLine();
				}
				item.setMenuData(list.get(i));
				menuContainer.addView(item);
			}
		}
	}
	
	/**
	 * Child i matches list entry i because setMenuList adds one MenuItem per entry in order. For
	 * example, with three entries and index 1, entries 0 and 2 are unselected, entry 1 is
	 * selected, and all three rows are redrawn.
	 */
	private void updateView(int index){
		for(int i=0;i<menuContainer.getChildCount();i++){
			if(i == index){
				list.get(i).setSelect(true);
			}else{
				list.get(i).setSelect(false);
			}
			((MenuItem)menuContainer.getChildAt(i)).setMenuData(list.get(i));
		}
	}
	
	public void showPopupWindow(View parent) {
        // Zero offsets put the window's top-left corner at the anchor's bottom-left corner.
        showAsDropDown(parent, 0, 0);
    }
	
	public void setOnPopupMenuListener(OnPopupMenuListener listener){
		this.listener = listener;
	}
	
	public interface OnPopupMenuListener{
		void onClick(int which);
	}
}
