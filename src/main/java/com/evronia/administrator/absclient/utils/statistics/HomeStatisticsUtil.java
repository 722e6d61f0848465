/*
 * Stores one home-page click, by item id, in the local click database, but only while the cached
 * home-data load time parses to a positive number of seconds within two hours of now. Each stored
 * row gets the current Unix time in seconds as a string.
 */
package com.evronia.administrator.absclient.utils.statistics;

import com.evronia.administrator.absclient.application.AbsApplication;
import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.sqlite.dao.HomeClickDao;
import com.evronia.administrator.absclient.sqlite.dao.HomeClickModel;

/**
 *
 * 主页数据 统计工具
 *
 * ==================================================================
 *  用户首页点击统计
 *  主页数据，每点击一次数据到数据库
 ==================================================================
 *
 */
public class HomeStatisticsUtil {


    /**
     * 点击数据统计
     *
     * @param ahlId
     */
    public static void onAppClick(int ahlId){

        // Ids of zero or below are dropped before any cache or database access.
        if (ahlId <=0){
            return;
        }

        // 只有 首页数据成功加载，点击事件生效
        String s_time = AppCache.getString("load_home_data_time");
        // A missing or non-numeric cache value leaves this at 0, which the next check treats as
        // "home data not loaded".
        long load_time = 0l;
        try {
            load_time = Long.parseLong(s_time);
        } catch (Exception e) {}

        if (load_time<=0){
            return ;
        }

        // Both sides are in seconds. For example, loaded at 1000 and now 8300 gives an offset of
        // 7300, which is above 7200, so the click is skipped; clock skew backwards is allowed up
        // to the same bound.
        long offset = System.currentTimeMillis()/1000  - load_time;
        if (offset < -7200 || offset > 7200) {
            return; // 非两小时内有效
        }

        HomeClickDao dao = new HomeClickDao(AbsApplication.getInstance().getApplicationContext());

        HomeClickModel model = new HomeClickModel();

        // 设置ahl_id
        model.setAhlId(ahlId);
        // Stored as text in seconds, the same unit as the load time compared above.
        model.setTimestamp(""+System.currentTimeMillis()/1000); // 设置时间戳

        //添加到 数据库中
        dao.add(model);

    }




}
