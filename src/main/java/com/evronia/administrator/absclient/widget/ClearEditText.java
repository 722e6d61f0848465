/*
 * Keeps a clear button on the right side of a text field in step with its focus and text. The
 * field listens to its own focus and text changes, and both paths update one right compound
 * drawable. Touches use that same drawable to decide whether to clear. The hasFocus field stores
 * the last focus event, because text changes only toggle the icon while the field is focused.
 */
package com.evronia.administrator.absclient.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.evronia.administrator.absclient.R;

/**
 * An EditText with a delete icon at its right end. The icon shows while the field has focus and
 * text; tapping it clears the text.
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable = null;
    private boolean hasFocus = false;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This runs before the listeners are attached. hasFocus is still false, so the icon starts
        // hidden.
        setDeleteImg(R.drawable.clear_edit_delete);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Replaces the delete icon with the given drawable resource, drawn at its own size.
     */
    public void setDeleteImg(int resId) {
        mClearDrawable = getResources().getDrawable(resId);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // The icon is shown again at once only if the field is focused and already has text.
        setClearIconVisible(hasFocus && getText() != null && getText().length() > 0);
    }

    /**
     * A release inside the icon's horizontal band clears the text; other touches behave as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drawable slot 2 is the right one. It is non-null only while the icon is showing, so a
        // hidden icon never clears the field.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The band covers the right padding area minus the plain padding. Example: width 600,
            // padding 20, icon 40 and no drawable padding give total padding 60, so x must be
            // between 540 and 580.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                // Clearing fires onTextChanged, which hides the icon because the field still has
                // focus. The event is still passed to super.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The parameter has the same name as the field, so this.hasFocus is needed to store it.
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && getText() != null && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept, so only the right one changes.
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Without focus, text set from code leaves the icon as it is.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
