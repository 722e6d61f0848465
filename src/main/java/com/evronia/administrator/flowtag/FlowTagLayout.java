/*
 * Shows one child per adapter item and handles taps on them. Whenever the adapter reports a
 * change, every child is removed and rebuilt through getView, so child index i matches adapter
 * position i and any selection the adapter did not set is lost. A tap on an enabled tag goes to
 * the click listener first, then changes the selected state by the checked mode, and finally
 * reports the positions of all selected children.
 */
package com.evronia.administrator.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A FlowLayout whose tags come from a ListAdapter. The adapter marks a tag selected with
 * View.setSelected and unavailable with View.setEnabled(false); taps then move the selection
 * according to the checked mode: 0 none, 1 single, 2 multiple.
 */
public class FlowTagLayout extends FlowLayout {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    /**
     * Any value other than 1 or 2 acts like none: taps are reported, but selection never changes.
     */
    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    private ListAdapter adapter = null;
    private OnTagClickListener onTagClickListener = null;
    private OnTagSelectListener onTagSelectListener = null;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadTags();
        }

        @Override
        public void onInvalidated() {
            reloadTags();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagCheckedMode(int mode) {
        this.tagCheckMode = mode;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.onTagSelectListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its later changes no longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reloadTags();
    }

    private void reloadTags() {
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No view is recycled; every reload asks the adapter for a fresh view per item.
            final View tag = adapter.getView(i, null, this);
            addView(tag);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(tag, position);
                }
            });
        }
    }

    private void onTagTapped(View tag, int position) {
        if (!tag.isEnabled()) return;
        if (onTagClickListener != null) {
            onTagClickListener.onItemClick(this, tag, position);
        }
        if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            // In single mode, tapping the selected tag changes nothing and reports no selection,
            // so a tag cannot be deselected this way.
            if (tag.isSelected()) return;
            for (int i = 0; i < getChildCount(); i++) {
                // Selects only the tapped position and clears all others, including ones the
                // adapter had marked.
                getChildAt(i).setSelected(i == position);
            }
        } else if (tagCheckMode == FLOW_TAG_CHECKED_MULTI) {
            tag.setSelected(!tag.isSelected());
        } else {
            // No selection change, so the select listener is not told.
            return;
        }
        if (onTagSelectListener != null) {
            List<Integer> selected = new ArrayList<Integer>();
            // Collects positions in ascending order; selected children 0 and 3 give [0, 3].
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i).isSelected()) {
                    selected.add(i);
                }
            }
            onTagSelectListener.onItemSelect(this, selected);
        }
    }
}
