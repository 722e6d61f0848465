/*
 * Shows coupons as read-only rows with an amount, name, start and end dates and a type label, and
 * with no click handling or expansion. Rows are recycled through a ViewHolder kept in the row tag,
 * and every field is rewritten on each bind. updateView swaps in the caller's list and redraws,
 * and a null list gives zero rows.
 */
package com.evronia.administrator.absclient.activity.main.car.order.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.order.OrderCoupons;

import java.util.List;

public class CouponDisableAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<OrderCoupons> list = null;

	public CouponDisableAdapter(Context context, List<OrderCoupons> list) {
		super();
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	public void updateView(List<OrderCoupons> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever updateView supplies a reordered list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View row = convertView;
		// Views are inflated and looked up only for new rows; recycled rows take their holder from
		// the tag.
		if (row == null) {
			holder = new ViewHolder();
			row = inflater.inflate(R.layout.car_order_coupon_item_disable, parent, false);
			holder.coupons_value = (TextView) row.findViewById(R.id.coupons_value);
			holder.aoupons_detail = (TextView) row.findViewById(R.id.aoupons_detail);
			holder.coupons_date_start = (TextView) row.findViewById(R.id.coupons_date_start);
			holder.coupons_date_end = (TextView) row.findViewById(R.id.coupons_date_end);
			holder.coupon_type_name = (TextView) row.findViewById(R.id.coupon_type_name);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// Shows the raw deduct amount through String.valueOf, not the display amount that
		// CouponAdapter formats.
		holder.coupons_value.setText(String.valueOf(list.get(position).getVCA_DEDUCT_AMOUNT()));
		holder.aoupons_detail.setText(list.get(position).getVCA_NAME());
		holder.coupons_date_start.setText(list.get(position).getCSV_START_DT_DESC());
		holder.coupons_date_end.setText(list.get(position).getCSV_END_DT_DESC());
		// Type id 5 gets the 现金券 label and every other id gets 优惠券, so the label is always
		// rewritten on recycled rows.
		if (list.get(position).getVCT_ID()==5) {
			holder.coupon_type_name.setText("现金券");
		} else {
			holder.coupon_type_name.setText("优惠券");
		}
		return row;
	}

	class ViewHolder {
		TextView coupons_value;// 金额
		TextView aoupons_detail;
		TextView coupons_date_start;
		TextView coupons_date_end;
		TextView coupon_type_name;

	}


}
