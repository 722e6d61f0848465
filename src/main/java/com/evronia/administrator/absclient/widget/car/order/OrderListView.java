/*
 * Builds one order card per order model, stacked vertically, and throws away and rebuilds every
 * card each time setOrderList is called. Each card is inflated, scaled and given the order's tag
 * name, product count and amount. Its plain products, package and AOL bag groups, and reward
 * products then go to three nested list views. The group list is shown only when the order has
 * package or AOL bag entries.
 */
package com.evronia.administrator.absclient.widget.car.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.order.CarOrderModel;
import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;
import com.evronia.administrator.absclient.utils.DoubleUtil;
import com.evronia.administrator.absclient.widget.order.ConfirmDonateListView;
import com.evronia.administrator.absclient.widget.order.ConfrimPrdListView;
import com.evronia.administrator.absclient.widget.order.group.GroupPrdListView;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.ArrayList;
import java.util.List;

public class OrderListView extends LinearLayout {

    private LayoutInflater inflater = null;
    /**
     * Holds the list from the last setOrderList call; setupView reads it, so it must be set before
     * setupView runs.
     */
    private List<CarOrderModel> list = null;

    public OrderListView(Context context) {
        super(context);
        initView(context);
    }

    public OrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OrderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OrderListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    public void setOrderList(List<CarOrderModel> list) {
        this.list = list;
        // Clearing first means no card from an earlier call remains. A null or empty list leaves
        // this view with no children.
        removeAllViews();
        setupView();
    }

    private void setupView() {
        if (null != list && list.size() > 0) {
            for (CarOrderModel item : list) {
                addView(createItemView(item));
            }
        }
    }

    private View createItemView(CarOrderModel model) {
        // Inflated without a parent, so the layout params on the XML root are ignored, and addView
        // gives the card this layout's default params.
        View view = inflater.inflate(R.layout.car_order_item, null, false);
        MultireSolutionManager.scale(view);
        ((TextView) view.findViewById(R.id.cnl_desc)).setText(model.getTagname());
        ((TextView) view.findViewById(R.id.total_goods_num)).setText("共" + model.getProdnums() + "件商品");
        ((TextView) view.findViewById(R.id.pur_amount)).setText(getResources().getString(R.string.money_text) + DoubleUtil.parseValue(model.getBagamount()));
        ConfrimPrdListView prdListView = (ConfrimPrdListView) view.findViewById(R.id.confrimPrdListView);
        GroupPrdListView groupListView = (GroupPrdListView) view.findViewById(R.id.groupPrdListView);
        ConfirmDonateListView donateListView = (ConfirmDonateListView) view.findViewById(R.id.confirmDonateListView);
        // Copies into a fresh list, so the product list view always gets a non-null list, which is
        // empty when the order has no products.
        List<CarProductModel> listProductModel = new ArrayList<>();
        if (model.getProdlist() != null && model.getProdlist().size() > 0) {
            listProductModel.addAll(model.getProdlist());
        }
        // 有套装或AOL组合时显示组合列表
        boolean isGroup = false;
        // && binds tighter than ||, so this is true when either list is non-null and non-empty.
        // For example, no packages and one AOL bag gives true.
        if (model.getPackagelist() != null && model.getPackagelist().size() > 0
                || model.getAolbagList() != null && model.getAolbagList().size() > 0) {
            isGroup = true;
        }
        // The product list gets the same group flag that decides the group list's visibility
        // below.
        prdListView.setCarOrderModelList(listProductModel, isGroup);

        if (isGroup) {
            groupListView.setVisibility(VISIBLE);
            // One of the two lists may be null here when only the other has entries.
            groupListView.setMenuDataList(model.getPackagelist(), model.getAolbagList(), false);
        } else {
            groupListView.setVisibility(GONE);
        }
        // The reward list is passed without a check, so it may be null or empty.
        donateListView.setDonatelList(model.getRewardprdList());
        return view;
    }

}
