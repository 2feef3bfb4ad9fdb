package com.prirovik.videoeditor.funimate.database;

/**
 * Work run inside one database transaction by BaseDatabaseManager.runInTransaction.
 */
public interface DatabaseTask {
    /**
     * Returning false does not roll back; only a thrown exception does.
     */
    boolean execute(BaseDatabaseManager manager);
}
