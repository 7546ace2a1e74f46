package app.data.dao;

import java.util.concurrent.atomic.AtomicBoolean;

import app.data.model.TableVideoDb;
import p0.x.c;
import p0.x.h;
import p0.x.m;
import p0.z.a.f.f;

/**
 * DAO for per-video playback state, keyed by videoPath for every update statement.
 */
public final class VideoDaoImpl implements VideoDao {
    public final h db;
    public final c<TableVideoDb> videoInsertion;

    public final m lastPosUpdate;
    public final m audTrackUpdate;
    public final m subTrackUpdate;
    public final m subDelayUpdate;
    public final m decoderUpdate;
    public final m aspRatioLUpdate;
    public final m aspRatioPUpdate;

    class VideoInsertionAdapter extends c<TableVideoDb> {
        public VideoInsertionAdapter(h database) {
            super(database);
        }

        public String c() {
            // Inserting an already-stored video is ignored, so saved position, tracks and delays
            // are kept; updates go through the per-field statements.
            return "INSERT OR IGNORE INTO `TableVideoDb` (`videoPath`,`id`,`lastPos`,`audTrack`,`subTrack`,`decoder`,`aspRatioP`,`aspRatioL`,`subPath`,`subDelay`,`audDelay`,`zoom`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
        }

        @Override // p0.x.c
        public void e(f statement, TableVideoDb value) {
            String str = value.videoPath;
            if (str == null) {
                statement.f.bindNull(1);
            } else {
                statement.f.bindString(1, str);
            }
            // A zero id becomes NULL through nullif, letting the database assign one.
            statement.f.bindLong(2, value.id);
            statement.f.bindLong(3, value.lastPos);
            statement.f.bindLong(4, (long) value.audTrack);
            statement.f.bindLong(5, (long) value.subTrack);
            statement.f.bindLong(6, (long) value.decoder);
            statement.f.bindLong(7, (long) value.aspRatioP);
            statement.f.bindLong(8, (long) value.aspRatioL);
            String str2 = value.subPath;
            if (str2 == null) {
                statement.f.bindNull(9);
            } else {
                statement.f.bindString(9, str2);
            }
            // subDelay and audDelay are bound directly as longs, while the int fields are widened
            // first.
            statement.f.bindLong(10, value.subDelay);
            statement.f.bindLong(11, value.audDelay);
            statement.f.bindLong(12, (long) value.zoom);
        }
    }

    class LastPosStatement extends m {
        public LastPosStatement(h database) {
            super(database);
        }

        public String c() {
            // Each update statement matches on videoPath, so a path with no stored row changes
            // nothing.
            return "UPDATE TableVideoDb SET lastPos = ? WHERE videoPath = ?";
        }
    }

    class AudTrackStatement extends m {
        public AudTrackStatement(h database) {
            super(database);
        }

        public String c() {
            return "UPDATE TableVideoDb SET audTrack = ? WHERE videoPath = ?";
        }
    }

    class SubTrackStatement extends m {
        public SubTrackStatement(h database) {
            super(database);
        }

        public String c() {
            return "UPDATE TableVideoDb SET subTrack = ? WHERE videoPath = ?";
        }
    }

    class SubDelayStatement extends m {
        public SubDelayStatement(h database) {
            super(database);
        }

        public String c() {
            return "UPDATE TableVideoDb SET subDelay = ? WHERE videoPath = ?";
        }
    }

    class DecoderStatement extends m {
        public DecoderStatement(h database) {
            super(database);
        }

        public String c() {
            return "UPDATE TableVideoDb SET decoder = ? WHERE videoPath = ?";
        }
    }

    class AspRatioLStatement extends m {
        public AspRatioLStatement(h database) {
            super(database);
        }

        public String c() {
            return "UPDATE TableVideoDb SET aspRatioL = ? WHERE videoPath = ?";
        }
    }

    class AspRatioPStatement extends m {
        public AspRatioPStatement(h database) {
            super(database);
        }

        public String c() {
            return "UPDATE TableVideoDb SET aspRatioP = ? WHERE videoPath = ?";
        }
    }

    public VideoDaoImpl(h database) {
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
        db.b();
        db.c();
        try {
            videoInsertion.g(video);
            db.j();
        } finally {
            db.f();
        }
    }

    @Override
    public void updateLastPos(long lastPos, String videoPath) {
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
        update(aspRatioLUpdate, aspRatioL, videoPath);
    }

    @Override
    public void updateGestures(int aspRatioP, String videoPath) {
        update(aspRatioPUpdate, aspRatioP, videoPath);
    }

    @Override
    public int getDecoderType(String videoPath) {
        return (int) queryLong("SELECT decoder FROM TableVideoDb WHERE videoPath = ?", videoPath);
    }

    @Override
    public long getLastPos(String videoPath) {
        return queryLong("SELECT lastPos FROM TableVideoDb WHERE videoPath = ?", videoPath);
    }

    /** The whole stored row of a video, or null when it has none. */
    public app.data.model.TableVideoDb getDbDetailsTask(String videoPath) {
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire("SELECT `videoPath`,`id`,`lastPos`,`audTrack`,`subTrack`,`decoder`,`aspRatioP`,`aspRatioL`,`subPath`,`subDelay`,`audDelay`,`zoom` FROM TableVideoDb WHERE videoPath = ?", 1);
        query.bindString(1, videoPath);
        android.database.Cursor c = db.query(query);
        try {
            if (!c.moveToFirst()) return null;
            return new app.data.model.TableVideoDb(c.getString(0), c.getLong(1), c.getLong(2), c.getInt(3), c.getInt(4), c.getInt(5),
                    c.getInt(6), c.getInt(7), c.isNull(8) ? "" : c.getString(8), c.getLong(9), c.getLong(10), c.getInt(11));
        } finally {
            c.close();
            query.release();
        }
    }

    /** One number from the video's row, 0 when there is no row or the value is null. */
    private long queryLong(String sql, String videoPath) {
        androidx.room.RoomSQLiteQuery query = androidx.room.RoomSQLiteQuery.acquire(sql, 1);
        if (videoPath == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, videoPath);
        }
        android.database.Cursor cursor = db.query(query);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /** Runs one of the "UPDATE TableVideoDb SET x = ? WHERE videoPath = ?" statements. */
    private void update(m statement, long value, String videoPath) {
        db.b();
        f acquire = statement.a();
        acquire.f.bindLong(1, value);
        if (videoPath == null) {
            acquire.f.bindNull(2);
        } else {
            acquire.f.bindString(2, videoPath);
        }
        db.c();
        try {
            acquire.b();
            db.j();
        } finally {
            db.f();
            statement.d(acquire);
        }
    }
}
