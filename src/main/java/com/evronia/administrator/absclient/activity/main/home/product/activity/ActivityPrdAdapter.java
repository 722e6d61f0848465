/*
 * Backs a RecyclerView that shows an optional ad carousel as its first row, followed by one row
 * per product. getItemCount adds a single header row when the ads list is non-empty, and
 * getItemViewType marks that row as type 0 and every other row as type 1. onCreateViewHolder and
 * onBindViewHolder branch on that same type, and product rows shift the position back by one
 * whenever the header exists. Product clicks go to the listener set through
 * setOnActivityPrdAdapterListener, while ad clicks go to IntentUtil.handleClick with the ad's URL.
 */
package com.evronia.administrator.absclient.activity.main.home.product.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.utils.IntentUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.evronia.administrator.absclient.widget.sliding.SlidingPlayView;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityPrdAdapter extends RecyclerView.Adapter<ActivityPrdAdapter.BaseViewHolder> {
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Held by reference with no copy, so changes the caller makes to this list show up at the next
     * bind.
     */
    private List<ProductModel> list = null;
    /**
     * However many ads there are, they share one header row; a null or empty list removes that row
     * entirely.
     */
    private List<ActAdsModel> ads = null;
    /**
     * Null until the setter is called; product clicks are ignored while it stays null.
     */
    private OnActivityPrdAdapterListener listener = null;
    public ActivityPrdAdapter(Context context, List<ProductModel> list, List<ActAdsModel> ads) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.ads = ads;
    }

    @Override
    public int getItemCount() {
        // For example, 3 ads and 10 products give 1 + 10 = 11 rows, and no ads with a null product
        // list gives 0.
        int len = 0;
        if (ads != null && ads.size() > 0)
            len = 1;
        len = list != null ? len + list.size() : len;
        return len;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when ads exist; without ads, position 0 is an ordinary
        // product row.
        if (ads != null && ads.size() > 0 && position == 0) {
            return 0;
        } else
            return 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types here must match those from getItemViewType, because onBindViewHolder
        // casts the holder based on that type.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.product_activity_ads_item, parent, false);
            MultireSolutionManager.scale(view);
            return new AdsViewHolder(view);
        } else {

            View view = inflater.inflate(R.layout.prd_item_grid, parent, false);
            MultireSolutionManager.scale(view);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder h, int position) {
        if (getItemViewType(position) != 0) {
            // Skips the header row, so with ads present, adapter position 1 maps to product index
            // 0.
            if (ads != null && ads.size() > 0) {
                position--;
            }
            ViewHolder holder = (ViewHolder) h;

            // Copied into a final local so each click listener reads the product that was bound at
            // this position.
            final int index = position;
            holder.item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(list.get(index));
                }
            });
            holder.prdImgView.loadImg(list.get(position).getWPP_LIST_PIC());
            holder.prdImgView.setPrdTagDsec(list.get(position).getPRD_TAG_DESC(), list.get(position).getPRD_TAG_COLOR());
            holder.prdImgView.showSaleOut(list.get(position).isPRD_VALID_FLAG());
            // Both branches set visibility because holders are recycled and may still show the
            // badge from an earlier product.
            if (list.get(position).isPRD_ACT_FLAG()) {
                holder.prd_act_flag.setVisibility(View.VISIBLE);
            } else
                holder.prd_act_flag.setVisibility(View.GONE);
            holder.item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(list.get(index));
                }
            });
            holder.prd_name.setText(list.get(position).getPRD_NAME() + "\n");
            holder.prd_price.setText(context.getResources().getString(R.string.money_text) + list.get(position).getPRD_PRICE());
            try {
                // A parse failure clears the text, and so do null or blank member prices.
                if (list.get(position).getPRD_MEMBER_PRICE() != null && !list.get(position).getPRD_MEMBER_PRICE().trim().equals("")) {

                    // The struck-through member price shows only when the regular price is lower.
                    // For example, price 80 with member price "100" shows "100" after the
                    // money_text prefix, while 100 with "80", or two equal prices, leaves the
                    // field empty.
                    if (list.get(position).getPRD_PRICE() < Double.parseDouble(list.get(position).getPRD_MEMBER_PRICE())) {
                        holder.prd_member_price.setText(context.getResources().getString(R.string.money_text) + list.get(position).getPRD_MEMBER_PRICE());
                        holder.prd_member_price.getPaint().setFlags(holder.prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else
                        holder.prd_member_price.setText("");
                } else
                    holder.prd_member_price.setText("");
            } catch (Exception e) {
                holder.prd_member_price.setText("");
            }
        } else {
            // The header is rebuilt on every bind, with one new ImageView per ad, all handed to
            // the carousel at once.
            final AdsViewHolder holder = (AdsViewHolder) h;
            // Read once per bind, this width sizes both each ad image and the carousel when a load
            // completes.
            int width = ViewUtil.getScreenWidth();
            holder.slidingPlayView.setVisibility(View.VISIBLE);
            List<View> list = new ArrayList<View>();
            for (int i = 0; i < ads.size(); i++) {
                final int index = i;
                final ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The placeholder stays visible until a load completes, and stays after a failure
                // because onLoadingFailed does nothing.
                imageView.setImageResource(R.drawable.default_img_750x480);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.handleClick(context, ads.get(index).getUrl());
                    }
                });
                imageView.setTag(ads.get(i).getImg());
                // loadImage only delivers a bitmap and is not tied to any view, so the callback
                // below sets the image itself.
                ImageLoader.getInstance().loadImage(ads.get(i).getImg(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // A bitmap is used only if it is non-null and its URI matches this ad's
                        // image; anything else resets the placeholder.
                        if (imageUri != null && imageUri.equals(ads.get(index).getImg()) && bitmap != null) {

                            int realW = bitmap.getWidth();
                            int realH = bitmap.getHeight();
                            // Scales the height to keep the aspect ratio at screen width. For
                            // example, a 1080 width with a 750x480 bitmap gives 1080*480/750 = 691
                            // after integer division.
                            int newHeight = width * realH / realW;
                            imageView.setImageBitmap(bitmap);
                            ViewGroup.LayoutParams params1 = imageView.getLayoutParams();
                            // A view not yet attached to a parent may have no layout params, so
                            // new ones are created.
                            if (params1 == null) {
                                params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            params1.width = width;
                            params1.height = newHeight;
                            imageView.setLayoutParams(params1);
                            // The carousel gets the same size as this image, so the last ad to
                            // finish loading sets its final height.
                            ViewGroup.LayoutParams params = holder.slidingPlayView.getLayoutParams();
                            params.width = width;
                            params.height = newHeight;
                            holder.slidingPlayView.setLayoutParams(params);
                        } else {
                            imageView.setImageResource(R.drawable.default_img_750x480);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                list.add(imageView);
            }
            holder.slidingPlayView.addViews(list);
            // Auto-play runs only when there is more than one ad to cycle through.
            if (ads.size() > 1)
                holder.slidingPlayView.startPlay();
            else
                holder.slidingPlayView.stopPlay();
        }
    }
    /**
     * A shared base type lets one adapter return both header and product holders.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
    public class AdsViewHolder extends BaseViewHolder {
        View item_root = null;
        SlidingPlayView slidingPlayView = null;

        public AdsViewHolder(View view) {
            super(view);
            item_root = view;
            slidingPlayView = (SlidingPlayView) view.findViewById(R.id.slidingPlayView);
        }
    }
    /**
     * Looks up each product row's child views once, when the holder is created, so binds can reuse
     * them.
     */
    public class ViewHolder extends BaseViewHolder {
        View item_root = null;
        PrdImgView prdImgView = null;

        TextView prd_name = null;
        TextView prd_act_flag = null;
        TextView prd_price = null;
        TextView prd_member_price = null;

        public ViewHolder(View view) {
            super(view);
            item_root = view;
            prdImgView = view.findViewById(R.id.prdImgView);

            prd_name = (TextView) view.findViewById(R.id.prd_name);
            prd_act_flag = (TextView) view.findViewById(R.id.prd_act_flag);
            prd_price = (TextView) view.findViewById(R.id.prd_price);
            prd_member_price = (TextView) view.findViewById(R.id.prd_member_price);
        }
    }
    /**
     * Called with the product that was clicked.
     */
    public interface OnActivityPrdAdapterListener {
        public void onItemClick(ProductModel model);
    }
    /**
     * The field is read at click time, so a listener set after binding still receives clicks on
     * rows that are already shown.
     */
    public void setOnActivityPrdAdapterListener(OnActivityPrdAdapterListener listener) {
        this.listener = listener;
    }
}
