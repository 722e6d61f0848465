/*
 * Holder for the home-page popular-items row; like NewPrdHolder it turns its inner RecyclerView
 * into a three-column grid and spaces items with a GridDividerItemDecoration, all while the holder
 * is constructed.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.refresh.divider.GridDividerItemDecoration;
import com.lsn.multiresolution.MultireSolutionManager;

public class PopularHot extends BaseHomeHolder{
    public View btn_more;
    public RecyclerView recyclerView;
    public PopularHot(View itemView, Context context) {
        super(itemView);
        btn_more=itemView.findViewById(R.id.btn_more);
        recyclerView=(RecyclerView)itemView.findViewById(R.id.recyclerView);

        // The layout manager must be set before the inner list can lay out items, and this line
        // needs the row layout to contain a RecyclerView with this id.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Truncated to whole pixels: a scale of 0.8 on a 12.5 dimension gives 10.
        int space=(int) (MultireSolutionManager.getScanl()*context.getResources().getDimension(R.dimen.home_divider_height));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(space));
    }
}
