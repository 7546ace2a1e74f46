package com.android.newmusic.db;

import android.app.ActivityManager;
import android.content.Context;

import app.data.dao.FolderDao;
import app.data.dao.PlaylistDao;
import app.data.dao.VideoDao;
import app.db.contract.Index;
import app.db.contract.Marker;
import app.db.contract.Query;
import app.db.contract.Schema;
import app.db.contract.Table;

import java.util.concurrent.Executor;

import p0.x.h;
import p0.x.l;
import p0.x.n;
import p0.z.a.c;
import p0.z.a.f.d;

public abstract class AppDatabase extends h {

    public abstract Table getTableDao();


    public abstract Schema getSchemaDao();

    public abstract Query getQueryDao();

    public abstract Marker getMarkerDao();

    public abstract Index getIndexDao();

    public abstract PlaylistDao getPlaylistDao();

    public abstract VideoDao getVideoDao();

    public abstract FolderDao getFolderDao();


    public static AppDatabase instance;


    /**
     * The instance is created lazily on first call with no locking, so two threads calling at the
     * same time could each build one.
     */
    public static AppDatabase getDatabase(Context context){
        if (instance == null){
            // The application context is held instead of the caller's, so a short-lived activity
            // is not kept alive by the static instance.
            Context applicationContext = context.getApplicationContext();
            h.b migrations = new h.b();
            if (applicationContext == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            Executor executor = p0.c.a.a.a.b;
            d helperFactory = new d();
            ActivityManager activityManager;
            // The journal mode is 3 unless the device reports low RAM or the activity manager is
            // missing, in which case it is 2.
            p0.x.a configuration = new p0.x.a(applicationContext, "user-db", helperFactory, migrations, null, true,
                    (activityManager = (ActivityManager) applicationContext.getSystemService("activity")) != null
                    && !activityManager.isLowRamDevice() ? 3 : 2, executor, executor, false, true, false, null, null, null);

            // locate and instantiate the generated "_Impl" subclass, then wire it to the configuration
            String packageName = AppDatabase.class.getPackage().getName();
            String canonicalName = AppDatabase.class.getCanonicalName();
            boolean empty = packageName.isEmpty();
            boolean writeAheadLogging = true;
            // The generated class name strips the package and replaces dots with underscores, so
            // AppDatabase becomes AppDatabase_Impl in the same package.
            String implName = (!empty ? canonicalName.substring(packageName.length() + 1) : canonicalName).replace('.', '_') + "_Impl";
            Object implementation;
            try {
                implementation = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
            } catch (ClassNotFoundException exception) {
                throw new RuntimeException(new StringBuilder("cannot find implementation for ")
                        .append(AppDatabase.class.getCanonicalName()).append(". ").append(implName).append(" does not exist")
                        .toString());
            } catch (IllegalAccessException exception) {
                throw new RuntimeException(new StringBuilder("Cannot access the constructor")
                        .append(AppDatabase.class.getCanonicalName()).toString());
            } catch (InstantiationException exception) {
                throw new RuntimeException(new StringBuilder("Failed to create an instance of ")
                        .append(AppDatabase.class.getCanonicalName()).toString());
            }
            h database = (h) implementation;
            c openHelper = database.e(configuration);
            database.d = openHelper;
            if (openHelper instanceof l) {
                ((l) openHelper).f = configuration;
            }
            // Write-ahead logging is enabled only when the journal mode is 3, and the same flag
            // goes to both the open helper and the database.
            if (configuration.f != 3) {
                writeAheadLogging = false;
            }
            openHelper.a(writeAheadLogging);
            database.h = null;
            database.b_4 = configuration.g;
            database.c_3 = new n(configuration.h);
            database.f = configuration.e;
            database.g = writeAheadLogging;
            instance = (AppDatabase) database;
        }

        return instance;
    }
}
