package com.evronia.administrator.absclient.widget.refresh;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * A blank header: the content can still be pulled down and springs back, but nothing is drawn
 * above it.
 */
public class AbsEmptyHead extends View implements RefreshHeader {

    public AbsEmptyHead(Context context) {
        super(context);
        setMinimumHeight((int) (40 * getResources().getDisplayMetrics().density));
    }

    @Override
    public View getView() {
        return this;
    }
}
