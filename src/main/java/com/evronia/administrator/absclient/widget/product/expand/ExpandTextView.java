/*
 * Shows HTML text in a vertical layout whose content height can be animated between zero and the
 * text's full measured height. setText sets the text and registers a layout listener that measures
 * the full height. When that height grows, the listener stores it and calls toggle. toggle flips
 * isExpand, replaces any running animator with a 350 ms one, and resizes contentView on each
 * frame. It then reports the new state to the optional listener.
 */
package com.evronia.administrator.absclient.widget.product.expand;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lsn.htmltextview.HtmlTextView;

/**
 * 可展开的TextView
 */

public class ExpandTextView extends LinearLayout{

    protected HtmlTextView contentView;

    protected String text;
    private boolean isExpand = false;
    /**
     * Largest full text height measured so far, in pixels. It only grows, and it is the end point
     * of every animation. While it is 0, a toggle animates from 0 to 0.
     */
    private int contentHeight = 0;
    /**
     * Kept so that the next toggle can cancel a running animation before starting its own.
     */
    private ValueAnimator valueAnimator = null;

    private OnExpandTextViewListener listener = null;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;

    public ExpandTextView(Context context) {
        super(context);
        initalize();
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initalize();
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initalize();
    }

    @TargetApi(21)
    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initalize();
    }

    protected void initalize(){
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.RIGHT);

        contentView = new HtmlTextView(getContext());
        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Cancelling first stops two animators from writing the height at the same time. The new
     * animation always starts from 0 or from contentHeight, not from the height reached by a
     * cancelled one.
     */
    public void toggle(){
        isExpand = !isExpand;
        try {
            if (valueAnimator != null && valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
        }catch (Exception e){

        }
        if(isExpand) {
            valueAnimator = ValueAnimator.ofInt(0, contentHeight);
            valueAnimator.setDuration(350);
        }else{
            valueAnimator = ValueAnimator.ofInt(contentHeight, 0);
            valueAnimator.setDuration(350);
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets contentView's height to the animated value and keeps its width
                // at MATCH_PARENT.
                int dst = (int) animation.getAnimatedValue();
                try {
                    ViewGroup.LayoutParams layout = contentView.getLayoutParams();
                    layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layout.height = dst;
                    contentView.setLayoutParams(layout);
                }catch (Exception e){

                }
            }
        });
        valueAnimator.start();

        // The listener is told about the new state as soon as the animation starts, not when it
        // ends.
        if(listener!=null){
            listener.onExpandTextViewToggle(isExpand);
        }
    }

    public TextView getTextView(){
        return contentView;
    }

    public void setText(CharSequence text){
        contentView.setHtmlText(text);

        // 测量到更高的内容时记录高度，并以展开状态重新执行一次切换
        if(layoutListener!=null){
            // Removing the previous listener keeps only one measurement listener per view across
            // repeated setText calls.
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                // An exact width and an unspecified height measure the text's full height,
                // whatever height the animation has currently set.
                contentView.measure(View.MeasureSpec.makeMeasureSpec(contentView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height1 = contentView.getMeasuredHeight();
                // For example, with contentHeight 0 and a measured 240, contentHeight becomes 240
                // and isExpand is set to true. toggle then flips isExpand to false, animates from
                // 240 to 0, and reports false. Later layout passes that measure 240 or less change
                // nothing.
                if(height1>contentHeight) {
                    contentHeight = height1;
                    isExpand = true;
                    toggle();
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, so 10dp at density 2.75 gives 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * density + 0.5F);
    }

    public void setOnExpandTextViewListener(OnExpandTextViewListener listener) {
        this.listener = listener;
    }

    public interface OnExpandTextViewListener{
        void onExpandTextViewToggle(boolean isExpanded);
    }

}
