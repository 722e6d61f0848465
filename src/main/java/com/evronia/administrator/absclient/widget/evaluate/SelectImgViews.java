package com.evronia.administrator.absclient.widget.evaluate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.me.order.detail.evaluate.EvaluateImgModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A row of review pictures. With setImgPaths it shows the pictures picked on the device followed
 * by an add cell while fewer than MAX_COUNT are picked; with setImgUrls it shows the pictures of a
 * posted review. Taps report the picture's index or the add cell.
 */
public class SelectImgViews extends LinearLayout {

    /**
     * A review takes at most four pictures.
     */
    private static final int MAX_COUNT = 4;

    /**
     * Null means taps do nothing.
     */
    private OnSelectImgViewsListener listener = null;
    /**
     * Cell size is 64 dp and the gap is 8 dp, both in pixels and set in init; for example, density
     * 3 gives 192 and 24.
     */
    private int cellSize = 0;
    private int gap = 0;

    public SelectImgViews(Context context) {
        super(context);
        init();
    }

    public SelectImgViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectImgViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the sizes are ready before any set call.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        cellSize = (int) (64 * density);
        gap = (int) (8 * density);
    }

    /**
     * Local file paths; null or empty shows only the add cell.
     */
    public void setImgPaths(List<String> paths) {
        // Clears the old cells, so a repeated call replaces the row instead of adding to it.
        removeAllViews();
        int count = paths == null ? 0 : paths.size();
        for (int i = 0; i < count; i++) {
            addImage("file://" + paths.get(i), i);
        }
        // For example, 3 paths give three pictures plus the add cell, while 4 or more paths give
        // no add cell.
        if (count < MAX_COUNT) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setTextSize(26);
            add.setGravity(Gravity.CENTER);
            add.setTextColor(getResources().getColor(R.color.tip_text_color));
            add.setBackgroundResource(R.drawable.widget_btn_stroke);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
            addView(add, cellParams());
        }
    }

    public void setImgUrls(List<EvaluateImgModel> imgs) {
        removeAllViews();
        // A null list leaves the row empty.
        if (imgs == null) {
            return;
        }
        for (int i = 0; i < imgs.size(); i++) {
            addImage(imgs.get(i).getWEI_IMAGE_PATH(), i);
        }
    }

    /**
     * index is final so each click handler keeps its own position.
     */
    private void addImage(String uri, final int index) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // default_img shows until the loader replaces it with the loaded picture.
        imageView.setImageResource(R.drawable.default_img);
        ImageLoader.getInstance().displayImage(uri, imageView, ImageLoaderUtil.getDefaultDisplayImageOptions());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImgClick(index);
                }
            }
        });
        addView(imageView, cellParams());
    }

    /**
     * Each cell gets new params; every cell, the last one included, carries the right-hand gap.
     */
    private LayoutParams cellParams() {
        LayoutParams lp = new LayoutParams(cellSize, cellSize);
        lp.rightMargin = gap;
        return lp;
    }

    public void setOnSelectImgViewsListener(OnSelectImgViewsListener listener) {
        this.listener = listener;
    }

    public interface OnSelectImgViewsListener {
        void onAddClick();

        void onImgClick(int position);
    }
}
