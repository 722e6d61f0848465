/*
 * Manages ViewRecorder rows through ORMLite. The type column separates the rows read by
 * queryViewRecorders (0) from those read by queryClickRecorders (1). Each query applies its own
 * copy of the cached app_log_limit cap, so one upload pass can read up to twice that limit.
 * Deletion by ID takes a comma-joined string built by the caller, and every method prints
 * SQLException and returns 0 or null.
 */
package com.evronia.administrator.absclient.sqlite.dao;

import android.content.Context;

import com.evronia.administrator.absclient.application.AppCache;
import com.evronia.administrator.absclient.sqlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

public class ViewRecorderDao {
    private DatabaseHelper helper;
    private Dao<ViewRecorder, Integer> viewRecorderDao;
    private Context context;

    /**
     * Only the application context is kept and passed to DatabaseHelper; a failing getDao leaves
     * viewRecorderDao null.
     */
    public ViewRecorderDao(Context context) {
        this.context = context.getApplicationContext();
        try {
            helper = DatabaseHelper.getHelper(this.context);
            viewRecorderDao = helper.getDao(ViewRecorder.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of rows created, or 0 when the insert throws.
     */
    public int addRecorder(ViewRecorder viewRecorder){
        try {
            return viewRecorderDao.create(viewRecorder);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Writes pspCode into every row whose pspcode is the empty string. Rows with any other value,
     * including SQL NULL, do not match. Returns the number of rows updated.
     */
    public int update(String pspCode){
        try {
            UpdateBuilder<ViewRecorder, Integer> updateBuilder = viewRecorderDao.updateBuilder();
            updateBuilder.where().eq("pspcode","");
            updateBuilder.updateColumnValue("pspcode",pspCode);
            return updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Removes all rows of both types and returns the count.
     */
    public int delete(){
        DeleteBuilder<ViewRecorder,Integer> deleteBuilder = viewRecorderDao.deleteBuilder();
        try {
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * ids is passed as a single value to an IN clause on ID; PollingService builds it from the
     * uploaded rows, for example 3,4,9.
     */
    public int delete(String ids){
        DeleteBuilder<ViewRecorder,Integer> deleteBuilder = viewRecorderDao.deleteBuilder();
        try {
            deleteBuilder.where().in("ID",ids);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Uses the same limit rule as RenderDao.query: app_log_limit from app_interval in the cached
     * JsonData, with missing, unparsable or non-positive values giving 1000.
     */
    public List<ViewRecorder> queryViewRecorders() {
        List<ViewRecorder> models = null;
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
            // Reads only type 0 rows, up to size of them, in no set order.
            QueryBuilder<ViewRecorder, Integer> queryBuilder = viewRecorderDao.queryBuilder();
            Where<ViewRecorder, Integer> where = queryBuilder.where();
            where.eq("type", 0);
            queryBuilder.limit(size);
            models = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }
    /**
     * Applies the same limit rule on its own and filters on type 1, so click rows never count
     * against the view rows' cap.
     */
    public List<ViewRecorder> queryClickRecorders() {
        List<ViewRecorder> models = null;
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
            QueryBuilder<ViewRecorder, Integer> queryBuilder = viewRecorderDao.queryBuilder();
            Where<ViewRecorder, Integer> where = queryBuilder.where();
            where.eq("type", 1);
            queryBuilder.limit(size);
            models = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }
}
