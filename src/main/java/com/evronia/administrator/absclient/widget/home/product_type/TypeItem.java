/*
 * Renders one menu entry: a title, an image loaded with Glide and sized to a fixed scaled width,
 * and an optional badge that bobs up and down while the entry is flagged new. The layout is
 * inflated and scaled once at construction. setMenuData can be called again to rebind, and it
 * reuses the same badge and animator. hideTip hides the badge from outside, and detaching from the
 * window cancels a running animation.
 */
package com.evronia.administrator.absclient.widget.home.product_type;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jauker.widget.BadgeView;
import com.lsn.multiresolution.MultireSolutionManager;

public class TypeItem extends LinearLayout {

    private ImageView imageview = null;
    private TextView text = null;
    private View container = null;
    private BadgeView badgeView = null;

    private int imgItemWidth = 0;

    private ObjectAnimator translationXAnim = null;

    public TypeItem(Context context) {
        super(context);
        initView(context);
    }

    public TypeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TypeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TypeItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_home_type_item, this, true);
        imageview = (ImageView) findViewById(R.id.imageview);
        text = (TextView) findViewById(R.id.text);
        container = findViewById(R.id.container);
        MultireSolutionManager.scale(this);

        // The target image width is 130 design units times the resolution scale factor, computed
        // once here and used by every later resize.
        imgItemWidth = (int) (130 * MultireSolutionManager.getScanl());
    }

    public void setMenuData(TypeModel model) {
        // A model without data leaves the item untouched, including any badge from an earlier
        // bind.
        if (model.getData() != null) {
            text.setText(model.getData().getTitle());
            // The bundled menu icon shows while loading and also replaces the image when the load
            // fails.
            Glide.with(getContext()).load(model.getData().getImg())
                    .placeholder(R.drawable.icon_home_menu)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            imageview.setImageResource(R.drawable.icon_home_menu);
                            // Returning false lets Glide still deliver the error drawable to the
                            // view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            try {
                                ViewGroup.LayoutParams params = imageview.getLayoutParams();
                                if (params == null) {
                                    params = new ViewGroup.LayoutParams(-1, -1);
                                }
                                int iWidth = glideDrawable.getIntrinsicWidth();
                                int iHeight = glideDrawable.getIntrinsicHeight();
                                // The height keeps the drawable's aspect ratio at the fixed width:
                                // with imgItemWidth 130 and a 200x100 drawable, the height is
                                // 130*100/200 = 65. Integer division truncates, and any exception
                                // here is swallowed, leaving the previous size.
                                int i = imgItemWidth * iHeight / iWidth;
                                params.width = imgItemWidth;
                                params.height = i;
                                imageview.setLayoutParams(params);
                            } catch (Exception e) {
                            }
                            // Returning false lets Glide set the drawable into the view after the
                            // resize.
                            return false;
                        }
                    })
                    .error(R.drawable.icon_home_menu)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageview);
            if (model.isHasNew()) {
                // The badge is created and attached to the container only once; later binds just
                // change its text and visibility.
                if (badgeView == null) {
                    badgeView = new BadgeView(getContext());
                    badgeView.setGravity(Gravity.RIGHT | Gravity.TOP);
                    badgeView.setBackground(12, getResources().getColor(R.color.colorPrimary));
                    badgeView.setTextColor(getResources().getColor(R.color.white));
                    badgeView.setPadding((int) (24 * MultireSolutionManager.getScanl()), 0, (int) (24 * MultireSolutionManager.getScanl()), 0);
                    badgeView.setBadgeMargin(0, 0, (int) (12 * MultireSolutionManager.getScanl()), 0);
                    badgeView.setTargetView(container);
                }
                badgeView.setText("新");
                badgeView.setVisibility(View.VISIBLE);
                doAnim();
            } else {
                hideTip();
            }
        }
    }

    public void hideTip() {
        try {
            if (badgeView != null) {
                badgeView.setVisibility(GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts a lazily built animator that moves the badge's translationY through 0, 10, -2 and
     * back to 0 each second with linear timing, restarting forever. It is only called after the
     * badge exists.
     */
    private void doAnim() {
        try {
            if (translationXAnim == null) {
                translationXAnim = ObjectAnimator.ofFloat(badgeView, "translationY", 0, 10, -2, 0);
                translationXAnim.setRepeatMode(ObjectAnimator.RESTART);
                translationXAnim.setRepeatCount(ObjectAnimator.INFINITE);
                translationXAnim.setInterpolator(new LinearInterpolator());
                translationXAnim.setDuration(1000);
            }
            translationXAnim.start();
        } catch (Exception e) {

        }
    }

    /**
     * Cancels the endless animation when the item leaves the window, so it doesn't keep running
     * off screen.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    /**
     * Cancels only a running animator; doAnim can start it again on a later bind.
     */
    private void stopAnim() {
        try {
            if (translationXAnim != null) {
                if (translationXAnim.isRunning()) {
                    translationXAnim.cancel();
                }
            }
        } catch (Exception e) {
        }
    }
}
