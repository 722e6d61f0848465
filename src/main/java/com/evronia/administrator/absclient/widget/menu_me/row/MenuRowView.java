/*
 * A RelativeLayout menu row inflated from menu_me_row_item that shows an optional icon, a label,
 * an arrow icon and an optional tip text, all driven by a MenuRowModel. initView binds the
 * children once per construction. setMenuData applies a model, switches icon visibility and root
 * padding together, and stores the model for getMenuRowModel. setTipTextColor and hideArrawIcon
 * adjust single views afterwards, and a later setMenuData does not undo them.
 */
package com.evronia.administrator.absclient.widget.menu_me.row;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.IconTextView;
import com.lsn.multiresolution.MultireSolutionManager;

public class MenuRowView extends RelativeLayout
{

    private IconTextView menu_icon = null;
    private TextView menu_text = null;
    private IconTextView menu_icon_arraw = null;
    private TextView menu_text_tip = null;
    private View icon_layout = null;
    private View root = null;

    private MenuRowModel menuRowModel = null;

    public MenuRowView(Context context)
    {
        super(context);
        initView(context);
    }

    public MenuRowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public MenuRowView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.menu_me_row_item, this, true);
        menu_icon = (IconTextView) findViewById(R.id.menu_icon);
        menu_text = (TextView) findViewById(R.id.menu_text);
        menu_icon_arraw = (IconTextView) findViewById(R.id.menu_icon_arraw);
        menu_text_tip = (TextView) findViewById(R.id.menu_text_tip);
        icon_layout = findViewById(R.id.icon_layout);
        root = findViewById(R.id.root);
    }

    /**
     * A null model is stored, but no view is touched.
     */
    public void setMenuData(MenuRowModel menuRowModel)
    {
        this.menuRowModel = menuRowModel;
        if (menuRowModel != null)
        {
            // Both branches set vertical padding to me_row_padding_top times
            // MultireSolutionManager.getScanl(), truncated to int, so a 10.0 px dimension with a
            // factor of 1.5 gives 15. With an icon the left padding is 0; without one, left
            // padding comes from left_margin scaled the same way.
            if(menuRowModel.getIcon_text() != 0) {
                menu_icon.setIconText(menuRowModel.getIcon_text(), menuRowModel.getIcon_color());
                menu_icon.setVisibility(View.VISIBLE);
                icon_layout.setVisibility(VISIBLE);

                int padingTop = (int) (getResources().getDimension(R.dimen.me_row_padding_top) * MultireSolutionManager.getScanl());
                root.setPadding(0, padingTop, 0, padingTop);
            }else{
                menu_icon.setVisibility(View.GONE);
                icon_layout.setVisibility(GONE);

                int padingLeft = (int) (getResources().getDimension(R.dimen.left_margin) * MultireSolutionManager.getScanl());
                int padingTop = (int) (getResources().getDimension(R.dimen.me_row_padding_top) * MultireSolutionManager.getScanl());
                root.setPadding(padingLeft, padingTop, 0, padingTop);
            }

            menu_text.setText(menuRowModel.getMenu_text());
            // With a value of 0, the arrow keeps whatever icon it showed before, from the layout
            // or from an earlier model.
            if (menuRowModel.getArraw_resid() != 0)
                menu_icon_arraw.setIconText(menuRowModel.getArraw_resid());

            // A tip made only of spaces counts as empty, so "  " hides the view just as null does.
            if (menuRowModel.getMenu_tip() != null && !menuRowModel.getMenu_tip().trim().equals(""))
            {
                menu_text_tip.setVisibility(View.VISIBLE);
                menu_text_tip.setText(menuRowModel.getMenu_tip());
            }else {
                menu_text_tip.setVisibility(View.GONE);
            }
        }
    }

    public void setTipTextColor(int color){
        menu_text_tip.setTextColor(color);
    }

    /**
     * setMenuData never sets the arrow's visibility, so once hidden the arrow stays hidden for
     * this view.
     */
    public void hideArrawIcon(){
        menu_icon_arraw.setVisibility(GONE);
    }

    public MenuRowModel getMenuRowModel()
    {
        return menuRowModel;
    }
}
