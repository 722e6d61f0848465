/*
 * Shows a row of product-type entries as equal-width TypeItem children, starting with four
 * built-in models that setMenuDataList can later replace. Child views are only added, never
 * removed. Each call grows the row to the list size, binds the first list.size() children to their
 * models with click handlers, and hides the rest. A click reports the model and its index to the
 * registered listener, records a timestamp in AppCache when the model is flagged new, and hides
 * that item's badge.
 */
package com.evronia.administrator.absclient.widget.home.product_type;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.application.AppCache;

import java.util.ArrayList;
import java.util.List;

public class HomeProductTypeListView extends LinearLayout {
    /**
     * This one instance is shared by every added child; zero width with weight 1 makes the visible
     * items split the row width equally.
     */
    private LayoutParams params = null;
    private List<TypeModel> list = null;
    private OnHomeProductTypeListener listener = null;

    public HomeProductTypeListView(Context context) {
        super(context);
        initView(context);
    }

    public HomeProductTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeProductTypeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeProductTypeListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;

        list = new ArrayList<>();

        // These default entries give the row content before real data arrives; each has an empty
        // subtitle and only a title.
        TypeModel typeModel = new TypeModel();
        typeModel.setSubtitle("");
        typeModel.setTitle("新品上市");
        list.add(typeModel);

        typeModel = new TypeModel();
        typeModel.setSubtitle("");
        typeModel.setTitle("周一闪购");
        list.add(typeModel);

        typeModel = new TypeModel();
        typeModel.setSubtitle("");
        typeModel.setTitle("来拼团吧");
        list.add(typeModel);

        typeModel = new TypeModel();
        typeModel.setSubtitle("");
        typeModel.setTitle("家居科技");
        list.add(typeModel);

        setMenuDataList(list);
    }

    public void setMenuDataList(final List<TypeModel> list) {
        // A null list is ignored, so the current children and list stay as they were.
        if (list == null)
            return;

        this.list = list;

        int temp = getChildCount();
        // The row only ever grows: with 2 children and a 4-item list the loop adds 2 more, while
        // with 4 children and a 2-item list nothing is added and the extra 2 are hidden below.
        if (temp < list.size()) {
            for (int i = 0; i < list.size() - temp; i++) {
                addView(new TypeItem(getContext()), params);
            }
        }
        temp = getChildCount();
        for (int i = 0; i < temp; i++) {
            TypeItem item = (TypeItem) getChildAt(i);
            if (i < list.size()) {
                item.setVisibility(View.VISIBLE);
                final int index = i;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The timestamp is written only for items flagged new and only while a
                            // listener is set; the click reads the list passed to this call, not
                            // any later one.
                            if (list.get(index).isHasNew()) {
                                AppCache.putString("home_menu_tag", "" + System.currentTimeMillis());
                            }
                            listener.onItemClick(list.get(index), index);
                            item.hideTip();
                        }
                    }
                });
                item.setMenuData(list.get(i));
            } else {
                item.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns the last non-null list given to setMenuDataList, which is the built-in default list
     * until then.
     */
    public List<TypeModel> getList() {
        return list;
    }

    public void setOnHomeProductTypeListener(OnHomeProductTypeListener lis) {
        listener = lis;
    }

    public interface OnHomeProductTypeListener {
        void onItemClick(TypeModel data, int position);
    }
}
