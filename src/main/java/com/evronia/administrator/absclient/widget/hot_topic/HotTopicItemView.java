/*
 * Builds one product card by inflating home_item_hot_prd into this LinearLayout, scaling it and
 * caching its child views. setData then fills those views from a ProductModel. The picture,
 * sold-out badge and tag image go to the PrdImgView. Name, price, promotion marker and a
 * struck-through member price go to the text views. Every constructor runs initView, so setData
 * can be called as soon as the card is constructed.
 */
package com.evronia.administrator.absclient.widget.hot_topic;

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
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

public class HotTopicItemView extends LinearLayout {

    private PrdImgView prdImgView = null;

    private TextView prd_name = null;

    private TextView prd_act_flag = null;

    private TextView prd_price = null;

    private TextView prd_member_price = null;

    public HotTopicItemView(Context context) {
        super(context);
        initView();
    }

    public HotTopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotTopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotTopicItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_item_hot_prd, this, true);
        MultireSolutionManager.scale(this);

        prdImgView = (PrdImgView) this.findViewById(R.id.prdImgView);
        prd_name = (TextView) findViewById(R.id.prd_name);
        prd_act_flag = (TextView) findViewById(R.id.prd_act_flag);
        prd_price = (TextView) findViewById(R.id.prd_price);
        prd_member_price = (TextView) findViewById(R.id.prd_member_price);
    }

    public void setData(ProductModel productModel) {
        prdImgView.loadImg(productModel.getWPP_LIST_PIC());
        // PrdImgView shows its sold-out badge when this flag is false, so a product that is not
        // valid is marked sold out.
        prdImgView.showSaleOut(productModel.isPRD_VALID_FLAG());
        prdImgView.setPrdTagDsec(productModel.getPRD_TAG_DESC(), productModel.getPRD_TAG_COLOR());
        prd_name.setText(productModel.getPRD_NAME() + "\n");
        prd_price.setText(getResources().getString(R.string.money_text) + DoubleUtil.parseValue(productModel.getPRD_PRICE()));

        // The promotion marker is only visible for products with the activity flag set. It is
        // collapsed otherwise, so it takes no space.
        if (productModel.isPRD_ACT_FLAG()) {//促销活动
            prd_act_flag.setVisibility(View.VISIBLE);
        } else {
            prd_act_flag.setVisibility(View.GONE);
        }

        // isDisplay stays false when the member price string is null or not a number, because
        // parseDouble throws and the catch leaves the default. In that case the member price is
        // hidden. Example: a member price of "12.5" against a price of 10.0 is shown struck
        // through, while "9" is hidden.
        boolean isDisplay = false;

        try {
            isDisplay = Double.parseDouble(productModel.getPRD_MEMBER_PRICE()) > productModel.getPRD_PRICE();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isDisplay) {
            prd_member_price.setText(getResources().getString(R.string.money_text) + DoubleUtil.parseValue(productModel.getPRD_MEMBER_PRICE()));
            // ORs in the strike-through flag, so other paint flags already set on the text are
            // kept.
            prd_member_price.getPaint().setFlags(prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            prd_member_price.setVisibility(View.VISIBLE);
        } else {
            prd_member_price.setVisibility(View.GONE);
        }
    }

}
