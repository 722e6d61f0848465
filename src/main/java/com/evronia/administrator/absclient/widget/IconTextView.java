package com.evronia.administrator.absclient.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows an icon glyph taken from a string resource, optionally in a given colour.
 */
public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the glyph of the string resource and keeps the current text colour.
     */
    public void setIconText(int textRes) {
        setText(textRes);
    }

    /**
     * Shows the glyph of the string resource in the colour resource.
     */
    public void setIconText(int textRes, int colorRes) {
        setText(textRes);
        setTextColor(getResources().getColor(colorRes));
    }
}
