/*
 * Renders one product cell for a two-column grid by inflating prd_item_grid, scaling it with
 * MultireSolutionManager and keeping references to its image and text views. Every constructor
 * inflates at once, so a cell is ready for setMenuData as soon as it is built. setMenuData fills
 * the image, tag, sold-out state, promotion label, name, price and member price from one
 * ProductModel, and can be called again to show another product.
 */
package com.evronia.administrator.absclient.widget.home.recommend.prd;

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

public class ContentPrdItemView extends LinearLayout {
    PrdImgView prdImgView = null;
    TextView prd_name = null;
    TextView prd_act_flag = null;
    TextView prd_price = null;
    TextView prd_member_price = null;


    public ContentPrdItemView(Context context) {
        super(context);
        initView(context);
    }

    public ContentPrdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContentPrdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContentPrdItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.prd_item_grid, this, true);
        // Scaling runs after inflate so that the inflated children exist and are scaled along with
        // this view.
        MultireSolutionManager.scale(this);
        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        prd_name = (TextView) findViewById(R.id.prd_name);
        prd_act_flag = (TextView) findViewById(R.id.prd_act_flag);
        prd_price = (TextView) findViewById(R.id.prd_price);
        prd_member_price = (TextView) findViewById(R.id.prd_member_price);

    }

    public void setMenuData(ProductModel model) {
        prdImgView.loadImg(model.getWPP_LIST_PIC());
        prdImgView.setPrdTagDsec(model.getPRD_TAG_DESC(),model.getPRD_TAG_COLOR());
        prdImgView.showSaleOut(model.isPRD_VALID_FLAG());

        // The promotion label is shown only when the flag is true; GONE also removes the space it
        // would take.
        if (model.isPRD_ACT_FLAG()) {
            prd_act_flag.setVisibility(View.VISIBLE);
        } else {
            prd_act_flag.setVisibility(View.GONE);
        }
        // The appended line break means the name text always ends with an empty line.
        prd_name.setText(model.getPRD_NAME() + "\n");
        prd_price.setText(getResources().getString(R.string.money_text) + DoubleUtil.parseValue(model.getPRD_PRICE()));
        try {
            // The member price is shown, struck through, only when it parses and is higher than
            // the price. For example, price 80 and member price "100" show the money_text prefix
            // followed by the formatted 100, while member price "60" clears the text. A null or
            // blank member price leaves the text as it was before this call.
            if (model.getPRD_MEMBER_PRICE() != null && !model.getPRD_MEMBER_PRICE().trim().equals("")) {
                if (model.getPRD_PRICE() < Double.parseDouble(model.getPRD_MEMBER_PRICE())) {
                    prd_member_price.setText(getResources().getString(R.string.money_text) + DoubleUtil.parseValue(model.getPRD_MEMBER_PRICE()));
                    // Adds strike-through to the paint's existing flags.
                    prd_member_price.getPaint().setFlags(
                            prd_member_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    prd_member_price.setText("");
                }
            }
        } catch (Exception e) {
            // A member price that Double.parseDouble rejects, such as "abc", lands here and clears
            // the text.
            prd_member_price.setText("");
        }
    }
}
