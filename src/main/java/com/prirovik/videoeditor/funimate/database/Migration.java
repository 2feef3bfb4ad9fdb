/*
 * Upgrades the schema one step at a time: migrateRange keeps asking migrateStep for the next step
 * until the version reaches the target. migrateStep scans the constants in declaration order and
 * runs the first one whose appliesTo accepts the current version, so the constants must stay
 * sorted by version. Each constant reports the version it leads to, and that version is the input
 * to the next step.
 */
package com.prirovik.videoeditor.funimate.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

enum Migration {

    MigrationLegacy(1) {
        @Override
        protected boolean appliesTo(int oldVersion) {
            return oldVersion < 1;
        }

        @Override
        protected void runMigration(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion) {
            // Place migrations from all legacy Schema modifications here
        }
    },
    Migration2(2) {
        @Override
        protected boolean appliesTo(int oldVersion) {
            return oldVersion < 2;
        }

        @Override
        protected void runMigration(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion) {

        }
    },
    Migration3(3) {
        @Override
        protected boolean appliesTo(int oldVersion) {
            return oldVersion < 3;
        }

        @Override
        protected void runMigration(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion) {
            // Place new migrations here

        }
    },
    Migration4(4) {
        @Override
        protected boolean appliesTo(int oldVersion) {
            return oldVersion < 4;
        }

        @Override
        protected void runMigration(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion) {
            // Place new migrations here

        }
    };

    /**
     * The versionNum that this Migration leads to
     */
    protected final int version;

    Migration(int version) {
        this.version = version;
    }

    // returns the updated versionNum (i.e. the migration's version)
    public static int migrateStep(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion) {
        // first migration that applies to oldVersion, or null if it is up-to-date
        Migration migration = null;
        for (Migration candidate : values()) {
            if (candidate.appliesTo(oldVersion)) {
                migration = candidate;
                break;
            }
        }
        if (migration != null) {
            migration.runMigration(db, connectionSource, oldVersion);
            return migration.version;
        }
        return oldVersion; // Oldversion is up to date
    }

    public static void migrateRange(SQLiteDatabase db, ConnectionSource connectionSource,
                                    int oldVersion, int newVersion) {
        // Example: going from 1 to 3 runs Migration2 and then Migration3, and the loop stops once
        // the returned version is no longer below newVersion.
        while (oldVersion < newVersion) {
            oldVersion = migrateStep(db, connectionSource, oldVersion);
        }
    }

    /**
     * Fallback for a constant that does not override it: the constant applies only when the
     * database is exactly one version behind it.
     */
    protected boolean appliesTo(int oldVersion) {
        return oldVersion == version - 1;
    }

    protected abstract void runMigration(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion);
}
