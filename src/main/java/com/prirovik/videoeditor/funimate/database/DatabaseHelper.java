/*
 * Opens an ORMLite-managed SQLite database whose file name is the given string, creates the
 * VideoRecord table on first open and hands schema upgrades to Migration. The helper is built with
 * schema version 1 and the R.raw.ormlite_config table configuration.
 */
package com.prirovik.videoeditor.funimate.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.prirovik.videoeditor.funimate.FunimateApplication;
import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    protected DatabaseHelper(String dbName) {
        super(FunimateApplication.getAppContext(), dbName, null, 1,
                R.raw.ormlite_config);
    }

    /**
     * Each call constructs a new helper and no instance is cached; the user id becomes the
     * database name.
     */
    public static synchronized DatabaseHelper getInstance(String userId) {
        return new DatabaseHelper(userId);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource c) {
        try {
            TableUtils.createTable(c, MyVideo.VideoRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        // Upgrades go one version at a time through the Migration steps rather than jumping
        // straight to newVersion.
        Migration.migrateRange(db, connectionSource, oldVersion, newVersion);
    }

}
