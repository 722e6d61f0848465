/*
 * Leaves gaps between the items of a two-column RecyclerView grid by setting item offsets, so the
 * gaps show whatever is drawn behind the items. The constructor checks the mode through
 * setOrientation, turns the divider color resource into a ColorDrawable, and keeps the counts
 * lists and recommands, which getItemOffsets reads on every layout pass. Only BOTH_SET mode sets
 * offsets here; in the other modes the offsets stay as the superclass leaves them. onDraw adds no
 * drawing of its own.
 */
package com.evronia.administrator.absclient.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ActPrdDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    public static final int BOTH_SET = 2;

    private Drawable mDrawable;
    private int mOrientation;
    /**
     * Gap size in pixels, used as the left offset of right-column items and as the bottom offset
     * of rows that keep a gap.
     */
    private int mDividerHeight = 2;
    private Paint mPaint;

    private int lists = 0;
    private int recommands = 0;


    public ActPrdDecoration(Context context, int orientation,int divider,
                            int lists,int recommands) {
        this.setOrientation(orientation);
        mDrawable = new ColorDrawable(context.getResources().getColor(divider));

        this.lists = lists;
        this.recommands = recommands;
    }

    /**
     * Accepts only HORIZONTAL_LIST, VERTICAL_LIST or BOTH_SET (0 to 2); any other value throws, so
     * a bad value makes the constructor fail before the drawable and counts are set.
     */
    public void setOrientation(int orientation) {
        if (orientation < HORIZONTAL_LIST || orientation > BOTH_SET) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);


        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewLayoutPosition();//获取到位置

        parent.getAdapter().getItemCount();
        switch (mOrientation) {
            case BOTH_SET:
                if(recommands == 0){
                    int mCoulums = 2;
                    int top = 0, left = 0, bottom = 0;
                    int one_half;
                    // one_half is the number of two-column rows the products fill, rounded up:
                    // lists 5 gives 5 / 2 + 1 = 3.
                    if (lists % mCoulums == 0) {
                        one_half = lists / mCoulums;
                    } else {
                        one_half = lists / mCoulums + 1;
                    }

                    // now_row is the grid row, so positions 0, 1, 2, 3 give rows 0, 0, 1,
                    // 1. With lists 4 (one_half 2), both items of every row keep the bottom gap.
                    int rem = position % mCoulums;
                    int now_row;
                    if (rem == 0) {
                        now_row = position / mCoulums;
                    } else {
                        now_row = position / mCoulums;
                    }
                    // With lists 5 (one_half 3), position 6 falls in row 3, which is not below 3,
                    // so it gets bottom 0 and, as rem is 0, left 0.
                    if (now_row < one_half) {
                        if (rem == 0) {
                            left = 0;
                            bottom = mDividerHeight;
                        } else {
                            left = mDividerHeight;
                            bottom = mDividerHeight;
                        }
                    } else {

                        if (rem == 0) {
                            left = 0;
                        } else {
                            left = mDividerHeight;
                        }
                        bottom = 0;
                    }
                    outRect.set(left, top, 0, bottom);
                }else{
                    int mCoulums = 2;
                    int top = 0, left = 0, bottom = 0;
                    // Here one_half adds recommands to the product rows: lists 4 and recommands 1
                    // give 4 / 2 + 1 = 3.
                    int one_half;
                    if (lists % mCoulums == 0) {
                        one_half = lists / mCoulums + recommands;
                    } else {
                        one_half = lists / mCoulums + recommands + 1;
                    }
                    // Position 0 stays out of the grid and gets no offsets below, so grid counting
                    // starts at position 1: position 3 gives pos 2, rem 0, row 1.
                    int pos = position -1 ;
                    int rem = pos % mCoulums;
                    int now_row;
                    if (rem == 0) {
                        now_row = pos / mCoulums;
                    } else {
                        now_row = pos / mCoulums;
                    }
                    if(position!=0) {
                        // Only rows before one_half - 1 keep a bottom gap: with one_half 3,
                        // position 3 (row 1) gets bottom 2, and position 5 (pos 4, row 2) gets
                        // bottom 0.
                        if (now_row < one_half - 1) {
                            if (rem == 0) {
                                left = 0;
                                bottom = mDividerHeight;
                            } else {
                                left = mDividerHeight;
                                bottom = mDividerHeight;
                            }
                        } else {

                            if (rem == 0) {
                                left = 0;
                            } else {
                                left = mDividerHeight;
                            }
                            bottom = 0;
                        }
                    }else{
                        left = 0;
                        bottom = 0;
                    }
                    outRect.set(left, top, 0, bottom);
                }

                break;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

}
