/*
 * Renders one selectable order group. setMenuData adds up price times quantity over the products
 * and shows that original total struck through only when it exceeds the group's amount. It also
 * shows the total quantity and the amount, and fills the product list with either the delete-mode
 * or the normal selection flag. State clicks from the list are forwarded to
 * OnCarExtractItemViewListener together with this group's model.
 */
package com.evronia.administrator.absclient.widget.car.extract;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.AolPrdsModel;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.order.AolPrdModel;
import com.evronia.administrator.absclient.widget.order.PrdListView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * 提取码
 */
public class CarExtractItemView extends LinearLayout {

    private PrdListView goodsListView = null;
    private TextView PPG_PRICE = null;
    private TextView MEM_AMOUNT = null;
    private TextView product_size = null;
    private View act_layout = null;

    public CarExtractItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.car_list_item_extract_item, CarExtractItemView.this, true);
        MultireSolutionManager.scale(CarExtractItemView.this);
         goodsListView = (PrdListView) findViewById(R.id.prdListView);
        PPG_PRICE = (TextView) findViewById(R.id.PPG_PRICE);
        MEM_AMOUNT = (TextView) findViewById(R.id.MEM_AMOUNT);
        product_size = (TextView) findViewById(R.id.product_size);
        act_layout = (View) findViewById(R.id.act_layout);
    }

    public void setMenuData(final AolPrdsModel aolPrdsModel,boolean delSelected) {
        double sum = 0;
        double sum1 = 0;
        List<AolPrdModel> prdList = aolPrdsModel.getPrdList();
        if(prdList!=null){
            for (AolPrdModel aolPrdModel : aolPrdsModel.getPrdList()) {
                // Each product adds PRD_PRICE, parsed as a double, times SPB_QTY. A price that
                // fails to parse is logged and that product is skipped. For example, "10" x2 and
                // "5.5" x1 give 25.5.
                try{
                double aa = Double.parseDouble(aolPrdModel.getPRD_PRICE());
                int xx = aolPrdModel.getSPB_QTY();
                sum = sum + (aa * xx);}
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        try{
            // Concatenating with "" turns the amount into a string whatever its type. If parsing
            // fails, sum1 stays 0.
            sum1 = Double.parseDouble("" + aolPrdsModel.getAOL_AMOUNT()) ;
        }catch (Exception e){
            e.printStackTrace();
        }

        // The original total is shown only when there is a discount. For example, a sum of 25.5
        // against an amount of 20 shows the money prefix plus 25.5 struck through, while an equal
        // or smaller sum leaves the text empty.
        if (sum > sum1) {
            MEM_AMOUNT.setText(getResources().getString(R.string.money_text) + DoubleUtil.parseValue(sum));
            //添加中划线
            MEM_AMOUNT.getPaint().setFlags(MEM_AMOUNT.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            MEM_AMOUNT.setText("");
        }

        // Adds up the quantities. For example, 2 and 1 give "x3", and a null list gives "x0".
        int sum2 = 0;
        if (prdList != null) for (AolPrdModel aolPrdModel : prdList) {
            int xx = aolPrdModel.getSPB_QTY();
            sum2 = sum2 + xx;
        }

        product_size.setText("x" + sum2);

        PPG_PRICE.setText(DoubleUtil.parseValue(aolPrdsModel.getAOL_AMOUNT()));

        // delSelected chooses which group flag drives the list's selected display: the delete-mode
        // flag when true, the normal selection flag otherwise.
        if(delSelected==true){
            goodsListView.setPrdList(aolPrdsModel.getPrdList(), false, aolPrdsModel.isDelSelected());
        }else{
        	//isLongClick:是否能点击   delSelected：删除状态时选中状态
            goodsListView.setPrdList(aolPrdsModel.getPrdList(), false, aolPrdsModel.isSelected());
        }

        // Each call replaces the previous listener. The field is read at click time, so setting it
        // after setMenuData still takes effect.
        goodsListView.setOnPrdListViewListener(new PrdListView.OnPrdListViewListener() {
            @Override
            public void onStateClick() {
                if(listener!=null){
                    listener.onStateClick(aolPrdsModel);
                }
            }
        });
    }

    public interface OnCarExtractItemViewListener {
        public void onStateClick(AolPrdsModel aolPrdsModel);
    }

    private OnCarExtractItemViewListener listener = null;

    public void setOnCarExtractItemViewListener(OnCarExtractItemViewListener l) {
        listener = l;
    }
}
