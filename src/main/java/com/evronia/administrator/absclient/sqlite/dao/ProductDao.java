/*
 * Caches product data in ProductCache rows keyed by the pair of ID and type, with save, update,
 * lookup and clear through ORMLite. save looks for a row with the same pair and then either
 * delegates to update or inserts, so callers can always use save. Each method prints SQLException
 * and returns 0 or null.
 */
package com.evronia.administrator.absclient.sqlite.dao;

import android.content.Context;

import com.evronia.administrator.absclient.sqlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class ProductDao {
    private DatabaseHelper helper;
    private Dao<ProductCache, Integer> dao;
    private Context context;

    public ProductDao(Context context) {
        this.context = context.getApplicationContext();
        try {
            helper = DatabaseHelper.getHelper(this.context);
            dao = helper.getDao(ProductCache.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works as an upsert: if a row with this ID and type exists, only its data column is rewritten
     * through update, otherwise the whole object is inserted. Returns the affected row count, or 0
     * on error.
     */
    public int save(ProductCache productCache) {
        try {
            QueryBuilder<ProductCache, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("ID", productCache.getID()).and().eq("type", productCache.getType());
            List<ProductCache> caches = queryBuilder.query();
            if (caches != null && caches.size() > 0) {
                return update(productCache);
            } else {
                return dao.create(productCache);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int update(ProductCache productCache) {
        try {
            UpdateBuilder<ProductCache, Integer> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("ID", productCache.getID()).and().eq("type", productCache.getType());
            // Only data changes; the other columns of the matched rows keep their stored values.
            updateBuilder.updateColumnValue("data", productCache.getData());
            return updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the first match for productId and type, or null when nothing matches or the query
     * failed.
     */
    public ProductCache query(String productId,String type) {
        List<ProductCache> caches = null;
        try {
            QueryBuilder<ProductCache, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("ID", productId).and().eq("type",type);
            caches = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(caches!=null&&caches.size()>0){
            return caches.get(0);
        }
        return null;
    }

    /**
     * Removes every cached row of every type and returns how many were deleted.
     */
    public int clear(){
        DeleteBuilder<ProductCache, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
