/*
 * Stores download records in one SQLite table and returns them as BratetixDownloadContentEntity
 * objects, either on the calling thread or as LiveData that runs its query again whenever Room
 * reports a change to the `download` table. Whole-entity writes go through three adapters built in
 * the constructor. Narrower writes reuse six shared statements, each changing a few columns of the
 * row that matches an id. Read methods acquire a RoomSQLiteQuery, bind their arguments, open a
 * cursor through DBUtil.query, look up each column index by name and build entities row by row.
 * The RoomDatabase passed to the constructor is the state all of them share, and each acquired
 * statement is handed back in a finally block or, for LiveData queries, when the query callable is
 * finalized.
 */
package com.bratetix.renewal.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bratetix.renewal.db.entity.BratetixDownloadContentEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data-access object for the `download` table. Every write runs in its own transaction, and
 * every read maps all twelve columns back into BratetixDownloadContentEntity.
 */
@SuppressWarnings("unchecked")
public final class BratetixDownloadContentDao_Impl implements BratetixDownloadContentDao {
    /**
     * Supplies the transactions, the invalidation tracker and the cursors for every method here;
     * all adapters and shared statements below are created against this same instance in the
     * constructor.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole entity as a new row; the id goes through nullif in the SQL, so the id value
     * alone decides between storing an explicit key and storing NULL.
     */
    private final EntityInsertionAdapter<BratetixDownloadContentEntity> __insertionAdapterOfBratetixDownloadContentEntity;

    /**
     * Deletes by primary key only, so the other eleven fields of the entity passed in play no part
     * in which row goes.
     */
    private final EntityDeletionOrUpdateAdapter<BratetixDownloadContentEntity> __deletionAdapterOfBratetixDownloadContentEntity;

    /**
     * Rewrites all twelve columns of the row whose id matches the entity's id, including fields
     * the caller never changed, with whatever values the entity holds.
     */
    private final EntityDeletionOrUpdateAdapter<BratetixDownloadContentEntity> __updateAdapterOfBratetixDownloadContentEntity;

    /**
     * Reused statement that deletes one row by a bare int id, for callers that have no entity at
     * hand.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteIdFile;

    /**
     * Reused statement that changes only the received size and the filename of one row.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateItem;

    /**
     * Reused statement that changes received size, percent and status together in one statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadItem;

    /**
     * Reused statement that changes received size and percent but leaves status as stored.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadPercentUpdateItem;

    /**
     * Reused statement that changes the status column alone.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadStatusItem;

    /**
     * Reused statement with no WHERE clause; it empties the table.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only builds the adapters and statements, each supplying its SQL text through createQuery;
     * nothing here runs SQL, so constructing the object is cheap and does not open a transaction.
     */
    public BratetixDownloadContentDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBratetixDownloadContentEntity = new EntityInsertionAdapter<BratetixDownloadContentEntity>(__db) {
            @Override
            public String createQuery() {
                // The column list and the bind indices below must stay in the same order, so
                // adding or moving a column means changing both. nullif(?, 0) turns a bound id of
                // 0 into NULL: an entity with id 0 is stored with a NULL id, which SQLite replaces
                // with a new key for an INTEGER PRIMARY KEY column, while id 7 is written as 7. OR
                // ABORT makes a conflict, such as an id that already exists, stop the statement
                // with an exception instead of replacing the row.
                return "INSERT OR ABORT INTO `download` (`id`,`filename`,`thumbnail_path`,`download_start`,`download_file_size`,`download_receiving_size`,`download_status`,`disk_index`,`disk_type`,`download_percent`,`media_content_key`,`folder`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called by the adapter for each entity just before execution; each index must equal
            // the placeholder position in createQuery.
            @Override
            public void bind(SupportSQLiteStatement stmt, BratetixDownloadContentEntity value) {
                stmt.bindLong(1, value.getId());
                // A null String has to go through bindNull because Android statements reject null
                // in bindString; each nullable text column uses the same branch.
                if (value.getFilename() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFilename());
                }
                if (value.getThumbnail_path() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getThumbnail_path());
                }
                // The numeric fields take bindLong with no null branch, so int values such as
                // status and percent are widened to long unchanged.
                stmt.bindLong(4, value.getDownload_start());
                stmt.bindLong(5, value.getDownload_file_size());
                stmt.bindLong(6, value.getDownload_receiving_size());
                stmt.bindLong(7, value.getDownload_status());
                stmt.bindLong(8, value.getDisk_index());
                stmt.bindLong(9, value.getDisk_type());
                stmt.bindLong(10, value.getDownload_percent());
                if (value.getMedia_content_key() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getMedia_content_key());
                }
                if (value.getFolder() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getFolder());
                }
            }
        };
        this.__deletionAdapterOfBratetixDownloadContentEntity = new EntityDeletionOrUpdateAdapter<BratetixDownloadContentEntity>(__db) {
            @Override
            public String createQuery() {
                // Matches on id alone. Example: an entity with id 5 removes row 5 even if its
                // filename differs from the stored one; an id that matches no row changes nothing
                // and raises no error.
                return "DELETE FROM `download` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BratetixDownloadContentEntity value) {
                // The only bind this statement needs, filling the single placeholder in the WHERE
                // clause.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfBratetixDownloadContentEntity = new EntityDeletionOrUpdateAdapter<BratetixDownloadContentEntity>(__db) {
            @Override
            public String createQuery() {
                // Sets id to the entity's own id and filters on that same id, so the key does not
                // change through this path; an entity whose id is not in the table updates nothing
                // and is not inserted, and a constraint failure under OR ABORT becomes an
                // exception.
                return "UPDATE OR ABORT `download` SET `id` = ?,`filename` = ?,`thumbnail_path` = ?,`download_start` = ?,`download_file_size` = ?,`download_receiving_size` = ?,`download_status` = ?,`disk_index` = ?,`disk_type` = ?,`download_percent` = ?,`media_content_key` = ?,`folder` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BratetixDownloadContentEntity value) {
                // Indices 1 to 12 follow the SET list in order and mirror the insertion binding,
                // so both bind methods change together when a column changes.
                stmt.bindLong(1, value.getId());
                if (value.getFilename() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFilename());
                }
                if (value.getThumbnail_path() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getThumbnail_path());
                }
                stmt.bindLong(4, value.getDownload_start());
                stmt.bindLong(5, value.getDownload_file_size());
                stmt.bindLong(6, value.getDownload_receiving_size());
                stmt.bindLong(7, value.getDownload_status());
                stmt.bindLong(8, value.getDisk_index());
                stmt.bindLong(9, value.getDisk_type());
                stmt.bindLong(10, value.getDownload_percent());
                if (value.getMedia_content_key() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getMedia_content_key());
                }
                if (value.getFolder() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getFolder());
                }
                // Index 13 fills the WHERE placeholder with the same id as index 1; a different
                // value here would move the row to a new key instead of updating it in place.
                stmt.bindLong(13, value.getId());
            }
        };
        this.__preparedStmtOfDeleteIdFile = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes the same row the deletion adapter would remove for an entity with this
                // id, but needs only the key.
                final String _query = "DELETE FROM download WHERE id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateItem = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Percent and status stay as stored, so callers that need them kept in step with
                // the size use one of the other update statements.
                final String _query = "UPDATE download SET download_receiving_size = ?, filename= ? WHERE id =?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateDownloadItem = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Writing size, percent and status in one statement means a later read sees either
                // all three old values or all three new ones.
                final String _query = "UPDATE download SET download_receiving_size = ?, download_percent= ?, download_status= ? WHERE id =?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateDownloadPercentUpdateItem = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same as the statement above minus the status column, for progress updates that
                // must keep the current status.
                final String _query = "UPDATE download SET download_receiving_size = ?, download_percent= ? WHERE id =?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateDownloadStatusItem = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only status changes; size and percent keep their stored values.
                final String _query = "UPDATE download SET download_status= ? WHERE id =?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // An already empty table is not an error; the statement simply deletes zero rows.
                final String _query = "DELETE FROM download";
                return _query;
            }
        };
    }

    /**
     * Returns the row id SQLite reports for the new row; with id 0 that is the key SQLite
     * assigned, and nothing here writes it back into the entity, so callers that need it must take
     * it from the return value.
     */
    @Override
    public long insert(final BratetixDownloadContentEntity content) {
        // Throws if a suspending Room transaction is open on this thread, since blocking access
        // from that context is rejected.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter acquires its shared statement, binds the entity and executes it; a
            // conflict under OR ABORT surfaces as an exception, which skips
            // setTransactionSuccessful so the finally block rolls the transaction back.
            final long _result = __insertionAdapterOfBratetixDownloadContentEntity.insertAndReturnId(content);
            // Marks the transaction for commit; it must come after the write and before
            // endTransaction, otherwise endTransaction discards the insert.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on success and on exception alike, so the transaction opened above is always
            // closed; without a prior setTransactionSuccessful it rolls back.
            __db.endTransaction();
        }
    }

    /**
     * Deletes the row whose id equals the entity's id, whatever the entity's other fields hold.
     */
    @Override
    public void delete(final BratetixDownloadContentEntity content) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows deleted, but that count is dropped here, so
            // callers cannot tell whether a row existed.
            __deletionAdapterOfBratetixDownloadContentEntity.handle(content);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Overwrites every column of the stored row with the entity's values, keyed by the entity's
     * id.
     */
    @Override
    public void update(final BratetixDownloadContentEntity content) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // As in delete, the affected-row count is discarded; an entity whose id is not stored
            // leaves the table unchanged and reports nothing.
            __updateAdapterOfBratetixDownloadContentEntity.handle(content);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes one row by id without needing an entity; the result matches delete for an entity
     * carrying this id.
     */
    @Override
    public void deleteIdFile(final int id) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released only in the finally block
        // after endTransaction; if release were skipped, the shared statement would stay marked in
        // use and later calls would each prepare a new one.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIdFile.acquire();
        int _argIndex = 1;
        // Binding only fills the placeholder and does not touch the database, so it can happen
        // before the transaction begins.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns how many rows matched, but the value is ignored; a
            // missing id deletes nothing without error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteIdFile.release(_stmt);
        }
    }

    /**
     * Sets the received size and filename of one row by id, leaving all other columns as stored.
     */
    @Override
    public void updateItem(final long downloadReceivingSize, final String filename, final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateItem.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, downloadReceivingSize);
        _argIndex = 2;
        // A null filename is stored as SQL NULL, and the read methods turn that back into a null
        // String.
        if (filename == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filename);
        }
        _argIndex = 3;
        // The id is the third placeholder because the WHERE clause comes after the two SET values.
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // Only the row with this id changes; if none matches, nothing happens and no exception
            // is raised.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateItem.release(_stmt);
        }
    }

    /**
     * Writes size, percent and status for one row in a single statement, so the three values are
     * committed together.
     */
    @Override
    public void updateDownloadItem(final long downloadReceivingSize, final int download_percent,
            final int download_status, final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadItem.acquire();
        // Indices follow the placeholder order in the SQL: size, percent, status, then id. Since
        // all four are integers, swapping two binds would not fail and would write values into the
        // wrong columns.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, downloadReceivingSize);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, download_percent);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, download_status);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            // Runs inside its own transaction; an exception here skips the commit mark and the
            // finally block rolls back.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDownloadItem.release(_stmt);
        }
    }

    /**
     * Progress-only update: size and percent change, while status keeps whatever value the row
     * already has.
     */
    @Override
    public void updateDownloadPercentUpdateItem(final long downloadReceivingSize,
            final int download_percent, final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadPercentUpdateItem.acquire();
        int _argIndex = 1;
        // Size binds to index 1, percent to 2 and id to 3, matching the left-to-right order of
        // placeholders in the SQL.
        _stmt.bindLong(_argIndex, downloadReceivingSize);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, download_percent);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction so that the next call can take the same prepared
            // statement.
            __preparedStmtOfUpdateDownloadPercentUpdateItem.release(_stmt);
        }
    }

    /**
     * Changes only the status of one row, for transitions that do not report new progress.
     */
    @Override
    public void updateDownloadStatusItem(final int download_status, final int id) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadStatusItem.acquire();
        int _argIndex = 1;
        // Status fills index 1 and id index 2, matching SET before WHERE in the SQL.
        _stmt.bindLong(_argIndex, download_status);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDownloadStatusItem.release(_stmt);
        }
    }

    /**
     * Removes all rows in one transaction; observers of the LiveData queries then see an empty
     * list or null.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // There are no arguments to bind, so the shared statement is executed as acquired.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Returns a LiveData whose query runs while it has active observers and runs again after any
     * commit that touches the `download` table; each emission is a newly built list.
     */
    @Override
    public LiveData<List<BratetixDownloadContentEntity>> getAllDownloadContents() {
        // Sorting by id ascending fixes the list order, unlike several queries below that carry no
        // ORDER BY.
        final String _sql = "SELECT * FROM download ORDER BY id ASC";
        // Acquired once and kept for the life of the LiveData, because the callable below reuses
        // it on every refresh; it is released only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table-name array tells the invalidation tracker which table's changes trigger a
        // refresh; false means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"download"}, false, new Callable<List<BratetixDownloadContentEntity>>() {
            @Override
            public List<BratetixDownloadContentEntity> call() throws Exception {
                // Each refresh opens a new cursor over the same bound statement; false asks DBUtil
                // not to copy the cursor first, and null passes no cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indices are looked up by name once per query rather than per row;
                    // getColumnIndexOrThrow throws if the table lacks one of these columns, so a
                    // schema mismatch fails here instead of producing partial entities.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
                    final int _cursorIndexOfDownloadStart = CursorUtil.getColumnIndexOrThrow(_cursor, "download_start");
                    final int _cursorIndexOfDownloadFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_file_size");
                    final int _cursorIndexOfDownloadReceivingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_receiving_size");
                    final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
                    final int _cursorIndexOfDiskIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_index");
                    final int _cursorIndexOfDiskType = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_type");
                    final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "download_percent");
                    final int _cursorIndexOfMediaContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "media_content_key");
                    final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
                    // getCount sizes the list up front; an empty table yields an empty list, not
                    // null.
                    final List<BratetixDownloadContentEntity> _result = new ArrayList<BratetixDownloadContentEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final String _tmpFilename;
                        // The isNull check keeps a NULL text column as a Java null, and each
                        // nullable string column repeats it.
                        if (_cursor.isNull(_cursorIndexOfFilename)) {
                            _tmpFilename = null;
                        } else {
                            _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                        }
                        final String _tmpThumbnail_path;
                        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                            _tmpThumbnail_path = null;
                        } else {
                            _tmpThumbnail_path = _cursor.getString(_cursorIndexOfThumbnailPath);
                        }
                        final long _tmpDownload_start;
                        // Numeric columns are read with no null check, so the entity always
                        // receives a primitive value.
                        _tmpDownload_start = _cursor.getLong(_cursorIndexOfDownloadStart);
                        final long _tmpDownload_file_size;
                        _tmpDownload_file_size = _cursor.getLong(_cursorIndexOfDownloadFileSize);
                        final long _tmpDownload_receiving_size;
                        _tmpDownload_receiving_size = _cursor.getLong(_cursorIndexOfDownloadReceivingSize);
                        final int _tmpDownload_status;
                        _tmpDownload_status = _cursor.getInt(_cursorIndexOfDownloadStatus);
                        final int _tmpDisk_index;
                        _tmpDisk_index = _cursor.getInt(_cursorIndexOfDiskIndex);
                        final int _tmpDisk_type;
                        _tmpDisk_type = _cursor.getInt(_cursorIndexOfDiskType);
                        final int _tmpDownload_percent;
                        _tmpDownload_percent = _cursor.getInt(_cursorIndexOfDownloadPercent);
                        final String _tmpMedia_content_key;
                        if (_cursor.isNull(_cursorIndexOfMediaContentKey)) {
                            _tmpMedia_content_key = null;
                        } else {
                            _tmpMedia_content_key = _cursor.getString(_cursorIndexOfMediaContentKey);
                        }
                        final String _tmpFolder;
                        if (_cursor.isNull(_cursorIndexOfFolder)) {
                            _tmpFolder = null;
                        } else {
                            _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
                        }
                        final BratetixDownloadContentEntity _item;
                        // The constructor takes eleven values and no id, so the key is set
                        // separately below; a column added to the entity must appear in this
                        // argument list at the matching position.
                        _item = new BratetixDownloadContentEntity(_tmpFilename,_tmpThumbnail_path,_tmpDownload_start,_tmpDownload_file_size,_tmpDownload_receiving_size,_tmpDownload_status,_tmpDisk_index,_tmpDisk_type,_tmpDownload_percent,_tmpMedia_content_key,_tmpFolder);
                        final int _tmpId;
                        // The id is read as int, the same width as the id parameters the other
                        // methods here accept.
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after every run, while the statement stays bound for
                    // the next refresh.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the query to Room only when this callable is garbage collected, because
                // the LiveData may call it any number of times before then; when that happens
                // depends on the collector.
                _statement.release();
            }
        });
    }

    /**
     * Same rows and order as getAllDownloadContents, read once on the calling thread, so the
     * returned list does not change when the table does.
     */
    @Override
    public List<BratetixDownloadContentEntity> getAllContents() {
        final String _sql = "SELECT * FROM download ORDER BY id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query then runs on the calling thread, which Room rejects on the main thread unless
        // the database was built to allow main-thread queries.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfDownloadStart = CursorUtil.getColumnIndexOrThrow(_cursor, "download_start");
            final int _cursorIndexOfDownloadFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_file_size");
            final int _cursorIndexOfDownloadReceivingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_receiving_size");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfDiskIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_index");
            final int _cursorIndexOfDiskType = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_type");
            final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "download_percent");
            final int _cursorIndexOfMediaContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "media_content_key");
            final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
            final List<BratetixDownloadContentEntity> _result = new ArrayList<BratetixDownloadContentEntity>(_cursor.getCount());
            // Walks the rows in id order; a table with no rows skips the loop and returns the
            // empty list built above.
            while(_cursor.moveToNext()) {
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final String _tmpThumbnail_path;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnail_path = null;
                } else {
                    _tmpThumbnail_path = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                final long _tmpDownload_start;
                _tmpDownload_start = _cursor.getLong(_cursorIndexOfDownloadStart);
                final long _tmpDownload_file_size;
                _tmpDownload_file_size = _cursor.getLong(_cursorIndexOfDownloadFileSize);
                final long _tmpDownload_receiving_size;
                _tmpDownload_receiving_size = _cursor.getLong(_cursorIndexOfDownloadReceivingSize);
                final int _tmpDownload_status;
                _tmpDownload_status = _cursor.getInt(_cursorIndexOfDownloadStatus);
                final int _tmpDisk_index;
                _tmpDisk_index = _cursor.getInt(_cursorIndexOfDiskIndex);
                final int _tmpDisk_type;
                _tmpDisk_type = _cursor.getInt(_cursorIndexOfDiskType);
                final int _tmpDownload_percent;
                _tmpDownload_percent = _cursor.getInt(_cursorIndexOfDownloadPercent);
                final String _tmpMedia_content_key;
                if (_cursor.isNull(_cursorIndexOfMediaContentKey)) {
                    _tmpMedia_content_key = null;
                } else {
                    _tmpMedia_content_key = _cursor.getString(_cursorIndexOfMediaContentKey);
                }
                final String _tmpFolder;
                if (_cursor.isNull(_cursorIndexOfFolder)) {
                    _tmpFolder = null;
                } else {
                    _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
                }
                final BratetixDownloadContentEntity _item;
                _item = new BratetixDownloadContentEntity(_tmpFilename,_tmpThumbnail_path,_tmpDownload_start,_tmpDownload_file_size,_tmpDownload_receiving_size,_tmpDownload_status,_tmpDisk_index,_tmpDisk_type,_tmpDownload_percent,_tmpMedia_content_key,_tmpFolder);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // This query is used only once, so it goes back to Room's pool as soon as the cursor
            // is closed, unlike the LiveData variant.
            _statement.release();
        }
    }

    /**
     * Returns the row with this id, or null when none exists.
     */
    @Override
    public BratetixDownloadContentEntity getDownloadContentById(final int id) {
        final String _sql = "SELECT * FROM download WHERE id=?";
        // One argument slot, for the id placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfDownloadStart = CursorUtil.getColumnIndexOrThrow(_cursor, "download_start");
            final int _cursorIndexOfDownloadFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_file_size");
            final int _cursorIndexOfDownloadReceivingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_receiving_size");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfDiskIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_index");
            final int _cursorIndexOfDiskType = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_type");
            final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "download_percent");
            final int _cursorIndexOfMediaContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "media_content_key");
            final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
            final BratetixDownloadContentEntity _result;
            // moveToFirst is false on an empty cursor, which is how a missing id becomes a null
            // result; only the first row is read even if more rows matched.
            if(_cursor.moveToFirst()) {
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final String _tmpThumbnail_path;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnail_path = null;
                } else {
                    _tmpThumbnail_path = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                final long _tmpDownload_start;
                _tmpDownload_start = _cursor.getLong(_cursorIndexOfDownloadStart);
                final long _tmpDownload_file_size;
                _tmpDownload_file_size = _cursor.getLong(_cursorIndexOfDownloadFileSize);
                final long _tmpDownload_receiving_size;
                _tmpDownload_receiving_size = _cursor.getLong(_cursorIndexOfDownloadReceivingSize);
                final int _tmpDownload_status;
                _tmpDownload_status = _cursor.getInt(_cursorIndexOfDownloadStatus);
                final int _tmpDisk_index;
                _tmpDisk_index = _cursor.getInt(_cursorIndexOfDiskIndex);
                final int _tmpDisk_type;
                _tmpDisk_type = _cursor.getInt(_cursorIndexOfDiskType);
                final int _tmpDownload_percent;
                _tmpDownload_percent = _cursor.getInt(_cursorIndexOfDownloadPercent);
                final String _tmpMedia_content_key;
                if (_cursor.isNull(_cursorIndexOfMediaContentKey)) {
                    _tmpMedia_content_key = null;
                } else {
                    _tmpMedia_content_key = _cursor.getString(_cursorIndexOfMediaContentKey);
                }
                final String _tmpFolder;
                if (_cursor.isNull(_cursorIndexOfFolder)) {
                    _tmpFolder = null;
                } else {
                    _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
                }
                _result = new BratetixDownloadContentEntity(_tmpFilename,_tmpThumbnail_path,_tmpDownload_start,_tmpDownload_file_size,_tmpDownload_receiving_size,_tmpDownload_status,_tmpDisk_index,_tmpDisk_type,_tmpDownload_percent,_tmpMedia_content_key,_tmpFolder);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                // The key comes from the row, not from the argument, though for this query the two
                // are equal.
                _result.setId(_tmpId);
            } else {
                // A null result rather than an exception marks an absent row, so callers must
                // check for it.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * LiveData form of getDownloadContentById; it emits null while the row is absent or after it
     * is deleted, and it re-queries after any change to the table, not only to this row.
     */
    @Override
    public LiveData<BratetixDownloadContentEntity> getDownloadContent(final int id) {
        final String _sql = "SELECT * FROM download WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The id is bound once here and stays fixed for the life of the LiveData; watching another
        // id needs another call.
        _statement.bindLong(_argIndex, id);
        return __db.getInvalidationTracker().createLiveData(new String[]{"download"}, false, new Callable<BratetixDownloadContentEntity>() {
            @Override
            public BratetixDownloadContentEntity call() throws Exception {
                // Runs on every refresh with the id bound above; the statement is not released
                // here, so it can be reused on the next refresh.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
                    final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
                    final int _cursorIndexOfDownloadStart = CursorUtil.getColumnIndexOrThrow(_cursor, "download_start");
                    final int _cursorIndexOfDownloadFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_file_size");
                    final int _cursorIndexOfDownloadReceivingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_receiving_size");
                    final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
                    final int _cursorIndexOfDiskIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_index");
                    final int _cursorIndexOfDiskType = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_type");
                    final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "download_percent");
                    final int _cursorIndexOfMediaContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "media_content_key");
                    final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
                    final BratetixDownloadContentEntity _result;
                    // An empty cursor, for example after deleteIdFile removed this id, makes the
                    // LiveData emit null.
                    if(_cursor.moveToFirst()) {
                        final String _tmpFilename;
                        if (_cursor.isNull(_cursorIndexOfFilename)) {
                            _tmpFilename = null;
                        } else {
                            _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                        }
                        final String _tmpThumbnail_path;
                        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                            _tmpThumbnail_path = null;
                        } else {
                            _tmpThumbnail_path = _cursor.getString(_cursorIndexOfThumbnailPath);
                        }
                        final long _tmpDownload_start;
                        _tmpDownload_start = _cursor.getLong(_cursorIndexOfDownloadStart);
                        final long _tmpDownload_file_size;
                        _tmpDownload_file_size = _cursor.getLong(_cursorIndexOfDownloadFileSize);
                        final long _tmpDownload_receiving_size;
                        _tmpDownload_receiving_size = _cursor.getLong(_cursorIndexOfDownloadReceivingSize);
                        final int _tmpDownload_status;
                        _tmpDownload_status = _cursor.getInt(_cursorIndexOfDownloadStatus);
                        final int _tmpDisk_index;
                        _tmpDisk_index = _cursor.getInt(_cursorIndexOfDiskIndex);
                        final int _tmpDisk_type;
                        _tmpDisk_type = _cursor.getInt(_cursorIndexOfDiskType);
                        final int _tmpDownload_percent;
                        _tmpDownload_percent = _cursor.getInt(_cursorIndexOfDownloadPercent);
                        final String _tmpMedia_content_key;
                        if (_cursor.isNull(_cursorIndexOfMediaContentKey)) {
                            _tmpMedia_content_key = null;
                        } else {
                            _tmpMedia_content_key = _cursor.getString(_cursorIndexOfMediaContentKey);
                        }
                        final String _tmpFolder;
                        if (_cursor.isNull(_cursorIndexOfFolder)) {
                            _tmpFolder = null;
                        } else {
                            _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
                        }
                        _result = new BratetixDownloadContentEntity(_tmpFilename,_tmpThumbnail_path,_tmpDownload_start,_tmpDownload_file_size,_tmpDownload_receiving_size,_tmpDownload_status,_tmpDisk_index,_tmpDisk_type,_tmpDownload_percent,_tmpMedia_content_key,_tmpFolder);
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _result.setId(_tmpId);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Same late release as in getAllDownloadContents, tied to the callable's garbage
                // collection.
                _statement.release();
            }
        });
    }

    /**
     * Returns every row whose key matches the argument as a LIKE pattern, in no guaranteed order.
     */
    @Override
    public List<BratetixDownloadContentEntity> getMediaContentKeyContent(
            final String media_content_key) {
        // LIKE treats % and _ in the argument as wildcards and, by SQLite default, ignores case
        // for ASCII letters. Example: "ab%" matches keys "ab1" and "AB2", while "ab1" matches only
        // keys equal to it apart from ASCII case.
        final String _sql = "SELECT * FROM download WHERE media_content_key LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null key binds NULL, and LIKE NULL is never true, so the result is an empty list.
        if (media_content_key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, media_content_key);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfDownloadStart = CursorUtil.getColumnIndexOrThrow(_cursor, "download_start");
            final int _cursorIndexOfDownloadFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_file_size");
            final int _cursorIndexOfDownloadReceivingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_receiving_size");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfDiskIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_index");
            final int _cursorIndexOfDiskType = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_type");
            final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "download_percent");
            final int _cursorIndexOfMediaContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "media_content_key");
            final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
            final List<BratetixDownloadContentEntity> _result = new ArrayList<BratetixDownloadContentEntity>(_cursor.getCount());
            // Each matching row becomes one entity; no ORDER BY is given, so the list order is
            // whatever SQLite yields.
            while(_cursor.moveToNext()) {
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final String _tmpThumbnail_path;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnail_path = null;
                } else {
                    _tmpThumbnail_path = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                final long _tmpDownload_start;
                _tmpDownload_start = _cursor.getLong(_cursorIndexOfDownloadStart);
                final long _tmpDownload_file_size;
                _tmpDownload_file_size = _cursor.getLong(_cursorIndexOfDownloadFileSize);
                final long _tmpDownload_receiving_size;
                _tmpDownload_receiving_size = _cursor.getLong(_cursorIndexOfDownloadReceivingSize);
                final int _tmpDownload_status;
                _tmpDownload_status = _cursor.getInt(_cursorIndexOfDownloadStatus);
                final int _tmpDisk_index;
                _tmpDisk_index = _cursor.getInt(_cursorIndexOfDiskIndex);
                final int _tmpDisk_type;
                _tmpDisk_type = _cursor.getInt(_cursorIndexOfDiskType);
                final int _tmpDownload_percent;
                _tmpDownload_percent = _cursor.getInt(_cursorIndexOfDownloadPercent);
                final String _tmpMedia_content_key;
                if (_cursor.isNull(_cursorIndexOfMediaContentKey)) {
                    _tmpMedia_content_key = null;
                } else {
                    _tmpMedia_content_key = _cursor.getString(_cursorIndexOfMediaContentKey);
                }
                final String _tmpFolder;
                if (_cursor.isNull(_cursorIndexOfFolder)) {
                    _tmpFolder = null;
                } else {
                    _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
                }
                final BratetixDownloadContentEntity _item;
                _item = new BratetixDownloadContentEntity(_tmpFilename,_tmpThumbnail_path,_tmpDownload_start,_tmpDownload_file_size,_tmpDownload_receiving_size,_tmpDownload_status,_tmpDisk_index,_tmpDisk_type,_tmpDownload_percent,_tmpMedia_content_key,_tmpFolder);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the rows whose ids appear in the array, in the order SQLite yields them, not the
     * array's order.
     */
    @Override
    public List<BratetixDownloadContentEntity> loadAllByIds(final Integer[] ids) {
        // The IN list is built for each call because its length depends on the array, so the SQL
        // text changes with the array size.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM download WHERE id IN (");
        // A null array throws NullPointerException here, before any SQL is built.
        final int _inputSize = ids.length;
        // Writes one question mark per element, separated by commas. Example: three ids give
        // "SELECT * FROM download WHERE id IN (?,?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // An empty array produces "IN ()", which SQLite accepts as matching no row, so the result
        // is an empty list.
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One binding slot per element and no others, since the SQL has no other placeholders.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null element binds NULL, which equals no id, so it adds nothing to the result.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            // Advances through positions 1 to n in array order, matching the placeholders from
            // left to right.
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfDownloadStart = CursorUtil.getColumnIndexOrThrow(_cursor, "download_start");
            final int _cursorIndexOfDownloadFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_file_size");
            final int _cursorIndexOfDownloadReceivingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_receiving_size");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfDiskIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_index");
            final int _cursorIndexOfDiskType = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_type");
            final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "download_percent");
            final int _cursorIndexOfMediaContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "media_content_key");
            final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
            // Duplicate ids return their row only once, because IN tests membership. Example: ids
            // [3, 3, 5] yield at most two entities.
            final List<BratetixDownloadContentEntity> _result = new ArrayList<BratetixDownloadContentEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final String _tmpThumbnail_path;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnail_path = null;
                } else {
                    _tmpThumbnail_path = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                final long _tmpDownload_start;
                _tmpDownload_start = _cursor.getLong(_cursorIndexOfDownloadStart);
                final long _tmpDownload_file_size;
                _tmpDownload_file_size = _cursor.getLong(_cursorIndexOfDownloadFileSize);
                final long _tmpDownload_receiving_size;
                _tmpDownload_receiving_size = _cursor.getLong(_cursorIndexOfDownloadReceivingSize);
                final int _tmpDownload_status;
                _tmpDownload_status = _cursor.getInt(_cursorIndexOfDownloadStatus);
                final int _tmpDisk_index;
                _tmpDisk_index = _cursor.getInt(_cursorIndexOfDiskIndex);
                final int _tmpDisk_type;
                _tmpDisk_type = _cursor.getInt(_cursorIndexOfDiskType);
                final int _tmpDownload_percent;
                _tmpDownload_percent = _cursor.getInt(_cursorIndexOfDownloadPercent);
                final String _tmpMedia_content_key;
                if (_cursor.isNull(_cursorIndexOfMediaContentKey)) {
                    _tmpMedia_content_key = null;
                } else {
                    _tmpMedia_content_key = _cursor.getString(_cursorIndexOfMediaContentKey);
                }
                final String _tmpFolder;
                if (_cursor.isNull(_cursorIndexOfFolder)) {
                    _tmpFolder = null;
                } else {
                    _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
                }
                final BratetixDownloadContentEntity _item_1;
                _item_1 = new BratetixDownloadContentEntity(_tmpFilename,_tmpThumbnail_path,_tmpDownload_start,_tmpDownload_file_size,_tmpDownload_receiving_size,_tmpDownload_status,_tmpDisk_index,_tmpDisk_type,_tmpDownload_percent,_tmpMedia_content_key,_tmpFolder);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item_1.setId(_tmpId);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one row whose key matches the LIKE pattern and whose disk_type equals the argument,
     * or null when none does.
     */
    @Override
    public BratetixDownloadContentEntity findByMediaContentKey(final String media_content_key,
            final int disk_type) {
        // With no ORDER BY, LIMIT 1 keeps whichever matching row SQLite returns first, so when
        // several match, which one comes back is not fixed.
        final String _sql = "SELECT * FROM download WHERE media_content_key LIKE ? AND disk_type=? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null key binds NULL, so no row matches and the method returns null.
        if (media_content_key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, media_content_key);
        }
        _argIndex = 2;
        // disk_type is compared for exact equality; wildcards apply only to the key.
        _statement.bindLong(_argIndex, disk_type);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfDownloadStart = CursorUtil.getColumnIndexOrThrow(_cursor, "download_start");
            final int _cursorIndexOfDownloadFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_file_size");
            final int _cursorIndexOfDownloadReceivingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_receiving_size");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfDiskIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_index");
            final int _cursorIndexOfDiskType = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_type");
            final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "download_percent");
            final int _cursorIndexOfMediaContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "media_content_key");
            final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
            final BratetixDownloadContentEntity _result;
            // With LIMIT 1 the cursor holds at most one row, so moveToFirst alone decides between
            // an entity and null.
            if(_cursor.moveToFirst()) {
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final String _tmpThumbnail_path;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnail_path = null;
                } else {
                    _tmpThumbnail_path = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                final long _tmpDownload_start;
                _tmpDownload_start = _cursor.getLong(_cursorIndexOfDownloadStart);
                final long _tmpDownload_file_size;
                _tmpDownload_file_size = _cursor.getLong(_cursorIndexOfDownloadFileSize);
                final long _tmpDownload_receiving_size;
                _tmpDownload_receiving_size = _cursor.getLong(_cursorIndexOfDownloadReceivingSize);
                final int _tmpDownload_status;
                _tmpDownload_status = _cursor.getInt(_cursorIndexOfDownloadStatus);
                final int _tmpDisk_index;
                _tmpDisk_index = _cursor.getInt(_cursorIndexOfDiskIndex);
                final int _tmpDisk_type;
                _tmpDisk_type = _cursor.getInt(_cursorIndexOfDiskType);
                final int _tmpDownload_percent;
                _tmpDownload_percent = _cursor.getInt(_cursorIndexOfDownloadPercent);
                final String _tmpMedia_content_key;
                if (_cursor.isNull(_cursorIndexOfMediaContentKey)) {
                    _tmpMedia_content_key = null;
                } else {
                    _tmpMedia_content_key = _cursor.getString(_cursorIndexOfMediaContentKey);
                }
                final String _tmpFolder;
                if (_cursor.isNull(_cursorIndexOfFolder)) {
                    _tmpFolder = null;
                } else {
                    _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
                }
                _result = new BratetixDownloadContentEntity(_tmpFilename,_tmpThumbnail_path,_tmpDownload_start,_tmpDownload_file_size,_tmpDownload_receiving_size,_tmpDownload_status,_tmpDisk_index,_tmpDisk_type,_tmpDownload_percent,_tmpMedia_content_key,_tmpFolder);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one row whose thumbnail path matches the argument as a LIKE pattern, or null.
     */
    @Override
    public BratetixDownloadContentEntity findByThumbPath(final String thumbPath) {
        // A path containing _ or % matches more than the literal path. Example: "a_b.png" also
        // matches a stored "axb.png". As above, LIMIT 1 without ORDER BY leaves the chosen row
        // unfixed.
        final String _sql = "SELECT * FROM download WHERE thumbnail_path LIKE ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null path binds NULL, which matches nothing, so the result is null.
        if (thumbPath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, thumbPath);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfDownloadStart = CursorUtil.getColumnIndexOrThrow(_cursor, "download_start");
            final int _cursorIndexOfDownloadFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_file_size");
            final int _cursorIndexOfDownloadReceivingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_receiving_size");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfDiskIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_index");
            final int _cursorIndexOfDiskType = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_type");
            final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "download_percent");
            final int _cursorIndexOfMediaContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "media_content_key");
            final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
            final BratetixDownloadContentEntity _result;
            // A missing match takes the else branch below and returns null instead of throwing.
            if(_cursor.moveToFirst()) {
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final String _tmpThumbnail_path;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnail_path = null;
                } else {
                    _tmpThumbnail_path = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                final long _tmpDownload_start;
                _tmpDownload_start = _cursor.getLong(_cursorIndexOfDownloadStart);
                final long _tmpDownload_file_size;
                _tmpDownload_file_size = _cursor.getLong(_cursorIndexOfDownloadFileSize);
                final long _tmpDownload_receiving_size;
                _tmpDownload_receiving_size = _cursor.getLong(_cursorIndexOfDownloadReceivingSize);
                final int _tmpDownload_status;
                _tmpDownload_status = _cursor.getInt(_cursorIndexOfDownloadStatus);
                final int _tmpDisk_index;
                _tmpDisk_index = _cursor.getInt(_cursorIndexOfDiskIndex);
                final int _tmpDisk_type;
                _tmpDisk_type = _cursor.getInt(_cursorIndexOfDiskType);
                final int _tmpDownload_percent;
                _tmpDownload_percent = _cursor.getInt(_cursorIndexOfDownloadPercent);
                final String _tmpMedia_content_key;
                if (_cursor.isNull(_cursorIndexOfMediaContentKey)) {
                    _tmpMedia_content_key = null;
                } else {
                    _tmpMedia_content_key = _cursor.getString(_cursorIndexOfMediaContentKey);
                }
                final String _tmpFolder;
                if (_cursor.isNull(_cursorIndexOfFolder)) {
                    _tmpFolder = null;
                } else {
                    _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
                }
                _result = new BratetixDownloadContentEntity(_tmpFilename,_tmpThumbnail_path,_tmpDownload_start,_tmpDownload_file_size,_tmpDownload_receiving_size,_tmpDownload_status,_tmpDisk_index,_tmpDisk_type,_tmpDownload_percent,_tmpMedia_content_key,_tmpFolder);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns rows whose download_start is strictly greater than the argument, in no guaranteed
     * order.
     */
    @Override
    public List<BratetixDownloadContentEntity> recentlyBratetixContentList(final long createExpireDate) {
        // Example: with the argument 1000, a row whose start is 1000 is left out and one at 1001
        // is included; the comparison is numeric, so the argument must use the same unit as the
        // stored start values.
        final String _sql = "SELECT * FROM download WHERE download_start > ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The argument binds as a long, the same width the insert adapter uses for download_start.
        _statement.bindLong(_argIndex, createExpireDate);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfDownloadStart = CursorUtil.getColumnIndexOrThrow(_cursor, "download_start");
            final int _cursorIndexOfDownloadFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_file_size");
            final int _cursorIndexOfDownloadReceivingSize = CursorUtil.getColumnIndexOrThrow(_cursor, "download_receiving_size");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
            final int _cursorIndexOfDiskIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_index");
            final int _cursorIndexOfDiskType = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_type");
            final int _cursorIndexOfDownloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "download_percent");
            final int _cursorIndexOfMediaContentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "media_content_key");
            final int _cursorIndexOfFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "folder");
            final List<BratetixDownloadContentEntity> _result = new ArrayList<BratetixDownloadContentEntity>(_cursor.getCount());
            // An argument larger than every stored start gives an empty list, never null.
            while(_cursor.moveToNext()) {
                final String _tmpFilename;
                if (_cursor.isNull(_cursorIndexOfFilename)) {
                    _tmpFilename = null;
                } else {
                    _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                }
                final String _tmpThumbnail_path;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnail_path = null;
                } else {
                    _tmpThumbnail_path = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                final long _tmpDownload_start;
                _tmpDownload_start = _cursor.getLong(_cursorIndexOfDownloadStart);
                final long _tmpDownload_file_size;
                _tmpDownload_file_size = _cursor.getLong(_cursorIndexOfDownloadFileSize);
                final long _tmpDownload_receiving_size;
                _tmpDownload_receiving_size = _cursor.getLong(_cursorIndexOfDownloadReceivingSize);
                final int _tmpDownload_status;
                _tmpDownload_status = _cursor.getInt(_cursorIndexOfDownloadStatus);
                final int _tmpDisk_index;
                _tmpDisk_index = _cursor.getInt(_cursorIndexOfDiskIndex);
                final int _tmpDisk_type;
                _tmpDisk_type = _cursor.getInt(_cursorIndexOfDiskType);
                final int _tmpDownload_percent;
                _tmpDownload_percent = _cursor.getInt(_cursorIndexOfDownloadPercent);
                final String _tmpMedia_content_key;
                if (_cursor.isNull(_cursorIndexOfMediaContentKey)) {
                    _tmpMedia_content_key = null;
                } else {
                    _tmpMedia_content_key = _cursor.getString(_cursorIndexOfMediaContentKey);
                }
                final String _tmpFolder;
                if (_cursor.isNull(_cursorIndexOfFolder)) {
                    _tmpFolder = null;
                } else {
                    _tmpFolder = _cursor.getString(_cursorIndexOfFolder);
                }
                final BratetixDownloadContentEntity _item;
                _item = new BratetixDownloadContentEntity(_tmpFilename,_tmpThumbnail_path,_tmpDownload_start,_tmpDownload_file_size,_tmpDownload_receiving_size,_tmpDownload_status,_tmpDisk_index,_tmpDisk_type,_tmpDownload_percent,_tmpMedia_content_key,_tmpFolder);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reports that this DAO needs no type converters, since every column is read directly from the
     * cursor as a string or a primitive.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
