/*
 * Shows a list of OrderCoupons as rows and refills a recycled row on each getView call, using a
 * ViewHolder stored in the row's tag. Each item's open flag decides whether its detail panel is
 * expanded, so the state survives row recycling, and the expand click flips both the panel and
 * that flag. The adapter never changes a checkbox's selected state itself. Clicks on the checkbox
 * or the right-hand area only send the requested state to the registered OnUseCouponListener, and
 * the row shows the change only after the item's select flag changes and the list is redrawn. A
 * null list gives zero rows.
 */
package com.evronia.administrator.absclient.activity.main.car.order.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.order.OrderCoupons;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<OrderCoupons> list = null;
	private Context context = null;
	/**
	 * May stay null, in which case checkbox and right-area clicks do nothing.
	 */
	private OnUseCouponListener listener = null;
	
	public CouponAdapter(Context context, List<OrderCoupons> list) {
		super();
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list reference and redraws, so click handlers created afterwards resolve
	 * positions against the new list.
	 */
	public void updateView(List<OrderCoupons> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested.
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
    /**
     * onCheck receives the row position, the requested state (the opposite of the checkbox's
     * current selected state) and the checkbox view.
     */
    public interface OnUseCouponListener {
        void onCheck(int poiston, boolean ischeck,View view);
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View row = convertView;
		// Inflation, scaling and the findViewById lookups happen only for new rows; recycled rows
		// reuse the holder from their tag.
		if (row == null) {
			holder = new ViewHolder();
			row = inflater.inflate(R.layout.car_order_coupon_item, parent, false);
			MultireSolutionManager.scale(row);
			holder.container = row.findViewById(R.id.container);
			holder.root_bg = row.findViewById(R.id.root_bg);
			holder.money_falg = (TextView) row.findViewById(R.id.money_falg);
			holder.coupons_value = (TextView) row.findViewById(R.id.coupons_value);
			holder.coupons_detail = (TextView) row.findViewById(R.id.coupons_detail);// 卡券标题
			holder.coupons_date_start = (TextView) row.findViewById(R.id.coupons_date_start);// 开始
			holder.coupons_date_end = (TextView) row.findViewById(R.id.coupons_date_end);// 结束
			holder.time_text_id_2 = (TextView) row.findViewById(R.id.time_text_id_2);// ~
			holder.coupon_type_name = (TextView) row.findViewById(R.id.coupon_type_name);
			holder.btn_view_detail = row.findViewById(R.id.btn_view_detail);// 展开
			holder.donate_state_layout = row.findViewById(R.id.donate_state_layout);
			holder.donate_detail = row.findViewById(R.id.donate_detail);// 赠送
			holder.card_desc = (TextView) row.findViewById(R.id.card_desc);
			holder.btn_use = (TextView) row.findViewById(R.id.btn_use);// 使用
			holder.btn_detail = (TextView) row.findViewById(R.id.btn_detail);// 明细
			holder.icon_card_donate = (TextView) row.findViewById(R.id.icon_card_donate);
			holder.card_donate_text = (TextView) row.findViewById(R.id.card_donate_text);
			holder.icon_card_donate_1 = (TextView) row.findViewById(R.id.icon_card_donate_1);
			holder.card_donate_text_1 = (TextView) row.findViewById(R.id.card_donate_text_1);
			holder.icon_arraw = (ImageView) row.findViewById(R.id.icon_arraw);// 展开的箭头
			holder.detail_layout = row.findViewById(R.id.detail_layout);// 卡券分享介绍
			holder.checkbox = row.findViewById(R.id.checkbox);
			holder.right_layout = row.findViewById(R.id.right_layout);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		holder.coupons_value.setText(DoubleUtil.parseValue(list.get(position).getDISPLAY_VCA_DEDUCT_AMOUNT()));
		holder.coupons_detail.setText(list.get(position).getVCA_NAME());
		holder.coupons_date_start.setText(list.get(position).getCSV_START_DT_DESC());
		holder.coupons_date_end.setText(list.get(position).getCSV_END_DT_DESC());
		holder.card_desc.setText(list.get(position).getVCA_DESC());
		holder.coupon_type_name.setText(list.get(position).getVCT_DESC());

		// The arrow and its click handler appear only when the description or the share title is
		// non-blank; null, "" and whitespace-only all count as blank.
		if((list.get(position).getVCA_DESC() != null && !list.get(position).getVCA_DESC().trim().equals(""))
		|| (list.get(position).getSharetitle()!= null && !list.get(position).getSharetitle().trim().equals(""))) {
			holder.icon_arraw.setVisibility(View.VISIBLE);
			// This arrow choice follows the recycled layout's visibility and is always overwritten
			// near the end of getView from the item's open flag.
			if (holder.detail_layout.getVisibility() == View.VISIBLE) {
				holder.icon_arraw.setImageResource(R.drawable.icon_expand_up);
			} else {
				holder.icon_arraw.setImageResource(R.drawable.icon_expand_down);
			}
			// The handler reads isOpen at click time, sets the panel and arrow to the opposite
			// state, then flips the flag so the next bind reproduces it.
			holder.btn_view_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(list.get(position).isOpen()) {
						holder.detail_layout.setVisibility(View.GONE);
						holder.icon_arraw.setImageResource(R.drawable.icon_expand_down);
					} else {
						holder.detail_layout.setVisibility(View.VISIBLE);
						holder.icon_arraw.setImageResource(R.drawable.icon_expand_up);
					}
					list.get(position).setOpen(!list.get(position).isOpen());
				}
			});
		}else{
			holder.icon_arraw.setVisibility(View.GONE);
			// Clearing the handler keeps a recycled row from running the expand click it had for a
			// previous item.
			holder.btn_view_detail.setOnClickListener(null);
		}

		if(list.get(position).getVCA_DESC() != null && !list.get(position).getVCA_DESC().trim().equals("")) {
			holder.card_desc.setVisibility(View.VISIBLE);;
		} else {
			holder.card_desc.setVisibility(View.GONE);;
		}
		
		if(list.get(position).getSharetitle() != null && !list.get(position).getSharetitle().trim().equals("")) {
			holder.donate_state_layout.setVisibility(View.VISIBLE);
			holder.donate_detail.setVisibility(View.VISIBLE);
			holder.donate_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else {
			holder.donate_state_layout.setVisibility(View.GONE);
			holder.donate_detail.setVisibility(View.GONE);
			holder.donate_detail.setOnClickListener(null);
		}
		// Whatever the branch above set, these lines leave the donate layout and donate detail
		// hidden with no click handler on every row.
		holder.donate_state_layout.setVisibility(View.GONE);
		holder.donate_detail.setVisibility(View.GONE);
		holder.donate_detail.setOnClickListener(null);
		// Type id 5 selects the me_card_type_bg_cash background; every other id gets the normal
		// one.
		if (list.get(position).getVCT_ID()==5) {
			holder.root_bg.setBackgroundResource(R.drawable.me_card_type_bg_cash);
		} else {
			holder.root_bg.setBackgroundResource(R.drawable.me_card_type_bg_normal);
		}
		// Colours and the use-button background are set again on every bind so no recycled row
		// keeps another item's styling.
		holder.coupons_detail.setTextColor(context.getResources().getColor(R.color.black));
		holder.coupons_date_start.setTextColor(context.getResources().getColor(R.color.black));
		holder.time_text_id_2.setTextColor(context.getResources().getColor(R.color.black));
		holder.coupons_date_end.setTextColor(context.getResources().getColor(R.color.black));
		holder.btn_use.setBackgroundResource(R.drawable.me_card_adapter_btn_use_shape);
		holder.btn_use.setTextColor(context.getResources().getColor(R.color.refPrimaryBlue));
		holder.btn_detail.setTextColor(context.getResources().getColor(R.color.common_gray_text_color));
		holder.icon_card_donate.setTextColor(context.getResources().getColor(R.color.common_gray_text_color));
		holder.card_donate_text.setTextColor(context.getResources().getColor(R.color.common_gray_text_color));
		holder.icon_card_donate_1.setTextColor(context.getResources().getColor(R.color.colorPrimary));
		holder.card_donate_text_1.setTextColor(context.getResources().getColor(R.color.black));
		holder.card_desc.setTextColor(context.getResources().getColor(R.color.black));

		// The checkbox shows only the item's select flag.
		holder.checkbox.setSelected(list.get(position).isSelect());
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the requested state is reported; the view itself is left unchanged.
				boolean select = !view.isSelected();
				if(listener != null) {
					listener.onCheck(position, select, view);
				}
			}
		});
		holder.right_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The lookup searches right_layout and its descendants, so it finds the checkbox
				// only while the checkbox sits inside right_layout in the item layout.
				View v = view.findViewById(R.id.checkbox);
				boolean select =  !v.isSelected();
				if(listener != null) {
					listener.onCheck(position, select, v);
				}
			}
		});


		// Last step that syncs the arrow and panel with the item's open flag, so the row matches
		// the model whatever the recycled view showed.
		if(list.get(position).isOpen()) {
			holder.icon_arraw.setImageResource(R.drawable.icon_expand_up);
			holder.detail_layout.setVisibility(View.VISIBLE);
		} else {
			holder.icon_arraw.setImageResource(R.drawable.icon_expand_down);
			holder.detail_layout.setVisibility(View.GONE);
		}

		return row;
	}

	/**
	 * View references looked up once per inflated row and kept in the row's tag for reuse.
	 */
	class ViewHolder {
		View container;
		View root_bg;
		TextView money_falg;// ¥
		TextView coupons_value;// 金额
		TextView coupons_detail;
		TextView coupons_date_start;
		TextView coupons_date_end;
		TextView time_text_id_2;
		TextView coupon_type_name;
		View btn_view_detail;
		View donate_state_layout;
		View donate_detail;
		TextView card_desc;
		TextView btn_use;
		TextView btn_detail;
		TextView icon_card_donate;
		TextView card_donate_text;
		TextView icon_card_donate_1;
		TextView card_donate_text_1;
		ImageView icon_arraw;
		View detail_layout;
		View checkbox;
		View right_layout;
	}

	/**
	 * Replaces any earlier listener; passing null turns off the check callbacks.
	 */
	public void setOnUseCouponListener(OnUseCouponListener l){
		this.listener = l;
	}
}
