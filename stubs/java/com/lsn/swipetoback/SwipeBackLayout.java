// Stand-in for the swipe-back library (com.lsn.swipetoback.SwipeBackLayout): holds the activity's content; when the
// gesture is enabled, a drag starting at a tracked edge (1 = left) moves the content right and, released past a
// third of the width, slides it out and finishes the activity. The gesture is off until setEnableGesture(true).
package com.lsn.swipetoback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    private Activity activity;
    private boolean enableGesture;
    private int edgeFlags = EDGE_LEFT;
    private final int edgeSize;
    private final int touchSlop;
    private boolean edgeDown;
    private boolean dragging;
    private float lastX;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /** Moves the window's content view into this layout. */
    void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        animate().translationX(getWidth()).setDuration(250).withEndAction(() -> {
            if (activity != null) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!enableGesture || (edgeFlags & EDGE_LEFT) == 0) {
            return false;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = e.getRawX();
            edgeDown = e.getX() <= edgeSize;
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && edgeDown && e.getRawX() - lastX > touchSlop) {
            dragging = true;
            lastX = e.getRawX();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!edgeDown) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                setTranslationX(Math.max(0, getTranslationX() + e.getRawX() - lastX));
                lastX = e.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeDown = false;
                dragging = false;
                if (getTranslationX() > getWidth() / 3f) {
                    scrollToFinishActivity();
                } else {
                    animate().translationX(0).setDuration(200);
                }
                break;
        }
        return true;
    }
}
