/*
 * Caches the views of the home-page hot-topic row, a divider, an image and a HotTopicScollView,
 * each found by id once when the holder is built.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.view.View;
import android.widget.ImageView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.hot_topic.HotTopicScollView;

public class HotHolder extends BaseHomeHolder{
    public View divider;
    public ImageView imageview_hot;
    public HotTopicScollView hotTopicScollView;
    public HotHolder(View itemView) {
        super(itemView);
        // The divider needs no cast because only plain View methods are used on it.
        divider=itemView.findViewById(R.id.divider);
        imageview_hot=(ImageView)itemView.findViewById(R.id.imageview_hot);
        hotTopicScollView=(HotTopicScollView)itemView.findViewById(R.id.hotTopicScollView);
    }
}
