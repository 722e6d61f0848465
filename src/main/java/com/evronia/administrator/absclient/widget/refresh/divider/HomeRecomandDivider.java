package com.evronia.administrator.absclient.widget.refresh.divider;

import android.content.Context;

/**
 * The home page's recommended products grid: height pixels between the columns and below each
 * row.
 */
public class HomeRecomandDivider extends DividerGridItemDecoration {

    public HomeRecomandDivider(Context context, int height) {
        super(height);
    }
}
