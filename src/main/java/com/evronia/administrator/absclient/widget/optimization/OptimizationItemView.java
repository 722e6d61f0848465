/*
 * Inflates one card holding an image, a title, a description and a view count, and fills it from
 * an OptimizationModel. setData loads the picture through the shared ImageLoader and writes the
 * text fields, with the description taken from the model's type. increaseViews then raises the
 * count using only the number currently shown on screen, so it relies on setData having written
 * that number first.
 */
package com.evronia.administrator.absclient.widget.optimization;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.main.model.OptimizationModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.lsn.multiresolution.MultireSolutionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OptimizationItemView extends LinearLayout {

    private ImageView imageview;
    private TextView optimization_title, optimization_desc, tv_views;

    public OptimizationItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.view_home_item_optimization_item, this, true);
        // Called after inflation, so the inflated children are already inside this view when it is
        // passed in.
        MultireSolutionManager.scale(this);
        imageview = (ImageView) findViewById(R.id.imageview);
        optimization_title = (TextView) findViewById(R.id.optimization_title);
        optimization_desc = (TextView) findViewById(R.id.optimization_desc);
        tv_views = (TextView) findViewById(R.id.tv_views);
    }

    public void setData(OptimizationModel optimizationModel) {
        ImageLoader.getInstance().displayImage(optimizationModel.getImg(), imageview, ImageLoaderUtil.getDefaultDisplayImageOptions());
        optimization_title.setText(optimizationModel.getName());
        optimization_desc.setText(optimizationModel.getType());
        tv_views.setText(optimizationModel.getViews() + "");
    }

    public void increaseViews() {
        // Starts at 1 so that text which does not parse, such as an empty string, becomes 1;
        // otherwise it is the shown number plus one, e.g. "41" becomes 42.
        int viewsNum = 1;
        try {
            viewsNum = Integer.parseInt(tv_views.getText().toString()) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_views.setText(viewsNum + "");
    }

}
