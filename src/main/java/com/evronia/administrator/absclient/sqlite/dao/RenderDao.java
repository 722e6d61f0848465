/*
 * Stores and reads RenderModel timing rows through ORMLite. add shortens each URL before the
 * insert, query reads a batch whose size comes from cached server settings, and the two delete
 * forms remove either every row or the rows listed by ID. SQLException is printed and turned into
 * 0 or null.
 */
package com.evronia.administrator.absclient.sqlite.dao;

import android.content.Context;

import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.application.http.MainUrl;
import com.evronia.administrator.absclient.sqlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

public class RenderDao {
    private DatabaseHelper helper;
    private Dao<RenderModel,Integer> renderDao;
    private Context context;

    public RenderDao(Context context) {
        try {
            this.context = context.getApplicationContext();
            helper = DatabaseHelper.getHelper(this.context);
            renderDao = helper.getDao(RenderModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * The first check that matches wins, OAUTH_HIIT before ROOT, and String.replace removes every
     * occurrence of that base. A URL starting with neither is stored unchanged, and null stays
     * null. Returns the number of rows created, or 0 on error.
     */
    public int add(RenderModel renderModel){
        try {
            String url = renderModel.getUrl();
            if(url!=null&&url.startsWith(MainUrl.OAUTH_HIIT)){
                url = url.replace(MainUrl.OAUTH_HIIT,"");
            }else if(url!=null&&url.startsWith(MainUrl.ROOT)){
                url = url.replace(MainUrl.ROOT,"");
            }
            renderModel.setUrl(url);
            return renderDao.create(renderModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int delete(){
        DeleteBuilder<RenderModel,Integer> deleteBuilder = renderDao.deleteBuilder();
        try {
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
    public int delete(String ids){
        DeleteBuilder<RenderModel,Integer> deleteBuilder = renderDao.deleteBuilder();
        try {
            deleteBuilder.where().in("ID",ids);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The batch size is app_log_limit inside app_interval of the cached JsonData string. No cache,
     * no app_interval, a non-object value or a parse error all end as 1000. An app_log_limit of
     * 200 gives 200 rows, while 0 or a negative value gives 1000.
     */
    public List<RenderModel> query(){
        List<RenderModel> models = null;
        long size = 1000L;
        try {
            String jsonData = AppCache.getString("JsonData", null);
            if (jsonData == null || jsonData.trim().equals("")) {
                size = 0;
            }else {
                JSONObject jsonObject = new JSONObject(jsonData);
                if(jsonObject.has("app_interval")){
                    JSONObject object = jsonObject.optJSONObject("app_interval");
                    if (object != null) {
                        if (object.has("app_log_limit")) {
                            size = object.optInt("app_log_limit");
                        }
                    } else {
                        size = 0;
                    }
                }else {
                    size = 0;
                }
            }
        } catch (Exception e) {

        }
        try {
            if(size<=0){
                size = 1000;
            }
            // There is no ordering clause, so which rows fill the batch is up to the database.
            models = renderDao.queryBuilder().limit(size).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }

}
