// Stand-in for HtmlTextView (com.lsn.htmltextview.HtmlTextView): a TextView that shows HTML text (Html.fromHtml),
// with links clickable.
package com.lsn.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlText(CharSequence html) {
        setText(html == null ? "" : Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
