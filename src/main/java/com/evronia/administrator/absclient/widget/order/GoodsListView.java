/*
 * Keeps a vertical stack of reusable GoodsItemView rows and binds them from one of three model
 * lists. Each setter hides the whole view for a null or empty list. Otherwise it appends rows
 * until there are at least as many as list items, binds the leading rows and hides the rest, and
 * it never removes children. Clicks report the row's position to the OnGoodsItemListener; only
 * setCarModelList also wires long clicks and adds extra per-row styling, which it applies only to
 * rows it creates itself.
 */
package com.evronia.administrator.absclient.widget.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.CarModel;
import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;
import com.evronia.administrator.absclient.activity.main.me.order.GoodsModel;

import java.util.List;

public class GoodsListView extends LinearLayout{

	private List<GoodsModel> list = null;
	/**
	 * Read at click time, so clicks that happen before a listener is set are dropped.
	 */
	private OnGoodsItemListener listener = null;;

	public GoodsListView(Context context) {
		super(context);
		initView(context);
	}

	public GoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GoodsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@TargetApi(21)
	public GoodsListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
	}

	public void setGoodsList(List<GoodsModel> list) {
		// Stored before the empty check, so it always holds the latest argument, even when that
		// argument is null.
		this.list = list;
		if (list == null || list.size() == 0) {
			setVisibility(GONE);
			return;
		}
		this.setVisibility(VISIBLE);
		int size = this.getChildCount();
		if (size < list.size()) {
			// With 1 existing row and 4 goods, size stays 1 and the loop adds 3 rows, leaving
			// exactly 4.
			for(int i = 0 ; i < list.size() - size ; i ++){
				addView(createChildView());
			}
		}
		size = this.getChildCount();
		for(int i = 0 ; i < size ; i ++){
			final GoodsItemView view = (GoodsItemView) this.getChildAt(i);
			if (i < list.size()) {
				view.setViewData(list.get(i));
				final int index = i;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(listener != null){
							// Reports the position captured at bind time rather than the model, so
							// the receiver must look the item up in the list it passed in.
							listener.onItemClick(index);
						}
					}
				});
				view.setVisibility(VISIBLE);
			} else {
				view.setOnClickListener(null);
				view.setVisibility(GONE);
			}
		}
	}

	/**
	 * 生成元素
	 */
	private GoodsItemView createChildView() {
		GoodsItemView view = new GoodsItemView(getContext());
		return view;
	}

	public void setCarOrderModelList(List<CarProductModel> list) {
		if (list == null || list.size() == 0) {
			setVisibility(GONE);
			return;
		}
		this.setVisibility(VISIBLE);
		int size = this.getChildCount();
		if (size < list.size()) {
			for (int i = 0; i < list.size() - size; i++) {
				addView(createChildView());
			}
		}
		size = this.getChildCount();
		for (int i = 0; i < size; i++) {
			final GoodsItemView view = (GoodsItemView) this.getChildAt(i);
			if (i < list.size()) {
				view.setViewData(list.get(i));
				final int index = i;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemClick(index);
						}
					}
				});
				view.setVisibility(VISIBLE);
			} else {
				view.setOnClickListener(null);
				view.setVisibility(GONE);
			}
		}
	}

	public void setCarModelList(List<CarModel> list) {
		if (list == null || list.size() == 0) {
			setVisibility(GONE);
			return;
		}
		this.setVisibility(VISIBLE);
		int size = this.getChildCount();
		if (size < list.size()) {
			for (int i = 0; i < list.size() - size; i++) {
				GoodsItemView itemView = createChildView();
				// This text colour and the line margin below are applied only when a row is
				// created here, not when an existing row is rebound.
				itemView.setNumberTextColor(getResources().getColor(R.color.black_text_color));

				View lineView = itemView.findViewById(R.id.car_line);
				LayoutParams layoutParams = (LayoutParams) lineView.getLayoutParams();
				// setMargins takes pixels, here 300 on the left and 45 on top, and the cast
				// requires the car_line view's parent to use LinearLayout layout params.
				layoutParams.setMargins(300, 45, 0, 0);
				lineView.setLayoutParams(layoutParams);
				addView(itemView);
			}
		}
		size = this.getChildCount();
		for (int i = 0; i < size; i++) {
			final GoodsItemView view = (GoodsItemView) this.getChildAt(i);
			if (i < list.size()) {
			    View is_sale_out = view.findViewById(R.id.is_sale_out);
			    // The is_sale_out view is shown when PRD_VALID_FLAG is false and hidden when it is
			    // true. It is reset on every bind, so a reused row never keeps the previous item's
			    // state.
			    if(list.get(i).isPRD_VALID_FLAG()){
			    	is_sale_out.setVisibility(View.GONE);	
			    }else{
			    	is_sale_out.setVisibility(View.VISIBLE);
			    }
			    
			    TextView price = (TextView)view.findViewById(R.id.goods_price);
				TextView qty = (TextView)view.findViewById(R.id.goods_num);
				// Set on every bind because setViewData changes the price text but not its colour.
				price.setTextColor(getResources().getColor(R.color.order_text_gray));
				view.setViewData(list.get(i));
				final int index = i;
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemClick(index);
						}
					}
				});
				view.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						if (listener != null) {
							listener.onItemLongClick(index);
						}
						// Returning true consumes the long press, so the row's click listener does
						// not also fire.
						return true;
					}
				});
				view.setVisibility(VISIBLE);
			} else {
				view.setOnClickListener(null);
				view.setVisibility(GONE);
			}
		}
	}

	public void setOnGoodsItemListener(OnGoodsItemListener l){
		listener = l;
	}

	public interface OnGoodsItemListener{
		void onItemClick(int index);
		void onItemLongClick(int index);
	}
}
