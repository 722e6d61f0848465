/*
 * Shows one product in the recommend grid: a colored tag label, a square image loaded through
 * Universal Image Loader, the name, the price and a struck-through member price. initView inflates
 * home_recommend_prd_list_item, scales it and computes a cell width from the screen width.
 * setMenuData then applies that width both to this view inside its LinearLayout parent and to the
 * image's width and height. setMenuData needs the view to already be added to a LinearLayout, as
 * PrdListView does before binding.
 */
package com.evronia.administrator.absclient.widget.home.recommend.prd;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.evronia.administrator.absclient.utils.ViewUtil;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RecommendPrdItemView extends LinearLayout {
    TextView product_title_type = null;
    ImageView imageview = null;
    TextView title = null;
    TextView money_value = null;
    TextView member_price = null;

    /**
     * Computed once per view in initView and used as both the cell width and the square image
     * side.
     */
    private int imgWidth = 0;

    public RecommendPrdItemView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendPrdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendPrdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecommendPrdItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_recommend_prd_list_item, this, true);
        MultireSolutionManager.scale(this);
        product_title_type = (TextView) findViewById(R.id.product_title_type);
        imageview = (ImageView) findViewById(R.id.imageview);
        title = (TextView) findViewById(R.id.title);
        money_value = (TextView) findViewById(R.id.money_value);
        member_price = (TextView) findViewById(R.id.member_price);
        // Example: with a screen width of 1080 and dip2px(40) giving 120, imgWidth is (1080 - 120)
        // / 2 = 480.
        imgWidth = (int) (ViewUtil.getScreenWidth() - ViewUtil.dip2px(40)) / 2;

    }


    public void setMenuData(ProductModel model) {

        // The tag label appears only for a non-blank description whose color Color.parseColor
        // accepts. Any exception from parsing the color hides the label even though its text was
        // already set.
        if(model.getPRD_TAG_DESC()!= null && !model.getPRD_TAG_DESC().trim().equals("")){
            try{
                product_title_type.setVisibility(View.VISIBLE);
                product_title_type.setText(model.getPRD_TAG_DESC());
                product_title_type.setBackgroundColor(Color.parseColor(model.getPRD_TAG_COLOR()));

            }catch(Exception e){
                product_title_type.setVisibility(View.GONE);
            }
        }else{
            product_title_type.setVisibility(View.GONE);
        }

        // The view must already be in a LinearLayout, otherwise the cast fails or the params are
        // null. Inside PrdListView these params are shared with the other cells of the same column
        // role, so this width is written into the shared object.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        ((LinearLayout.LayoutParams) params).width = imgWidth;

        setLayoutParams(params);

        // This empty listener makes the view clickable. PrdListView sets its own listener after
        // calling this method, which replaces it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The image loads asynchronously with the options from ImageLoaderUtil.
        ImageLoader.getInstance().displayImage(model.getWPP_LIST_PIC(), imageview, ImageLoaderUtil.getDefaultDisplayImageOptions());

        // The image's parent in the layout must be a RelativeLayout for this cast. The image is
        // sized to a square of imgWidth by imgWidth pixels.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageview.getLayoutParams();
        params2.height = imgWidth;
        params2.width = imgWidth;
        imageview.setLayoutParams(params2);

        title.setText(model.getPRD_NAME() + "\n");
        // The price is appended with Java's default string conversion, with no number formatting.
        money_value.setText(getResources().getString(R.string.money_text) + model.getPRD_PRICE());

        try {
            // A non-blank member price is shown struck through only when it is higher than the
            // price. For example, price 80 and member price "100" show the money_text prefix
            // followed by 100, while "60" clears the text. A null or blank value leaves the text
            // unchanged, and the view still becomes visible.
            if (model.getPRD_MEMBER_PRICE() != null && !model.getPRD_MEMBER_PRICE().trim().equals("")) {
                if (model.getPRD_PRICE() < Double.parseDouble(model.getPRD_MEMBER_PRICE())) {
                    member_price.setText(getResources().getString(R.string.money_text) + model.getPRD_MEMBER_PRICE());
                    member_price.getPaint().setFlags(member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    member_price.setText("");
                }
            }
            member_price.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // A member price that cannot be parsed hides the field completely instead of clearing
            // it.
            member_price.setVisibility(View.GONE);
        }

    }

}
