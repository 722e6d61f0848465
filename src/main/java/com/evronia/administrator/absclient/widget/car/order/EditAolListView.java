/*
 * Shows one package's products as a vertical stack of editable rows and reuses row views between
 * calls. setDataList adds rows when there are too few, fills and styles the rows it needs, and
 * hides and disconnects the rest. A check tap in any row goes to the outer listener and is then
 * applied to every row, so a package's rows are always checked or unchecked together. Delete taps
 * are only forwarded. The outer listener can be set before or after setDataList, because row
 * callbacks read the field only when a tap happens.
 */
package com.evronia.administrator.absclient.widget.car.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.AolPrdsModel;
import com.evronia.administrator.absclient.widget.order.AolPrdModel;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class EditAolListView extends LinearLayout {

    private OnEditAolListViewItemClickListener listener = null;

    public EditAolListView(Context context) {
        super(context);
        initView(context);
    }

    public EditAolListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditAolListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditAolListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
    }

    public void setDataList(AolPrdsModel aolPrdsModel) {
        List<AolPrdModel> list = aolPrdsModel.getPrdList();
        // A null or empty list hides this whole view and leaves the existing rows as they are.
        if (null == list || 0 == list.size()) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
        }
        // Rows are only ever added, never removed. With 2 rows and 5 products, 3 rows are added.
        // With 5 rows and 2 products, none are added, and the rows at index 2 to 4 are hidden
        // below.
        int childCount = getChildCount();
        if (childCount < list.size()) {
            for (int index = 0; index < list.size() - childCount; index++) {
                addView(new EditAolItemView(getContext()));
            }
        }
        childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            // This cast holds only while every child was added by this method.
            final EditAolItemView itemView = (EditAolItemView) getChildAt(index);
            if (index < list.size()) {
                // Each row in use takes the package's selected state, not a state of its own.
                itemView.setCheckState(aolPrdsModel.isSelected());
                itemView.setViewData(list.get(index));
                LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
                // Only the last row in use gets a bottom margin (the padding dimension times the
                // scale factor) and loses its divider. Other rows are reset to a zero margin
                // because a reused row may have been last before.
                if (index == list.size() - 1) {
                    lp.setMargins(0, 0, 0, (int) (getResources().getDimension(R.dimen.prd_item_linear_padding) * MultireSolutionManager.getScanl()));
                    itemView.hideBottomLine(true);
                } else {
                    lp.setMargins(0, 0, 0, 0);
                    itemView.hideBottomLine(false);
                }
                // Setting the params again makes the changed margin take effect.
                itemView.setLayoutParams(lp);
                itemView.setOnEditItemViewListener(new EditAolItemView.OnEditItemViewListener() {
                    @Override
                    public void onCheckClick(boolean isCheck) {
                        if (null != listener) {
                            listener.onCheck(isCheck);
                        }
                        // Runs after the outer listener has been told, and applies the new state
                        // to every child, hidden ones included.
                        setListCheckState(isCheck);
                    }

                    @Override
                    public void onDeleteClick() {
                        if (null != listener) {
                            listener.onDeleteClick();
                        }
                    }
                });
                itemView.setVisibility(View.VISIBLE);
            } else {
                // Spare rows are unchecked, disconnected and taken out of layout, but kept so a
                // later call can reuse them.
                itemView.setCheckState(false);
                itemView.setOnEditItemViewListener(null);
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Can also be called from outside to check or uncheck the whole package without firing any
     * listener.
     */
    public void setListCheckState(boolean isCheck) {
        int packageItemViewCount = getChildCount();
        for (int index = 0; index < packageItemViewCount; index++) {
            EditAolItemView packageItemView = (EditAolItemView) getChildAt(index);
            packageItemView.setCheckState(isCheck);
        }
    }

    public void setOnEditAolListViewItemClickListener(OnEditAolListViewItemClickListener listViewItemClickListener) {
        this.listener = listViewItemClickListener;
    }

    public interface OnEditAolListViewItemClickListener {
        void onCheck(boolean isCheck);

        void onDeleteClick();
    }
}
