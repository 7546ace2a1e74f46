/*
 * Keeps per-video playback settings in TableVideoDb, keyed by video path. Each setting has its own
 * UPDATE keyed on videoPath. Statements are built once in the constructor. All setting changes go
 * through update and the number reads through queryLong, so each call gets its own binding and
 * cleanup. Only insert creates rows, so an update for a path with no row changes nothing.
 */
package app.data.dao;

import java.util.concurrent.atomic.AtomicBoolean;

import app.data.model.TableVideoDb;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class VideoDaoImpl implements VideoDao {
    public final RoomDatabase db;
    public final EntityInsertionAdapter<TableVideoDb> videoInsertion;

    public final SharedSQLiteStatement lastPosUpdate;
    public final SharedSQLiteStatement audTrackUpdate;
    public final SharedSQLiteStatement subTrackUpdate;
    public final SharedSQLiteStatement subDelayUpdate;
    public final SharedSQLiteStatement decoderUpdate;
    public final SharedSQLiteStatement aspRatioLUpdate;
    public final SharedSQLiteStatement aspRatioPUpdate;

    class VideoInsertionAdapter extends EntityInsertionAdapter<TableVideoDb> {
        public VideoInsertionAdapter(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            // OR IGNORE skips an insert that conflicts with a stored row, so that row's saved
            // settings are left as they are. nullif writes an id of 0 as NULL.
            return "INSERT OR IGNORE INTO `TableVideoDb` (`videoPath`,`id`,`lastPos`,`audTrack`,`subTrack`,`decoder`,`aspRatioP`,`aspRatioL`,`subPath`,`subDelay`,`audDelay`,`zoom`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
        }

        @Override
        protected void bind(SupportSQLiteStatement statement, TableVideoDb value) {
            // Twelve parameters are bound in the query's column order. The two text columns bind
            // NULL when absent, and int fields are widened to long.
            String str = value.videoPath;
            if (str == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, str);
            }
            statement.bindLong(2, value.id);
            statement.bindLong(3, value.lastPos);
            statement.bindLong(4, (long) value.audTrack);
            statement.bindLong(5, (long) value.subTrack);
            statement.bindLong(6, (long) value.decoder);
            statement.bindLong(7, (long) value.aspRatioP);
            statement.bindLong(8, (long) value.aspRatioL);
            String str2 = value.subPath;
            if (str2 == null) {
                statement.bindNull(9);
            } else {
                statement.bindString(9, str2);
            }
            statement.bindLong(10, value.subDelay);
            statement.bindLong(11, value.audDelay);
            statement.bindLong(12, (long) value.zoom);
        }
    }

    /**
     * The seven update statements share one shape, with the new value as parameter 1 and the path
     * as parameter 2, which is exactly what update binds.
     */
    class LastPosStatement extends SharedSQLiteStatement {
        public LastPosStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "UPDATE TableVideoDb SET lastPos = ? WHERE videoPath = ?";
        }
    }

    class AudTrackStatement extends SharedSQLiteStatement {
        public AudTrackStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "UPDATE TableVideoDb SET audTrack = ? WHERE videoPath = ?";
        }
    }

    class SubTrackStatement extends SharedSQLiteStatement {
        public SubTrackStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "UPDATE TableVideoDb SET subTrack = ? WHERE videoPath = ?";
        }
    }

    class SubDelayStatement extends SharedSQLiteStatement {
        public SubDelayStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "UPDATE TableVideoDb SET subDelay = ? WHERE videoPath = ?";
        }
    }

    class DecoderStatement extends SharedSQLiteStatement {
        public DecoderStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "UPDATE TableVideoDb SET decoder = ? WHERE videoPath = ?";
        }
    }

    class AspRatioLStatement extends SharedSQLiteStatement {
        public AspRatioLStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "UPDATE TableVideoDb SET aspRatioL = ? WHERE videoPath = ?";
        }
    }

    class AspRatioPStatement extends SharedSQLiteStatement {
        public AspRatioPStatement(RoomDatabase database) {
            super(database);
        }

        protected String createQuery() {
            return "UPDATE TableVideoDb SET aspRatioP = ? WHERE videoPath = ?";
        }
    }

    public VideoDaoImpl(RoomDatabase database) {
        db = database;
        videoInsertion = new VideoInsertionAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);

        lastPosUpdate = new LastPosStatement(database);
        audTrackUpdate = new AudTrackStatement(database);
        subTrackUpdate = new SubTrackStatement(database);
        subDelayUpdate = new SubDelayStatement(database);
        decoderUpdate = new DecoderStatement(database);
        aspRatioLUpdate = new AspRatioLStatement(database);
        aspRatioPUpdate = new AspRatioPStatement(database);

    }

    @Override
    public void insert(TableVideoDb video) {
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            videoInsertion.insert(video);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateLastPos(long lastPos, String videoPath) {
        // The position is passed as a long; the int settings below widen to long when handed to
        // update.
        update(lastPosUpdate, lastPos, videoPath);
    }

    @Override
    public void updateAudTrack(int audTrack, String videoPath) {
        update(audTrackUpdate, audTrack, videoPath);
    }

    @Override
    public void updateSubTrack(int subTrack, String videoPath) {
        update(subTrackUpdate, subTrack, videoPath);
    }

    @Override
    public void updateSubDelay(long subDelay, String videoPath) {
        update(subDelayUpdate, subDelay, videoPath);
    }

    @Override
    public void updateDecoder(int decoder, String videoPath) {
        update(decoderUpdate, decoder, videoPath);
    }

    @Override
    public void updateGesturesL(int aspRatioL, String videoPath) {
        // Writes the aspRatioL column.
        update(aspRatioLUpdate, aspRatioL, videoPath);
    }

    @Override
    public void updateGestures(int aspRatioP, String videoPath) {
        // Writes the aspRatioP column.
        update(aspRatioPUpdate, aspRatioP, videoPath);
    }

    @Override
    public int getDecoderType(String videoPath) {
        // The stored long is narrowed to int. A video with no row, or a NULL decoder, reads as 0.
        return (int) queryLong("SELECT decoder FROM TableVideoDb WHERE videoPath = ?", videoPath);
    }

    @Override
    public long getLastPos(String videoPath) {
        // A video with no row gives 0, the same value as a stored position of 0.
        return queryLong("SELECT lastPos FROM TableVideoDb WHERE videoPath = ?", videoPath);
    }

    /** The whole stored row of a video, or null when it has none. */
    public app.data.model.TableVideoDb getDbDetailsTask(String videoPath) {
        // Columns are selected in an explicit order because the reads below go by index: 0 is the
        // path, 1 the id, and so on up to 11 for zoom.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT `videoPath`,`id`,`lastPos`,`audTrack`,`subTrack`,`decoder`,`aspRatioP`,`aspRatioL`,`subPath`,`subDelay`,`audDelay`,`zoom` FROM TableVideoDb WHERE videoPath = ?", 1);
        query.bindString(1, videoPath);
        android.database.Cursor c = db.query(query);
        try {
            // Only the first row is read; any further rows for the same path are ignored.
            if (!c.moveToFirst()) return null;
            // A NULL subPath becomes an empty string, so the returned object holds "" rather than
            // null when no subtitle path is stored.
            return new app.data.model.TableVideoDb(c.getString(0), c.getLong(1), c.getLong(2), c.getInt(3), c.getInt(4), c.getInt(5),
                    c.getInt(6), c.getInt(7), c.isNull(8) ? "" : c.getString(8), c.getLong(9), c.getLong(10), c.getInt(11));
        } finally {
            c.close();
            query.release();
        }
    }

    /** One number from the video's row, 0 when there is no row or the value is null. */
    private long queryLong(String sql, String videoPath) {
        // The path is the only argument. A missing path binds NULL, which matches no row and so
        // yields 0.
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire(sql, 1);
        if (videoPath == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, videoPath);
        }
        android.database.Cursor cursor = db.query(query);
        try {
            // isNull is checked first so that a NULL column reads as 0 explicitly, instead of
            // relying on how the cursor converts NULL.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** Runs one of the "UPDATE TableVideoDb SET x = ? WHERE videoPath = ?" statements. */
    private void update(SharedSQLiteStatement statement, long value, String videoPath) {
        db.assertNotMainThread();
        SupportSQLiteStatement acquire = statement.acquire();
        acquire.bindLong(1, value);
        // A null path binds NULL. Because "videoPath = NULL" never holds in SQL, the update then
        // changes no row.
        if (videoPath == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, videoPath);
        }
        db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Releasing inside finally, after endTransaction, returns the statement to Room even
            // when the update throws.
            statement.release(acquire);
        }
    }
}
