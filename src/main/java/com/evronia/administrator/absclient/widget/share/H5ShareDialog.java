/*
 * Shows a share dialog whose buttons come from a JSON array of option codes and reports which one
 * was tapped. onCreate builds one ShareItemView per known code into the container and then plays a
 * staggered entrance animation. Every way of closing, whether tapping the backdrop, cancelling or
 * picking an item, goes through animDismiss. animDismiss plays the exit layout animation in
 * reverse and uses animTimes as a countdown of child indices to hide before dismiss runs. When the
 * array is null or empty, no items are built and the dialog closes without animation.
 */
package com.evronia.administrator.absclient.widget.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

import org.json.JSONArray;

public class H5ShareDialog extends Dialog {

    private LinearLayout    container   = null;
    /**
     * Raw option codes from the caller. Only "qq", "wx" and "wf" produce items, in array order, so
     * a duplicate code yields a duplicate item.
     */
    private JSONArray       options     = null;
    /**
     * Index of the next child that the exit walk hides. Each finished exit animation decrements
     * it.
     */
    private int             animTimes   = 2;
    /**
     * May stay null. Item taps still close the dialog without reporting anything.
     */
    private OnH5ShareDialogListener listener = null;

    public H5ShareDialog(Context context, JSONArray options) {
        super(context, R.style.ShareDialogStyle1);
        this.options = options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.share_dialog_h5, null, false);
        // This listener is set before the early return below, so even an empty dialog can be
        // closed by a tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animDismiss();
            }
        });
        setContentView(view);

        // On this path container stays null and no entrance animation runs. animDismiss then falls
        // through to a plain dismiss.
        if(null == this.options || 0 == this.options.length()) {
            return;
        }
        // Index of the last option, replaced by the index of the last child once the items are
        // added. The exit animation hides children from this index down. For example, 3 items give 2.
        animTimes   = this.options.length() - 1;
        container   = (LinearLayout) findViewById(R.id.container);

        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animDismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animDismiss();
            }
        });

        for(int i = 0; i < this.options.length(); i++) {
            final String option = this.options.optString(i);
            // Any other code is skipped without creating a view, so the child count can be lower
            // than the array length.
            if("qq".equals(option) || "wx".equals(option) || "wf".equals(option)) {
                ShareItemView itemView = new ShareItemView(getContext());
                itemView.setOption(option);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The branch uses the option captured for this item, not the view that was
                        // clicked.
                        if (null != listener) {
                            if("qq".equals(option)) {
                                listener.onQQShare();
                            } else if("wx".equals(option)) {
                                listener.onWxShare();
                            } else if("wf".equals(option)) {
                                listener.onWfShare();
                            }
                        }
                        // Closing happens whether or not a listener is set, and only after the
                        // callback has returned.
                        animDismiss();
                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Weight 1 on every item makes the items split the container's spare space
                // equally.
                layoutParams.weight = 1;
                container.addView(itemView, layoutParams);
            }
        }
        // Recounted from the children actually added. For ["qq","xx","wf"] this gives 2 children
        // and an index of 1. If no code matched, the value is -1.
        animTimes   = container.getChildCount() - 1;

        setCanceledOnTouchOutside(true);
        animShow();
    }

    /**
     * Runs the entrance animation on each child in order. A delay of 0.3 starts each child 0.3 of
     * the animation's duration after the previous one.
     */
    private void animShow() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.share_dlg_show);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The container is made visible only once the entrance animation begins.
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);

        lac.setDelay(0.3f);
        container.setLayoutAnimation(lac);
        container.startLayoutAnimation();
    }

    private void animDismiss() {
        // Both the empty-options case and the no-valid-items case close immediately.
        if (null == container || 0 == container.getChildCount()) {
            dismiss();
            return;
        }
        // Any animation still running is cleared before the exit animation starts.
        container.clearAnimation();
        container.setVisibility(View.INVISIBLE);
        container.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.share_dlg_dismiss);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // Reverse order animates the last child first, which matches the walk from animTimes down
        // to 0.
        lac.setOrder(LayoutAnimationController.ORDER_REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // animTimes is not reset on each call, so once it is below zero any further end
                // event closes the dialog at once.
                if (animTimes < 0) {
                    dismiss();
                    return;
                }
                View child = container.getChildAt(animTimes);
                child.setVisibility(View.INVISIBLE);
                animTimes --;
                // With 3 children, animTimes starts at 2. The first end hides child 2, the second
                // hides child 1 and schedules the close, and the third hides child 0 and schedules
                // the close again.
                if (animTimes <= 0) {
                    // The Handler posts to the current thread's looper, so the dismiss runs 200 ms
                    // later on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 200);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        container.setLayoutAnimation(lac);
        container.startLayoutAnimation();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Returns the display height in pixels, taken from the application's resources rather than the
     * dialog window.
     */
    public int getScreenHeight() {
        return getContext().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return getContext().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public void setOnH5ShareDialogListener(OnH5ShareDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Exactly one callback fires per item tap, before the exit animation starts.
     */
    public interface OnH5ShareDialogListener {
        void onQQShare();
        void onWxShare();
        void onWfShare();
    }

    /**
     * A frame that inflates the item layout into itself and holds its single label view.
     */
    private class ShareItemView extends FrameLayout {

        private TextView shareItem      = null;

        public ShareItemView(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.share_dialog_h5_item, this, true);
            shareItem   = (TextView) findViewById(R.id.shareItem);
        }

        /**
         * Puts the option's icon above the text and sets its label. An unknown code leaves the
         * inflated defaults in place.
         */
        public void setOption(String option) {
            if("qq".equals(option)) {
                Drawable drawable = getResources().getDrawable(R.drawable.share_qq);
                shareItem.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                shareItem.setText("QQ好友");
            } else if("wx".equals(option)) {
                Drawable drawable = getResources().getDrawable(R.drawable.share_wx_friends);
                shareItem.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                shareItem.setText("微信好友");
            } else if("wf".equals(option)) {
                Drawable drawable = getResources().getDrawable(R.drawable.share_wx_timeline);
                shareItem.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                shareItem.setText("朋友圈");
            }
        }
    }
}
