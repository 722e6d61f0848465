/*
 * Lays out a horizontal bar of equally weighted TabMenu cells built from a list of MainTabMenu,
 * and keeps one selected index. A tap on a cell asks the listener's menuFilter first. Only a true
 * answer moves the selection, refreshes every cell's state and fires onTabSelected.
 * selectedPosition survives setMenuDatas, so a rebuild highlights the same index again and
 * notifies the listener again.
 */
package com.evronia.administrator.absclient.widget.main_tab;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class BottomTabMenu extends LinearLayout {

    /**
     * Index of the highlighted child. It starts at 0 and is changed only when menuFilter approves
     * a tap.
     */
    private int selectedPosition = 0;
    private TabMenuListener listener = null;

    public BottomTabMenu(Context context) {
        super(context);
        init(context);
    }

    public BottomTabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomTabMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomTabMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        setOrientation(LinearLayout.HORIZONTAL);

    }

    /**
     * Replaces all tabs with one TabMenu per entry, in list order. The list position is captured
     * for the click handler and also stored as the view tag.
     */
    public void setMenuDatas(List<MainTabMenu> datas){
        this.removeAllViews();

        // A width of WRAP_CONTENT with weight 1 splits the bar's spare width evenly among the
        // tabs.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;

        // For a null or empty list the bar stays empty, and no state update or callback happens.
        if(datas!=null && datas.size()>0){
            for(int index=0;index<datas.size();index++){
                TabMenu view = new TabMenu(getContext());
                view.bindData(datas.get(index));
                // This final copy lets the anonymous listener capture the loop index.
                final int i = index;
                view.setTag(index);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without a listener, taps change nothing. With one, a false from
                        // menuFilter leaves the current tab as it is.
                        if(listener!=null){
                            if(listener.menuFilter(i)){
                                selectedPosition = i;
                                updateTabState();
                            }
                        }
                    }
                });
                addView(view, layoutParams);
            }

            // The selection is reapplied once after building. For example, with four tabs and the
            // default 0, tab 0 is highlighted and onTabSelected(0) fires. If the stored index is 4
            // or more, no tab is highlighted, but the callback still receives that index.
            updateTabState();
        }
    }

    /**
     * getChildAt gives null for an out-of-range index, so this returns null there.
     */
    public TabMenu getTabMenuView(int index){
        return (TabMenu) getChildAt(index);
    }

    /**
     * Every child is cast to TabMenu, so only setMenuDatas should add children. Exactly the child
     * at selectedPosition is set selected, and then the listener is told.
     */
    private void updateTabState(){
        int size = getChildCount();
        if(size>0){
            for(int index=0;index<size;index++){

                TabMenu view = (TabMenu)getChildAt(index);

                if(index == this.selectedPosition){
                    view.setMenuState(true);
                }else{
                    view.setMenuState(false);
                }
            }

            if(this.listener!=null){
                this.listener.onTabSelected(selectedPosition);
            }
        }
    }

    /**
     * Simulates a tap, so the request goes through menuFilter exactly like a user tap. An index
     * outside 0..childCount-1 does nothing.
     */
    public void tabPerformClick(int index){
        int size = getChildCount();
        if(size>0){
            for(int i=0;i<size;i++){
                if(i == index){
                    getChildAt(i).performClick();
                }
            }
        }
    }

    public void setOnTabMenuListener(TabMenuListener listener){
        this.listener = listener;
    }

    /**
     * menuFilter runs before any selection change. onTabSelected runs after states are refreshed
     * and also after each rebuild.
     */
    public interface TabMenuListener{
        void onTabSelected(int index);
        boolean menuFilter(int index);
    }
}
