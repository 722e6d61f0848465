package com.evronia.administrator.absclient.widget.life;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

/**
 * One entry of a horizontal type menu: a thin separator on its left and the type name, drawn in
 * the primary colour while selected.
 */
public class LifeTypeMenuItem extends LinearLayout {

    private View line = null;
    private TextView text = null;

    public LifeTypeMenuItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        addView(line, new LayoutParams(Math.max(1, (int) (density / 2)), (int) (14 * density)));

        text = new TextView(context);
        text.setTextSize(14);
        text.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
        // Selection set on this item reaches the text, which picks its colour from the state.
        text.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{getResources().getColor(R.color.colorPrimary), 0xFF666666}));
        addView(text);
    }

    public void setMenuData(LifeTypeModel model) {
        text.setText(model.getDCT_DESC());
    }

    /**
     * The first item of a menu has no separator before it.
     */
    public void hideLine() {
        line.setVisibility(GONE);
    }
}
