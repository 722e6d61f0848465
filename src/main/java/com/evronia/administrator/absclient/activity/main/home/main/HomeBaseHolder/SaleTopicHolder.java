/*
 * Caches a sale-topic row of the home page, a title and three image views declared together, each
 * found by id once so the images can be filled without repeated lookups.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

public class SaleTopicHolder extends BaseHomeHolder{
    public TextView sale_topic_title;
    /**
     * Exactly three image slots; the layout must provide imageview_1 through imageview_3.
     */
    public ImageView imageview_1,imageview_2,imageview_3;
    public SaleTopicHolder(View itemView) {
        super(itemView);
        sale_topic_title=(TextView)itemView.findViewById(R.id.sale_topic_title);
        imageview_1=(ImageView)itemView.findViewById(R.id.imageview_1);
        imageview_2=(ImageView)itemView.findViewById(R.id.imageview_2);
        imageview_3=(ImageView)itemView.findViewById(R.id.imageview_3);
    }
}
