/*
 * Shows a vertical stack of ConfirmPrdItemView rows for a list of CarProductModel entries, reusing
 * child views between calls. Both setters add children until there are at least as many as list
 * items, bind the first list.size() children, and hide and unhook any surplus, so the child count
 * grows but never shrinks. A click on a visible row reports that row's model to the one listener
 * registered through setOnConfrimPrdListViewListener. setDonatelList differs from
 * setCarOrderModelList by binding with setDonateData and calling hideLine on each row.
 */
package com.evronia.administrator.absclient.widget.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;

import java.util.List;

public class ConfrimPrdListView extends LinearLayout{

	/**
	 * Read when a click happens, not at bind time, so a listener set after binding still receives
	 * clicks; while it is null, clicks do nothing.
	 */
	private OnConfrimPrdListViewListener listener = null;

	public ConfrimPrdListView(Context context) {
		super(context);
		initView(context);
	}

	public ConfrimPrdListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ConfrimPrdListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@TargetApi(21)
	public ConfrimPrdListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
	}

	public void setCarOrderModelList(final List<CarProductModel> list, boolean is1) {
		// Null or empty input hides the whole view and returns without touching the existing
		// children.
		if (list == null || list.size() == 0) {
			setVisibility(GONE);
			return;
		}
		this.setVisibility(VISIBLE);
		int size = this.getChildCount();
		// The loop bound uses the child count taken before any rows are added, so for example 2
		// existing children and a 5-item list add exactly 3 rows.
		if (size < list.size()) {
			for(int i = 0 ; i < list.size() - size ; i ++){
				addView(new ConfirmPrdItemView(getContext()));
			}
		}
		size = this.getChildCount();
		for(int i = 0 ; i < size ; i ++){
			final ConfirmPrdItemView view = (ConfirmPrdItemView) this.getChildAt(i);
			if (i < list.size()) {
				view.setViewData(list.get(i));
				view.setVisibility(VISIBLE);
				final int index = i;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(listener != null){
							// The model comes from the list captured when this row was bound, so
							// the next call to a setter rebinds the click with the new list.
							listener.onItemClick(list.get(index));
						}
					}
				});
			} else {
				// Rows left over from an earlier, longer list stay attached but hidden, and their
				// click listener is removed so they report nothing.
				view.setOnClickListener(null);
				view.setVisibility(GONE);
			}
		}
	}

	public void setDonatelList(final List<CarProductModel> list) {
		if (list == null || list.size() == 0) {
			setVisibility(GONE);
			return;
		}
		this.setVisibility(VISIBLE);
		int size = this.getChildCount();
		if (size < list.size()) {
			for(int i = 0 ; i < list.size() - size ; i ++){
				addView(new ConfirmPrdItemView(getContext()));
			}
		}
		size = this.getChildCount();
		for(int i = 0 ; i < size ; i ++){
			final ConfirmPrdItemView view = (ConfirmPrdItemView) this.getChildAt(i);
			if (i < list.size()) {
				view.setDonateData(list.get(i));
				view.setVisibility(VISIBLE);
				// Only the final row gets hideLine(false); every earlier row gets hideLine(true),
				// and this is set again on each bind because rows are reused.
				if (i == list.size() - 1) {
					view.hideLine(false);
				}else{
					view.hideLine(true);
				}
				final int index = i;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(listener != null){
							listener.onItemClick(list.get(index));
						}
					}
				});
			} else {
				view.setOnClickListener(null);
				view.setVisibility(GONE);
			}
		}
	}

	public void setOnConfrimPrdListViewListener(OnConfrimPrdListViewListener l){
		listener = l;
	}

	public interface OnConfrimPrdListViewListener{
		void onItemClick(CarProductModel model);
	}
}
