/*
 * Shows an hours/minutes/seconds countdown that hides the whole view when it reaches zero. start
 * converts two time strings with DateUtil.getLeftTimes, ignoring any day part, and posts a
 * runnable that decrements once a second, redraws and reposts itself. Detaching cancels the timer
 * and resets the text. Nothing restarts it on reattach, so start must be called again.
 */
package com.evronia.administrator.absclient.widget.count_down;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.DateUtil;

public class GroupCountDownView extends LinearLayout {
    private TextView text_hour, text_minute, text_second;
    private boolean isCountDown = false;
    private int hours = 0, minutes = 0, seconds = 0;
    /**
     * Created when the view is constructed, so it uses the Looper of the constructing thread for
     * every tick.
     */
    private Handler hander = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            seconds--;
            if (seconds < 0) {
                minutes--;
                seconds = 59;
                if (minutes < 0) {
                    minutes = 59;
                    hours--;
                    if (hours < 0) {
                        // Going below zero hours clamps all three fields to zero, so the check
                        // below hides the view instead of showing negative values.
                        hours = minutes = seconds = 0;
                    }
                }
            }
            // Any positive unit keeps ticking. For example, starting at 0h 0m 1s decrements to all
            // zeros on the first run, so the view is hidden at once and never shows 00:00:01.
            if(hours > 0 || minutes > 0 || seconds > 0){
                setVisibility(View.VISIBLE);
                setTimes();
                hander.postDelayed(runnable, 1000);
                isCountDown = true;
            }else{
                setVisibility(View.GONE);
                cancelTimer();
            }
        }
    };

    public GroupCountDownView(Context context) {
        super(context);
        initView(context);
    }

    public GroupCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GroupCountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.me_group_detail_count_down, this, true);
        text_hour = (TextView) findViewById(R.id.text_hour);
        text_minute = (TextView) findViewById(R.id.text_minute);
        text_second = (TextView) findViewById(R.id.text_second);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }

    /**
     * 设置时间
     */
    public void setTimes() {
        // Hours are not padded, so 5 shows as 5, while minutes and seconds are padded to two
        // digits.
        if (hours == 0)
            text_hour.setText("0");
        else if (hours < 10){
            text_hour.setText(hours + "");
        }else{
            text_hour.setText(hours + "");
        }
        if (minutes == 0) {
            text_minute.setText("00");
        }else if(minutes < 10){
            text_minute.setText("0" + minutes);
        }else{
            text_minute.setText(minutes + "");
        }

        if (seconds == 0){
            text_second.setText("00");
        }else if(seconds < 10){
            text_second.setText("0" + seconds);
        }else{
            text_second.setText(seconds + "");
        }
    }

    public void cancelTimer() {
        // Resets the text as well as stopping, so a hidden or detached view shows 0:00:00 if it
        // becomes visible again.
        text_hour.setText("0");
        text_minute.setText("00");
        text_second.setText("00");
        isCountDown = false;
        hander.removeCallbacks(runnable);
    }

    /**
     * 开始倒计时
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void start(String startTime, String endTime) {
        // Only indexes 0 to 2 are used, so whole days in the difference are dropped from the
        // display. Both branches below remove any pending tick and post a fresh one.
        int[] times = DateUtil.getLeftTimes(startTime, endTime);
        hours = times[0];
        minutes = times[1];
        seconds = times[2];
        if (!isCountDown){
            hander.removeCallbacks(runnable);
            hander.post(runnable);
        }else {
            hander.removeCallbacks(runnable);
            hander.post(runnable);
        }
    }
}
