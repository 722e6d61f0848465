/*
 * Renders one gift product row on an order-confirmation screen: image, name, a size and color
 * line, a struck-through price and a quantity. setDonateData fills the row from a CarProductModel
 * and can be called repeatedly on the same view. showLine toggles the bottom divider, which
 * ConfirmDonateListView shows only under its last row.
 */
package com.evronia.administrator.absclient.widget.order;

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
import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

public class ConfirmDonateItemView extends LinearLayout {

    private PrdImgView prdImgView = null;
    private TextView prd_name = null;
    private TextView prd_desc = null;
    private TextView prd_price = null;
    private TextView prd_number = null;
    private View line = null;

    public ConfirmDonateItemView(Context context) {
        super(context);
        initView(context);
    }

    public ConfirmDonateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConfirmDonateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConfirmDonateItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.me_order_fragment_adapter_item_donate, this, true);
        MultireSolutionManager.scale(this);
        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        prd_name = (TextView) findViewById(R.id.prd_name);
        prd_desc = (TextView) findViewById(R.id.prd_desc);
        prd_price = (TextView) findViewById(R.id.prd_price);
        prd_number = (TextView) findViewById(R.id.prd_number);
        line = (View) findViewById(R.id.line);
    }

    public void setDonateData(CarProductModel carProductModel) {
        prdImgView.loadImg(carProductModel.getPRD_PIC());
        prd_name.setText(carProductModel.getPRD_NAME());
        // Builds "尺寸：<spec>   颜色：<color>" with size and color labels; a null spec or color appears
        // as the text "null" through concatenation.
        prd_desc.setText("尺寸：" + carProductModel.getPRD_SPEC() + "   颜色：" + carProductModel.getPRD_COLOR());
        // The price text is the money_text resource followed by the model's price.
        prd_price.setText(getResources().getString(R.string.money_text) + carProductModel.getPRD_PRICE());
        // ORs in the strike-through flag so the other paint flags stay; repeating it on a reused
        // row changes nothing further.
        prd_price.getPaint().setFlags(prd_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The quantity is prefixed with x, e.g. 2 becomes "x2".
        prd_number.setText("x" + String.valueOf(carProductModel.getPRD_QTY()));
    }

    public void showLine(boolean show) {
        // GONE, unlike INVISIBLE, also frees the divider's space.
        if (show) {
            line.setVisibility(VISIBLE);
        } else {
            line.setVisibility(GONE);
        }
    }
}
