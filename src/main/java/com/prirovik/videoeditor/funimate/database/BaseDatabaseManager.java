/*
 * Process-wide, lazily created access point to the funimate.db database. runInTransaction runs a
 * DatabaseTask through ORMLite's TransactionManager and gives the task this manager, so it can
 * fetch DAOs such as getVideoDao, which wraps the ORMLite Dao for VideoRecord on first use. SQL
 * errors from the transaction, from DAO creation and from inserts come out as RuntimeException.
 */
package com.prirovik.videoeditor.funimate.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Holds the app's database and runs tasks in transactions. A task's return value is handed back;
 * the transaction is rolled back only when the task throws.
 */
public class BaseDatabaseManager {
    private static final String DATABASE_NAME = "funimate.db";
    private static BaseDatabaseManager defaultManager;

    private final DatabaseHelper helper;
    private VideoDao videoDao;

    private BaseDatabaseManager(DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Synchronized so that concurrent first calls create only one manager.
     */
    public static synchronized BaseDatabaseManager getDefault() {
        if (defaultManager == null) {
            defaultManager = new BaseDatabaseManager(DatabaseHelper.getInstance(DATABASE_NAME));
        }
        return defaultManager;
    }

    public boolean runInTransaction(final DatabaseTask task) {
        try {
            // The task's boolean is boxed by the Callable and unboxed on return; ORMLite commits
            // when call returns and rolls back when it throws.
            return TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return task.execute(BaseDatabaseManager.this);
                }
            });
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized VideoDao getVideoDao() {
        if (videoDao == null) {
            try {
                Dao<MyVideo.VideoRecord, ?> dao = helper.getDao(MyVideo.VideoRecord.class);
                videoDao = new VideoDao(dao);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return videoDao;
    }

    public static class VideoDao {
        private final Dao<MyVideo.VideoRecord, ?> dao;

        VideoDao(Dao<MyVideo.VideoRecord, ?> dao) {
            this.dao = dao;
        }

        public void insert(MyVideo.VideoRecord record) {
            try {
                // ORMLite sets the generated id on the record after the row is created.
                dao.create(record);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
