/*
 * Holds the recommendation header and its nested RecyclerView, which the constructor sets up as a
 * two-column grid with a HomeRecomandDivider; the spacing is a fixed 40 scaled by getScanl()
 * rather than a dimension resource.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.refresh.divider.HomeRecomandDivider;
import com.lsn.multiresolution.MultireSolutionManager;

public class RecommandTitleHolder extends BaseHomeHolder{
    public TextView recommand_title;
    public RecyclerView recyclerView;
    public RecommandTitleHolder(View itemView, Context context) {
        super(itemView);
        recommand_title=(TextView)itemView.findViewById(R.id.recommand_title);
        recyclerView=(RecyclerView)itemView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        // Truncated to int: a scale of 0.75 gives 30, a scale of 1.0 gives 40.
        int height=(int) (MultireSolutionManager.getScanl()*40);
        // Added in the constructor so it is attached once per holder; unlike the grid dividers
        // this one also takes the context.
        recyclerView.addItemDecoration(new HomeRecomandDivider(context,height));
    }
}
