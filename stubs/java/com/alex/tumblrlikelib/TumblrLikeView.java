// Stand-in for TumblrLikeView (com.alex.tumblrlikelib.TumblrLikeView): a heart that shows a like status, 0 = liked
// (filled) and 1 = not liked (outline). setLikeStatus sets it; changeStatus sets it with a short pulse.
package com.alex.tumblrlikelib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TumblrLikeView extends View {
    private int status = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();

    public TumblrLikeView(Context context) {
        this(context, null);
    }

    public TumblrLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setLikeStatus(int status) {
        this.status = status;
        invalidate();
    }

    public void changeStatus(int status) {
        setLikeStatus(status);
        animate().scaleX(1.3f).scaleY(1.3f).setDuration(150)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(150));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = Math.min(getWidth(), getHeight()) * 0.8f;
        float x = getWidth() / 2f, y = (getHeight() - s) / 2;
        heart.reset();
        heart.moveTo(x, y + s * 0.3f);
        heart.cubicTo(x, y, x - s / 2, y, x - s / 2, y + s * 0.3f);
        heart.cubicTo(x - s / 2, y + s * 0.6f, x, y + s * 0.8f, x, y + s);
        heart.cubicTo(x, y + s * 0.8f, x + s / 2, y + s * 0.6f, x + s / 2, y + s * 0.3f);
        heart.cubicTo(x + s / 2, y, x, y, x, y + s * 0.3f);
        boolean liked = status == 0;
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(liked ? Color.parseColor("#E53935") : Color.GRAY);
        canvas.drawPath(heart, paint);
    }
}
