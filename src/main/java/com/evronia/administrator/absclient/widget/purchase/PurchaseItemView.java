/*
 * One flash-sale product card, inflated from home_item_purchase_content and filled by setData from
 * a PurchaseModel. setData shows title, name, price and an optional struck-through member price,
 * computes the sold percentage from stock and remaining quantity, and uses it both for the
 * progress bar and to pick where clicks lead. Below 100 percent the button, the image and the
 * whole card open ProductDetailActivity with the product id; at 100 percent or more they open
 * MondayFlashSaleActivity. The same view may be bound again with another model, as the banner
 * reuses its pages.
 */
package com.evronia.administrator.absclient.widget.purchase;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.flash_sale.MondayFlashSaleActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

public class PurchaseItemView extends LinearLayout {

    private PrdImgView prdImgView = null;

    private TextView purchase_title_text = null;
    private TextView purchase_prd_name = null;
    private TextView purchase_prd_price = null;
    private TextView purchase_prd_member_price = null;

    private TextView btn_purchase = null;
    private TextView purchase_sale_number = null;

    private ProgressBar progressbar = null;


    public PurchaseItemView(Context context) {
        super(context);
        initView();
    }

    public PurchaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PurchaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public PurchaseItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates into this view itself (attachToRoot true), then scales it with
     * MultireSolutionManager before looking up the children, which must all exist in that layout.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_item_purchase_content, this, true);
        MultireSolutionManager.scale(this);

        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        purchase_title_text = (TextView) findViewById(R.id.purchase_title_text);

        purchase_prd_name = (TextView) findViewById(R.id.purchase_prd_name);
        purchase_prd_price = (TextView) findViewById(R.id.purchase_prd_price);
        purchase_prd_member_price = (TextView) findViewById(R.id.purchase_prd_member_price);
        btn_purchase = (TextView) findViewById(R.id.btn_purchase);

        purchase_sale_number = (TextView) findViewById(R.id.purchase_sale_number);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
    }

    public void setData(final PurchaseModel model) {
        purchase_title_text.setText(model.getFlp_title());
        purchase_prd_name.setText(model.getFlp_prd_name());
        // Price text is the money_text string followed by the price as formatted by
        // DoubleUtil.parseValue.
        purchase_prd_price.setText(getContext().getResources().getString(R.string.money_text) + DoubleUtil.parseValue("" + model.getFlp_price()));

        // Stays 0 when the member price string is null or not a number, since the exception is
        // swallowed; 0 then fails the comparison below and the member price is hidden.
        double flp_mem_price = 0;
        try {
            flp_mem_price = Double.parseDouble(model.getFlp_mem_price());
        } catch (Exception ex) {

        }

        // Member price is shown only when strictly higher than the sale price, drawn with a
        // strike-through; OR-ing the flag keeps the paint's other flags.
        boolean b = flp_mem_price > model.getFlp_price();
        if (b) {
            purchase_prd_member_price.setVisibility(VISIBLE);
            purchase_prd_member_price.setText(getContext().getResources().getString(R.string.money_text) + DoubleUtil.parseValue("" + flp_mem_price));
            purchase_prd_member_price.getPaint().setFlags(purchase_prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            purchase_prd_member_price.setVisibility(GONE);
        }

        // Sold percentage, truncated by integer division: stock 200 with qty 50 left gives (150 *
        // 100) / 200 = 75. Stock must be nonzero, since integer division by zero throws
        // ArithmeticException; a qty above stock gives a negative value.
        final int progress = (model.getFlp_stock() - model.getQty()) * 100 / model.getFlp_stock();
        purchase_sale_number.setText("已售" + progress + "%");
        purchase_title_text.setText(model.getFlp_title());
        progressbar.setProgress(progress);


        // Under 100 the item can still be bought; 100 or more disables the button and greys its
        // background.
        if (progress < 100) {
            btn_purchase.setEnabled(true);
            btn_purchase.setBackgroundResource(R.drawable.purchase_item_btn_bg_shape);
            btn_purchase.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // ProductDetailActivity receives the product id under the key data.
                    bundle.putInt("data", model.getFlp_prd_id());
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            });
            prdImgView.showSaleOut(true);
            prdImgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("data", model.getFlp_prd_id());
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                }
            });

        } else {
            btn_purchase.setEnabled(false);
            btn_purchase.setBackgroundResource(R.drawable.btn_gray_bg_shape);
            // A disabled view does not fire clicks, so this button stays inert, while the image
            // and the whole card below still lead to MondayFlashSaleActivity.
            btn_purchase.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), MondayFlashSaleActivity.class);
                    getContext().startActivity(intent);
                }
            });
            prdImgView.showSaleOut(false);
            prdImgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MondayFlashSaleActivity.class);
                    getContext().startActivity(intent);
                }
            });
        }

        prdImgView.loadImg(model.getFlp_image());

        // The card-wide click repeats the button's choice using the progress captured above, so
        // tapping anywhere on the card behaves the same.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progress < 100) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("data", model.getFlp_prd_id());
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), MondayFlashSaleActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });
    }

}
