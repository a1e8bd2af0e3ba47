package com.bratetix.renewal.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.bratetix.renewal.db.converter.DateConverter;
import com.bratetix.renewal.db.dao.BratetixDownloadContentDao;
import com.bratetix.renewal.db.entity.BratetixContentEntity;
import com.bratetix.renewal.db.entity.BratetixDownloadContentEntity;

/**
 * The app's Room database. Room.databaseBuilder finds its implementation by name,
 * BratetixDatabase_Impl (written as Room 2.3.0 generates it; the build runs no annotation processor).
 */
@Database(entities = {BratetixDownloadContentEntity.class, BratetixContentEntity.class}, version = 1, exportSchema = false)
@TypeConverters({DateConverter.class})
public abstract class BratetixDatabase extends RoomDatabase {
    public static final String DATABASE_NAME = "bratetix_db";

    private static BratetixDatabase sInstance;
    private static Context sContext;

    public abstract BratetixDownloadContentDao bratetixDownloadContentDao();

    /**
     * One database per application. The small writes of the download screen run on the calling
     * thread, so main-thread queries are allowed.
     */
    public static synchronized BratetixDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sContext != appContext) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = Room.databaseBuilder(appContext, BratetixDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build();
            sContext = appContext;
        }
        return sInstance;
    }
}
