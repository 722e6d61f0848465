/*
 * A vertical list holding one GroupItemView per group, reusing its child views across calls.
 * setMenuDataList grows the children to fit the group entries plus the single entries and never
 * removes any. It binds the group entries first, then the single ones, and hides any surplus
 * children. Each child's item clicks are passed on to the listener set through
 * setOnGroupPrdListViewListener, which is read when the click happens.
 */
package com.evronia.administrator.absclient.widget.order.group;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.order.CarProductModel;
import com.evronia.administrator.absclient.activity.main.car.order.ConfirmGroupModel;

import java.util.List;

public class GroupPrdListView extends LinearLayout {
    private OnGroupPrdListViewListener listener = null;

    public GroupPrdListView(Context context) {
        super(context);
        initView();
    }

    public GroupPrdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupPrdListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GroupPrdListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
    }

    public void setMenuDataList(List<ConfirmGroupModel> groupPrds,
                                List<ConfirmGroupModel> singlePrds, boolean hideMemAmount) {
        int viewCount = getChildCount();
        // A null list counts as empty here, and its entries are never read below.
        int count_1 = groupPrds == null ? 0 : groupPrds.size();
        int count_2 = singlePrds == null ? 0 : singlePrds.size();
        // Children are only ever added: with 3 children and 1 group plus 1 single entry, none are
        // added and the third is hidden below.
        if (viewCount < count_1 + count_2) {
            int addCount = count_1 + count_2 - viewCount;
            for (int i = 0; i < addCount; i++) {
                GroupItemView view = new GroupItemView(getContext());
                addView(view);
            }
        }

        viewCount = getChildCount();
        for (int i = 0; i < viewCount; i++) {
            // The cast requires every child to be a GroupItemView; any other child added to this
            // layout would throw ClassCastException here.
            GroupItemView view = (GroupItemView) getChildAt(i);
            // A new forwarding listener is set on every call, replacing the previous one on that
            // child.
            view.setOnGroupItemViewListener(new GroupItemView.OnGroupItemViewListener() {
                @Override
                public void onItemClick(CarProductModel orderDetailModel) {
                    if (listener != null) {
                        listener.onItemClick(orderDetailModel);
                    }
                }
            });

            // Group entries take the first count_1 children and are passed true, which the child
            // forwards as is2, so their per-product struck-through prices stay hidden. The title
            // is built as the group title, a colon, the money prefix and the group amount.
            if (i < count_1) {
                view.setVisibility(VISIBLE);
                view.setMenuData(groupPrds.get(i), groupPrds.get(i).getGroup_title()
                                + "：" + getResources().getString(R.string.money_text)
                                + groupPrds.get(i).getGroup_amount(), true,
                        hideMemAmount);
            } else if (i < count_1 + count_2) {
                view.setVisibility(VISIBLE);
                // Single entries follow the groups: with 2 groups, child 3 binds singlePrds index
                // 1.
                int index = i - count_1;
                view.setMenuData(singlePrds.get(index), singlePrds.get(index).getGroup_title()
                                + "：" + getResources().getString(R.string.money_text)
                                + singlePrds.get(index).getGroup_amount(), false,
                        hideMemAmount);
            } else {
                // Children left over from an earlier, longer list are hidden rather than removed,
                // so later calls can reuse them.
                view.setVisibility(GONE);
            }

        }
    }

    public void setOnGroupPrdListViewListener(OnGroupPrdListViewListener listener) {
        this.listener = listener;
    }

    public interface OnGroupPrdListViewListener {
        public void onItemClick(CarProductModel orderDetailModel);
    }
}
