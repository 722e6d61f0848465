/*
 * Shows a countdown of days, hours, minutes and seconds that ticks down once a second on a Handler
 * until it passes zero. Either start overload turns a pair of times into remaining
 * days/hours/minutes/seconds through DateUtil.getLeftTimes, then posts the shared runnable. The
 * runnable decrements the fields, redraws them with setTimes and reposts itself. Detaching from
 * the window cancels the timer. Reattaching restarts it only if start(long, long) was used: the
 * remaining time is then recomputed from the stored start values plus the real time elapsed since
 * that call.
 */
package com.evronia.administrator.absclient.widget.count_down;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.utils.DateUtil;

/**
 * 倒计时控件，显示天、时、分、秒，最大显示9天
 */
public class CountDownView extends LinearLayout {
    private TextView tv_days, tv_hours, tv_minutes, tv_seconds;
    private View time_layout;
    /**
     * Set once a tick has rescheduled itself. start removes any pending tick before
     * posting, so two runnables never count down together.
     */
    private boolean isCountDown = false;
    private int days = 0, hours = 0, minutes = 0, seconds = 0;
    private Handler hander = null;
    /**
     * Each tick first subtracts a second and then displays, so the first value shown is one second
     * below what start computed. For example, 0d 0h 1m 0s first shows 00:00:59.
     */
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
                        hours = 23;
                        days--;
                        // Reached only when a tick starts from 0d 0h 0m 0s. The tick returns
                        // before setTimes, so the screen keeps the last values it drew, and
                        // nothing is reposted.
                        if (days < 0) {
                            days = 0;
                            cancelTimer();
                            return;
                        }
                    }
                }
            }
            setTimes();
            getTimeHandler().postDelayed(runnable, 1000);
            isCountDown = true;
        }
    };
    /**
     * nowdt and end_time are kept in the same unit and multiplied by 1000 before formatting. Both
     * stay 0 until start(long, long) runs, which keeps onAttachedToWindow from restarting.
     */
    private long nowdt = 0;
    private long end_time = 0;
    private long startElapsed = 0;

    public CountDownView(Context context) {
        super(context);
        initView(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_time_count_down, this, true);
        tv_days = (TextView) findViewById(R.id.tv_days);
        time_layout = findViewById(R.id.time_layout);
        tv_hours = (TextView) findViewById(R.id.tv_hours);
        tv_minutes = (TextView) findViewById(R.id.tv_minutes);
        tv_seconds = (TextView) findViewById(R.id.tv_seconds);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only after start(long, long), and recomputes the remaining time from nowdt,
        // end_time and the time elapsed since that call.
        if (nowdt != 0 && end_time != 0) {
            // Whole seconds since start(long, long), added to nowdt and capped at end_time. For
            // example, nowdt 1000, end_time 1100 and reattaching 30 s later counts down the span
            // from 1030 to 1100.
            long elapsed = (SystemClock.elapsedRealtime() - startElapsed) / 1000;
            int[] times = DateUtil.getLeftTimes(DateUtil.getTimeString(Math.min(nowdt + elapsed, end_time) * 1000),
                    DateUtil.getTimeString(end_time * 1000));
            hours = times[0];
            minutes = times[1];
            seconds = times[2];
            days = times[3];
            // Removing any pending tick before posting keeps two copies of the runnable from
            // decrementing the same fields.
            getTimeHandler().removeCallbacks(runnable);
            isCountDown = false;
            getTimeHandler().post(runnable);
        }
    }

    /**
     * 设置时间
     */
    public void setTimes() {
        // Three display modes: days 0 hides the day label and shows only the clock; 1 to 9 days
        // shows both; 10 or more shows the fixed text 10天以上 and hides the clock.
        if (days == 0) {
            tv_days.setVisibility(View.GONE);
            time_layout.setVisibility(View.VISIBLE);
            tv_days.setText(days + "天");
        } else if (days >= 10) {
            tv_days.setVisibility(View.VISIBLE);
            time_layout.setVisibility(View.GONE);
            tv_days.setText(10 + "天以上");
        } else {
            time_layout.setVisibility(View.VISIBLE);
            tv_days.setVisibility(View.VISIBLE);
            tv_days.setText(days + "天");
        }
        // Each unit is padded to two digits, so 5 shows as 05. The zero case gives the same 00 the
        // padding would.
        if (hours == 0)
            tv_hours.setText("00");
        else if (hours < 10)
            tv_hours.setText("0" + hours);
        else
            tv_hours.setText(hours + "");

        if (minutes == 0)
            tv_minutes.setText("00");
        else if (minutes < 10)
            tv_minutes.setText("0" + minutes);
        else
            tv_minutes.setText(minutes + "");

        if (seconds == 0)
            tv_seconds.setText("00");
        else if (seconds < 10)
            tv_seconds.setText("0" + seconds);
        else
            tv_seconds.setText("" + seconds);
    }

    public void cancelTimer() {
        isCountDown = false;
        if (hander != null)
            hander.removeCallbacks(runnable);
        // Dropping the Handler lets getTimeHandler create a new one the next time start or
        // onAttachedToWindow runs.
        hander = null;
    }

    /**
     * 开始倒计时
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void start(String startTime, String endTime) {
        // getLeftTimes returns hours, minutes, seconds and days at indexes 0 to 3. This overload
        // does not record nowdt, end_time or startElapsed for onAttachedToWindow.
        int[] times = DateUtil.getLeftTimes(startTime, endTime);
        hours = times[0];
        minutes = times[1];
        seconds = times[2];
        days = times[3];
        getTimeHandler().removeCallbacks(runnable);
        if (!isCountDown)
            getTimeHandler().post(runnable);
        else {
            getTimeHandler().removeCallbacks(runnable);
            getTimeHandler().post(runnable);
        }

    }


    public void start(long nowdt, long end_time) {
        this.nowdt = nowdt;
        this.end_time = end_time;
        // The elapsed-time base is a monotonic clock, so changes to the wall clock while detached
        // do not affect the resumed countdown.
        this.startElapsed = SystemClock.elapsedRealtime();
        int[] times = DateUtil.getLeftTimes(DateUtil.getTimeString(nowdt * 1000),
                DateUtil.getTimeString(end_time * 1000));
        hours = times[0];
        minutes = times[1];
        seconds = times[2];
        days = times[3];
        getTimeHandler().removeCallbacks(runnable);
        if (!isCountDown)
            getTimeHandler().post(runnable);
        else {
            getTimeHandler().removeCallbacks(runnable);
            getTimeHandler().post(runnable);
        }

    }

    /**
     * new Handler() binds to the calling thread's Looper, so the first call after each cancel must
     * run on a thread that has one, such as the UI thread.
     */
    private Handler getTimeHandler() {
        if (hander == null)
            hander = new Handler();
        return hander;
    }
}
