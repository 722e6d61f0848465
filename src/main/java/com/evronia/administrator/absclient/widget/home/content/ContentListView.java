/*
 * Stacks one ContentItemView per ContentModel vertically and forwards each item's title click to a
 * single OnContentListViewListener. setMenuDataList replaces all items at once, and a null list
 * leaves both the current items and the stored list untouched.
 */
package com.evronia.administrator.absclient.widget.home.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.home.ContentModel;

import java.util.List;

public class ContentListView extends LinearLayout {
    private List<ContentModel> list = null;
    private OnContentListViewListener listViewListener = null;
    public ContentListView(Context context) {
        super(context);
        initView(context);
    }

    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContentListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        setOrientation(VERTICAL);
    }

    public void setMenuDataList(List<ContentModel> list){
        // A null list is ignored and the current items stay; an empty list still clears them.
        if(list==null){
            return;
        }
        this.list = list;

        // Old items are removed first, so each call shows only the given list.
        removeAllViews();
        fillData();
    }

    private void fillData(){
        for(int i=0;i<list.size();i++){
            ContentItemView contentItemView = new ContentItemView(getContext());
            contentItemView.setMenuData(list.get(i));
            // Each item gets its own relay, and every relay forwards to the same outer listener.
            contentItemView.setOnItemListener(new ContentItemView.OnItemListener() {
                @Override
                public void onTitleClick(ContentModel contentModel) {
                    // listViewListener is read at click time, so it may be set after the items are
                    // built.
                    if(listViewListener!=null){
                        listViewListener.onItemTitleClick(contentModel);
                    }
                }
            });
            // Items are added in list order, top to bottom.
            addView(contentItemView);
        }
    }

    public void setOnContentListViewListener(OnContentListViewListener listener){
        this.listViewListener = listener;
    }

    public interface OnContentListViewListener{
        public void onItemTitleClick(ContentModel contentModel);
    }
}
