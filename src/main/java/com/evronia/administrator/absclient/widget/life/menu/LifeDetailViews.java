/*
 * Shows a Life entry's like count and view count, with a like icon and a TumblrLikeView that both
 * pass taps to one OnLifeLikeClickListener. The view never toggles itself on a tap. The caller
 * seeds it with initNumberData and initState, then calls changeState after handling the click.
 * changeState steps the stored like count, animates the TextSwitcher to the new number and flips
 * the selected state that isLike reads back. The TextSwitcher's text views come from makeView once
 * initView registers this class as its factory.
 */
package com.evronia.administrator.absclient.widget.life.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.alex.tumblrlikelib.TumblrLikeView;
import com.lsn.multiresolution.MultireSolutionManager;

/**
 * Desc Life详情，点赞浏览控件
 */

public class LifeDetailViews extends LinearLayout implements ViewSwitcher.ViewFactory {

    private TextView tv_like = null;
    private TextView tv_views = null;
    private IconTextView tv_views_icon = null;
    private IconTextView tv_like_icon = null;
    private TumblrLikeView tumblrLikeView = null;
    private TextSwitcher textSwitcher = null;
    /**
     * Like count kept here so changeState can step it; it stays -1 until initNumberData runs.
     */
    private int likenumber = -1;
    private OnLifeLikeClickListener listener = null;

    public interface OnLifeLikeClickListener {
        void onClick();
    }

    public LifeDetailViews(Context context) {
        super(context);
        initView(context);
    }

    public LifeDetailViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LifeDetailViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LifeDetailViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this view, so every findViewById below looks inside it.
        LayoutInflater.from(context).inflate(R.layout.view_life_detail_views, this, true);

        tv_like = (TextView) findViewById(R.id.tv_like);
        tumblrLikeView = (TumblrLikeView) findViewById(R.id.tumblrLikeView);
        // Taps on the heart and on the icon reach the same listener; nothing is called while no
        // listener is set.
        tumblrLikeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        tv_views = (TextView) findViewById(R.id.tv_views);
        tv_views_icon = (IconTextView) findViewById(R.id.tv_views_icon);
        tv_views_icon.setIconText(R.string.icon_life_view_detail, R.color.icon_life_view_detail);
        tv_like_icon = (IconTextView) findViewById(R.id.tv_like_icon);
        tv_like_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        textSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
        // After setFactory the switcher asks makeView for its child views, so makeView must
        // already work at this point.
        textSwitcher.setFactory(this);
    }

    /**
     * The first call shows the numbers with no animation, because animations are only attached in
     * changeState; once changeState has run, the switcher keeps those animations for later setText
     * calls.
     */
    public void initNumberData(int likenumber, int visitornumnber) {
        this.likenumber = likenumber;
        textSwitcher.setText(String.valueOf(likenumber));
        tv_views.setText(String.valueOf(visitornumnber) + "查看");
    }

    /**
     * Passes 0 for liked and 1 for not liked to the TumblrLikeView, the same codes changeState
     * passes to changeStatus.
     */
    public void initState(boolean isLike) {
        if (isLike) {
            tv_like_icon.setTextColor(getResources().getColor(R.color.colorAccent));
            tumblrLikeView.setLikeStatus(0);
        } else {
            tv_like_icon.setTextColor(getResources().getColor(R.color.icon_life_view_detail));
            tumblrLikeView.setLikeStatus(1);
        }
        tv_like.setSelected(isLike);
        tv_like_icon.setText(R.string.icon_life_like);
    }

    /**
     * Clamps the count. Liking raises it to at least 1, so a count still at -1 becomes 1 rather
     * than 0. Unliking never goes below 0, so 0 minus 1 shows 0. Each direction loads its own pair
     * of in and out animations.
     */
    public void changeState(boolean isLike) {
        if (isLike) {
            this.likenumber = this.likenumber + 1;
            if (this.likenumber <= 0) {
                this.likenumber = 1;
            }
            textSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.text_switcher_in));
            textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.text_switcher_out));
            textSwitcher.setText(String.valueOf(this.likenumber));
            tumblrLikeView.changeStatus(0);
        } else {
            this.likenumber = this.likenumber - 1;
            if (this.likenumber <= 0) {
                this.likenumber = 0;
            }
            textSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.text_switcher_in_1));
            textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.text_switcher_out_1));
            textSwitcher.setText(String.valueOf(this.likenumber));
            tumblrLikeView.changeStatus(1);
        }
        tv_like.setSelected(isLike);
    }

    public void setOnLifeLikeClickListener(OnLifeLikeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View makeView() {
        // Text size is the dimension in pixels times MultireSolutionManager.getScanl(), applied
        // with COMPLEX_UNIT_PX so it is not scaled again.
        TextView t = new TextView(getContext());
        t.setTextColor(getResources().getColor(R.color.icon_life_view_detail));
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.life_detail_like_font_size) * MultireSolutionManager.getScanl());
        return t;
    }

    /**
     * Reflects the last value passed to initState or changeState.
     */
    public boolean isLike() {
        return tv_like.isSelected();
    }
}
