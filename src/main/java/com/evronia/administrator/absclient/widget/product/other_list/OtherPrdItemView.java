/*
 * Shows one product cell: an image, the product name, the price and an optional struck-through
 * member price. initView inflates the cell layout, scales it with MultireSolutionManager and gives
 * the image a fixed starting height based on screen width. setMenuData starts an asynchronous
 * image load whose callback sets the bitmap and resizes the image. It then fills the text fields,
 * deciding whether the member price is shown struck through, left empty or hidden.
 */
package com.evronia.administrator.absclient.widget.product.other_list;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 每个商品的item view
 */

public class OtherPrdItemView extends LinearLayout{

    /**
     * Starting image height in pixels, before any bitmap arrives. On a 1080px screen it is
     * (1080-150)/3 = 310.
     */
    private int imgItemHeight = 0;
    private ImageView imageview = null;
    private TextView text = null;
    private TextView prd_price = null;
    private TextView member_price = null;


    public OtherPrdItemView(Context context) {
        super(context);
        initView(context);
    }

    public OtherPrdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OtherPrdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public OtherPrdItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_product_other_list_item, this, true);
        MultireSolutionManager.scale(this);

        imageview = findViewById(R.id.imageview);
        text = findViewById(R.id.text);
        prd_price = findViewById(R.id.prd_price);
        member_price = findViewById(R.id.member_price);

        imgItemHeight = (ViewUtil.getScreenWidth()-150)/3;//每张图片的高度

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) imageview.getLayoutParams();
        lp1.height = imgItemHeight;
        imageview.setLayoutParams(lp1);
    }

    public void setMenuData(final ProductModel model){
        imageview.setTag(model.getWPP_LIST_PIC());

        // loadImage hands the bitmap to this callback instead of binding it to a view, so the
        // callback is what puts the image into imageview. A failure or cancellation shows the
        // default image.
        ImageLoader.getInstance().loadImage(model.getWPP_LIST_PIC(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imageview.setImageResource(R.drawable.default_img);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A result for a different URI than this model's picture shows the default image
                // instead.
                if ((s == null) || (!s.equals(model.getWPP_LIST_PIC()))) {
                    imageview.setImageResource(R.drawable.default_img);
                    return;
                }

                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Height for an image two sevenths of the screen wide, with integer division
                    // done first. On a 1080px screen the width is 1080/7*2 = 308, and a 400x600
                    // bitmap gives 308*600/400 = 462. The view's own width stays MATCH_PARENT.
                    int width1 = ViewUtil.getScreenWidth() / 7 * 2;
                    int _h = (width1 * height) / width;
                    imageview.setImageBitmap(bitmap);
                    ViewGroup.LayoutParams lp = imageview.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置图片长和宽
                    lp.height = _h;
                    imageview.setLayoutParams(lp);
                } else {
                    imageview.setImageResource(R.drawable.default_img);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                imageview.setImageResource(R.drawable.default_img);
            }
        });

        text.setText(model.getPRD_NAME()+"\n");
        prd_price.setText(getResources().getString(R.string.money_text)+model.getPRD_PRICE());
        try {
            // A null or blank member price leaves the field's text unchanged. A member price above
            // the regular price is shown after the money_text resource with a line through it. For
            // example, price 80 and member price "100" show the 100 struck through. An equal or
            // lower member price clears the text.
            if (model.getPRD_MEMBER_PRICE() != null && !model.getPRD_MEMBER_PRICE().trim().equals("")) {
                if (model.getPRD_PRICE() < Double.parseDouble(model.getPRD_MEMBER_PRICE())) {
                    member_price.setText(getResources().getString(R.string.money_text) + model.getPRD_MEMBER_PRICE());
                    member_price.getPaint().setFlags(member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                } else {
                    member_price.setText("");
                }
            }
            // Reached only when nothing above threw, so the field is visible even when its text is
            // empty.
            member_price.setVisibility(View.VISIBLE);
        }catch (Exception e){
            // Any exception, such as an unparsable member price, hides the field.
            member_price.setVisibility(View.GONE);
        }
    }

}
