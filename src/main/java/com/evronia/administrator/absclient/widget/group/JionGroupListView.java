/*
 * Horizontal row of group member avatars. setMenuList rebuilds the row on each call, with one
 * JionGroupItemView per slot. When members do not exceed num, empty slots up to num are filled
 * with placeholder models. With more members than num, every member is shown.
 */
package com.evronia.administrator.absclient.widget.group;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.me.group.detail.JionGroupModel;

import java.util.List;

public class JionGroupListView extends HorizontalScrollView {

    private LinearLayout container = null;

    public JionGroupListView(Context context) {
        super(context);
        initView();
    }

    public JionGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public JionGroupListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public JionGroupListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.me_group_detail_jion_list, this, true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        container = (LinearLayout) findViewById(R.id.container);
    }



    /**
     * Example: 2 members and num 5 give 2 member views and 3 placeholders; 6 members and num 5
     * give 6 member views. A num of 0 or less with a non-empty list falls into the second branch.
     */
    public void setMenuList(final List<JionGroupModel> list,int num){

        // Old views are removed first, so repeated calls replace the row instead of adding to it.
        container.removeAllViews();

        // A null or empty list hides the whole view and adds no placeholders, whatever num is.
        if(list == null || list.size() == 0){
            setVisibility(View.GONE);
            return ;
        }

        setVisibility(View.VISIBLE);

        int nums = num;
        if(list.size() <=  nums){

            for(int i = 0;i < nums;i ++){

                JionGroupItemView jionGroupItemView = new JionGroupItemView(getContext());
                if(i <= list.size() - 1){
                    jionGroupItemView.setMenuData(list.get(i));
                }else{
                    //空位用占位成员填充
                    JionGroupModel temModel = new JionGroupModel();
                    temModel.setLSP_TYPE_ID(2);
                    jionGroupItemView.setMenuData(temModel);
                }
                if(i == 0){
                    container.addView(jionGroupItemView);
                }else{

                    container.addView(jionGroupItemView);
                }
            }
        }else{
            for(int i = 0;i < list.size() ;i ++){

                JionGroupItemView jionGroupItemView = new JionGroupItemView(getContext());
                jionGroupItemView.setMenuData(list.get(i));
                container.addView(jionGroupItemView);
            }
        }
    }
}
