/*
 * Declares Room's queries on the `download` table. It offers whole-row insert, update and delete
 * by entity, single-column updates and a delete keyed by id, and reads as plain lists or LiveData.
 * Plain reads run on the calling thread. LiveData reads re-run when the invalidation tracker sees
 * a write to `download`.
 */
package com.bratetix.renewal.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.bratetix.renewal.db.entity.BratetixDownloadContentEntity;

import java.util.List;

/**
 * Data access of the `download` table; implemented by BratetixDownloadContentDao_Impl.
 */
@Dao
public interface BratetixDownloadContentDao {
    /**
     * Returns the new row id, which is the id Room generated for the entity.
     */
    @Insert
    long insert(BratetixDownloadContentEntity content);

    /**
     * Matches the row by the entity's id only; when no row has that id nothing is deleted.
     */
    @Delete
    void delete(BratetixDownloadContentEntity content);

    /**
     * Replaces every column of the row with the entity's id; DownloadScreen uses it to write a
     * finished download in one statement.
     */
    @Update
    void update(BratetixDownloadContentEntity content);

    @Query("DELETE FROM download WHERE id=:id")
    void deleteIdFile(int id);

    @Query("UPDATE download SET download_receiving_size = :downloadReceivingSize, filename= :filename WHERE id =:id")
    void updateItem(long downloadReceivingSize, String filename, int id);

    @Query("UPDATE download SET download_receiving_size = :downloadReceivingSize, download_percent= :download_percent, download_status= :download_status WHERE id =:id")
    void updateDownloadItem(long downloadReceivingSize, int download_percent, int download_status, int id);

    /**
     * Changes bytes and percent but leaves download_status as it is, so progress never moves a row
     * out of its state.
     */
    @Query("UPDATE download SET download_receiving_size = :downloadReceivingSize, download_percent= :download_percent WHERE id =:id")
    void updateDownloadPercentUpdateItem(long downloadReceivingSize, int download_percent, int id);

    @Query("UPDATE download SET download_status= :download_status WHERE id =:id")
    void updateDownloadStatusItem(int download_status, int id);

    @Query("DELETE FROM download")
    void deleteAll();

    /**
     * Ascending id is request order; DownloadScreen relies on it to start the oldest waiting row.
     */
    @Query("SELECT * FROM download ORDER BY id ASC")
    LiveData<List<BratetixDownloadContentEntity>> getAllDownloadContents();

    @Query("SELECT * FROM download ORDER BY id ASC")
    List<BratetixDownloadContentEntity> getAllContents();

    /**
     * Returns null when no row has the id.
     */
    @Query("SELECT * FROM download WHERE id=:id")
    BratetixDownloadContentEntity getDownloadContentById(int id);

    @Query("SELECT * FROM download WHERE id=:id")
    LiveData<BratetixDownloadContentEntity> getDownloadContent(int id);

    /**
     * A LIKE match: '%' and '_' in the argument act as wildcards, and SQLite compares ASCII
     * letters without regard to case.
     */
    @Query("SELECT * FROM download WHERE media_content_key LIKE :media_content_key")
    List<BratetixDownloadContentEntity> getMediaContentKeyContent(String media_content_key);

    @Query("SELECT * FROM download WHERE id IN (:ids)")
    List<BratetixDownloadContentEntity> loadAllByIds(Integer[] ids);

    /**
     * Without ORDER BY, which of several matching rows comes back is not fixed.
     */
    @Query("SELECT * FROM download WHERE media_content_key LIKE :media_content_key AND disk_type=:disk_type LIMIT 1")
    BratetixDownloadContentEntity findByMediaContentKey(String media_content_key, int disk_type);

    @Query("SELECT * FROM download WHERE thumbnail_path LIKE :thumbPath LIMIT 1")
    BratetixDownloadContentEntity findByThumbPath(String thumbPath);

    /**
     * download_start holds milliseconds since the epoch, as DownloadScreen writes it; only rows
     * started strictly after the given time are returned.
     */
    @Query("SELECT * FROM download WHERE download_start > :createExpireDate")
    List<BratetixDownloadContentEntity> recentlyBratetixContentList(long createExpireDate);
}
