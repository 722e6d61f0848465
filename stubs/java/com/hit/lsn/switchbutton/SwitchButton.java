// Stand-in for SwitchButton (com.hit.lsn.switchbutton.SwitchButton): a CompoundButton drawn as a switch (track and
// thumb, green and thumb right when checked). A tap toggles it and calls the OnCheckedChangeListener.
package com.hit.lsn.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = Math.min(getHeight(), getWidth() / 2f);
        float top = (getHeight() - h) / 2, w = getWidth();
        paint.setColor(isChecked() ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(0, top, w, top + h, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        float r = h / 2 - h * 0.08f;
        canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, top + h / 2, r, paint);
    }
}
