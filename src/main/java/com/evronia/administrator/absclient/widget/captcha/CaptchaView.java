/*
 * Combines a PictureVertifyView puzzle image, a SeekBar that drags the puzzle piece and a result
 * icon into one slider captcha, and counts failures up to a configurable maximum. Styled
 * attributes pick the image, mode, maximum failures and block size, and init inflates and wires
 * the children. Bar progress goes to vertifyView.move and release to loose. vertifyView then
 * reports success or failure, which is forwarded to CaptchaListener along with vertical touch
 * offsets recorded from the bar. After a failure the bar is locked for two seconds and then reset.
 * Images can come from a resource, a Bitmap or a URL via Universal Image Loader.
 */
package com.evronia.administrator.absclient.widget.captcha;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.administrator.absclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class CaptchaView extends LinearLayout {

    private ImageView ivResult;
    private SeekBar seekbar;
    private PictureVertifyView vertifyView;

    private CaptchaListener mListener;
    /**
     * True only while the current drag began with the thumb at progress 10 or less; otherwise
     * progress is forced back to 0.
     */
    private boolean isResponse; //是否可以相应滑动
    private int maxFailedCount; //最多错误次数
    /**
     * Failures counted so far. It is cleared by resetVertifyView or reset(true), and reset(false)
     * keeps it.
     */
    private int failCount;

    private int mMode;

    private int drawableId = -1;
    private int blockSize;

    /**
     * Set when tracking starts and consumed by the first progress change, which decides whether
     * the drag counts.
     */
    private boolean isDown;

    /**
     * Y of the finger at ACTION_DOWN on the bar; each later touch Y is stored relative to it.
     */
    private int originY = 0;
    /**
     * Vertical offsets of every touch event on the bar since the last ACTION_DOWN, handed to
     * onAccess on success.
     */
    private ArrayList<Integer> trainsArray = null;

    /**
     * The bundled captcha background serves as the placeholder, the empty-URL image and the
     * failure image, with memory and disk caching.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.captcha_bg_img)
            .showImageForEmptyUri(R.drawable.captcha_bg_img)
            .showImageOnFail(R.drawable.captcha_bg_img)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();


    public final static int MODE_BAR = 1; //滑动块模式
    public final static int MODE_NONBAR = 2; //无滑动块模式

    public CaptchaView(@NonNull Context context) {
        // This constructor skips init, so the child views stay null and the setters below work
        // only on instances built through the attribute constructors.
        super(context);
    }

    public CaptchaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CaptchaView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CaptchaView);
        // Styleable entries are read by index. Defaults are the bundled background, bar mode, 3
        // failures and a 50 dp block size.
        drawableId = a.getResourceId(4, R.drawable.captcha_bg_img);
        mMode = a.getInteger(1, MODE_BAR);
        maxFailedCount = a.getInteger(2, 3);
        blockSize = a.getDimensionPixelSize(0, Utils.dp2px(getContext(), (float)50));
        a.recycle();
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.captcha_view, this, true);
        vertifyView = (PictureVertifyView) view.findViewById(R.id.vertifyView);
        seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        ivResult = (ImageView) view.findViewById(R.id.iv_result);

        // The children must be found before setMode, because it touches the seekbar and result
        // icon.
        setMode(mMode);
        if (drawableId != -1) {
            vertifyView.setImageResource(drawableId);
        }
        setBlockSize(blockSize);
        vertifyView.callback(new PictureVertifyView.Callback() {
            @Override
            public void onSuccess(long time) {
                ivResult.setImageResource(R.drawable.captcha_check_right);
                if (mListener != null) {
                    mListener.onAccess(time, trainsArray);
                }
                ivResult.setVisibility(GONE);
            }

            @Override
            public void onFailed() {
                ivResult.setImageResource(R.drawable.captcha_check_fail);
                seekbar.setEnabled(false);
                vertifyView.setTouchEnable(false);
                // With a maximum of 3, successive failures count 1, 2, 3, and the third triggers
                // onMaxFailed instead of onFailed. A count already above the maximum, such as
                // after setMaxFailedCount lowered it, is clamped down to the maximum.
                failCount = failCount > maxFailedCount ? maxFailedCount : ++failCount;

                ivResult.setVisibility(VISIBLE);
                if (mListener != null) {
                    if (failCount == maxFailedCount) {
                        mListener.onMaxFailed();
                    } else {
                        mListener.onFailed(failCount);
                    }
                }
                // Two seconds later the piece is cleared and the bar re-enabled through
                // reset(false), keeping the failure count.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reset(false);
                    }
                }, 2000);
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {



                // Only the first progress change after a touch decides acceptance. For example,
                // tapping the track at 40 makes the first change 40, so the drag is ignored and
                // snapped to 0. Starting at 5 calls vertifyView.down(0) and begins the attempt.
                if(isDown) {
                    isDown = false;
                    if (i > 10) {
                        isResponse = false;
                    } else {
                        isResponse = true;
                        ivResult.setVisibility(GONE);
                        vertifyView.down(0);
                    }

                }

                if (isResponse) {
                    vertifyView.move(i);

                } else {
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDown = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release ends the attempt only when the drag was accepted.
                if (isResponse) {
                    vertifyView.loose();
                }
            }
        });

        seekbar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN starts a new trace, reusing the list when it exists.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    originY = (int)motionEvent.getY();
                    if(trainsArray == null)
                        trainsArray = new ArrayList<>();
                    else
                        trainsArray.clear();
                }

                // Creates the list if a move arrives before any recorded down.
                if(trainsArray == null)
                    trainsArray = new ArrayList<>();

                float y = motionEvent.getY();
                // The down event itself stores 0; a move from y 40 to 46 stores 6. Returning false
                // leaves the SeekBar to handle the event normally.
                trainsArray.add((int)(y - originY));
                return false;
            }
        });

        //调整验证码视图大小, 左右边距20dp
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Width is 90% of the screen minus 20 dp. For example, at 1080 px and density 3 this gives
        // 972 - 60 = 912.
        double width = ((double) displayMetrics.widthPixels) * 0.9 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        ViewGroup.LayoutParams layoutParams = vertifyView.getLayoutParams();
        // The cast applies to width before integer math, so 912 * 160 / 278 = 524 px tall.
        layoutParams.height = (int) width * 160 / 278;
        vertifyView.setLayoutParams(layoutParams);
    }

    public void setCaptchaListener(CaptchaListener mListener) {
        this.mListener = mListener;
    }

    public void setCaptchaStrategy(CaptchaStrategy strategy) {
        if (strategy != null) {
            vertifyView.setCaptchaStrategy(strategy);
        }
    }

    /**
     * 设置滑动条样式
     */
    public void setSeekBarStyle(@DrawableRes int progressRes, @DrawableRes int thumbRes) {
        seekbar.setProgressDrawable(getResources().getDrawable(progressRes));
        seekbar.setThumb(getResources().getDrawable(thumbRes));
        seekbar.setThumbOffset(0);
    }

    /**
     * 设置滑块大小
     */
    public void setBlockSize(int blockSize) {
        vertifyView.setBlockSize(blockSize);
    }

    /**
     * 设置模式
     */
    public void setMode(@Mode int mode) {
        mMode = mode;
        vertifyView.setMode(mMode);
        // NONBAR hides the bar and lets the image take touches, while BAR shows and enables the
        // bar; both hide the result icon.
        if (mMode == MODE_NONBAR) {
            seekbar.setVisibility(GONE);
            vertifyView.setTouchEnable(true);
        } else {
            seekbar.setVisibility(VISIBLE);
            seekbar.setEnabled(true);
        }

        ivResult.setVisibility(GONE);
    }

    /**
     * 获取模式
     */
    public int getMode() {
        return mMode;
    }

    /**
     * 设置最大失败次数
     */
    public void setMaxFailedCount(int maxFailedCount) {
        this.maxFailedCount = maxFailedCount;
    }

    /**
     * 获取最大失败次数
     */
    public int getMaxFailedCount() {
        return maxFailedCount;
    }

    /**
     * 设置背景图片(资源文件)
     */
    public void setBitmap(int resId) {
        // Decoding may yield null, in which case the Bitmap overload returns without changing
        // anything.
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        if(bitmap == null)
            return;
        vertifyView.setImageBitmap(bitmap);
        // A new image clears the piece and re-enables input but keeps the failure count.
        this.reset(false);
    }

    public void setBitmap(String imgUrl) {

        // The placeholder is shown while loading. Completion goes through setBitmap(Bitmap), so
        // the puzzle resets with the downloaded image, and failures are only logged.
        ImageLoader.getInstance().displayImage(imgUrl, vertifyView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.i("onLoadingFailed", "" + failReason.getCause());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if(bitmap != null)
                    setBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 重置视图, 在一些状态下需要重置, 如流程跳转
     *
     * @param clearFailCount 是否清除失败次数
     */
    public void reset(boolean clearFailCount) {
        // The puzzle resets first. In BAR mode the bar is then enabled only if maxFailedCount is
        // above 0 and its progress returns to 0; in NONBAR mode image touch is re-enabled.
        vertifyView.reset();

        if (clearFailCount) {
            failCount = 0;
        }
        if (mMode == MODE_BAR) {
            seekbar.setEnabled(maxFailedCount > 0);
            seekbar.setProgress(0);
        } else {
            vertifyView.setTouchEnable(true);
        }
        ivResult.setVisibility(GONE);
    }

    public void resetVertifyView(int left_faile) {
        //调整验证码视图大小
        float widthScale = 0.515f;
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        double width = ((double) displayMetrics.widthPixels) * 0.9 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,getResources().getDisplayMetrics());

        //左右边距20dp
        ViewGroup.LayoutParams layoutParams = vertifyView.getLayoutParams();
        // This replaces the 160/278 height from init: for example, 912 * 0.515 = 469.68 becomes
        // 469 px.
        layoutParams.height = (int)((int) width * widthScale);
        vertifyView.setLayoutParams(layoutParams);

        //设置滑动bar的padding
        int thumb_offset = 0; //滑动快偏移量
        // Padding and thumb offset are zeroed here.
        seekbar.setPadding(0, 0, 0, 0);
        seekbar.setThumbOffset(thumb_offset);

        // left_faile becomes the new maximum and the count restarts at 0. A value of 0 or less
        // leaves the bar disabled.
        maxFailedCount = left_faile;

        failCount = 0;
        seekbar.setEnabled(maxFailedCount > 0 ? true : false);
    }
    /**
     * Each method returns a String, but the code here ignores the returned value.
     */
    public interface CaptchaListener {
        String onAccess(long time, ArrayList<Integer> trains);
        String onFailed(int failCount);
        String onMaxFailed();
    }

    /**
     * Limits setMode arguments to the two mode constants; this is checked only at source level,
     * since the annotation is not retained.
     */
    @IntDef({MODE_BAR, MODE_NONBAR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

}
