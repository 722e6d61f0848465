/*
 * Lays out a horizontal bar with a stack of title and subtitle that takes all the spare width, and
 * a fixed "更多 >" label at the right end. The whole bar is the click target, not only the label,
 * and a tap reaches whichever listener is set at that moment. hideIcon removes only the label, so
 * the bar stays clickable.
 */
package com.evronia.administrator.absclient.widget.home.recommend.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

/**
 * A section title with a subtitle under it and a "更多 >" mark on the right; a tap anywhere on it
 * tells the listener.
 */
public class TitleView extends LinearLayout {

    private TextView title = null;
    private TextView subtitle = null;
    private TextView icon = null;
    private OnTitleViewListener listener = null;

    public TitleView(Context context) {
        super(context);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors share this setup.
     */
    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp on every side, converted to pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(getResources().getColor(R.color.black));
        texts.addView(title);
        subtitle = new TextView(context);
        subtitle.setTextSize(12);
        subtitle.setTextColor(getResources().getColor(R.color.tip_text_color));
        texts.addView(subtitle);
        // Zero width with weight 1 gives the text column whatever width the label leaves, so a
        // long title cannot push the label off the bar.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        icon = new TextView(context);
        icon.setTextSize(12);
        icon.setTextColor(getResources().getColor(R.color.tip_text_color));
        icon.setText("更多 >");
        addView(icon);

        // The listener is read at tap time; if it is null, the tap is ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTitleClick();
                }
            }
        });
    }

    /**
     * An empty subtitle takes no room.
     */
    public void setData(String title, String subtitle) {
        this.title.setText(title);
        this.subtitle.setText(subtitle);
        // Null, empty or whitespace-only text (for example "  ", which trims to "") hides the
        // subtitle, so the title sits alone, centred vertically.
        this.subtitle.setVisibility(subtitle == null || subtitle.trim().equals("") ? GONE : VISIBLE);
    }

    public void hideIcon(boolean hide) {
        // GONE frees the label's width for the text column instead of leaving a blank gap.
        icon.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setOnTitleViewListener(OnTitleViewListener listener) {
        this.listener = listener;
    }

    public interface OnTitleViewListener {
        void onTitleClick();
    }
}
