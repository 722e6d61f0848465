/*
 * Lays out product cells as a grid of rows holding rowSize cells each. setMenuDataList first adds
 * every row filled with empty OtherPrdItemView cells, then walks the cells in order and binds one
 * model to each. Cells left over after the data runs out are made invisible. A click on a bound
 * cell passes its model, read back from the view's tag, to the registered listener.
 */
package com.evronia.administrator.absclient.widget.product.other_list;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;

import java.util.List;

/**
 * 其他商品列表
 */

public class OtherProductListView extends LinearLayout{

    /**
     * Cells per row, default 3. setRowSize ignores zero and negative values, so the division and
     * modulo below stay valid.
     */
    private int rowSize = 3;
    private OnOtherPrdListener listener = null;

    public OtherProductListView(Context context) {
        super(context);
        initView(context);
    }

    public OtherProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OtherProductListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public OtherProductListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void setRowSize(int rowSize) {
        if(rowSize<=0){
            return;
        }
        this.rowSize = rowSize;
    }

    /**
     * A null list throws on size(), and an empty list gives zero rows.
     */
    public void setMenuDataList(final List<ProductModel> dataArr){

        removeAllViews();
        int poSize;
        // Row count rounded up: 7 products with rowSize 3 give 7/3 + 1 = 3 rows.
        if(dataArr.size()%rowSize == 0){
            poSize = dataArr.size()/rowSize;
        }else {
            poSize = dataArr.size()/rowSize + 1;
        }

        // Zero width with weight 1 gives every cell an equal share of the row. Each cell also has
        // a 45px bottom margin.
        final LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.setMargins(0, 0, 0, 45);

        // Used only for the cell at column index 1. It adds 45px on both sides, which in a
        // three-column row sets the gaps between the columns.
        final LayoutParams lp2 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp2.weight = 1;
        lp2.setMargins(45, 0, 45, 45);

        // 先添加不带数据的行
        for(int i=0; i<poSize; i++) {
            LinearLayout layout1 = new LinearLayout(getContext());
            layout1.setOrientation(HORIZONTAL);

            for(int j=0; j<rowSize; j++){
                if(j==1){
                    layout1.addView(new OtherPrdItemView(getContext()), lp2);
                }else {
                    layout1.addView(new OtherPrdItemView(getContext()), lp);
                }
            }

            addView(layout1);
        }

        // 再设置数据到上面添加好的View里面
        int dataIndex = 0;
        for(int i=0; i<poSize; i++) {
            // The rows are this view's only children, because removeAllViews ran first, so child i
            // is the row built in the first pass.
            LinearLayout view1 = (LinearLayout) getChildAt(i);
            int num = view1.getChildCount();

            for(int ii=0; ii<num; ii++){
                final OtherPrdItemView view = (OtherPrdItemView) view1.getChildAt(ii);
                if(dataIndex>=dataArr.size()){
                    // INVISIBLE rather than GONE keeps the empty cell's weight, so cells in a
                    // short last row stay aligned with the columns above. The tag and click
                    // handler are cleared.
                    view.setVisibility(View.INVISIBLE);
                    view.setTag(null);
                    view.setOnClickListener(null);
                }else {
                    view.setVisibility(View.VISIBLE);
                    view.setMenuData(dataArr.get(dataIndex));
                    view.setTag(dataArr.get(dataIndex));
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The model is read from the clicked view's tag, so nothing happens
                            // when no listener is set or the tag is not a ProductModel.
                            if (listener != null && view.getTag()!=null){
                                if(view.getTag() instanceof ProductModel){
                                    listener.onItemClick((ProductModel) view.getTag());
                                }
                            }
                        }
                    });
                }
                // Advances for every cell, including blank ones, so cell k of row r always maps to
                // index r*rowSize+k.
                dataIndex++;
            }
        }
    }

    public void setOnOtherPrdListener(OnOtherPrdListener listener) {
        this.listener = listener;
    }

    public interface OnOtherPrdListener{
        void onItemClick(ProductModel product);
    }

}
