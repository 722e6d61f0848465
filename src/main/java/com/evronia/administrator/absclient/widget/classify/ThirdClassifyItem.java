/*
 * Draws one cell of the category grid: it shows a LevelModel's name and loads its image with
 * Picasso. SecondClassifyItem creates and scales these cells and calls setMenuData each time a
 * cell is rebound to another entry.
 */
package com.evronia.administrator.absclient.widget.classify;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

/**
 * 分类-三级分类
 */

public class ThirdClassifyItem extends LinearLayout {

    private LevelModel thirdLevelModel = null;

    private ImageView imageview = null;
    private TextView text = null;


    public ThirdClassifyItem(Context context) {
        super(context);
        initView(context);
    }

    public ThirdClassifyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThirdClassifyItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThirdClassifyItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is attached to this LinearLayout, and its image and text views are looked up
        // once for setMenuData.
        LayoutInflater.from(context).inflate(R.layout.view_classify_third_item, this, true);

        imageview = (ImageView) findViewById(R.id.imageview);
        text = (TextView) findViewById(R.id.text);
    }


    public void setMenuData(LevelModel levelModel) {
        this.thirdLevelModel = levelModel;

        text.setText(levelModel.getPCG_NAME());
        // The default image shows while the image loads and when loading fails. NO_CACHE memory
        // policy neither reads nor writes Picasso's memory cache, and NO_CACHE network policy
        // skips the disk cache, so every bind loads the image over the network again.
        Picasso.with(getContext())
                .load(levelModel.getPCG_IMG_URL())
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(imageview);
    }

}
