/*
 * Builds the holder for the home-page new-product row, whose nested RecyclerView is made a
 * three-column grid with spacing from a scaled dimension; setup happens in the constructor so each
 * holder configures its inner list once.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.refresh.divider.GridDividerItemDecoration;
import com.lsn.multiresolution.MultireSolutionManager;

public class NewPrdHolder extends BaseHomeHolder{
    public View btn_more;
    public RecyclerView recyclerView;
    public NewPrdHolder(View itemView, Context context) {
        super(itemView);
        btn_more=itemView.findViewById(R.id.btn_more);
        recyclerView=(RecyclerView)itemView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // getDimension returns pixels as a float; multiplying by getScanl() and casting truncates,
        // e.g. 1.5 × 10.0 gives 15.
        int space=(int) (MultireSolutionManager.getScanl()*context.getResources().getDimension(R.dimen.home_divider_height));
        // Added once per holder; adding it again on each bind would stack decorations and widen
        // the gaps.
        recyclerView.addItemDecoration(new GridDividerItemDecoration(space));
    }
}
