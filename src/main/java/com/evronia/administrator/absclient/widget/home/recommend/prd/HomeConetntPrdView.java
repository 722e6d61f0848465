/*
 * Lays out a product list as a vertical stack of rows, each holding two ContentPrdItemView cells,
 * and passes cell taps to a registered OnHomePrdListener. setMenuDataList discards all existing
 * rows, builds enough rows for the list, then walks the cells in row order, binding one product
 * per cell and hiding any leftover cell. Each bound cell carries its ProductModel as its view tag.
 * The click handler reads that tag and the listener field only when tapped, so the listener can be
 * registered before or after the list is set. setFirstChildLayoutParams acts on the rows built by
 * the latest setMenuDataList call.
 */
package com.evronia.administrator.absclient.widget.home.recommend.prd;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.util.List;

public class HomeConetntPrdView extends LinearLayout {
    private List<ProductModel> list = null;
    private OnHomePrdListener listener = null;

    public HomeConetntPrdView(Context context) {
        super(context);
        initView(context);
    }

    public HomeConetntPrdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeConetntPrdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeConetntPrdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }


    /**
     * The list must not be null, since its size is read right away. An empty list leaves this view
     * with no rows at all.
     */
    public void setMenuDataList(List<ProductModel> list) {
        removeAllViews();
        int childs = 0;
        // This is ceiling division by two. For example, 5 products give 3 rows (6 cells) and 6
        // products also give 3 rows.
        if (list.size() % 2 == 0) {
            childs = list.size() / 2;
        } else {
            childs = (list.size() / 2) + 1;
        }

        // One params object serves every first-column cell. Width 0 with weight 1 makes the two
        // cells split the row width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.weight = 1;
        // The second cell gets a 2 px gap on its left, separating it from the first.
        layoutParams1.setMargins(2, 0, 0, 0);

        for (int i = 0; i < childs; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < 2; j++) {
                if (j == 0) {
                    linearLayout.addView(new ContentPrdItemView(getContext()), layoutParams);
                } else {
                    linearLayout.addView(new ContentPrdItemView(getContext()), layoutParams1);
                }
            }
            LinearLayout.LayoutParams layoutrow = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every row, the first included, gets a 2 px top margin. setFirstChildLayoutParams can
            // remove it from the first row.
            layoutrow.setMargins(0, 2, 0, 0);
            addView(linearLayout, layoutrow);
        }

        // point is the list index of the current cell in row-major order: cell m of row i gets
        // index 2*i + m.
        int point = 0;

        for (int i = 0; i < childs; i++) {
            LinearLayout destinyGradGridItemRow = (LinearLayout) getChildAt(i);
            int count = destinyGradGridItemRow.getChildCount();
            for (int m = 0; m < count; m++) {
                final ContentPrdItemView childView = (ContentPrdItemView) destinyGradGridItemRow.getChildAt(m);

                // An unused cell is made INVISIBLE rather than GONE so it still takes its half of
                // the row. With 5 products, the fifth product keeps half width instead of
                // stretching. The tag and listener are cleared so the empty cell does nothing when
                // tapped.
                if (point >= list.size()) {
                    childView.setVisibility(View.INVISIBLE);
                    childView.setTag(null);
                    childView.setOnClickListener(null);
                } else {
                    childView.setVisibility(View.VISIBLE);
                    childView.setMenuData(list.get(point));
                    childView.setTag(list.get(point));
                    childView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps are dropped while no listener is set, and also when the tag is
                            // missing or is not a ProductModel.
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
     * Sets the first row's margins to zero. Call this after setMenuDataList, because each rebuild
     * creates new rows with the 2 px top margin.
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
