package com.evronia.administrator.absclient.widget.decoration;

import android.content.Context;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.refresh.divider.DividerGridItemDecoration;
import com.lsn.multiresolution.MultireSolutionManager;

/**
 * The hot list grid: the banner and title rows span the whole width and get no gap; the product
 * cells get home_divider_height (scaled) between the columns and below each row. The counts are
 * those the adapter laid out with; the spans already tell the rows apart.
 */
public class HotListItemDecoration extends DividerGridItemDecoration {

    public HotListItemDecoration(Context context, int picCount, int prdCount) {
        super((int) (MultireSolutionManager.getScanl() * context.getResources().getDimension(R.dimen.home_divider_height)));
    }
}
