/*
 * Shows a small grey text line that puts a check mark before the promise title and colours only
 * that mark.
 */
package com.evronia.administrator.absclient.widget.product.ensure;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.widget.AppCompatTextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.activity.main.home.product.SafeGuardModel;

/**
 * One service promise of a product, shown as a check mark and its title, e.g. "✓ 七天无理由退货".
 */
public class EnsureItemView extends AppCompatTextView {

    public EnsureItemView(Context context) {
        super(context);
        setTextSize(12);
        setTextColor(getResources().getColor(R.color.tip_text_color));
    }

    public void setMenuText(SafeGuardModel model) {
        SpannableString text = new SpannableString("✓ " + model.getTitle());
        // The span covers index 0 to 1, which is just the check mark, so the following space and
        // the title keep the grey text colour.
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
