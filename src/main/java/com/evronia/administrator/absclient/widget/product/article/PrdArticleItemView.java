/*
 * Stacks a padded row, holding an 80 × 60 dp picture beside a title of at most two lines, above a
 * hairline divider that starts at the row's inner edge. setArticleData sets the title and starts
 * the picture load through the shared ImageLoader. hideLine lets a list drop the divider under the
 * item it chooses, such as the last one.
 */
package com.evronia.administrator.absclient.widget.product.article;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.ArticleModel;
import com.evronia.administrator.absclient.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One article row under a product: its picture, its title and a thin line below.
 */
public class PrdArticleItemView extends LinearLayout {

    private ImageView img = null;
    private TextView title = null;
    private View line = null;

    public PrdArticleItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // CENTER_CROP fills the 80 × 60 dp box and cuts off whatever part of the picture does not
        // fit.
        row.addView(img, new LayoutParams((int) (80 * density), (int) (60 * density)));
        title = new TextView(context);
        title.setTextSize(14);
        title.setMaxLines(2);
        title.setTextColor(getResources().getColor(R.color.black));
        // Left padding only, which puts the row's 12 dp gap between the picture and the title.
        title.setPadding(padding, 0, 0, 0);
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row);

        line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // The divider is half a dp thick but never under 1 px: density 1 gives 0.5, which casts to
        // 0 and becomes 1; density 3 gives 1.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (density / 2)));
        // The indent matches the row padding, so the divider starts under the picture's left edge.
        lp.leftMargin = padding;
        addView(line, lp);
    }

    public void setArticleData(ArticleModel model) {
        title.setText(model.getTitle());
        // The placeholder is set first, so if this view is filled again its old picture does not
        // show while the new one loads.
        img.setImageResource(R.drawable.default_img);
        ImageLoader.getInstance().displayImage(model.getImg(), img, ImageLoaderUtil.getDefaultDisplayImageOptions());
    }

    public void hideLine(boolean hide) {
        line.setVisibility(hide ? GONE : VISIBLE);
    }
}
