/*
 * Shows one gift row for the full-gift list. It inflates car_list_item_full_donate_child and
 * scales it. setMenuData fills the image, sold-out marker, name, quantity, size/colour text and
 * dashed divider from a FullDonateModel. The row's selection icon is not tied to any model field.
 */
package com.evronia.administrator.absclient.widget.car.donate.full;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.DashedLine;
import com.evronia.administrator.absclient.widget.img.PrdImgView;
import com.lsn.multiresolution.MultireSolutionManager;

public class FullDonateItemView extends LinearLayout {

    private PrdImgView prdImgView = null;
    private ImageView prd_select_state = null;
    private TextView prd_name = null;
    private TextView prd_number = null;
    private TextView prd_desc = null;
    private DashedLine dashedLine = null;

    public FullDonateItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.car_list_item_full_donate_child, this, true);
        MultireSolutionManager.scale(this);

        prdImgView = (PrdImgView) findViewById(R.id.prdImgView);
        prd_select_state = (ImageView) findViewById(R.id.prd_select_state);
        // The icon is set only here and setMenuData never changes it, so every row shows the
        // disabled radio drawable.
        prd_select_state.setImageResource(R.drawable.radiobtn_common_disable);
        prd_name = (TextView) findViewById(R.id.prd_name);
        prd_number = (TextView) findViewById(R.id.prd_number);
        prd_desc = (TextView) findViewById(R.id.prd_desc);
        dashedLine = (DashedLine) findViewById(R.id.dashedLine);
    }

    public void setMenuData(FullDonateModel model, boolean lastItem) {
        prdImgView.loadImg(model.getWPP_LIST_PIC());
        // PRD_VALID_FLAG is passed to showSaleOut unchanged.
        prdImgView.showSaleOut(model.isPRD_VALID_FLAG());
        prd_name.setText(model.getPRD_NAME());
        // SPB_QTY is shown as it is, with no multiplier applied.
        prd_number.setText("x" + model.getSPB_QTY());
        prd_desc.setText("尺寸：" + model.getPRD_SPEC() + " 颜色：" + model.getPRD_COLOR());

        // Both branches are set because rows are rebound, and only the final item hides its dashed
        // line.
        if (lastItem)
            dashedLine.setVisibility(GONE);
        else
            dashedLine.setVisibility(VISIBLE);
    }
}
