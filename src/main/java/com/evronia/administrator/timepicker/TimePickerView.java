/*
 * Shows a bottom-anchored date dialog with three NumberPickers: year, month 1 to 12, and a day
 * wheel whose maximum updateDays sets from the year and month shown. The Calendar field time holds
 * the date to display; setTime writes it, and showTime copies it into the wheels, clamping year
 * and day. Changing year or month only resizes the day wheel. "确定" builds a new Calendar from the
 * three wheel values, stores it in time and passes its Date to the listener. The year range, and
 * the wrap setting of the year and month wheels, are read when onCreate builds them.
 */
package com.evronia.administrator.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom dialog picking a date on year, month and day wheels. The years run over setRange; the
 * day wheel follows the chosen month's length. "确定" reports the date (at midnight) to the
 * OnTimeSelectListener.
 */
public class TimePickerView extends Dialog {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * Inclusive bounds of the year wheel.
     */
    private int startYear = 1900;
    private int endYear = 2100;
    /**
     * Whether wheels wrap from last to first; updateDays applies it again to the day wheel each
     * time that wheel's maximum changes.
     */
    private boolean cyclic = false;
    private Calendar time = Calendar.getInstance();
    private OnTimeSelectListener listener = null;
    private NumberPicker yearPicker = null;
    private NumberPicker monthPicker = null;
    private NumberPicker dayPicker = null;

    public TimePickerView(Context context, Type type) {
        super(context);
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setTime(Date date) {
        // A null date means the current time.
        time.setTime(date == null ? new Date() : date);
        // Before onCreate there are no wheels; the showTime call in onCreate then applies the
        // stored time.
        if (yearPicker != null) {
            showTime();
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消", Color.GRAY);
        TextView title = button(context, "选择日期", Color.BLACK);
        title.setGravity(Gravity.CENTER);
        TextView sure = button(context, "确定", Color.parseColor("#E53935"));
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        yearPicker = picker(context, wheels, startYear, endYear);
        monthPicker = picker(context, wheels, 1, 12);
        dayPicker = picker(context, wheels, 1, 31);
        root.addView(wheels);
        setContentView(root);

        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(dayRange);
        monthPicker.setOnValueChangedListener(dayRange);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                // Calendar months start at 0, so wheel month 3 becomes 2; clear() leaves hour,
                // minute, second and millisecond at 0, giving midnight in the default time zone.
                calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
                time = calendar;
                if (listener != null) {
                    listener.onTimeSelect(calendar.getTime());
                }
                dismiss();
            }
        });
        // A programmatic setValue does not fire the change listeners, so showTime calls updateDays
        // itself.
        showTime();

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.white);
    }

    /**
     * Moves the wheels to the set time, its year kept within the range.
     */
    private void showTime() {
        // Keeps the year inside the wheel's range; with range 1990 to 2030, a time in 2040 shows
        // 2030.
        int year = Math.min(Math.max(time.get(Calendar.YEAR), startYear), endYear);
        yearPicker.setValue(year);
        monthPicker.setValue(time.get(Calendar.MONTH) + 1);
        // Must run before the day is set so the day wheel already has this month's length; a 31st
        // shown in February 2024 becomes 29.
        updateDays();
        dayPicker.setValue(Math.min(time.get(Calendar.DAY_OF_MONTH), dayPicker.getMaxValue()));
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Uses day 1 so the month is not shifted by an out-of-range day before its length is read.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // getActualMaximum gives 28 to 31 and counts leap years.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setWrapSelectorWheel(cyclic);
    }

    private NumberPicker picker(Context context, LinearLayout parent, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(cyclic);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static TextView button(Context context, String text, int color) {
        TextView view = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return view;
    }
}
