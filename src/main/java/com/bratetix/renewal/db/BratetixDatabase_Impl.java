/*
 * Implements BratetixDatabase for Room. It builds the SQLite open helper, whose callback creates
 * the `download` and `content` tables, checks an existing file's columns against the entities, and
 * starts the invalidation tracker. It also hands out a single DAO instance. On each open Room
 * compares the hash stored in room_master_table with IDENTITY_HASH. The CREATE statements, the
 * column strings in onValidateSchema, the entity fields, the hash and the schema version therefore
 * have to change together. clearAllTables empties both tables in one transaction.
 */
package com.bratetix.renewal.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bratetix.renewal.db.dao.BratetixDownloadContentDao;
import com.bratetix.renewal.db.dao.BratetixDownloadContentDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The implementation Room.databaseBuilder loads for BratetixDatabase, in the form Room 2.3.0
 * generates: schema creation, validation on open, the invalidation tracker and the DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BratetixDatabase_Impl extends BratetixDatabase {
    // Written into room_master_table when the tables are created and compared with the stored
    // value on every open; it is also passed to RoomOpenHelper as the legacy hash.
    private static final String IDENTITY_HASH = "5b1f0c3e9d7a4b6c8e2f1a0d3c5b7e9f";

    // Volatile so the double-checked creation in bratetixDownloadContentDao publishes a fully
    // built DAO to other threads.
    private volatile BratetixDownloadContentDao _bratetixDownloadContentDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 here must equal the version declared on BratetixDatabase, or Room treats the
        // file as needing a migration.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Primitive entity fields become INTEGER NOT NULL and String fields nullable TEXT;
                // this column list has to match the strings given to validateTable below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filename` TEXT, `thumbnail_path` TEXT, `download_start` INTEGER NOT NULL, `download_file_size` INTEGER NOT NULL, `download_receiving_size` INTEGER NOT NULL, `download_status` INTEGER NOT NULL, `disk_index` INTEGER NOT NULL, `disk_type` INTEGER NOT NULL, `download_percent` INTEGER NOT NULL, `media_content_key` TEXT, `folder` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `content` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filename` TEXT, `filepath` TEXT, `note` TEXT, `timestamp` INTEGER)");
                // Row id 42 holds the identity hash; INSERT OR REPLACE keeps exactly one such row
                // however often tables are recreated.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Runs only for a destructive migration; registered callbacks are told after both
                // tables are gone.
                _db.execSQL("DROP TABLE IF EXISTS `download`");
                _db.execSQL("DROP TABLE IF EXISTS `content`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Called once, after createAllTables has made the tables of a new file.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase has to be set before the tracker is initialised, because the tracker
                // works on this open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Checks `download` first and returns at the first mismatch, so an error message
                // names only one table.
                RoomOpenHelper.ValidationResult _result = validateTable(_db, "download",
                        "com.bratetix.renewal.db.entity.BratetixDownloadContentEntity",
                        "id:INTEGER:1:1", "filename:TEXT:0:0", "thumbnail_path:TEXT:0:0",
                        "download_start:INTEGER:1:0", "download_file_size:INTEGER:1:0",
                        "download_receiving_size:INTEGER:1:0", "download_status:INTEGER:1:0",
                        "disk_index:INTEGER:1:0", "disk_type:INTEGER:1:0", "download_percent:INTEGER:1:0",
                        "media_content_key:TEXT:0:0", "folder:TEXT:0:0");
                if (!_result.isValid) {
                    return _result;
                }
                return validateTable(_db, "content", "com.bratetix.renewal.db.entity.BratetixContentEntity",
                        "id:INTEGER:1:1", "filename:TEXT:0:0", "filepath:TEXT:0:0", "note:TEXT:0:0",
                        "timestamp:INTEGER:0:0");
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * Compares a table as found in the file with the entity's columns, each given as
     * "name:type:notNull:primaryKeyPosition".
     */
    private static RoomOpenHelper.ValidationResult validateTable(SupportSQLiteDatabase _db, String table,
            String entity, String... columns) {
        // Each spec splits on ':' into name, type, notNull and primary key position;
        // "id:INTEGER:1:1" gives column id, INTEGER, not null, first key column, and
        // "filename:TEXT:0:0" a nullable column outside the key. Names must not contain ':'.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(columns.length);
        for (String column : columns) {
            String[] part = column.split(":");
            _columns.put(part[0], new TableInfo.Column(part[0], part[1], "1".equals(part[2]),
                    Integer.parseInt(part[3]), null, TableInfo.CREATED_FROM_ENTITY));
        }
        // The entities declare no foreign keys or indices, so empty sets are expected.
        final TableInfo _info = new TableInfo(table, _columns, new HashSet<TableInfo.ForeignKey>(0),
                new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, table);
        // TableInfo.read returns no columns for a missing table, so an absent table also fails
        // here, with both descriptions placed in the message.
        if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, table + "(" + entity + ").\n Expected:\n"
                    + _info + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Listing both tables lets LiveData queries such as getAllDownloadContents re-run after
        // writes to them; there are no FTS shadow tables and no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "download", "content");
    }

    @Override
    public void clearAllTables() {
        // With allowMainThreadQueries, as getInstance sets it, this check lets main-thread calls
        // through.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `download`");
            _db.execSQL("DELETE FROM `content`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL is checkpointed first; VACUUM is skipped while an outer transaction is still
            // open, because SQLite cannot vacuum inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps the DAO to the type converters its implementation reports needing, so Room can
        // check that they are available.
        _typeConvertersMap.put(BratetixDownloadContentDao.class, BratetixDownloadContentDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public BratetixDownloadContentDao bratetixDownloadContentDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // null check inside the lock keeps two threads from both creating one.
        if (_bratetixDownloadContentDao != null) {
            return _bratetixDownloadContentDao;
        } else {
            synchronized (this) {
                if (_bratetixDownloadContentDao == null) {
                    _bratetixDownloadContentDao = new BratetixDownloadContentDao_Impl(this);
                }
                return _bratetixDownloadContentDao;
            }
        }
    }
}
