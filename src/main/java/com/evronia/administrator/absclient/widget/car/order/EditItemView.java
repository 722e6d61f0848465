/*
 * Renders one cart product as an editable row with its image, quantity, size and color line, a
 * checkbox and a delete button. Setup happens once in the constructors, and data is pushed in
 * through setViewData. The row keeps no checked state of its own beyond the checkbox's selected
 * flag, which only setCheckState changes. Taps are handed to the single listener set on the row.
 */
package com.evronia.administrator.absclient.widget.car.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.CarModel;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

public class EditItemView extends LinearLayout {

    private PrdImgView prdImgView = null;
    private View item_line = null;
    private View btn_car_del = null;
    private TextView goods_num = null;
    private TextView order_detail = null;
    private View checkbox = null;
    /**
     * Null until set; taps are dropped while it is null.
     */
    private OnEditItemViewListener listener = null;

    public EditItemView(Context context) {
        super(context);
        initView(context);
    }

    public EditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated into this view itself. A missing id would leave a field null, and
        // setting a click listener on it would throw.
        LayoutInflater.from(context).inflate(R.layout.car_list_item_edit_package_item, this, true);
        MultireSolutionManager.scale(this);
        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);

        item_line = (View) findViewById(R.id.item_line);

        btn_car_del = (View) findViewById(R.id.btn_car_del);
        btn_car_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDeleteClick();
                }
            }
        });

        goods_num = (TextView) findViewById(R.id.goods_num);
        order_detail = (TextView) findViewById(R.id.order_detail);

        checkbox = (View) findViewById(R.id.checkbox);
        checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // Sends the opposite of the current selected flag without changing it; the
                    // checkbox changes only when the owner calls setCheckState.
                    listener.onCheckClick(!checkbox.isSelected());
                }
            }
        });
    }

    /**
     * Overwrites all displayed fields, so a row can be refilled when it is reused for another
     * product. Image animation is turned off first.
     */
    public void setViewData(CarModel carModel) {
        prdImgView.setUseAnima(false);
        prdImgView.loadImg(carModel.getPRD_PIC());
        // The validity flag goes to PrdImgView unchanged, and PrdImgView decides what it shows.
        prdImgView.showSaleOut(carModel.isPRD_VALID_FLAG());
        // 商品数量
        goods_num.setText(String.valueOf(carModel.getSPB_QTY()));
        // 详情：尺寸：  颜色：
        order_detail.setText("尺寸：" + carModel.getPRD_SPEC() + "  颜色：" + carModel.getPRD_COLOR());
    }

    /**
     * Only the look changes; no callback fires.
     */
    public void setCheckState(boolean isCheck) {
        checkbox.setSelected(isCheck);
    }

    /**
     * GONE removes the line from layout entirely instead of leaving a blank gap.
     */
    public void hideBottomLine(boolean isHide) {
        if (isHide) {
            item_line.setVisibility(GONE);
        } else {
            item_line.setVisibility(VISIBLE);
        }
    }

    public void setOnEditItemViewListener(OnEditItemViewListener itemViewListener) {
        this.listener = itemViewListener;
    }

    /**
     * onCheckClick receives the requested new state, which is the inverse of what the checkbox
     * shows now.
     */
    public interface OnEditItemViewListener {
        void onCheckClick(boolean isCheck);

        void onDeleteClick();
    }
}
