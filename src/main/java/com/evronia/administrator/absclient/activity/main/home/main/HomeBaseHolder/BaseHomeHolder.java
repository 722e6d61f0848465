/*
 * Common base for the home-page row holders: the constructor hands the row view to
 * MultireSolutionManager.scale before any subclass lookup runs, then keeps it as rootView.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lsn.multiresolution.MultireSolutionManager;

public class BaseHomeHolder extends RecyclerView.ViewHolder{

    public   View rootView;

    public BaseHomeHolder(View itemView) {
        super(itemView);
        MultireSolutionManager.scale(itemView);
        this.rootView=itemView;
    }


}
