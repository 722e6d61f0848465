/*
 * Binds a list of ProductModel entries into cells inflated from prd_item_grid. Each cell shows an
 * image with its tag and sold-out state, an activity badge, a name, a price and an optional
 * struck-through member price. The owning screen hands over the list at construction and can swap
 * it through updateView, which redraws every cell. Taps on a cell go to the single
 * OnProductAdapterListener set afterwards; taps made before a listener is set do nothing.
 */
package com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.prd;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.BaseViewHolder>
{
	private Context        context          = null;
	private LayoutInflater inflater         = null;
	/**
	 * Held by reference, not copied. A null list reports zero items, but binding needs a non-null
	 * list that contains the bound position.
	 */
	private List<ProductModel> list         = null;
	private OnProductAdapterListener listener = null;
	
	public ProductAdapter(Context context,List<ProductModel> list){
		this.context = context;
		this.inflater= LayoutInflater.from(context);
		this.list    = list;
	}
	/**
	 * Replaces the held list and redraws all rows. ProductListActivity passes the same list object
	 * again after filling it, and this is how that screen refreshes.
	 */
	public void updateView(List<ProductModel> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
	{
		View view = inflater.inflate(R.layout.prd_item_grid, viewgroup, false);
		// Scales the freshly inflated cell through MultireSolutionManager before the holder looks
		// up its child views.
		MultireSolutionManager.scale(view);
		return new ViewHolder(view);
	}
	@Override
	public void onBindViewHolder(BaseViewHolder baseviewholder, final int position)
	{
		// The cast holds because onCreateViewHolder only ever creates ViewHolder instances.
		ViewHolder holder = (ViewHolder) baseviewholder;
        holder.prdImgView.loadImg(list.get(position).getWPP_LIST_PIC());
        holder.prdImgView.setPrdTagDsec(list.get(position).getPRD_TAG_DESC(),list.get(position).getPRD_TAG_COLOR());
        holder.prdImgView.showSaleOut(list.get(position).isPRD_VALID_FLAG());
        if(list.get(position).isPRD_ACT_FLAG()){
			holder.prd_act_flag.setVisibility(View.VISIBLE);
        }else{
			holder.prd_act_flag.setVisibility(View.GONE);
        }
		// The handler captures the position from this bind call and reads the list item at that
		// position when the click happens.
		holder.item_root.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener!=null){
					listener.onItemClick(list.get(position));
				}
			}
		});
		holder.prd_name.setText(list.get(position).getPRD_NAME()+"\n");
		holder.prd_price.setText(context.getResources().getString(R.string.money_text)+DoubleUtil.parseValue(list.get(position).getPRD_PRICE()));
		try
		{
			// The member price arrives as a string. Null or blank clears the field, and a value is
			// shown only when it parses higher than the regular price. Example: a price of 99.0
			// with a member price of "129" shows a struck-through 129, while "99" or "80" clears
			// the field.
			if(list.get(position).getPRD_MEMBER_PRICE()!=null&&!list.get(position).getPRD_MEMBER_PRICE().trim().equals("")){
				if(list.get(position).getPRD_PRICE() < Double.parseDouble(list.get(position).getPRD_MEMBER_PRICE())){
					holder.prd_member_price.setText(context.getResources().getString(R.string.money_text)+DoubleUtil.parseValue(list.get(position).getPRD_MEMBER_PRICE()));
					holder.prd_member_price.getPaint().setFlags(holder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				}else{
					holder.prd_member_price.setText("");
				}
			}else{
				holder.prd_member_price.setText("");
			}
		}
		catch (Exception e)
		{
			// A member price that cannot be parsed, such as "abc", throws NumberFormatException
			// above and ends here with an empty field.
			holder.prd_member_price.setText("");
		}
	}
	@Override
	public int getItemCount() {
		// Null-safe count; an empty or null list shows no cells.
		return list==null ? 0 : list.size();
	}
	public void setOnProductAdapterListener(OnProductAdapterListener listener)
	{
		this.listener = listener;
	}
	public interface OnProductAdapterListener{
		 void onItemClick(ProductModel model);
	}
	public class ViewHolder extends BaseViewHolder
	{	
		View      item_root         = null;
		PrdImgView prdImgView 		= null;
		TextView  prd_name        = null;
		TextView  prd_act_flag    = null;
		TextView  prd_price 	    = null;
		TextView  prd_member_price = null;
		public ViewHolder(View itemView) 
		{
			super(itemView);
			item_root = itemView;
			prdImgView = (PrdImgView) itemView.findViewById(R.id.prdImgView);
			prd_name   = (TextView) itemView.findViewById(R.id.prd_name);
			prd_act_flag = (TextView) itemView.findViewById(R.id.prd_act_flag);
			prd_price  = (TextView) itemView.findViewById(R.id.prd_price);
			prd_member_price = (TextView) itemView.findViewById(R.id.prd_member_price);
		}
	}
	/**
	 * Base type that the adapter is declared over; it adds nothing to RecyclerView.ViewHolder.
	 */
	public class BaseViewHolder extends RecyclerView.ViewHolder
	{
		public BaseViewHolder(View itemView) {
			super(itemView);
		}
	}	
}
