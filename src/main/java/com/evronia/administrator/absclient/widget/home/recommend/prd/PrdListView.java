/*
 * Builds a grid of RecommendPrdItemView cells, rowSize to a row (3 by default), from a product
 * list and passes cell taps to an OnHomePrdListener. setRowSize must be called before
 * setMenuDataList, since the row count, cell count and padding are all computed there when the
 * grid is rebuilt from scratch. Cells are bound in row-major order, and each bound cell holds its
 * ProductModel as its view tag. Cells past the end of the list stay invisible. The click handler
 * reads the tag and the listener field only when tapped, so the listener may be set at any time.
 */
package com.evronia.administrator.absclient.widget.home.recommend.prd;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.util.List;

public class PrdListView extends LinearLayout {
    private int rowSize = 3;
    private List<ProductModel> list = null;
    private OnHomePrdListener listener = null;

    public PrdListView(Context context) {
        super(context);
        initView(context);
    }

    public PrdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrdListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PrdListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Zero and negative values are ignored, so rowSize stays at least 1 and the division in
     * setMenuDataList cannot divide by zero.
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
        // This is ceiling division by rowSize. For example, 7 products with rowSize 3 give 3 rows
        // of 9 cells, and the last 2 cells stay invisible.
        if (list.size() % rowSize == 0) {
            rows = list.size() / rowSize;
        } else {
            rows = (list.size() / rowSize) + 1;
        }


        // One params object is shared by every first-column cell, and layoutParams1 by all the
        // other cells. RecommendPrdItemView.setMenuData later writes its own width into the params
        // it is given, so that width ends up in the shared object.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        // Here the left_margin dimension is used only to size the padding below.
        float margin = getResources().getDimension(R.dimen.left_margin);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.weight = 1;
        // With two columns, the grid gets half of left_margin as padding on each side; for
        // example, 20 px gives 10 px left and right. Any other rowSize sets the padding back to
        // zero, undoing padding left by an earlier call with rowSize 2.
        if (rowSize == 2){
            int p = (int)margin/2;
            setPadding(p,0,p,0);
        }else{
            setPadding(0,0,0,0);
        }

        for (int i = 0; i < rows; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < rowSize; j++) {
                if (j == 0) {
                    linearLayout.addView(new RecommendPrdItemView(getContext()), layoutParams);
                } else {
                    linearLayout.addView(new RecommendPrdItemView(getContext()), layoutParams1);
                }
            }
            LinearLayout.LayoutParams layoutrow = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each row, the first included, gets a 1 px top margin.
            layoutrow.setMargins(0, 1, 0, 0);
            addView(linearLayout, layoutrow);
        }

        int point = 0;

        for (int i = 0; i < rows; i++) {
            LinearLayout destinyGradGridItemRow = (LinearLayout) getChildAt(i);
            int count = destinyGradGridItemRow.getChildCount();
            for (int m = 0; m < count; m++) {
                final RecommendPrdItemView childView = (RecommendPrdItemView) destinyGradGridItemRow.getChildAt(m);

                // Placeholder cells stay INVISIBLE so the last row keeps the same column widths as
                // full rows.
                if (point >= list.size()) {
                    childView.setVisibility(View.INVISIBLE);
                    childView.setTag(null);
                    childView.setOnClickListener(null);
                } else {
                    childView.setVisibility(View.VISIBLE);
                    // setMenuData runs before setOnClickListener because the item's setMenuData
                    // installs its own empty click listener. The listener set here then replaces
                    // it.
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
     * Sets the first row's margins to zero, removing its 1 px top margin. It only affects rows
     * built by the latest setMenuDataList call.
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
