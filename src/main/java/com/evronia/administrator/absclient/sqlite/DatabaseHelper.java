/*
 * A single ORMLite open helper for "absclient.db", shared by the whole process through the
 * synchronized getHelper. Creating the database makes each table listed in TABLES. A version
 * upgrade drops them all and creates them again, so TABLES is the one list to extend when adding
 * an entity. Raising DATABASE_VERSION therefore erases every stored row.
 */
package com.evronia.administrator.absclient.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evronia.administrator.absclient.sqlite.dao.HomeClickModel;
import com.evronia.administrator.absclient.sqlite.dao.ProductCache;
import com.evronia.administrator.absclient.sqlite.dao.RenderModel;
import com.evronia.administrator.absclient.sqlite.dao.ViewRecorder;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's local database: page/click records, API timings, home clicks and cached product
 * answers. One helper per process.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "absclient.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * An entity missing from this list gets no table, neither on creation nor after an upgrade.
     */
    private static final Class<?>[] TABLES = {ViewRecorder.class, RenderModel.class, ProductCache.class, HomeClickModel.class};

    /**
     * Read and written only under the class lock in getHelper.
     */
    private static DatabaseHelper instance = null;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // The application context is kept so that the long-lived singleton does not hold on to
            // the calling activity or service.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                // IfNotExists makes a second run harmless, as when onUpgrade calls onCreate.
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // Because the loop sits inside the try, a failure on one table skips the tables listed
            // after it.
            e.printStackTrace();
        }
    }

    /**
     * The tables only hold records waiting for upload and caches, so an upgrade starts them anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true argument ignores errors such as a table that does not exist, so
                // dropping goes on.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Creates the emptied tables again in the current schema.
        onCreate(database, connectionSource);
    }
}
