/*
 * Renders a list of LevelModel entries as a vertical stack of SecondClassifyItem rows and reports
 * taps on a row to one listener. setMenuData stores the list and rebinds the rows at once. Rows
 * are reused across calls: new ones are added only when the list outgrows the current children,
 * and surplus rows are hidden rather than removed. Each bound row carries its model as its view
 * tag, and the click handler reads that tag back.
 */
package com.evronia.administrator.absclient.widget.classify.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.activity.main.classify.model.LevelModel;
import com.evronia.administrator.absclient.widget.classify.SecondClassifyItem;

import java.util.List;

public class ClassifyListView extends LinearLayout {
    private List<LevelModel> menuList = null;
    /**
     * Read when a row is clicked, not when rows are bound, so setOnClassifyItemListener may be
     * called before or after setMenuData.
     */
    private OnClassifyItemListener listener = null;

    public ClassifyListView(Context context) {
        super(context);
        initView(context);
    }

    public ClassifyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassifyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClassifyListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context){
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 设置数据
     * @param menuList
     */
    public void setMenuData(List<LevelModel> menuList){
        this.menuList = menuList;
        notifyDataSetChanged();
    }

    /**
     * 填充数据
     */
    private void notifyDataSetChanged(){
        // A null or empty list takes the else branch, which hides every existing row and clears
        // its tag without adding or removing any.
        if(menuList != null && menuList.size() != 0){
            // 数据数量大于view的数量，重新添加view
            if(menuList.size() > getChildCount()){
                int cot = menuList.size() - getChildCount();
                for(int i=0;i<cot;i++){
                    addView(new SecondClassifyItem(getContext()));
                }
            }
            // Every child is cast to SecondClassifyItem, so any other view added to this layout
            // would make this loop throw ClassCastException.
            for(int i=0;i<getChildCount();i++){
                if(i < menuList.size()){
                    SecondClassifyItem secondClassifyItem = (SecondClassifyItem) getChildAt(i);
                    secondClassifyItem.setVisibility(VISIBLE);
                    secondClassifyItem.setTag(menuList.get(i));
                    secondClassifyItem.setMenuData(menuList.get(i).getData());
                    // A new listener is set on each rebind. It passes the row's current tag, so a
                    // click reports the model bound most recently.
                    secondClassifyItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null && v.getTag() != null){
                                listener.onItemClick((LevelModel) v.getTag());
                            }
                        }
                    });
                }else{
                    SecondClassifyItem secondClassifyItem = (SecondClassifyItem) getChildAt(i);
                    secondClassifyItem.setVisibility(GONE);
                    secondClassifyItem.setTag(null);
                    secondClassifyItem.setOnClickListener(null);
                }
            }
        }else{
            // Click listeners are left in place here, but with the tag set to null the listener
            // check fails and clicks report nothing.
            for(int i=0;i<getChildCount();i++){
                SecondClassifyItem secondClassifyItem = (SecondClassifyItem) getChildAt(i);
                secondClassifyItem.setVisibility(GONE);
                secondClassifyItem.setTag(null);
            }
        }
    }

    public void setOnClassifyItemListener(OnClassifyItemListener listener){
        this.listener = listener;
    }

    public interface OnClassifyItemListener{
        void onItemClick(LevelModel model);
    }
}
