package com.evronia.administrator.absclient.widget.refresh.divider;

import android.content.Context;

/**
 * The new / popular product grid: spacing pixels between the columns and below each row; the
 * header row spanning both columns gets none.
 */
public class PopularHotListDivider extends DividerGridItemDecoration {

    public PopularHotListDivider(Context context, int spacing) {
        super(spacing);
    }
}
