/*
 * Caches the views of the weekly-recommendation section, a title, a WeekViewPager and two labels
 * for paging, each looked up once in the constructor.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.view.View;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.week.WeekViewPager;

public class WeekRecommandHolder extends BaseHomeHolder{
    public TextView week_title;
    public WeekViewPager weekViewPager;
    public TextView week_page_index;//页码
    public TextView week_page_total;//总页数


    public WeekRecommandHolder(View itemView) {
        super(itemView);
        week_title=(TextView)itemView.findViewById(R.id.week_title);
        // The pager and the two page labels are separate views; nothing here keeps the labels in
        // step with the pager.
        weekViewPager=(WeekViewPager)itemView.findViewById(R.id.weekViewPager);
        week_page_index=(TextView)itemView.findViewById(R.id.week_page_index);
        week_page_total=(TextView)itemView.findViewById(R.id.week_page_total);
    }
}
