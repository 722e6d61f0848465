/*
 * Caches the three views of this home-page section, a title, an OptimizationScrollView and a more
 * button, each resolved by id once in the constructor.
 */
package com.evronia.administrator.absclient.activity.main.home.main.HomeBaseHolder;

import android.view.View;
import android.widget.TextView;

import com.evronia.administrator.absclient.R;
import com.evronia.administrator.absclient.widget.optimization.OptimizationScrollView;

//优选专区
public class OptimizationHolder extends BaseHomeHolder{
    /**
     * Fields start as null and stay null only if the layout lacks the id, since findViewById
     * returns null then.
     */
    public TextView optimization_title=null;
    public OptimizationScrollView optimizationScrollView=null;
    public View btn_more=null;
    public OptimizationHolder(View itemView) {
        super(itemView);
        optimization_title=(TextView)itemView.findViewById(R.id.optimization_title);
        optimizationScrollView=(OptimizationScrollView)itemView.findViewById(R.id.optimizationScrollView);
        btn_more=itemView.findViewById(R.id.btn_more);
    }
}
