/*
 * Shows one gift-product row. The constructor inflates car_list_item_donate_child into this
 * layout, scales it with MultireSolutionManager and caches the child views. setData then fills the
 * image, name, quantity, size/colour text, divider and selection state from a DonatePrdModel. A
 * tap on btn_prd_state is passed to the OnDonateItemViewListener that is set at that moment, and
 * dropped if none is set.
 */
package com.evronia.administrator.absclient.widget.car.donate;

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
import com.lsn.multiresolution.MultireSolutionManager;

public class DonateItemView extends LinearLayout {

    /**
     * Looked up once in initView and reused on every setData call, so a recycled row only rebinds
     * text and state.
     */
    private View btn_prd_state = null;
    private View prd_select_state = null;
    private PrdImgView prdImgView = null;
    private TextView prd_name = null;
    private TextView prd_number = null;
    private TextView prd_desc = null;
    private View lineView = null;

    public DonateItemView(Context context) {
        super(context);
        initView();
    }

    public DonateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DonateItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DonateItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.car_list_item_donate_child, this, true);
        MultireSolutionManager.scale(this);

        btn_prd_state = findViewById(R.id.btn_prd_state);
        prd_select_state = findViewById(R.id.prd_select_state);
        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        prd_name = (TextView) findViewById(R.id.prd_name);
        prd_number = (TextView) findViewById(R.id.prd_number);
        prd_desc = (TextView) findViewById(R.id.prd_desc);
        lineView = findViewById(R.id.lineView);

        // The listener field is read when the tap happens, not when this handler is created, so
        // setOnDonateItemViewListener may be called after construction.
        btn_prd_state.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onStateClick();
            }
        });
    }

    public void setData(DonatePrdModel data, boolean lastItem, boolean seclectFlag, boolean singleMaiZeng, boolean validSingle, int spbQty) {
        prdImgView.loadImg(data.getPRD_PIC());
        prd_name.setText(data.getPRD_NAME());
        // When singleMaiZeng is set, SPB_QTY is shown unchanged. Otherwise it is multiplied by
        // spbQty: SPB_QTY 2 and spbQty 3 show "x6".
        if (singleMaiZeng) {
            prd_number.setText("x" + data.getSPB_QTY());
        } else {
            prd_number.setText("x" + data.getSPB_QTY() * spbQty);
        }
        prd_desc.setText("尺寸：" + data.getPRD_SPEC() + " 颜色：" + data.getPRD_COLOR());

        // Both branches are set explicitly because rows are rebound with new data, and a row that
        // was last before may not be last now.
        if (lastItem)
            lineView.setVisibility(GONE);
        else
            lineView.setVisibility(VISIBLE);

        // Only the selected state changes, and the drawable chosen for each state comes from the
        // layout.
        prd_select_state.setSelected(seclectFlag);
    }

    /**
     * Null until set; taps on the state button are ignored while it is null.
     */
    private OnDonateItemViewListener listener = null;

    public void setOnDonateItemViewListener(OnDonateItemViewListener listener) {
        this.listener = listener;
    }

    public interface OnDonateItemViewListener{
        void onStateClick();
    }
}
