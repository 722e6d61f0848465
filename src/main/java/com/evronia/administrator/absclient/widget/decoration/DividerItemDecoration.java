/*
 * Sets item offsets and draws divider lines for a RecyclerView whose items are counted by lists
 * and recommands, with the first one or two positions handled on their own in some modes. The
 * constructor checks the mode through setOrientation and builds a ColorDrawable from a color
 * resource. getItemOffsets then picks the bottom and left gaps for each adapter position according
 * to the mode. onDraw draws lines only in VERTICAL_LIST mode, through drawVerticalList, which puts
 * each line into the gap below a child. The remaining private helpers compute grid lines and
 * last-row or last-column tests from the layout manager and span count.
 */
package com.evronia.administrator.absclient.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    public static final int BOTH_SET = 2;

    private Drawable mDrawable;
    private int mOrientation;
    /**
     * Gap and line thickness in pixels; getItemOffsets reserves it below items and
     * drawVerticalList draws lines of the same height, so a line fills its gap.
     */
    private int mDividerHeight = 2;
    private Paint mPaint;

    private int lists = 0;
    private int recommands = 0;


    /**
     * divider is a color resource id. lists and recommands are set only here, so offsets and lines
     * follow the counts given at construction even if the adapter's data changes later.
     */
    public DividerItemDecoration(Context context, int orientation,int divider,
                                 int lists,int recommands) {
        this.setOrientation(orientation);
        mDrawable = new ColorDrawable(context.getResources().getColor(divider));

        this.lists = lists;
        this.recommands = recommands;
    }

    /**
     * Accepts only the three mode constants (0 to 2); any other value throws, so the constructor
     * fails before the drawable and counts are set.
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

        int count = parent.getAdapter().getItemCount();
        switch (mOrientation) {
            case HORIZONTAL_LIST:        //水平布局的偏移
                // The pre-decrement turns the item count into the last position, so with 5 items
                // only position 4 gets no bottom gap; count is not read again afterwards.
                if (position == --count) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, mDividerHeight);
                }
                break;
            case VERTICAL_LIST:        //垂直布局的偏移
                // With no products, every item but position 0 gets a bottom gap, which matches
                // drawVerticalList drawing no line under position 0.
                if (lists == 0) {
                    if (position==0) {
                        outRect.set(0, 0, 0, 0);
                    }else{
                        outRect.set(0, 0, 0, mDividerHeight);
                    }
                } else {
                    // Without recommands every item gets a bottom gap; otherwise only position
                    // lists - 1 loses it, so lists 3 leaves position 2 without a gap.
                    if (recommands == 0) {
                        outRect.set(0, 0, 0, mDividerHeight);
                    } else {
                        if (position < lists - 1) {
                            outRect.set(0, 0, 0, mDividerHeight);
                        } else if (position == lists - 1) {
                            //商品列表最后一个条目无需分隔线
                            outRect.set(0, 0, 0, 0);
                        } else {
                            outRect.set(0, 0, 0, mDividerHeight);
                        }
                    }
                }
                break;
            case BOTH_SET:
                if (lists != 0) {
                    if (recommands == 0) {
                        int mCoulums = 2;
                        int top = 0, left = 0, bottom = 0;
                        // one_half is the product row count rounded up: lists 5 gives one_half 3,
                        // so positions 0 to 3 (rows 1 and 2) keep a bottom gap and position 4 (row
                        // 3) gets none.
                        int one_half;
                        if (lists % mCoulums == 0) {
                            one_half = lists / mCoulums;
                        } else {
                            one_half = lists / mCoulums + 1;
                        }

                        int rem = position % mCoulums;
                        int now_row;
                        if (rem == 0) {
                            now_row = position / mCoulums + 1;
                        } else {
                            now_row = position / mCoulums + 1;
                        }
                        // Rows are counted from one: lists 4 gives one_half 2, and positions 0 and
                        // 1 keep their bottom gap while positions 2 and 3 do not.
                        if (now_row < one_half) {
                            // In both row cases the right column (rem 1) gets a left offset of
                            // mDividerHeight, which forms the vertical gap between the two
                            // columns, while the left column keeps 0.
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
                    } else {
                        int mCoulums = 2;
                        int top = 0, left = 0, bottom = 0;
                        // Here one_half is the number of product rows and now_row counts rows from
                        // one, so the last product row and the items after it get bottom 0.
                        int pos = lists;
                        // lists 3 gives one_half 2, so positions 0 and 1 (row 1) keep a bottom
                        // gap, and position 2 and every position after it get bottom 0.
                        int one_half;
                        if (pos % mCoulums == 0) {
                            one_half = pos / mCoulums;
                        } else {
                            one_half = pos / mCoulums + 1;
                        }
                        int rem = position % mCoulums;
                        int now_row;
                        if (rem == 0) {
                            now_row = position / mCoulums + 1;
                        } else {
                            now_row = position / mCoulums + 1;
                        }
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
                    }
                } else {
                    // With no products, position 0 gets no offsets and position 1 gets only a
                    // bottom gap, with no left offset; the two-column grid starts at position 2.
                    if (position == 0) {
                        outRect.set(0, 0, 0, 0);
                    } else if (position == 1) {
                        outRect.set(0, 0, 0, mDividerHeight);
                    } else {
                        int mCoulums = 2;
                        int top = 0, left = 0, bottom = 0;
                        int one_half;
                        // one_half is the row count of the recommands items, rounded up:
                        // recommands 4 gives 2, and recommands 5 gives 3.
                        if (recommands % mCoulums == 0) {
                            one_half = recommands / mCoulums;
                        } else {
                            one_half = recommands / mCoulums + 1;
                        }
                        // pos counts grid items from position 2; a left item takes pos / 2 as its
                        // row and a right item pos / 2 + 1. With one_half 2, positions 2, 3 and 4
                        // (rows 0, 1, 1) keep a bottom gap, and position 5 (pos 3, row 2) gets
                        // none.
                        int pos = position - 2;
                        int rem = pos % mCoulums;
                        int now_row;
                        if (rem == 0) {
                            now_row = pos / mCoulums;
                        } else {
                            now_row = pos / mCoulums + 1;
                        }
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
                    }
                }

                break;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == VERTICAL_LIST) {
            drawVerticalList(c, parent);
        }

    }

    /**
     * Draws one full-width line inside the parent's left and right padding, starting at the bottom
     * of each attached child. A child whose branch sets top and bottom to 0 gets zero-height
     * bounds, so nothing shows for it.
     */
    private void drawVerticalList(Canvas canvas, RecyclerView parent) {
        if (mDrawable == null) {
            return;
        }

        int childCount = parent.getChildCount();
        int left = 0, right = 0, top = 0, bottom = 0;
        left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();

        // i indexes the attached children, and each child's layout position decides its line, so
        // the checks against lists hold after scrolling.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(child);
            // For lists 0, and for a nonzero recommands, the lines fall exactly where
            // getItemOffsets left VERTICAL_LIST gaps: lists 3 with recommands set leaves position
            // 2 without a line.
            if (lists == 0) {        //判断当前商品列表是否为空
                if (position != 0) {
                    if (position == 1) {    //说明i==1，也就是当前列表为推荐列表
                        top = child.getBottom();
                        bottom = top + mDividerHeight;

                    } else {        //说明是推荐列表
                    top = child.getBottom();
                    bottom = top + mDividerHeight;
                    }
                }  else {
                    top = 0;
                    bottom =0;

                }

            } else {
                //判断推荐列表是否为空
                if (recommands != 0) {
                    //判断i>当前商品列表数量
                    if (position == lists - 1) {
                        //无divider
                        top = 0;
                        bottom = 0;
                    } else {
                        top = child.getBottom();
                        bottom = top + mDividerHeight;
                    }
                } else {
                    // When recommands is 0 the test uses the attached index, not the position, so
                    // the last child on screen gets no line whatever its adapter position.
                    if (i != childCount - 1) {
                        top = child.getBottom();
                        bottom = top + mDividerHeight;
                    }  else {
                        top = 0;
                        bottom =0;
                    }
                }
            }
            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(canvas);
        }
    }

    /**
     * Chooses lines by the attached index i rather than the adapter position. With products
     * present, every attached child gets a line under its bottom margin, widened past its right
     * margin so that the lines of the two columns join across the gap between them.
     */
    private void drawGridVertical(Canvas canvas, RecyclerView parent) {
        if (mDrawable == null) {
            return;
        }
        int childCount = parent.getChildCount();
        if (lists == 0) {        //判断当前商品列表是否为空
            for (int i = 0; i <childCount; i++) {
                View child = parent.getChildAt(i);
                int left = 0, right = 0, top = 0, bottom = 0;
                if (i != 0) {
                    if (i == 1) {    //说明i==1，也就是当前列表为推荐列表
                        left = parent.getPaddingLeft();
                        right = parent.getWidth() - parent.getPaddingRight();
                        top = child.getBottom();
                        bottom = top + mDividerHeight;
                    } else {        //说明是推荐列表
                        int mCoulums = 2;
                        int index;

                        int one_half = 0;
                        if (recommands % mCoulums == 0) {
                            one_half = recommands / mCoulums;
                        } else {
                            one_half = recommands / mCoulums + 1;
                        }
                        //判断需要绘制divider的那一行
                        if ((i - 2) % mCoulums == 0) {
                            index = (i - 2) / 2;
                        } else {
                            index = (i - 2) / 2 + 1;
                        }
                        if (index < one_half) {
                            int rem = index % mCoulums;
                        }
                    }

                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getLeft() - params.leftMargin;
                //画竖直divider的时候right要比内容区域大一个divider的长度
                int right = child.getRight() + params.rightMargin + mDividerHeight;
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDividerHeight;
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(canvas);
            }

        }
    }

    /**
     * Draws full-width lines inside the parent's padding, as drawVerticalList does, but tests the
     * attached index i instead of the adapter position, so the result depends on which children
     * are on screen.
     */
    private void drawGridHorizontal(Canvas canvas, RecyclerView parent) {
        if (mDrawable == null) {
            return;
        }

        int childCount = parent.getChildCount();
        int left = 0, right = 0, top = 0, bottom = 0;
        left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (lists == 0) {        //判断当前商品列表是否为空
                if (i != 0) {
                    if (i == 1) {    //说明i==1，也就是当前列表为推荐列表
                        top = child.getBottom();
                        bottom = top + mDividerHeight;

                    } else {        //说明是推荐列表
                        top = child.getBottom();
                        bottom = top + mDividerHeight;
                    }
                }  else {
                    top = 0;
                    bottom =0;

                }

            } else {
                //判断推荐列表是否为空
                if (recommands != 0) {
                    //判断i>当前商品列表数量
                    if (i < lists - 1) {
                        //无divider
                        top = 0;
                        bottom = 0;
                    } else {
                        // Children from index lists - 1 onward get a line: with lists 4 and a
                        // nonzero recommands, children 0 to 2 get zero-height bounds and children
                        // 3 and after get lines.
                        top = child.getBottom();
                        bottom = top + mDividerHeight;
                    }
                } else {
                    if (i != childCount - 1) {
                        top = child.getBottom();
                        bottom = top + mDividerHeight;
                    }  else {
                        top = 0;
                        bottom =0;
                    }
                }
            }
            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(canvas);
        }
    }


    /**
     * True only for index 0 in a GridLayoutManager with a span count of 2; any other layout
     * manager or span count gives false.
     */
    private boolean isEmptyPrdItem(RecyclerView mRecyclerView, int index, int mSpanCount) {

        if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            if ((mSpanCount == 2)&&(index==0)) {
                return true;
            }

        }
        return false;
    }

    /**
     * In a vertical grid a child is in the last column when index + 1 is a multiple of the span,
     * so span 3 gives indices 2, 5 and 8. In a horizontal grid it must fall in the last, partly
     * filled group: 7 children with span 3 give 7 - 1 = 6, so only index 6 passes. Any other
     * layout manager gives false.
     */
    private boolean isLastColum(RecyclerView mRecyclerView, int index, int mSpanCount, int mChildCount) {
        RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
        if (mLayoutManager instanceof GridLayoutManager) {
            int orientation = ((GridLayoutManager) mLayoutManager).getOrientation();
            if (orientation == GridLayoutManager.VERTICAL) {
                if ((index + 1) % mSpanCount == 0) {//判断一个item位置是否为最后一列
                    return true;
                }
            } else {
                int childCount = mChildCount;
                if (index >= childCount - childCount % mSpanCount) {
                    return true;
                }
            }
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) mLayoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((index + 1) % mSpanCount == 0) {//判断一个item位置是否为最后一列
                    return true;
                }
            } else {
                int childCount = mChildCount;
                if (index >= childCount - childCount % mSpanCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the span count of a grid or staggered grid layout manager, and -1 for any other
     * layout manager.
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    /**
     * Runs the same two tests as isLastColum, but only for a GridLayoutManager; any other layout
     * manager gives false.
     */
    private boolean isGridLastColum(RecyclerView parent, int index, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL) {
                if ((index + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                if (index >= childCount - childCount % spanCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * childCount is rounded down to a multiple of spanCount, and in a vertical grid the last row
     * is the indices from that point: 7 children with span 2 give 6, so index 6 passes. In a
     * horizontal grid the test is whether index + 1 is a multiple of the span.
     */
    private boolean isGridLastRaw(RecyclerView parent, int index, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            childCount = childCount - childCount % spanCount;
            if (((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL) {
                if (index >= childCount) {
                    return true;
                }
            } else if ((index + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same tests as isGridLastRaw and also applies them to a StaggeredGridLayoutManager
     * according to its own orientation.
     */
    private boolean isLastRaw(RecyclerView parent, int index, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            childCount = childCount - childCount % spanCount;
            if (((GridLayoutManager) layoutManager).getOrientation() == GridLayoutManager.VERTICAL) {
                if (index >= childCount) {
                    return true;
                }
            } else if ((index + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                if (index >= childCount)
                    return true;
            } else {
                if ((index + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

}
