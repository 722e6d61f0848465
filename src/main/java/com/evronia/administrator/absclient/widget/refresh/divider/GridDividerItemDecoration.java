package com.evronia.administrator.absclient.widget.refresh.divider;

/**
 * The home page's product grids: space pixels between the columns and below each row.
 */
public class GridDividerItemDecoration extends DividerGridItemDecoration {

    public GridDividerItemDecoration(int space) {
        super(space);
    }
}
