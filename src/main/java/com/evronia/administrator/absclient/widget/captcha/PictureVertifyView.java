package com.evronia.administrator.absclient.widget.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The captcha picture: a block is cut out of it at a random place, leaving a dark gap, and starts
 * at the left edge. Moving the block (from a seek bar, or by dragging it in MODE_NONBAR) and
 * letting go over the gap succeeds; letting go elsewhere fails.
 */
public class PictureVertifyView extends AppCompatImageView {

    private Callback callback = null;
    private CaptchaStrategy strategy = new CaptchaStrategy();
    private int blockSize = 0;
    private int mode = CaptchaView.MODE_BAR;
    private boolean touchEnable = false;

    private int[] gap = null;
    private Path shape = null;
    private Bitmap block = null;
    private Drawable blockSource = null;
    private float offsetX = 0;
    private long startTime = 0;
    private boolean dragging = false;
    private float lastX = 0;

    private Paint gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PictureVertifyView(Context context) {
        super(context);
        init();
    }

    public PictureVertifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_XY);
        blockSize = Utils.dp2px(getContext(), 50);
        gapPaint.setColor(0x99000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(Utils.dp2px(getContext(), 1));
        outlinePaint.setColor(0xCCFFFFFF);
    }

    public void callback(Callback callback) {
        this.callback = callback;
    }

    public void setCaptchaStrategy(CaptchaStrategy strategy) {
        this.strategy = strategy;
        reset();
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
        reset();
    }

    public void setMode(int mode) {
        this.mode = mode;
        reset();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /**
     * Puts the block back at the left edge; the gap moves to a new place.
     */
    public void reset() {
        gap = null;
        block = null;
        offsetX = 0;
        dragging = false;
        invalidate();
    }

    /**
     * Start of a move; progress is the seek bar position, 0 to 100.
     */
    public void down(int progress) {
        startTime = System.currentTimeMillis();
        move(progress);
    }

    /**
     * Places the block at progress percent of the way across, 0 to 100.
     */
    public void move(int progress) {
        offsetX = maxOffset() * Math.max(0, Math.min(100, progress)) / 100f;
        invalidate();
    }

    /**
     * End of a move: the block counts as fitted within a tenth of its size of the gap.
     */
    public void loose() {
        if (gap == null || callback == null) {
            return;
        }
        if (Math.abs(offsetX - gap[0]) <= blockSize / 10f) {
            offsetX = gap[0];
            invalidate();
            callback.onSuccess(System.currentTimeMillis() - startTime);
        } else {
            callback.onFailed();
        }
    }

    private float maxOffset() {
        return Math.max(0, getWidth() - blockSize);
    }

    /**
     * Renders the picture as shown and cuts the block out of it at the gap.
     */
    private void createBlock() {
        Drawable drawable = getDrawable();
        blockSource = drawable;
        if (drawable == null || getWidth() <= blockSize || getHeight() <= blockSize) {
            return;
        }
        gap = strategy.getBlockPosition(getWidth(), getHeight(), blockSize);
        shape = strategy.getBlockShape(blockSize);
        Bitmap full = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas fullCanvas = new Canvas(full);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(fullCanvas);
        block = Bitmap.createBitmap(blockSize, blockSize, Bitmap.Config.ARGB_8888);
        Canvas blockCanvas = new Canvas(block);
        blockCanvas.clipPath(shape);
        blockCanvas.drawBitmap(full, -gap[0], -gap[1], null);
        full.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (block == null || gap == null || blockSource != getDrawable()) {
            createBlock();
        }
        if (block == null) {
            return;
        }
        canvas.save();
        canvas.translate(gap[0], gap[1]);
        canvas.drawPath(shape, gapPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(offsetX, gap[1]);
        canvas.drawBitmap(block, 0, 0, null);
        canvas.drawPath(shape, outlinePaint);
        canvas.restore();
    }

    /**
     * In MODE_NONBAR, a drag that starts on the block moves it and letting go checks the fit.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode != CaptchaView.MODE_NONBAR || !touchEnable || gap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = event.getX() >= offsetX && event.getX() <= offsetX + blockSize
                        && event.getY() >= gap[1] && event.getY() <= gap[1] + blockSize;
                if (dragging) {
                    startTime = System.currentTimeMillis();
                    lastX = event.getX();
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    offsetX = Math.max(0, Math.min(maxOffset(), offsetX + event.getX() - lastX));
                    lastX = event.getX();
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    loose();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface Callback {
        void onSuccess(long time);

        void onFailed();
    }
}
