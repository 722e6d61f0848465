/*
 * Builds one tab cell by inflating tab_menu_layout into itself and attaching two hidden
 * BadgeViews: a text badge on the root view and a count badge on menuTab_Tip. bindData fills the
 * label, normal icon and both badges from a MainTabMenu and keeps that object, so setMenuState can
 * later swap between its two icons. resetData does the same but shows the selected icon and leaves
 * the label's selected flag untouched. The two badges update independently through setMenuTipText
 * and setMenuTipNumber.
 */
package com.evronia.administrator.absclient.widget.main_tab;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.jauker.widget.BadgeView;
import com.lsn.multiresolution.MultireSolutionManager;

public class TabMenu extends RelativeLayout {

    private TextView menuTabItem = null;
    private ImageView imageview = null;
    private BadgeView badgeView = null;
    private BadgeView textBadgeView = null;
    /**
     * Last bound data. It stays null until bindData or resetData runs, and setMenuState needs it
     * to pick icons.
     */
    private MainTabMenu menu = null;

    public TabMenu(Context context) {
        super(context);
        init(context);
    }

    public TabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        // With attachToRoot set to true, the layout's views become children of this cell, so the
        // lookups below search them.
        LayoutInflater.from(context).inflate(R.layout.tab_menu_layout, this, true);
        MultireSolutionManager.scale(this);
        menuTabItem = (TextView) findViewById(R.id.menuTabItem);
        imageview = (ImageView)findViewById(R.id.imageview);

        // The text badge sits at the top right of the root view and is pushed down by a 6 top
        // margin. It stays GONE until non-blank tip text arrives.
        textBadgeView = new BadgeView(getContext());
        textBadgeView.setTargetView(findViewById(R.id.root));
        textBadgeView.setBadgeGravity(Gravity.RIGHT|Gravity.TOP);
        textBadgeView.setText("");
        textBadgeView.setBadgeMargin(0, 6, 0, 0);
        textBadgeView.setBackground(12, getResources().getColor(R.color.colorPrimary));
        textBadgeView.setVisibility(View.GONE);

        // The count badge is anchored to menuTab_Tip rather than the root and has no extra margin.
        // It stays hidden until a positive number is set.
        badgeView = new BadgeView(getContext());
        badgeView.setTargetView(findViewById(R.id.menuTab_Tip));
        badgeView.setBadgeGravity(Gravity.RIGHT|Gravity.TOP);
        badgeView.setText("");
        badgeView.setBackground(12, getResources().getColor(R.color.colorPrimary));
        badgeView.setVisibility(View.GONE);
    }

    /**
     * Binding is skipped when the label view is missing. Otherwise menu must be non-null, because
     * its fields are read directly.
     */
    public void bindData(MainTabMenu menu){
        if(menuTabItem!=null){
            this.menu = menu;
            setId(menu.getMid());
            menuTabItem.setText(menu.getText());
            // Every tab starts unselected. BottomTabMenu then calls setMenuState on all cells to
            // highlight the chosen one.
            menuTabItem.setSelected(false);

            imageview.setImageResource(menu.getNormalId());

            setMenuTipText(menu.getTip_text());
            setMenuTipNumber(menu.getNumber());
        }
    }

    /**
     * Unlike bindData, this shows the selected icon and does not touch the label's selected flag.
     * The next setMenuState call replaces the icon again.
     */
    public void resetData(MainTabMenu menu){
        if(menuTabItem!=null){
            this.menu = menu;
            setId(menu.getMid());
            menuTabItem.setText(menu.getText());
            imageview.setImageResource(menu.getSelectedId());

            setMenuTipText(menu.getTip_text());
            setMenuTipNumber(menu.getNumber());
        }
    }

    /**
     * The label's selected flag drives its selector styling. The icon changes only once data is
     * bound; before that only the label reacts.
     */
    public void setMenuState(boolean selected){

        if(menuTabItem!=null){
            menuTabItem.setSelected(selected);

        }

        if(imageview!=null && this.menu!=null){
            if(selected){
                imageview.setImageResource(this.menu.getSelectedId());
            }else{
                imageview.setImageResource(this.menu.getNormalId());
            }
        }
    }

    public void setMenuTipText(String text){
        // Text that is only whitespace counts as empty, so "  " hides the badge. Non-blank text is
        // shown untrimmed.
        if(text!=null && !(text.trim().equals(""))){
            textBadgeView.setText(text);
            textBadgeView.setVisibility(VISIBLE);
        }else{
            textBadgeView.setText("");
            textBadgeView.setVisibility(GONE);
        }
    }

    public void setMenuTipNumber(int number){
        // Examples: 0 or -3 hides the badge, 42 shows "42", 99 shows "99", and 100 shows "99+".
        if(number<=0){
            badgeView.setText("");
            badgeView.setVisibility(GONE);
        }else{
            String t = null;
            if(number>99){
                t = "99+";
            }else{
                t = number+"";
            }

            badgeView.setText(t);
            badgeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns the last object passed to bindData or resetData, or null if neither has run.
     */
    public MainTabMenu getMenu() {
        return menu;
    }
}
