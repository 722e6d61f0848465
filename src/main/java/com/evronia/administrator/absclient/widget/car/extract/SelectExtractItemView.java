/*
 * One product row with a check mark. setViewData fills the image, name, color and size, the gray
 * price and the quantity. isOnlyOneItem hides the price and quantity fields, and hideBottomLine
 * toggles the separator. The check state is the checkbox view's selected flag. A tap on the
 * checkbox or on the row does not change that flag; it reports the opposite of the current state
 * through OnEditItemViewListener, and the owner is left to call setCheckState.
 */
package com.evronia.administrator.absclient.widget.car.extract;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.evronia.administrator.absclient.widget.order.AolPrdModel;
import com.lsn.multiresolution.MultireSolutionManager;

/**
 * 编辑选项
 *
 */
public class SelectExtractItemView extends LinearLayout {

    /**
     * Its selected flag is the row's check state, read by isCheck and written by setCheckState.
     */
    private View checkbox = null;
    private PrdImgView prdImgView = null;
    private TextView prd_name = null;
    private TextView prd_desc = null;
    private TextView prd_price = null;
    private TextView prd_merber_price = null;
    private TextView prd_number = null;

    public SelectExtractItemView(Context context) {
        super(context);
        initView(context);
    }

    public SelectExtractItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectExtractItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectExtractItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private View line_view = null;

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.car_extract_adapter_select_item, SelectExtractItemView.this, true);
        MultireSolutionManager.scale(SelectExtractItemView.this);

        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        prd_name = (TextView) findViewById(R.id.prd_name);
        prd_desc = (TextView) findViewById(R.id.prd_desc);
        prd_price = (TextView) findViewById(R.id.prd_price);
        prd_merber_price = (TextView) findViewById(R.id.prd_merber_price);
        prd_number = (TextView) findViewById(R.id.prd_number);

        checkbox = findViewById(R.id.checkbox);
        // The checkbox and the whole row report the same toggled value. The checkbox's own click
        // listener takes taps on the checkbox, so those are reported once.
        checkbox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckClick(!checkbox.isSelected());
                }
            }
        });
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onCheckClick(!checkbox.isSelected());
                }
            }
        });

        line_view = findViewById(R.id.line_view);
    }

    public void hideBottomLine(boolean b) {
        if (b) {
            line_view.setVisibility(GONE);
        } else {
            line_view.setVisibility(VISIBLE);
        }
    }

    public void setViewData(AolPrdModel aolPrdModel) {
        // Image animation is turned off before loading, and showSaleOut receives the product's
        // valid flag unchanged.
        prdImgView.setUseAnima(false);
        prdImgView.loadImg(aolPrdModel.getWPP_LIST_PIC());
        prdImgView.showSaleOut(aolPrdModel.isPRD_VALID_FLAG());
        prd_name.setText(aolPrdModel.getPRD_NAME());
        // Fixed color and size labels are prefixed to the values. A null color or spec prints as
        // "null".
        prd_desc.setText("颜色：" + aolPrdModel.getPRD_COLOR() + "  尺寸：" + aolPrdModel.getPRD_DISPLAY_SPEC());
        // The price is always shown in gray and the member price is cleared, so this row never
        // shows a member price.
        prd_price.setText(getResources().getString(R.string.money_text) + aolPrdModel.getPRD_PRICE());
        prd_price.setTextColor(getResources().getColor(R.color.product_gray_text_color));
        prd_merber_price.setText("");
        // Shows "x" plus SPB_QTY, for example "x2".
        prd_number.setText("x" + aolPrdModel.getSPB_QTY());
    }

    /**
     * Changes only the displayed state. No listener is called, so setting it from code does not
     * trigger another click callback.
     */
    public void setCheckState(boolean b) {
        checkbox.setSelected(b);
    }

    public boolean isCheck() {
        return checkbox.isSelected();
    }

    public interface OnEditItemViewListener {
        public void onCheckClick(boolean check);
    }

    private OnEditItemViewListener listener = null;

    public void setOnEditItemViewListener(OnEditItemViewListener l) {
        listener = l;
    }

    /**
     * When b is true, the price, member price and quantity are hidden, as the list does for a
     * single product. When b is false, they are shown again.
     */
    public void isOnlyOneItem(boolean b) {
        if (b){
            prd_number.setVisibility(GONE);
            prd_price.setVisibility(GONE);
            prd_merber_price.setVisibility(GONE);
        }else{
            prd_number.setVisibility(VISIBLE);
            prd_price.setVisibility(VISIBLE);
            prd_merber_price.setVisibility(VISIBLE);
        }
    }
}
