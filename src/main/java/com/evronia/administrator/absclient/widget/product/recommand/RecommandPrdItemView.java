/*
 * A single recommended-product cell. It inflates and scales its layout; setMenuData then fills the
 * picture with sold-out state and tag, the name, the price and the activity marker. It shows a
 * struck-through member price only when that price is above the regular price.
 */
package com.evronia.administrator.absclient.widget.product.recommand;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

/**
 * 商品信息详情-猜你喜欢
 */
public class RecommandPrdItemView extends LinearLayout {
    public RecommandPrdItemView(Context context) {
        super(context);
        initView(context);
    }

    public RecommandPrdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommandPrdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecommandPrdItemView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private PrdImgView prdImgView = null;
    private TextView prd_name = null;
    private TextView prd_act_flag = null;
    private TextView prd_price = null;
    private TextView prd_member_price = null;

    /**
     * Called by every constructor: it inflates with attachToRoot true, scales, then looks up the
     * five children setMenuData writes to.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.prd_item_grid_prd_detail_recommand, this, true);
        MultireSolutionManager.scale(this);

        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        prd_name = (TextView) findViewById(R.id.prd_name);
        prd_act_flag = (TextView) findViewById(R.id.prd_act_flag);
        prd_price = (TextView) findViewById(R.id.prd_price);
        prd_member_price = (TextView) findViewById(R.id.prd_member_price);
    }


    /**
     * 显示
     *
     * @param model
     */
    public void setMenuData(ProductModel model) {
        prdImgView.loadImg(model.getWPP_LIST_PIC());
        prdImgView.showSaleOut(model.isPRD_VALID_FLAG());
        prdImgView.setPrdTagDsec(model.getPRD_TAG_DESC(), model.getPRD_TAG_COLOR());

        // The appended newline adds an extra line after the name text.
        prd_name.setText(model.getPRD_NAME() + "\n");
        prd_price.setText(getResources().getString(R.string.money_text) + model.getPRD_PRICE());

        if (model.isPRD_ACT_FLAG()) {
            prd_act_flag.setVisibility(View.VISIBLE);
        } else {
            prd_act_flag.setVisibility(View.GONE);
        }

        try {
            // When the member price is null or blank, the field keeps its previous text but is
            // still made visible.
            if (model.getPRD_MEMBER_PRICE() != null && !model.getPRD_MEMBER_PRICE().trim().equals("")) {
                // The string is parsed as a double. With price 10.0 and member price "12.5", 10 <
                // 12.5, so money_text plus "12.5" is shown struck through. With "8" the text is
                // cleared. The strike flag is OR'd in here and never cleared on this path.
                if (model.getPRD_PRICE() < Double.parseDouble(model.getPRD_MEMBER_PRICE())) {
                    prd_member_price.setText(getResources().getString(R.string.money_text) + model.getPRD_MEMBER_PRICE());
                    prd_member_price.setPaintFlags(prd_member_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    prd_member_price.setText("");
                }
            }
            prd_member_price.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            prd_member_price.setVisibility(View.GONE);
        }
    }
}
