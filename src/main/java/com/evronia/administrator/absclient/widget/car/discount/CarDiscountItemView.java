/*
 * Shows one cart product as a row with an image, a name, size and colour text, a two-decimal
 * price, a quantity control, a selection marker and an edit button. setViewData fills these from a
 * CarModel and sets new quantity and edit handlers bound to that model on every call, so a reused
 * view reports the product it currently shows. State-button taps, quantity changes from the plus,
 * minus and number-entry controls, and edit taps all go to a single OnCarDiscountItemViewListener,
 * which CarDiscountListView supplies.
 */
package com.evronia.administrator.absclient.widget.car.discount;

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
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.alert.car.EditDailg;
import com.evronia.administrator.absclient.widget.car.CarQtyView;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

public class CarDiscountItemView extends LinearLayout {

    /**
     * Tap target for the selection state; its handler is wired once in initView and carries no
     * model, so the caller has to know which row it belongs to.
     */
    private View btn_prd_state = null;
    /**
     * Marker whose selected state shows either the checkout selection or the delete selection,
     * depending on edit mode.
     */
    private View prd_select_state = null;
    private PrdImgView prdImgView = null;
    private TextView prd_name = null;
    private TextView prd_desc = null;
    private TextView prd_price = null;
    private CarQtyView carQtyView = null;
    private TextView btn_edit_prd = null;

    private OnCarDiscountItemViewListener listener = null;

    public CarDiscountItemView(Context context) {
        super(context);
        initView(context);
    }

    public CarDiscountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CarDiscountItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarDiscountItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.car_list_item_discount_item, this, true);
        MultireSolutionManager.scale(this);
        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        prdImgView.setUseAnima(false);
        prd_name = (TextView) findViewById(R.id.prd_name);
        prd_desc = (TextView) findViewById(R.id.prd_desc);
        prd_price = (TextView) findViewById(R.id.prd_price);
        btn_prd_state = findViewById(R.id.btn_prd_state);
        btn_prd_state.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStateClick();
                }
            }
        });
        prd_select_state = findViewById(R.id.prd_select_state);
        carQtyView = (CarQtyView) findViewById(R.id.carQtyView);
        btn_edit_prd = (TextView) findViewById(R.id.btn_edit_prd);
    }

    public void setViewData(final CarModel carModel, boolean isSelect, boolean isEdit) {
        prdImgView.loadImg(carModel.getPRD_PIC());
        prdImgView.showSaleOut(carModel.isPRD_VALID_FLAG());
        prd_name.setText(carModel.getPRD_NAME());
        prd_desc.setText("尺寸：" + carModel.getPRD_SPEC() + "   颜色：" + carModel.getPRD_COLOR());
        // The price text is the money prefix string followed by getDisplayPrice() formatted by
        // DoubleUtil.getTwoDecimal.
        prd_price.setText(getResources().getString(R.string.money_text) + DoubleUtil.getTwoDecimal(carModel.getDisplayPrice()));
        carQtyView.setPrdQtyP(carModel.getSPB_QTY());

        // In edit mode the marker follows the model's own delete flag; otherwise it takes the
        // isSelect flag that the list passes to every row.
        if (isEdit) {
            prd_select_state.setSelected(carModel.isDelSelect());
        } else {
            prd_select_state.setSelected(isSelect);
        }

        // A new listener is set on each call so the callbacks carry the current carModel rather
        // than one from an earlier bind.
        carQtyView.setOnCarQtyViewListener(new CarQtyView.OnCarQtyViewListener() {
            @Override
            public void onDecreaseClick(int qty) {
                // A decrease that would give a quantity below 1 is dropped, so the minus button
                // never reports less than 1.
                if (qty < 1) return;
                if (listener != null) {
                    listener.onChangeQty(carModel, qty);
                }
            }

            @Override
            public void onAddClick(int qty) {
                if (listener != null) {
                    listener.onChangeQty(carModel, qty);
                }
            }

            @Override
            public void onNumberClick(int qty) {
                // Manual entry is capped at the stock count, at most 99
                EditDailg dailg = new EditDailg(getContext(), qty, carModel.getPRD_NUM() <= 99 ? carModel.getPRD_NUM() : 99);
                // Example: with PRD_NUM 150 the dialog's limit is 99, and with 12 it is 12; the
                // submitted value is passed to onChangeQty as it is, with no further check here.
                dailg.setOnEditDailgListener(new EditDailg.OnEditDailgListener() {
                    @Override
                    public void onSubmit(int value) {
                        if (listener != null) {
                            listener.onChangeQty(carModel, value);
                        }
                    }
                });
                dailg.show();
            }
        });

        // The edit button appears only in edit mode, where a tap passes this row's model to
        // onEditDiscountModelClick.
        if (isEdit) {
            btn_edit_prd.setVisibility(VISIBLE);
            btn_edit_prd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEditDiscountModelClick(carModel);
                    }
                }
            });
        } else {
            btn_edit_prd.setVisibility(GONE);
        }
    }


    public void setOnCarDiscountItemViewListener(OnCarDiscountItemViewListener listener) {
        this.listener = listener;
    }

    public interface OnCarDiscountItemViewListener {

        void onStateClick();

        void onChangeQty(CarModel carModel, int qty);

        void onEditDiscountModelClick(CarModel carModel);

    }

}
