/*
 * Lays out LevelModel entries as a three-column grid, where each row is a horizontal LinearLayout
 * of three equally weighted ThirdClassifyItem cells. setMenuData stores the list and calls
 * notifyDataSetChanged. That method adds rows when the existing cells cannot hold every entry,
 * fills the cells in row order and hides the rest. Rows are never removed, so the largest grid
 * built so far is kept for reuse. A tapped cell reports the LevelModel in its tag to the single
 * registered listener.
 */
package com.evronia.administrator.absclient.widget.classify;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.lsn.multiresolution.MultireSolutionManager;

import java.util.List;

/**
 * 分类-二级分类项
 */

public class SecondClassifyItem extends LinearLayout {

    private List<LevelModel> list = null;
    private OnClassifyItemClickListener listener = null;


    public SecondClassifyItem(Context context) {
        super(context);
        initView(context);
    }

    public SecondClassifyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SecondClassifyItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SecondClassifyItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
    }


    public void setMenuData(List<LevelModel> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    private void notifyDataSetChanged() {
        // A null or empty list hides every row; the cells inside keep their old data and tags.
        if (list == null || list.size() == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(GONE);
            }
            return;
        }

        // Growth is judged by cell count. For example, 2 rows hold 6 cells, so 6 entries add
        // nothing while 7 entries add rows.
        if (list.size() > getClassifyItemCount()) {
            int itemCount;
            // The row count is the entry count divided by three, rounded up. For example, 7
            // entries give 7 / 3 + 1 = 3 rows.
            if (list.size() % 3 == 0) {
                itemCount = list.size() / 3;
            } else {
                itemCount = list.size() / 3 + 1;
            }

            int itemViewCount = getChildCount();
            if (itemViewCount == 0) {
                for (int i = 0; i < itemCount; i++) {
                    LinearLayout itemView = new LinearLayout(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    itemView.setOrientation(LinearLayout.HORIZONTAL);
                    params.setMargins(0, 60, 0, 0);

                    for (int j = 0; j < 3; j++) {
                        ThirdClassifyItem childItemView = new ThirdClassifyItem(getContext());
                        MultireSolutionManager.scale(childItemView);
                        // Zero width with weight 1 splits each row evenly among its three cells.
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                        params1.weight = 1;
                        itemView.addView(childItemView, params1);
                    }

                    addView(itemView, params);
                }
            } else {
                // When rows already exist, only the shortfall is added. For example, 2 rows and 8
                // entries need 3 rows, so 1 row is added.
                itemViewCount = itemCount - itemViewCount;
                for (int i = 0; i < itemViewCount; i++) {
                    LinearLayout itemView = new LinearLayout(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    itemView.setOrientation(LinearLayout.HORIZONTAL);
                    params.setMargins(0, 60, 0, 0);
                    for (int j = 0; j < 3; j++) {
                        ThirdClassifyItem childItemView = new ThirdClassifyItem(getContext());
                        MultireSolutionManager.scale(childItemView);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                        params1.weight = 1;
                        itemView.addView(childItemView, params1);
                    }

                    addView(itemView, params);
                }
            }
        }

        // The row count is worked out again because the growth branch above is skipped whenever
        // the cells already suffice.
        int itemCount;
        if (list.size() % 3 == 0) {
            itemCount = list.size() / 3;
        } else {
            itemCount = list.size() / 3 + 1;
        }
        int dataPos = 0;
        int itemViewCount = getChildCount();
        for (int i = 0; i < itemViewCount; i++) {
            LinearLayout itemView = (LinearLayout) getChildAt(i);
            if (i < itemCount) {
                itemView.setVisibility(VISIBLE);

                // dataPos runs across rows, so cell j of row i shows entry 3 * i + j.
                for (int j = 0; j < itemView.getChildCount(); j++) {
                    ThirdClassifyItem childItemView = (ThirdClassifyItem) itemView.getChildAt(j);
                    if (dataPos < list.size()) {
                        // The handler reads the model from the tag at tap time, so a cell whose
                        // tag is null does nothing when tapped.
                        childItemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null && v.getTag() != null) {
                                    listener.onClick((LevelModel) v.getTag());
                                }
                            }
                        });

                        childItemView.setVisibility(VISIBLE);
                        childItemView.setMenuData(list.get(dataPos));
                        childItemView.setTag(list.get(dataPos));
                    } else {
                        childItemView.setOnClickListener(null);
                        // Unused cells become INVISIBLE rather than GONE, so they keep their
                        // weight and the filled cells stay one third wide. For example, 7 entries
                        // leave cells 1 and 2 of the last row blank.
                        childItemView.setVisibility(INVISIBLE);
                        childItemView.setTag(null);
                    }
                    dataPos++;
                }

            } else {
                // Rows past the needed count are hidden. For example, 4 rows and 5 entries hide
                // rows 2 and 3.
                itemView.setVisibility(GONE);
            }
        }
    }



    /**
     * Counts the cells in all rows, hidden ones included; this is the capacity the growth check
     * compares against.
     */
    public int getClassifyItemCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout itemView = (LinearLayout) getChildAt(i);
            count += itemView.getChildCount();
        }
        return count;
    }


    public void setOnClassifyItemClickListener(OnClassifyItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnClassifyItemClickListener {
        void onClick(LevelModel model);
    }
}
