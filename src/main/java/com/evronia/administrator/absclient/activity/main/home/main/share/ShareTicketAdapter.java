/*
 * Binds coupon entries into image rows. Each image is loaded by Universal Image Loader and resized
 * to screen width, with its height following the bitmap's aspect ratio. The owner supplies the
 * list and can swap it through updateView. Taps are reported by position to one
 * OnShareTicketAdapterListener.
 */
package com.evronia.administrator.absclient.activity.main.home.main.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 分享领券
 */
public class ShareTicketAdapter extends RecyclerView.Adapter<ShareTicketAdapter.ViewHolder>
{
	private LayoutInflater inflater         = null;
	private List<ShareTicketModel> list         = null;
	/**
	 * Screen width, captured once at construction and used as the image width of every row.
	 */
	private int width = 0;
	private OnShareTicketAdapterListener listener = null;

	public ShareTicketAdapter(Context context,List<ShareTicketModel> list){
		this.inflater= LayoutInflater.from(context);
		this.list    = list;
		width = ViewUtil.getScreenWidth();
	}
	public void updateView(List<ShareTicketModel> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
	{
		View view = inflater.inflate(R.layout.ticket_list_item, viewgroup, false);
		return new ViewHolder(view);
	}
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int position)
	{
		viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					// Passes the position captured at bind time; the listener looks up the model
					// itself.
					listener.onItemClick(position);
				}
			}
		});
		ImageLoader.getInstance().displayImage(list.get(position).getImg(),viewHolder.imageview, ImageLoaderUtil.getDefaultDisplayImageOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				try
				{
					// Applies the bitmap only when the loaded URL still matches this position's
					// image. A mismatch or a null bitmap shows the default placeholder instead.
					if(s!=null && s.equals(list.get(position).getImg()) && bitmap!=null){
						int w = bitmap.getWidth();
						int h = bitmap.getHeight();
						// Height keeps the bitmap's ratio at screen width, using integer math.
						// Example: a width of 1080 and a 750x420 bitmap give 1080*420/750 = 604.
						int height = width*h/w;
						viewHolder.imageview.setImageBitmap(bitmap);
						ViewGroup.LayoutParams layout      = viewHolder.imageview.getLayoutParams();
						layout.width  = width;
						layout.height = height;
						viewHolder.imageview.setLayoutParams(layout);
					}else{
						viewHolder.imageview.setImageResource(R.drawable.default_img_750x420);
					}
				}
				catch(Exception e){
					// Exceptions here, such as an ArithmeticException from a zero-width bitmap,
					// are only logged.
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}
	@Override
	public int getItemCount() {
		return list==null ? 0 : list.size();
	}

	public void setOnShareTicketAdapterListener(OnShareTicketAdapterListener listener)
	{
		this.listener = listener;
	}
	public interface OnShareTicketAdapterListener{
		 void onItemClick(int position);
	}
	class ViewHolder extends RecyclerView.ViewHolder
	{	
		View      rootView         = null;
		ImageView imageview 		= null;
		public ViewHolder(View itemView)
		{
			super(itemView);
			rootView = itemView;
			imageview = (ImageView) itemView.findViewById(R.id.imageview);
		}
	}
	@Override
	public long getItemId(int i) {
		// The item id is the position itself.
		return i;
	}
}
