/*
 * Stacks OptimizationCommentItemView rows vertically on a white background, one per CommentModel.
 * setViewData reuses existing rows, adds only the missing ones and hides any surplus. It then
 * wires each shown row so that a like toggle is passed up together with its CommentModel. The list
 * listener is read only when a toggle happens, so setListener may be called before or after
 * setViewData.
 */
package com.evronia.administrator.absclient.widget.optimization.comment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.AbstractActivity;
import com.evronia.administrator.absclient.activity.main.home.main.optimization.detail.CommentModel;
import com.evronia.administrator.absclient.utils.ValidateUtil;

import java.util.List;

public class OptimizationCommentListView extends LinearLayout {

    private OptimizationCommentListViewListener listener = null;


    public interface OptimizationCommentListViewListener {
        void onLikeChange(CommentModel comment, boolean like);
    }

    public OptimizationCommentListView(Context context) {
        super(context);
        initView(context);
    }

    public OptimizationCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OptimizationCommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OptimizationCommentListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * The activity is needed only to construct new rows, which require an AbstractActivity.
     */
    public void setViewData(final List<CommentModel> list, final AbstractActivity activity) {
        if (ValidateUtil.isEmpty(list)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int count = getChildCount();
        // Example: 2 rows and 5 comments add 3 rows; rows are never removed.
        if (list.size() > count) {
            int plusNum = list.size() - count;
            for(int k = 0 ; k < plusNum; k++){
                addView(new OptimizationCommentItemView(activity));
            }
        }
        count = getChildCount();
        for(int i = 0 ; i < count; i++){
            final OptimizationCommentItemView child = (OptimizationCommentItemView) getChildAt(i);
            if(i < list.size()){
                child.setVisibility(VISIBLE);
                child.setViewData(list.get(i));
                final int index=i;
                // Replaces the row's listener on every call, capturing index so the toggle maps to
                // list.get(index) from this call.
                child.setListener(new OptimizationCommentItemView.OptimizationCommentItemViewListener() {
                    @Override
                    public void onLikeChange(boolean selected) {
                        if(listener != null){
                            listener.onLikeChange(list.get(index), selected);
                        }
                    }
                });
            }else{
                // Surplus rows are only hidden; their row listener stays as an earlier call set
                // it.
                child.setVisibility(GONE);
            }
        }
    }

    public void setListener(OptimizationCommentListViewListener listener) {
        this.listener = listener;
    }
}
