/*
 * Lists cart products as a vertical stack of editable rows and keeps row views across calls to
 * setDataList. Each call adds rows only when there are fewer than products, fills the rows in use,
 * and hides and disconnects the others. Every row is unchecked at the start of each call. A check
 * tap in any row is passed to the outer listener and then applied to all rows, so the rows act as
 * one group; delete taps are only passed on.
 */
package com.evronia.administrator.absclient.widget.car.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.CarModel;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

public class EditListView extends LinearLayout {

    private OnEditListViewItemClickListener listener = null;

    public EditListView(Context context) {
        super(context);
        initView(context);
    }

    public EditListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
    }

    public void setDataList(List<CarModel> list) {
        // A null or empty list hides the view and returns before any row is touched.
        if (null == list || 0 == list.size()) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
        }
        int childCount = getChildCount();
        // Only grows the child list. For example, 1 row and 4 products adds 3 rows, while 6 rows
        // and 4 products adds none and hides rows 4 and 5.
        if (childCount < list.size()) {
            for (int index = 0; index < list.size() - childCount; index++) {
                addView(new EditItemView(getContext()));
            }
        }
        childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            // The cast relies on every child having been added here.
            final EditItemView itemView = (EditItemView) getChildAt(index);
            // Runs for every child, hidden ones included, so each call starts with nothing
            // checked.
            itemView.setCheckState(false);
            if (index < list.size()) {
                itemView.setViewData(list.get(index));
                LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
                // The last row in use gets a bottom margin of the padding dimension times the
                // scale factor and hides its divider. Earlier rows get a zero margin, which clears
                // any margin left from a time they were last.
                if (index == list.size() - 1) {
                    lp.setMargins(0, 0, 0, (int) (getResources().getDimension(R.dimen.prd_item_linear_padding) * MultireSolutionManager.getScanl()));
                    itemView.hideBottomLine(true);
                } else {
                    lp.setMargins(0, 0, 0, 0);
                    itemView.hideBottomLine(false);
                }
                // Reassigning the params makes the changed margin apply.
                itemView.setLayoutParams(lp);
                itemView.setOnEditItemViewListener(new EditItemView.OnEditItemViewListener() {
                    @Override
                    public void onCheckClick(boolean isCheck) {
                        if (null != listener) {
                            listener.onCheck(isCheck);
                        }
                        // Runs after the outer listener is notified and sets the same state on
                        // every child, including hidden ones.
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
                // Dropping the listener makes taps on a hidden row do nothing; the row is kept for
                // later reuse.
                itemView.setOnEditItemViewListener(null);
                itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Public, so callers can also check or uncheck every row without any callback.
     */
    public void setListCheckState(boolean isCheck) {
        int packageItemViewCount = getChildCount();
        for (int index = 0; index < packageItemViewCount; index++) {
            EditItemView packageItemView = (EditItemView) getChildAt(index);
            packageItemView.setCheckState(isCheck);
        }
    }

    public void setOnEditListViewItemClickListener(OnEditListViewItemClickListener listViewItemClickListener) {
        this.listener = listViewItemClickListener;
    }

    public interface OnEditListViewItemClickListener {
        void onCheck(boolean isCheck);

        void onDeleteClick();
    }
}
