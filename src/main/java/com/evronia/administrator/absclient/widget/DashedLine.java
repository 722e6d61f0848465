/*
 * Draws a 1 dp grey dashed line across the full width at the view's vertical middle. The paint and
 * path are made once in init and reused in each onDraw.
 */
package com.evronia.administrator.absclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal dashed line drawn through the middle of the view.
 */
public class DashedLine extends View {

    private Paint paint = null;
    private Path path = null;

    public DashedLine(Context context) {
        super(context);
        init();
    }

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashedLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFCCCCCC);
        // Stroke width equals density, which is 1 dp, e.g. 3 px at density 3.
        paint.setStrokeWidth(density);
        // 4dp dashes with 3dp gaps.
        paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
        path = new Path();
        // Dash effects are not drawn on hardware layers of older versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        // The path is reset before reuse so the line does not pile up across redraws. It is
        // rebuilt from the current size each time.
        path.reset();
        path.moveTo(0, y);
        path.lineTo(getWidth(), y);
        canvas.drawPath(path, paint);
    }
}
