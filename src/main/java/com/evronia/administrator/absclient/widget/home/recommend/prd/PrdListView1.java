/*
 * Builds a grid of RecommendPrdItemView1 cells, rowSize to a row (3 by default), from a product
 * list and passes cell taps to an OnHomePrdListener. Unlike padding the whole grid, it spaces
 * cells and rows with gaps taken from the left_margin dimension. setRowSize must come before
 * setMenuDataList, which discards the old grid, builds ceil(size / rowSize) rows and binds
 * products in row-major order. Each bound cell holds its ProductModel as its view tag, and surplus
 * cells are hidden. The click handler reads the tag and listener field at tap time, so the
 * listener may be registered at any point.
 */
package com.evronia.administrator.absclient.widget.home.recommend.prd;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.util.List;

public class PrdListView1 extends LinearLayout {
    private int rowSize = 3;
    private List<ProductModel> list = null;
    private OnHomePrdListener listener = null;

    public PrdListView1(Context context) {
        super(context);
        initView(context);
    }

    public PrdListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrdListView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PrdListView1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Zero and negative values are ignored, so the division and modulo in setMenuDataList always
     * have a positive divisor.
     */
    public void setRowSize(int rowSize) {
        if(rowSize <= 0){
            return;
        }
        this.rowSize = rowSize;
    }

    public void setMenuDataList(List<ProductModel> list) {
        removeAllViews();

        int rows = 0;
        // This is ceiling division. For example, 4 products with rowSize 3 give 2 rows of 6 cells,
        // of which 2 are hidden.
        if (list.size() % rowSize == 0) {
            rows = list.size() / rowSize;
        } else {
            rows = (list.size() / rowSize) + 1;
        }


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        // The dimension is truncated to whole pixels, so 20.6 px becomes 20.
        int margin = (int) getResources().getDimension(R.dimen.left_margin);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.weight = 1;
        // Every cell except the first in a row gets a left gap of margin px. With rowSize 3, a row
        // has two such gaps.
        layoutParams1.setMargins(margin, 0, 0, 0);

        for (int i = 0; i < rows; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < rowSize; j++) {
                if (j == 0) {
                    linearLayout.addView(new RecommendPrdItemView1(getContext()), layoutParams);
                } else {
                    linearLayout.addView(new RecommendPrdItemView1(getContext()), layoutParams1);
                }
            }
            LinearLayout.LayoutParams layoutrow = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get a top gap, so the grid starts flush with the top of
            // this view.
            if (i != 0) {
                layoutrow.setMargins(0, margin, 0, 0);
            }
            addView(linearLayout, layoutrow);
        }

        int point = 0;

        for (int i = 0; i < rows; i++) {
            LinearLayout destinyGradGridItemRow = (LinearLayout) getChildAt(i);
            int count = destinyGradGridItemRow.getChildCount();
            for (int m = 0; m < count; m++) {
                final RecommendPrdItemView1 childView = (RecommendPrdItemView1) destinyGradGridItemRow.getChildAt(m);
                // Every cell, bound or not, gets a blue background. On placeholder cells it is not
                // drawn, because they are made invisible below.
                childView.setBackgroundColor(Color.BLUE);
                // Placeholder cells stay INVISIBLE so columns in the last row line up with full
                // rows. The tag and listener are cleared so taps on them do nothing.
                if (point >= list.size()) {
                    childView.setVisibility(View.INVISIBLE);
                    childView.setTag(null);
                    childView.setOnClickListener(null);
                } else {
                    childView.setVisibility(View.VISIBLE);
                    // Binding comes before setOnClickListener because the item's setMenuData
                    // installs an empty click listener, which the one set here replaces.
                    childView.setMenuData(list.get(point));
                    childView.setTag(list.get(point));
                    childView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                if(v.getTag() == null){
                                    return;
                                }
                                if(!(v.getTag() instanceof ProductModel)){
                                    return;
                                }
                                listener.onPrdClick((ProductModel)v.getTag());
                            }
                        }
                    });
                }
                point++;

            }
        }

    }

    public void setOnHomePrdListener(OnHomePrdListener listener) {
        this.listener = listener;
    }

    public interface OnHomePrdListener {
        public void onPrdClick(ProductModel product);
    }

    /**
     * Sets the first row's margins to zero. setMenuDataList already builds that row with no
     * margins.
     */
    public void setFirstChildLayoutParams(){
        if(getChildCount() > 0){
            View view = getChildAt(0);
            LinearLayout.LayoutParams layoutparam  = (LayoutParams) view.getLayoutParams();
            layoutparam.setMargins(0, 0, 0, 0);
            view.setLayoutParams(layoutparam);
        }
    }
}
