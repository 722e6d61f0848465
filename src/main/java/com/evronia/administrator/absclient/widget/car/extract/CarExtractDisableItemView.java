/*
 * Shows one disabled order group as a row. The layout is inflated into this view and scaled when
 * it is constructed. setMenuData then sets the quantity label to the sum of every product's
 * SPB_QTY and hands the product list to PrdListView.
 */
package com.evronia.administrator.absclient.widget.car.extract;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.AolPrdsModel;
import com.evronia.administrator.absclient.widget.order.AolPrdModel;
import com.evronia.administrator.absclient.widget.order.PrdListView;
import com.lsn.multiresolution.MultireSolutionManager;

/**
 * 提取码
 *
 */
public class CarExtractDisableItemView extends LinearLayout {

    private PrdListView prdListView = null;
    private TextView product_size = null;

    public CarExtractDisableItemView(Context context) {
        super(context);
        initView();
    }

    public CarExtractDisableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CarExtractDisableItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarExtractDisableItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor calls this, so the child views exist before setMenuData runs. The layout
     * is attached to this view itself, and scaling is applied after the children have been
     * inflated.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.car_list_item_extract_item_disable, CarExtractDisableItemView.this, true);
        MultireSolutionManager.scale(CarExtractDisableItemView.this);
        prdListView = (PrdListView) findViewById(R.id.prdListView);
        product_size=(TextView)findViewById(R.id.product_size);
    }

    public void setMenuData(AolPrdsModel aolPrdsModel) {

        // Adds up SPB_QTY over all products. For example, quantities 2 and 3 give "x5", while a
        // null list leaves the sum at 0 and the label reads "x0".
        int sum =0;
        if (aolPrdsModel.getPrdList() != null) for (AolPrdModel aolPrdModel : aolPrdsModel.getPrdList()){
            int xx = aolPrdModel.getSPB_QTY();
            sum = sum + xx;
        }
        product_size.setText("x"+sum);

        // The list is passed on even when it is null. This row always uses the fixed flags true
        // and false, whereas CarExtractItemView passes false and a selection flag.
        prdListView.setPrdList(aolPrdsModel.getPrdList(), true, false);
    }
}
