/*
 * Renders one product row (image, name, a size and color line, a price and a quantity) for order
 * screens, filled from whichever model the caller holds. The setViewData overloads read a
 * GoodsModel, CarProductModel or CarModel and differ only in which getters supply the picture,
 * price and quantity. setDonateData shows a CarProductModel as a gift: the price view carries a
 * gift label, and the quantity view shows the struck-through price in the hint color. hideLine
 * controls the bottom divider.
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
import com.evronia.administrator.absclient.activity.main.car.CarModel;
import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;
import com.evronia.administrator.absclient.activity.main.me.order.GoodsModel;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

public class ConfirmPrdItemView extends LinearLayout {

    private PrdImgView prdImgView = null;
    private TextView order_title = null;
    private TextView order_detail = null;
    private TextView goods_price = null;
    private TextView goods_num = null;
    private View line = null;

    public ConfirmPrdItemView(Context context) {
        super(context);
        initView(context);
    }

    public ConfirmPrdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConfirmPrdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConfirmPrdItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.me_order_fragment_adapter_item_1, this, true);
        MultireSolutionManager.scale(this);
        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        order_title = (TextView) findViewById(R.id.order_title);
        order_detail = (TextView) findViewById(R.id.order_detail);
        goods_price = (TextView) findViewById(R.id.goods_price);
        goods_num = (TextView) findViewById(R.id.goods_num);
        line = (View) findViewById(R.id.line);
    }

    public void setViewData(GoodsModel goodsModel) {

        prdImgView.loadImg(goodsModel.getWPP_LIST_PIC());
        order_title.setText(goodsModel.getPRD_NAME());
        order_detail.setText("尺寸：" + goodsModel.getPRD_SPEC() + "   颜色：" + goodsModel.getPRD_COLOR());
        // For GoodsModel the price comes from LPK_CHANNEL_PRICE and the quantity from LPK_QTY,
        // with the same money and x prefixes as the other overloads.
        goods_price.setText(getResources().getString(R.string.money_text) + goodsModel.getLPK_CHANNEL_PRICE());
        goods_num.setText("x" + goodsModel.getLPK_QTY());
    }

    public void setViewData(CarProductModel carProductModel) {
        prdImgView.loadImg(carProductModel.getPRD_PIC());

        order_title.setText(carProductModel.getPRD_NAME());
        order_detail.setText("尺寸：" + carProductModel.getPRD_SPEC() + "   颜色：" + carProductModel.getPRD_COLOR());
        goods_price.setText(getResources().getString(R.string.money_text) + carProductModel.getPRD_PRICE());
        goods_num.setText("x" + carProductModel.getPRD_QTY());
    }

    public void setDonateData(CarProductModel carProductModel) {
        prdImgView.loadImg(carProductModel.getPRD_PIC());
        order_title.setText(carProductModel.getPRD_NAME());
        order_detail.setText("尺寸：" + carProductModel.getPRD_SPEC() + "   颜色：" + carProductModel.getPRD_COLOR());
        // The price slot holds the label 赠品, meaning a gift item.
        goods_price.setText("赠品");
        // The quantity slot is reused for the original price, money_text followed by the price,
        // which is then struck through and dimmed.
        goods_num.setText(getResources().getString(R.string.money_text) + carProductModel.getPRD_PRICE());
        // The flag is ORed in, so the view's existing paint flags are kept.
        goods_num.getPaint().setFlags(goods_num.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        goods_num.setTextColor(getResources().getColor(R.color.text_hint_color));
    }

    public void setViewData(CarModel carModel) {

        prdImgView.loadImg(carModel.getPRD_PIC());

        order_title.setText(carModel.getPRD_NAME());
        order_detail.setText("尺寸：" + carModel.getPRD_SPEC() + "   颜色：" + carModel.getPRD_COLOR());
        // getText returns a CharSequence that concatenation turns into a String; String.valueOf
        // converts the price whatever type CarModel returns.
        goods_price.setText(getResources().getText(R.string.money_text) + String.valueOf(carModel.getPRD_PRICE()));
        // Here the quantity comes from SPB_QTY rather than a PRD field.
        goods_num.setText("x" + carModel.getSPB_QTY());
    }

    public void hideLine(boolean isHide) {
        // true hides the divider with INVISIBLE, which keeps its space, while
        // ConfirmDonateItemView.showLine uses GONE and the opposite sense.
        if (isHide) {
            line.setVisibility(INVISIBLE);
        } else {
            line.setVisibility(VISIBLE);
        }
    }
}
