/*
 * Binds ProductModel items to rows of prd_item_linear for a ListView and reuses rows through a
 * ViewHolder kept in each row's tag. updateView swaps in a new list and triggers a redraw, and
 * getCount treats a null list as empty. Each row shows the image, tag, sold-out state, name, price
 * and activity flag. A struck-through member price appears only when it parses to a number above
 * the sale price.
 */
package com.evronia.administrator.absclient.activity.main.me.coupons.detail;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<ProductModel> list = null;
	private Context context=null;

	public ProductAdapter(Context context, List<ProductModel> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.context=context;
	}

	/**
	 * Stores the caller's list reference itself, so the adapter and the caller index the same
	 * items.
	 */
	public void updateView(List<ProductModel> mlistdata) {

		this.list = mlistdata;
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be created before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Only new rows are inflated, scaled by MultireSolutionManager and given a holder;
		// recycled rows take their holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.prd_item_linear, parent, false);
			MultireSolutionManager.scale(
					convertView);
			viewHolder.prdImgView = (PrdImgView) convertView.findViewById(R.id.prdImgView);
			viewHolder.prd_name = (TextView) convertView
					.findViewById(R.id.prd_name);

			viewHolder.prd_act_flag = (TextView) convertView
					.findViewById(R.id.prd_act_flag);

			viewHolder.prd_price = (TextView) convertView
					.findViewById(R.id.prd_price);

			viewHolder.prd_member_price = (TextView) convertView
					.findViewById(R.id.prd_member_price);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}
		// Every field is set on every bind, because a recycled row still shows the previous item's
		// values.
		viewHolder.prdImgView.loadImg(list.get(position).getWPP_LIST_PIC());
		viewHolder.prdImgView.setPrdTagDsec(list.get(position).getPRD_TAG_DESC(),list.get(position).getPRD_TAG_COLOR());
		viewHolder.prdImgView.showSaleOut(list.get(position).isPRD_VALID_FLAG());
		viewHolder.prd_name.setText(list.get(position).getPRD_NAME());
		// The price text is the money_text string followed by the price.
		viewHolder.prd_price.setText(context.getResources().getString(R.string.money_text)+list.get(position).getPRD_PRICE());
		if(list.get(position).isPRD_ACT_FLAG()){
			viewHolder.prd_act_flag.setVisibility(View.VISIBLE);
		}else {
			viewHolder.prd_act_flag.setVisibility(View.GONE);
		}

		//设置会员价
		try {
			// The member price is a string; when it is null or blank the field is hidden.
			if (list.get(position).getPRD_MEMBER_PRICE() != null && !list.get(position).getPRD_MEMBER_PRICE().trim().equals("")) {
				// Example: a price of 10.0 with member price "12.00" shows a struck-through 12.00;
				// a member price of "8" hides the field.
				if (list.get(position).getPRD_PRICE() < Double.parseDouble(list.get(position).getPRD_MEMBER_PRICE())){
                    //会员价高于售价时以划线价显示
					viewHolder.prd_member_price.setText(context.getResources().getString(R.string.money_text)+list.get(position).getPRD_MEMBER_PRICE());
					// OR-ing the strike flag keeps the paint's other flags intact.
					viewHolder.prd_member_price.getPaint().setFlags(viewHolder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					viewHolder.prd_member_price.setVisibility(View.VISIBLE);
				}else
				{
					viewHolder.prd_member_price.setText("");
					viewHolder.prd_member_price.setVisibility(View.GONE);
				}
			} else {
				viewHolder.prd_member_price.setText("");
				viewHolder.prd_member_price.setVisibility(View.GONE);
			}
		}catch (Exception ex){
			// parseDouble throws on a non-numeric member price; the row then hides the field, as
			// in the blank case.
			viewHolder.prd_member_price.setText("");
			viewHolder.prd_member_price.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		PrdImgView prdImgView=null; //商品图
		TextView prd_name = null; // 商品名称
		TextView prd_act_flag = null; //是否是在参加活动

		TextView prd_price = null; // 商品价格
		TextView prd_member_price = null; // 商品会员价格

	}
}
