/*
 * Compound Android view that inflates a layout of three text views into itself, then shows a view
 * count, a like count and a like-icon color. Every constructor runs initView, so the text views
 * are looked up before setData or setLikeState can use them.
 */
package com.evronia.administrator.absclient.widget.special;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

/**
 * Shows the view and like counts of a special item.
 */
public class SpecialItemInfo extends LinearLayout {
    private TextView tv_views = null;
    private TextView tv_likes = null;
    private TextView tv_likes_icon = null;

    public SpecialItemInfo(Context context) {
        super(context);
        initView();
    }

    public SpecialItemInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpecialItemInfo(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpecialItemInfo(Context context, AttributeSet attrs,
                           int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    private void initView() {
        // Passing this with attachToRoot true adds the inflated children to this LinearLayout, so
        // the following findViewById calls find them among its own children.
        LayoutInflater.from(getContext()).inflate(R.layout.special_main_adapter_info, this, true);

        tv_views = (TextView)findViewById(R.id.tv_views);
        tv_likes = (TextView)findViewById(R.id.tv_likes);
        tv_likes_icon = (TextView)findViewById(R.id.tv_likes_icon);
    }

    public void setData(int view, int likes) {
        tv_likes.setText("" + likes);

        // Counts above 100000 show a fixed capped label; exactly 100000 still prints as "100000".
        if (view > 100000) tv_views.setText("10万+");
        else tv_views.setText("" + view);
    }

    public void setLikeState(boolean state) {
        // The icon's text color marks the like state: colorPrimary when true, the
        // icon_life_view_detail color when false.
        if (state) {
            tv_likes_icon.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        } else {
            tv_likes_icon.setTextColor(this.getResources().getColor(R.color.icon_life_view_detail));
        }
    }
}
