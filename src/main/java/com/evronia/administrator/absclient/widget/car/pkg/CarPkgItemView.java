/*
 * Renders one bundled-sale product row for a car and turns taps on it into listener callbacks.
 * Each constructor inflates a fixed layout and caches its child views. setViewData then fills
 * those views from a CarModel and installs handlers that capture that model and the row index. The
 * handlers read the listener only when they fire, so setOnCarPkgItemViewListener may be called
 * before or after setViewData. One instance can be rebound with new data, and each call replaces
 * the earlier handlers.
 */
package com.evronia.administrator.absclient.widget.car.pkg;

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

/**
 * 车辆-搭配出售列表项
 */


public class CarPkgItemView extends LinearLayout {
    private View btn_state = null;
    private View prd_select_state = null;

    private PrdImgView prdImgView = null;
    private View info_layout = null;
    private TextView prd_name = null;
    private TextView prd_desc = null;
    private TextView prd_price = null;
    private TextView prd_qty = null;

    private OnCarPkgItemViewListener listener = null;


    public CarPkgItemView(Context context) {
        super(context);
        initView(context);
    }

    public CarPkgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CarPkgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarPkgItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout.
     * The tree is scaled through MultireSolutionManager before the fields are looked up.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.car_list_item_pkg_item, this, true);
        MultireSolutionManager.scale(this);

        btn_state = findViewById(R.id.btn_state);
        prd_select_state = findViewById(R.id.prd_select_state);

        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        prdImgView.setUseAnima(false);
        info_layout = findViewById(R.id.info_layout);
        prd_name = (TextView) findViewById(R.id.prd_name);
        prd_desc = (TextView) findViewById(R.id.prd_desc);
        prd_price = (TextView) findViewById(R.id.prd_price);
        prd_qty = (TextView) findViewById(R.id.prd_qty);
    }


    public void setViewData(final CarModel carModel, boolean selected, final int index) {
        // The selection flag only sets the selected state of the indicator view.
        prd_select_state.setSelected(selected);

        prdImgView.loadImg(carModel.getPRD_PIC());
        prdImgView.showSaleOut(carModel.isPRD_VALID_FLAG());
        prd_name.setText(carModel.getPRD_NAME());
        // Size and colour are shown with inline labels and three spaces between them. For example,
        // spec M and colour red give 尺寸：M   颜色：red.
        prd_desc.setText("尺寸：" + carModel.getPRD_SPEC() + "   颜色：" + carModel.getPRD_COLOR());
        // The money_text string resource is put directly before the price value, with no
        // formatting added here.
        prd_price.setText(getResources().getString(R.string.money_text) + carModel.getPRD_PRICE());
        // A quantity of 2 is shown as x2.
        prd_qty.setText("x" + carModel.getSPB_QTY());

        btn_state.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onStateClick();
            }
        });

        // The info area and the image both report a tap as a product click with the model captured
        // at bind time, so a rebind is needed whenever the data changes.
        info_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPrdClick(carModel);
            }
        });
        prdImgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPrdClick(carModel);
            }
        });
        // Returning true consumes the long press even when no listener is set, so no plain click
        // follows it.
        info_layout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onLongClick(index);
                return true;
            }
        });
        prdImgView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onLongClick(index);
                return true;
            }
        });

    }


    public void setOnCarPkgItemViewListener(OnCarPkgItemViewListener listener) {
        this.listener = listener;
    }


    /**
     * Only the long press carries the row position, and that position is the index given to
     * setViewData.
     */
    public interface OnCarPkgItemViewListener {
        void onStateClick();

        void onPrdClick(CarModel model);

        void onLongClick(int index);
    }
}
