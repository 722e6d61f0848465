package com.evronia.administrator.absclient.widget.decoration;

import android.content.Context;

import com.evronia.administrator.absclient.widget.refresh.divider.DividerLine;

/**
 * Thin grey line between the rows of a cart product list, starting 12dp in from the left.
 * Callers pass LinearLayoutManager.VERTICAL (1); only vertical lists are drawn.
 */
public class CarAdapterDecoration extends DividerLine {

    public CarAdapterDecoration(Context context, int orientation) {
        setColor(0xFFE5E5E5);
        setSize(Math.max(1, (int) (context.getResources().getDisplayMetrics().density / 2)));
        setVerticalMarginLeft((int) (12 * context.getResources().getDisplayMetrics().density));
    }
}
