/*
 * Wraps the home-page product-type menu row, resolving its HomeProductTypeListView once by id
 * after the base constructor has scaled the row and stored it as rootView.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.view.View;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.home.product_type.HomeProductTypeListView;

public class TypeMenuViewHolder extends BaseHomeHolder{
    public HomeProductTypeListView homeProductTypeListView=null;
    public TypeMenuViewHolder(View itemView) {
        super(itemView);
        homeProductTypeListView=(HomeProductTypeListView) itemView.findViewById(R.id.homeProductTypeListView);
    }
}
