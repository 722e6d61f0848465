/*
 * Renders one order goods row from a layout inflated into this LinearLayout: a picture, a name, a
 * size and colour line, a price prefixed with the money_text string, and a quantity prefixed with
 * "x". Three setViewData overloads accept GoodsModel, CarProductModel or CarModel. They share the
 * same image-loading steps and differ only in which getters feed the picture, price and quantity.
 * The child views are looked up once in initView, so a setter can be called again on the same
 * instance, as GoodsListView does when it reuses rows.
 */
package com.evronia.administrator.absclient.widget.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.CarModel;
import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;
import com.evronia.administrator.absclient.activity.main.me.order.GoodsModel;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class GoodsItemView extends LinearLayout {

	private ImageView img = null;
	private TextView order_title = null;
	private TextView order_detail = null;
	private TextView goods_price = null;
	private TextView goods_num = null;

	public GoodsItemView(Context context) {
		super(context);
		initView(context);
	}

	public GoodsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GoodsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@TargetApi(21)
	public GoodsItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with attachToRoot true makes the layout a child of this view, and the tree is
		// then passed to MultireSolutionManager.scale before the findViewById lookups run.
		LayoutInflater.from(context).inflate(R.layout.me_order_fragment_adapter_item, this, true);
		MultireSolutionManager.scale(this);

		img = (ImageView) this.findViewById(R.id.img);
		order_title = (TextView) this.findViewById(R.id.order_title);
		order_detail = (TextView) this.findViewById(R.id.order_detail);
		goods_price = (TextView) this.findViewById(R.id.goods_price);
		goods_num = (TextView) this.findViewById(R.id.goods_num);
	}

	/**
	 * Lets a container recolour the quantity text; within this package GoodsListView calls it only
	 * for rows created by setCarModelList.
	 */
	public void setNumberTextColor(int color){
		goods_num.setTextColor(color);
	}

	public void setViewData(final GoodsModel goodsModel) {
		img.setTag(goodsModel.getWPP_LIST_PIC());
		// ImageLoader reports the outcome through this listener; failure and cancellation both set
		// default_img, and the start callback does nothing.
		ImageLoader.getInstance().displayImage(goodsModel.getWPP_LIST_PIC(), img, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				img.setImageResource(R.drawable.default_img);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The bitmap is shown only when the delivered URI is non-null, equals this model's
				// picture URL and comes with a non-null bitmap; any other outcome shows
				// default_img instead.
				if (imageUri != null && imageUri.equals(goodsModel.getWPP_LIST_PIC()) && loadedImage != null) {
					img.setImageBitmap(loadedImage);
				} else {
					img.setImageResource(R.drawable.default_img);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				img.setImageResource(R.drawable.default_img);
			}
		});
		order_title.setText(goodsModel.getPRD_NAME());
		// The labels read size and colour; the spec and colour values are concatenated as
		// returned, so a null getter result prints as the text "null".
		order_detail.setText("尺寸：" + goodsModel.getPRD_SPEC() + "   颜色：" + goodsModel.getPRD_COLOR());
		// The price is money_text followed by LPK_CHANNEL_PRICE, and the quantity is "x" plus
		// LPK_QTY, so a quantity of 3 shows as x3.
		goods_price.setText(getResources().getString(R.string.money_text) + goodsModel.getLPK_CHANNEL_PRICE());
		goods_num.setText("x" + goodsModel.getLPK_QTY());
	}
	// 购物车订单
	public void setViewData(final CarProductModel goodsModel) {
		// Follows the same steps as the GoodsModel overload, but reads PRD_PIC for the picture,
		// PRD_PRICE for the price and PRD_QTY for the quantity.
		img.setTag(goodsModel.getPRD_PIC());
		ImageLoader.getInstance().displayImage(goodsModel.getPRD_PIC(), img, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				img.setImageResource(R.drawable.default_img);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (imageUri != null && imageUri.equals(goodsModel.getPRD_PIC()) && loadedImage != null) {
					img.setImageBitmap(loadedImage);
				} else {
					img.setImageResource(R.drawable.default_img);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				img.setImageResource(R.drawable.default_img);
			}
		});
		order_title.setText(goodsModel.getPRD_NAME());
		order_detail.setText("尺寸：" + goodsModel.getPRD_SPEC() + "   颜色：" + goodsModel.getPRD_COLOR());
		goods_price.setText(getResources().getString(R.string.money_text) + goodsModel.getPRD_PRICE());
		goods_num.setText("x" + goodsModel.getPRD_QTY());
	}

	public void setViewData(final CarModel model) {
		// Same flow keyed on PRD_PIC. The quantity comes from SPB_QTY, and the price is turned
		// into a string and passed through DoubleUtil.parseValue before the money prefix is added.
		img.setTag(model.getPRD_PIC());
		ImageLoader.getInstance().displayImage(model.getPRD_PIC(), img, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				img.setImageResource(R.drawable.default_img);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (imageUri != null && imageUri.equals(model.getPRD_PIC()) && loadedImage != null) {
					img.setImageBitmap(loadedImage);
				} else {
					img.setImageResource(R.drawable.default_img);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				img.setImageResource(R.drawable.default_img);
			}
		});
		order_title.setText(model.getPRD_NAME());
		order_detail.setText("尺寸：" + model.getPRD_SPEC() + "   颜色：" + model.getPRD_COLOR());
		goods_price.setText(getResources().getString(R.string.money_text) + DoubleUtil.parseValue(String.valueOf(model.getPRD_PRICE())) );
		goods_num.setText("x" + model.getSPB_QTY());
	}
}
