/*
 * Renders one home-page content section from a ContentModel: a navigation bar of its
 * sub-categories, a title with a description, and a product list with two per row. setMenuData
 * feeds each of the three child views and wires up their clicks. A sub-category click opens
 * ThirdClassifyActivity with the LevelModel under the "data" extra, and a product click opens
 * ProductDetailActivity with the product id under the same key. A title click is passed up through
 * OnItemListener. The listener field is read at click time, so setOnItemListener may be called
 * before or after setMenuData.
 */
package com.evronia.administrator.absclient.widget.home.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.activity.main.classify.third.ThirdClassifyActivity;
import com.evronia.administrator.absclient.activity.main.home.ContentModel;
import com.evronia.administrator.absclient.activity.main.home.product.ProductDetailActivity;
import com.evronia.administrator.absclient.activity.main.home.product.ProductModel;
import com.evronia.administrator.absclient.widget.home.recommend.prd.PrdListView;
import com.evronia.administrator.absclient.widget.home.recommend.title.TitleView;

public class ContentItemView extends LinearLayout {
    private ContentModel contentModel = null;
    private ContentNavigationBar contentNavigationBar = null;
    private TitleView titleView = null;
    private PrdListView prdListView = null;
    private View container = null;
    private OnItemListener listener = null;

    public ContentItemView(Context context) {
        super(context);
        initView(context);
    }

    public ContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContentItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_main_fragment_content_item, this, true);

        container = findViewById(R.id.container);
        contentNavigationBar = (ContentNavigationBar) findViewById(R.id.contentNavigationBar);
        titleView = (TitleView) findViewById(R.id.titleView);
        prdListView = (PrdListView) findViewById(R.id.prdListView);
        // Fixed at two products per row for every section, set once before any data arrives.
        prdListView.setRowSize(2);
    }

    public void setMenuData(final ContentModel contentModel) {
        this.contentModel = contentModel;

        // contentModel and its getPcgdata() must be non-null; the bar takes the sub-category list
        // and the title takes the name and description from that same object.
        contentNavigationBar.setMenuData(contentModel.getPcgdata().getData());
        contentNavigationBar.setOnContentMenuListener(new ContentNavigationBar.OnContentMenuListener() {
            @Override
            public void onItemClick(LevelModel levelModel) {
                Bundle bundle = new Bundle();
                // The whole LevelModel travels in the extras as a Serializable under "data".
                bundle.putSerializable("data",levelModel);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getContext(), ThirdClassifyActivity.class);
                // Started from this view's context, so the new screen opens over whatever screen
                // holds this view.
                getContext().startActivity(intent);
            }
        });

        titleView.setData(contentModel.getPcgdata().getPCG_NAME(),contentModel.getPcgdata().getPCG_DESC());
        titleView.setOnTitleViewListener(new TitleView.OnTitleViewListener() {
            @Override
            public void onTitleClick() {
                // Only the title click goes to the owner; category and product clicks are handled
                // here by starting activities.
                if(listener!=null){
                    listener.onTitleClick(contentModel);
                }
            }
        });

        prdListView.setMenuDataList(contentModel.getProdlist());
        prdListView.setOnHomePrdListener(new PrdListView.OnHomePrdListener() {
            @Override
            public void onPrdClick(ProductModel productModel) {
                Bundle bundle = new Bundle();
                // Only the product id goes under "data", as an int, while the category path sends
                // a whole object under the same key.
                bundle.putInt("data",productModel.getPRD_ID());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getContext(), ProductDetailActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    public void setOnItemListener(OnItemListener listener){
        this.listener = listener;
    }

    public interface OnItemListener{
        public void onTitleClick(ContentModel contentModel);
    }
}
