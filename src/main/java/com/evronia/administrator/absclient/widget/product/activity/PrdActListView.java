/*
 * Shows one PrdActItemView row per promotion in a vertical list, reusing rows across calls.
 * setActDatas adds rows until there are enough, then binds and shows the first N and hides the
 * rest. Clicks go to the listener set by setOnPrdActListViewListener.
 */
package com.evronia.administrator.absclient.widget.product.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.home.product.PrdActivityModel;

import java.util.List;

public class PrdActListView extends LinearLayout {

	private OnPrdActListViewListener listener = null;

	public PrdActListView(Context context) {
		super(context);
		initView();
	}

	public PrdActListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PrdActListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PrdActListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// Removing the rows on detach means the next setActDatas after reattach creates every
			// row anew.
			this.removeAllViews();
		} catch (Exception ex) {
		}
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setActDatas(final List<PrdActivityModel> promotions) {
		// Null or empty input hides the whole list but leaves its rows in place for the next call.
		if (promotions == null || promotions.size() == 0) {
			setVisibility(View.GONE);
			return;
		}

		setVisibility(View.VISIBLE);
		int childCount = getChildCount();
		// This method only adds children, never removes them: 2 rows and 4 promotions add 2 rows,
		// while 3 rows and 2 promotions add none.
		if (childCount < promotions.size()) {
			int addViewCount = promotions.size() - childCount;
			for (int index = 0; index < addViewCount; index++) {
				PrdActItemView actItemView = new PrdActItemView(getContext());
				this.addView(actItemView);
			}
		}

		childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			PrdActItemView actItemView = (PrdActItemView) getChildAt(index);
			if (index < promotions.size()) {
				actItemView.setVisibility(View.VISIBLE);
				final int itemIndex = index;
				actItemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so one set later still receives
						// clicks. The model comes from the list passed to this call, at this row's
						// index.
						if (listener != null)
							listener.onItemClick(promotions.get(itemIndex));
					}
				});
				actItemView.setActData(promotions.get(index));
				// Only the row for the last promotion gets true, so it alone hides its line.
				actItemView.hideLine(index == promotions.size() - 1);
			} else {
				// Surplus rows stay attached but hidden, and their click listener is removed.
				actItemView.setVisibility(View.GONE);
				actItemView.setOnClickListener(null);
			}
		}
	}

	public void setOnPrdActListViewListener(final OnPrdActListViewListener listener) {
		this.listener = listener;
	}

	public interface OnPrdActListViewListener {
		void onItemClick(final PrdActivityModel prdActivityModel);
	}
}
