/*
 * Inflates one activity row with a mark, a name and an arrow, and fills it from a
 * PrdActivityModel. ProductActivityListView builds these rows and calls setMenuData, then
 * hideArraw, on each.
 */
package com.evronia.administrator.absclient.widget.product.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.PrdActivityModel;
import com.lsn.multiresolution.MultireSolutionManager;

public class ProductActivityItemView extends LinearLayout {

    private TextView prom_mark = null;
    private TextView prom_name = null;
    private View row_arraw = null;

    public ProductActivityItemView(Context context) {
        super(context);
        initView(context);
    }

    public ProductActivityItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProductActivityItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProductActivityItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor ends here, so the three fields are looked up before setMenuData or
     * hideArraw can run. The layout is inflated into this view and passed to
     * MultireSolutionManager.scale before the lookups.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_product_activity_item, this, true);
        MultireSolutionManager.scale(this);
        prom_mark = (TextView) findViewById(R.id.prom_mark);
        prom_name = (TextView) findViewById(R.id.prom_name);
        row_arraw = findViewById(R.id.row_arraw);
    }

    public void setMenuData(PrdActivityModel activityModel){
        // A null or blank mark, such as " ", hides the mark view. Otherwise the text is set, and
        // PROM_COLOR must be a string Color.parseColor accepts, since nothing here catches a parse
        // failure.
        if ((activityModel.getPROM_MARK() != null) && (activityModel.getPROM_MARK().trim().length() > 0)){
            prom_mark.setText(activityModel.getPROM_MARK());
            prom_mark.setBackgroundColor(Color.parseColor(activityModel.getPROM_COLOR()));
            prom_mark.setVisibility(View.VISIBLE);
        }else {
            prom_mark.setVisibility(View.GONE);
        }
        // The name is set whether or not the mark is shown.
        prom_name.setText(activityModel.getPROM_NAME());
    }

    public void hideArraw(boolean flag){
        if (flag){
            row_arraw.setVisibility(View.GONE);
        }else {
            row_arraw.setVisibility(View.VISIBLE);
        }
    }


}
