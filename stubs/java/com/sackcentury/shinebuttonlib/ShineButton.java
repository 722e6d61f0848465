// Stand-in for ShineButton (com.sackcentury.shinebuttonlib.ShineButton): a like button drawn as a heart, filled when
// checked. A tap asks the listener's isLoginState() first; if allowed it toggles, reports the new state and, after a
// short pulse, calls onAnmiEnd(). setChecked changes the state without callbacks.
package com.sackcentury.shinebuttonlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ShineButton extends View {
    private boolean checked;
    private OnCheckedChangeListener checkedListener;
    private OnShineButtonListener shineListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setOnClickListener(v -> {
            if (checkedListener != null && !checkedListener.isLoginState()) {
                return;
            }
            setChecked(!checked);
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(this, checked);
            }
            animate().scaleX(1.3f).scaleY(1.3f).setDuration(150).withEndAction(() ->
                    animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction(() -> {
                        if (shineListener != null) {
                            shineListener.onAnmiEnd();
                        }
                    }));
        });
    }

    /** The hosting activity; the pulse needs nothing from it here. */
    public void init(Activity activity) {
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckStateChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    public void setOnShineButtonListener(OnShineButtonListener listener) {
        shineListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float s = Math.min(w, h) * 0.9f;
        float x = getPaddingLeft() + w / 2, y = getPaddingTop() + (h - s) / 2;
        heart.reset();
        heart.moveTo(x, y + s * 0.3f);
        heart.cubicTo(x, y, x - s / 2, y, x - s / 2, y + s * 0.3f);
        heart.cubicTo(x - s / 2, y + s * 0.6f, x, y + s * 0.8f, x, y + s);
        heart.cubicTo(x, y + s * 0.8f, x + s / 2, y + s * 0.6f, x + s / 2, y + s * 0.3f);
        heart.cubicTo(x + s / 2, y, x, y, x, y + s * 0.3f);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(checked ? Color.parseColor("#E53935") : Color.GRAY);
        canvas.drawPath(heart, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean checked);

        boolean isLoginState();
    }

    public interface OnShineButtonListener {
        void onAnmiEnd();
    }
}
