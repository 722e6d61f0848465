/*
 * Shows a vertical list of ActListModel entries inside an inflated layout, with one CarActListItem
 * per entry, and reports taps to a registered listener. setDataList grows the inner container to
 * fit the list, binds each row in use and hides any extra rows, so those rows stay in place for a
 * later call with a longer list. The listener can be set before or after setDataList, because each
 * click handler reads the field only when the tap happens.
 */
package com.evronia.administrator.absclient.widget.car.act;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.car.ActListModel;

import java.util.List;

public class CarActListContaner extends LinearLayout {

    /**
     * Inner LinearLayout taken from the inflated layout; rows are added here rather than to this
     * view itself.
     */
    private LinearLayout listContainer = null;

    private OnCarActListContanerListener listener = null;

    public CarActListContaner(Context context) {
        super(context);
        initView();
    }

    public CarActListContaner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CarActListContaner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarActListContaner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Passing true attaches the inflated layout to this view, which lets the findViewById call
        // on the next line find the container.
        LayoutInflater.from(getContext()).inflate(R.layout.car_list_act_list_container, this, true);
        listContainer = (LinearLayout) findViewById(R.id.listContainer);
    }

    public void setDataList(final List<ActListModel> actList) {

        // A null or empty list hides the whole container and returns without touching the existing
        // rows.
        if (actList == null || actList.size() == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // Reuse existing item views, adding only the missing ones
        int child_count = listContainer.getChildCount();
        // Example: 2 existing rows and 5 entries adds 3 rows, while 5 rows and 2 entries adds none
        // and the loop below hides rows 2 to 4.
        if (child_count < actList.size()) {
            int count = actList.size() - child_count;
            for (int i = 0; i < count; i++) {
                listContainer.addView(new CarActListItem(getContext()));
            }
        }

        child_count = listContainer.getChildCount();
        for (int i = 0; i < child_count; i++) {
            CarActListItem actListItem = (CarActListItem) listContainer.getChildAt(i);
            if (i < actList.size()) {
                actListItem.setVisibility(VISIBLE);
                // Only the row at index 0 gets isFirst true, which hides its divider line.
                actListItem.setData(actList.get(i), i == 0);
                // The index is copied into a final local so each anonymous listener keeps its own
                // row's position.
                final int index = i;
                actListItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(actList.get(index));
                        }
                    }
                });
            } else {
                actListItem.setVisibility(GONE);
                // Clearing the handler keeps a hidden row from reporting an entry from an earlier
                // list.
                actListItem.setOnClickListener(null);
            }
        }

    }

    public void setOnCarActListContanerListener(OnCarActListContanerListener listener) {
        this.listener = listener;
    }

    public interface OnCarActListContanerListener {

        void onItemClick(ActListModel item);

    }

}
