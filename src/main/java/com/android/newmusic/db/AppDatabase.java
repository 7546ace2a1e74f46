/*
 * Declares the Room database with its eight DAO accessors and keeps one lazily created instance in
 * a static field. The first call to getInstance builds a database named user-db with main-thread
 * queries allowed, and later calls return that same object.
 */
package com.android.newmusic.db;

import android.content.Context;

import androidx.room.Room;

import app.data.dao.FolderDao;
import app.data.dao.PlaylistDao;
import app.data.dao.VideoDao;
import app.db.contract.Index;
import app.db.contract.Marker;
import app.db.contract.Query;
import app.db.contract.Schema;
import app.db.contract.Table;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    public abstract Table musicCountDao();


    public abstract Schema historyDao();

    public abstract Query playingQueueDao();

    public abstract Marker playingQueueOrgDao();

    public abstract Index excludeFolderDao();

    public abstract PlaylistDao playlistDao();

    public abstract VideoDao videoDao();

    public abstract FolderDao folderDao();


    public static AppDatabase instance;


    public static AppDatabase getInstance(Context context){
        if (instance == null){
            // The application context is used so the long-lived instance keeps no reference to the
            // caller's context, such as an Activity.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "user-db")
                    .allowMainThreadQueries().build();
        }

        return instance;
    }
}
