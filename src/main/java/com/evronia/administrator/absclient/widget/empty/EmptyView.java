/*
 * Vertical, centred placeholder that inflates the shared empty layout into itself and shows the
 * text and optional picture of an EmptyModel. Its action button stays hidden until
 * setOnEmptyViewListener is called. Clicks go to whichever listener is current, and hideButton
 * keeps the button gone from then on.
 */
package com.evronia.administrator.absclient.widget.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.commom.empty.EmptyModel;

/**
 * Shown in place of an empty list: a picture, a message and, once a listener is set, a button.
 */
public class EmptyView extends LinearLayout {

    private ImageView empty_img = null;
    private TextView empty_text = null;
    private TextView btn_go = null;
    /**
     * Sticky: once hideButton has run, no later listener can make the button visible again.
     */
    private boolean hideButton = false;
    private OnEmptyViewListener listener = null;

    public EmptyView(Context context) {
        super(context);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        empty_img = (ImageView) findViewById(R.id.empty_img);
        empty_text = (TextView) findViewById(R.id.empty_text);
        btn_go = (TextView) findViewById(R.id.btn_go);
        // The button has nothing to do until a listener is set.
        btn_go.setVisibility(GONE);
        // Attached once here; the listener field is read at click time, so replacing the listener
        // needs no rewiring.
        btn_go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClick();
                }
            }
        });
    }

    /**
     * A resource id of 0 hides the picture.
     */
    public void setViewData(EmptyModel model) {
        empty_text.setText(model.getEmpty_text());
        // A non-zero id after a zero one makes the picture visible again, so the same view can be
        // reused across models.
        if (model.getEmpty_resid() == 0) {
            empty_img.setVisibility(GONE);
        } else {
            empty_img.setVisibility(VISIBLE);
            empty_img.setImageResource(model.getEmpty_resid());
        }
    }

    public void hideButton() {
        hideButton = true;
        btn_go.setVisibility(GONE);
    }

    /**
     * Changes only the label; whether the button shows still depends on the listener and
     * hideButton.
     */
    public void setBtnGoText(String text) {
        btn_go.setText(text);
    }

    public void setOnEmptyViewListener(OnEmptyViewListener listener) {
        this.listener = listener;
        // Passing any listener, even null, shows the button unless hideButton ran earlier; with
        // null, clicks do nothing.
        btn_go.setVisibility(hideButton ? GONE : VISIBLE);
    }

    public interface OnEmptyViewListener {
        void onBtnClick();
    }
}
