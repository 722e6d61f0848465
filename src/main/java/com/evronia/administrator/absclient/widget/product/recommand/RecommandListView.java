/*
 * A vertical grid of recommended products, built in code. setMenuDataList clears it, adds enough
 * horizontal rows of rowSize RecommandPrdItemView cells to hold the list, then walks the cells in
 * row order and gives each one product. Cells past the end of the list stay in place but invisible
 * and unclickable. A click takes the product from the cell's tag and passes it to the listener set
 * by setOnRecommandListViewListener. All children are removed when the view is detached from its
 * window.
 */
package com.evronia.administrator.absclient.widget.product.recommand;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * 商品信息详情-猜你喜欢
 */
public class RecommandListView extends LinearLayout {

    public RecommandListView(Context context) {
        super(context);
        initView(context);
    }

    public RecommandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommandListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecommandListView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Cells per row. It sets both the row count and how many cells each row holds.
     */
    private int rowSize = 3;

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Children are dropped on detach, and any exception from removeAllViews is ignored. The grid
     * is rebuilt by the next setMenuDataList.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            removeAllViews();
        } catch (Exception e) {

        }
    }

    /**
     * menuList must not be null. An empty list gives zero rows and leaves the view empty.
     */
    public void setMenuDataList(List<ProductModel> menuList) {
        RecommandPrdItemView childView;

        removeAllViews();

        int rows;
        // This is ceiling division. For 7 products with rowSize 3: 7 % 3 = 1, so rows = 7 / 3 + 1
        // = 3. That builds 9 cells, and the last 2 are hidden.
        if (menuList.size() % rowSize == 0) {
            rows = menuList.size() / rowSize;
        } else {
            rows = menuList.size() / rowSize + 1;
        }
        float s = getResources().getDimension(R.dimen.prd_detail_padding);
        // The padding dimension is multiplied by the resolution scale. It becomes the left margin
        // of every cell and the top margin of every row after the first.
        int ps = (int) (MultireSolutionManager.getScanl() * s);

        // One LayoutParams instance is passed to every cell, so all cells share the same
        // wrap-content size rule and left margin.
        LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childLp.setMargins(ps, 0, 0, 0);

        for (int i = 0; i < rows; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);

            for (int j = 0; j < rowSize; j++) {
                childView = new RecommandPrdItemView(getContext());
                layout.addView(childView, childLp);
            }

            // The row is added without params, so the vertical parent gives it default
            // LinearLayout.LayoutParams. This is what makes the cast in the second loop valid.
            addView(layout);
        }

        /**
         * 给每一个商品项单独设置数据和监听事件
         */
        int index = 0;
        for (int i = 0; i < rows; i++) {
            // getChildAt(i) returns row i because removeAllViews at the start left the rows as the
            // only children.
            LinearLayout column = (LinearLayout) getChildAt(i);

            if (i != 0) {
                LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) column.getLayoutParams();
                lp.setMargins(0, ps, 0, 0);
                column.setLayoutParams(lp);
            }

            int childCount = column.getChildCount();
            for (int j = 0; j < childCount; j++) {

                final RecommandPrdItemView child = (RecommandPrdItemView) column
                        .getChildAt(j);

                // INVISIBLE keeps the empty cell's space so the last row's columns stay aligned.
                // Clearing the tag and the click listener stops a reused cell from reporting a
                // stale product.
                if (index >= menuList.size()) {
                    child.setVisibility(View.INVISIBLE);
                    child.setTag(null);
                    child.setOnClickListener(null);
                } else {
                    child.setVisibility(View.VISIBLE);
                    child.setMenuData(menuList.get(index));
                    // The tag carries the product, and the click handler reads it from the tapped
                    // view instead of capturing a loop variable.
                    child.setTag(menuList.get(index));
                    child.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null && v.getTag() != null
                                    && v.getTag() instanceof ProductModel)
                                listener.onItemClick((ProductModel) v.getTag());
                        }
                    });
                }

                // The index advances for hidden cells too, keeping it equal to the cell's position
                // in row order.
                index++;
            }
        }
    }


    private OnRecommandListViewListener listener = null;


    /**
     * 设置单击事件
     *
     * @param listener
     */
    public void setOnRecommandListViewListener(OnRecommandListViewListener listener) {
        this.listener = listener;
    }

    /**
     * 猜你喜欢 - 单击事件接口
     */
    public interface OnRecommandListViewListener {
        public void onItemClick(ProductModel model);
    }
}
