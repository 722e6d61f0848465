package com.evronia.administrator.absclient.widget.home.flash;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.count_down.CountDownView;

/**
 * Head of the flash sale list: "距本场结束" with a running countdown, or "本场已结束" once the sale
 * is over.
 */
public class FlashHeaderView extends LinearLayout {

    private TextView state_text = null;
    private CountDownView countDownView = null;

    public FlashHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor(R.color.white));
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        state_text = new TextView(context);
        state_text.setTextSize(14);
        state_text.setTextColor(getResources().getColor(R.color.black));
        addView(state_text);

        countDownView = new CountDownView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = padding / 2;
        addView(countDownView, lp);
    }

    /**
     * 0: the sale is running and the countdown shows; 1: the sale has ended.
     */
    public void setState(int state) {
        if (state == 0) {
            state_text.setText("距本场结束");
            countDownView.setVisibility(VISIBLE);
        } else {
            state_text.setText("本场已结束");
            countDownView.cancelTimer();
            countDownView.setVisibility(GONE);
        }
    }

    /**
     * Both times are in seconds, as the server sends them.
     */
    public void setTimes(long nowdt, long end_time) {
        countDownView.start(nowdt, end_time);
    }
}
