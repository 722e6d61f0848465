/*
 * Wraps the ORMLite DAO for HomeClickModel rows and offers insert, delete by ID and a capped read.
 * Each method catches SQLException, prints it and returns 0 or null instead of throwing.
 */
package com.evronia.administrator.absclient.sqlite.dao;

import android.content.Context;

import com.evronia.administrator.absclient.sqlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class HomeClickDao {
    private DatabaseHelper helper;
    private Dao<HomeClickModel,Integer> homeClickDao;
    private Context context;

    /**
     * Only the application context is kept and passed to DatabaseHelper; if getDao fails,
     * homeClickDao stays null.
     */
    public HomeClickDao(Context context) {
        this.context = context.getApplicationContext();
        try {
            helper = DatabaseHelper.getHelper(this.context);
            homeClickDao = helper.getDao(HomeClickModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int add(HomeClickModel model){
        try {
            return homeClickDao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int delete(String ids){
        DeleteBuilder<HomeClickModel,Integer> deleteBuilder = homeClickDao.deleteBuilder();
        try {
            deleteBuilder.where().in("ID",ids);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public List<HomeClickModel> query(){
        List<HomeClickModel> models = null;
        try {
            // Returns at most 100 rows, with no ordering clause, so which rows are returned is
            // left to the database.
            models = homeClickDao.queryBuilder().limit(100L).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }
}
