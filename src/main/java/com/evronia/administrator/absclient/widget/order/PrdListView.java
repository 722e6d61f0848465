/*
 * Lays out a reusable vertical stack of PrdItemView rows for a list of AolPrdModel products and
 * applies the same isAoLa and isSelect flags to every row. Rows are added but never removed, and
 * surplus rows are hidden. A state-button tap from any visible row is forwarded to the single
 * OnPrdListViewListener without saying which row was tapped.
 */
package com.evronia.administrator.absclient.widget.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

public class PrdListView extends LinearLayout{

	private List<AolPrdModel> list = null;

	private OnPrdListViewListener listener = null;

	public PrdListView(Context context) {
		super(context);
		initView(context);
	}

	public PrdListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PrdListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@TargetApi(21)
	public PrdListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
	}

	public void setPrdList(final List<AolPrdModel> list, boolean isAoLa, boolean isSelect) {
		// Stored even when it is null or empty, before the view is hidden.
		this.list = list;
		if (list == null || list.size() == 0) {
			setVisibility(GONE);
			return;
		}
		this.setVisibility(VISIBLE);
		int size = this.getChildCount();
		// The bound uses the child count taken before adding, so 1 existing row and a 3-item list
		// add exactly 2 rows.
		if (size < list.size()) {
			for(int i = 0 ; i < list.size() - size ; i ++){
				addView(new PrdItemView(getContext()));
			}
		}
		size = this.getChildCount();
		for(int i = 0 ; i < size ; i ++){
			final PrdItemView view = (PrdItemView) this.getChildAt(i);
			if (i < list.size()) {
				view.setViewData(list.get(i), isAoLa, isSelect);
				view.setVisibility(VISIBLE);
				// A fresh forwarding listener is attached on every bind, and it reads this view's
				// listener at tap time, so a listener set later still receives taps.
				view.setOnPrdItemViewListener(new PrdItemView.OnPrdItemViewListener() {
					
					@Override
					public void onStateClick() {
						if(listener != null){
							listener.onStateClick();
						}
					}
				});
			} else {
				view.setOnClickListener(null);
				view.setVisibility(GONE);
			}
		}
	}

	public void setOnPrdListViewListener(OnPrdListViewListener l){
		listener = l;
	}

	public interface OnPrdListViewListener{
		void onStateClick();
	}
}
