/*
 * Shows one product of a package as an editable row: thumbnail, quantity, spec and color text, a
 * checkbox and a delete button. The constructors inflate and wire the row, and setViewData fills
 * it. Taps on the two buttons go only to the listener set through setOnEditItemViewListener. The
 * checkbox's look changes only when the owner calls setCheckState, so the owner controls the
 * checked state.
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
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.evronia.administrator.absclient.widget.order.AolPrdModel;
import com.lsn.multiresolution.MultireSolutionManager;

public class EditAolItemView extends LinearLayout {

    private PrdImgView prdImgView = null;
    private View item_line = null;
    private View btn_car_del = null;
    private TextView goods_num = null;
    private TextView order_detail = null;
    private View checkbox = null;
    /**
     * Stays null until a listener is set; while it is null, delete and checkbox taps are ignored.
     */
    private OnEditItemViewListener listener = null;

    public EditAolItemView(Context context) {
        super(context);
        initView(context);
    }

    public EditAolItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditAolItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditAolItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated layout under this view, so the lookups below find its children;
        // every id used here must exist in that layout, or the setOnClickListener calls below
        // throw on null.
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
                    // Reports the state the checkbox would switch to, but leaves it unchanged; it
                    // stays as it is until setCheckState is called.
                    listener.onCheckClick(!checkbox.isSelected());
                }
            }
        });
    }

    /**
     * Every field is overwritten on each call, so one row view can be reused for a different
     * product. The image's animation is turned off before loading.
     */
    public void setViewData(AolPrdModel prdModel) {
        prdImgView.setUseAnima(false);
        prdImgView.loadImg(prdModel.getWPP_LIST_PIC());
        // The validity flag is passed straight through; PrdImgView decides how it affects the
        // sold-out display.
        prdImgView.showSaleOut(prdModel.isPRD_VALID_FLAG());
        // 商品数量
        goods_num.setText(String.valueOf(prdModel.getSPB_QTY()));
        // 详情：尺寸：  颜色：
        order_detail.setText("尺寸：" + prdModel.getPRD_SPEC() + "  颜色：" + prdModel.getPRD_COLOR());
    }

    /**
     * Changes only the checkbox's selected look and never calls the listener.
     */
    public void setCheckState(boolean isCheck) {
        checkbox.setSelected(isCheck);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden line takes up no space.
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
     * Callbacks for the row's two tap targets; onCheckClick gets the opposite of the checkbox's
     * current selected state.
     */
    public interface OnEditItemViewListener {
        void onCheckClick(boolean isCheck);

        void onDeleteClick();
    }
}
