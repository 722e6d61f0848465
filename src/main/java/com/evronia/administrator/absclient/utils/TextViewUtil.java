/*
 * Renders price strings into a TextView as a SpannableString. The part before the decimal point
 * gets 17dp text, and the point and fraction get 15dp; both take the colorPrimary color.
 * setCarTotalPriceText and setOderPriceText apply the same steps, and setPriceText styles whole
 * numbers itself and hands decimals to setOderPriceText.
 */
package com.evronia.administrator.absclient.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;

public class TextViewUtil {
    public static void setCarTotalPriceText(TextView textView, String price, Context context) {
        // Null or blank input shows "0.00", and a value with no '.' gains ".00", so the indexOf
        // below always finds a dot.
        if (price == null)
            price = "0.00";
        else if (price.trim().equals(""))
            price = "0.00";
        else {
            if (price.indexOf(".") == -1)
                price += ".00";
        }
        int _s = price.indexOf(".");
        SpannableString ss = new SpannableString(price);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(17, true);

        // For "12.50", _s is 2: "12" gets 17dp and ".50" gets 15dp.
        ss.setSpan(ass, 0, _s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass1, _s, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Both halves get the same color, so only the text size differs between them.
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary));
        ss.setSpan(blueSpan, 0, _s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary));
        ss.setSpan(blueSpan2, _s, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(ss);
    }

    /**
     * Same steps as setCarTotalPriceText; it also serves as setPriceText's path for values
     * containing '.'.
     */
    public static void setOderPriceText(TextView textView, String price, Context context) {
        if (price == null)
            price = "0.00";
        else if (price.trim().equals(""))
            price = "0.00";
        else {
            if (price.indexOf(".") == -1)
                price += ".00";
        }
        int _s = price.indexOf(".");
        SpannableString ss = new SpannableString(price);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(17, true);

        ss.setSpan(ass, 0, _s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass1, _s, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary));
        ss.setSpan(blueSpan, 0, _s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary));
        ss.setSpan(blueSpan2, _s, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(ss);
    }

    public static void setPriceText(TextView textView, String price, Context context) {
        if (price == null)
            price = "0";
        else if (price.trim().equals(""))
            price = "0";
        else {
            // A whole number such as "25" is styled entirely at 17dp, without the ".00" the other
            // two methods append.
            if (price.indexOf(".") == -1) {
                SpannableString ss = new SpannableString(price);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(17, true);

                ss.setSpan(ass, 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary));
                ss.setSpan(blueSpan, 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(ss);
            } else {
                // A value like "25.5" keeps its text and is split at the dot by setOderPriceText.
                setOderPriceText(textView, price, context);
            }
            return;

        }
        // Only the "0" placeholder for null or blank input reaches this point, so the span from
        // index 0 to 1 covers the whole text.
        SpannableString ss = new SpannableString(price);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(17, true);

        ss.setSpan(ass, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary));
        ss.setSpan(blueSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }
}
