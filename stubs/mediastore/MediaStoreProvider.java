// Stands for the phone's media database (MediaStore's provider, authority "media"), which Robolectric lacks.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.MP4Util;
import org.jcodec.containers.mp4.boxes.MovieBox;
import org.jcodec.containers.mp4.boxes.TrakBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The media database as a phone's MediaProvider keeps it, in SQLite: one {@code files} table
 * (media_type 2 audio, 3 video) with the views {@code audio} and {@code video} over it, albums,
 * artists, genres and their members, playlists and their members. Rows come only from real
 * files ({@link #addFile}, {@link #scan}); tags are read from the file (jaudiotagger for audio,
 * jcodec's MP4 reader for video; what no reader gives stays 0). Queries take the caller's
 * selection, arguments and sort order as they are (the selection wrapped in parentheses, as the
 * platform's provider did); inserts, updates and deletes work on the same tables, and every
 * change is announced with notifyChange.
 */
public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";
    static final int MEDIA_TYPE_AUDIO = 2, MEDIA_TYPE_VIDEO = 3;

    private static final int AUDIO = 1, AUDIO_ID = 2, ALBUMS = 3, ALBUM_ID = 4, ARTISTS = 5, ARTIST_ID = 6,
            ARTIST_ALBUMS = 7, GENRES = 8, GENRE_ID = 9, GENRE_MEMBERS = 10, PLAYLISTS = 11, PLAYLIST_ID = 12,
            PLAYLIST_MEMBERS = 13, PLAYLIST_MEMBER_ID = 14, ALBUMART_ID = 15, VIDEO = 16, VIDEO_ID = 17,
            FILES = 18, FILE_ID = 19;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final Logger TAG_READER_LOG = Logger.getLogger("org.jaudiotagger");

    static {
        MATCHER.addURI(AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(AUTHORITY, "*/audio/albums/#", ALBUM_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/artists/#", ARTIST_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/artists/#/albums", ARTIST_ALBUMS);
        MATCHER.addURI(AUTHORITY, "*/audio/genres", GENRES);
        MATCHER.addURI(AUTHORITY, "*/audio/genres/#", GENRE_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members", PLAYLIST_MEMBERS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members/#", PLAYLIST_MEMBER_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/albumart/#", ALBUMART_ID);
        MATCHER.addURI(AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(AUTHORITY, "*/video/media/#", VIDEO_ID);
        MATCHER.addURI(AUTHORITY, "*/file", FILES);
        MATCHER.addURI(AUTHORITY, "*/file/#", FILE_ID);
        // jaudiotagger reports every chunk it reads at INFO level.
        TAG_READER_LOG.setLevel(Level.SEVERE);
    }

    /** Extension to MIME type, for the kinds a phone's scanner indexes as audio or video. */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] audio = {"mp3", "audio/mpeg", "wav", "audio/x-wav", "ogg", "audio/ogg", "oga", "audio/ogg",
                "opus", "audio/ogg", "flac", "audio/flac", "m4a", "audio/mp4", "aac", "audio/aac", "amr", "audio/amr",
                "wma", "audio/x-ms-wma", "mid", "audio/midi", "midi", "audio/midi", "aif", "audio/x-aiff",
                "aiff", "audio/x-aiff", "mka", "audio/x-matroska"};
        String[] video = {"mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "3gpp", "video/3gpp",
                "mkv", "video/x-matroska", "webm", "video/webm", "avi", "video/avi", "mov", "video/quicktime",
                "flv", "video/x-flv", "wmv", "video/x-ms-wmv", "ts", "video/mp2ts", "mpg", "video/mpeg",
                "mpeg", "video/mpeg", "asf", "video/x-ms-asf"};
        for (int i = 0; i < audio.length; i += 2) MIME_TYPES.put(audio[i], audio[i + 1]);
        for (int i = 0; i < video.length; i += 2) MIME_TYPES.put(video[i], video[i + 1]);
    }

    /** Columns of the files table, with the audio columns the playlist members view repeats. */
    private static final String[] AUDIO_COLUMNS = {"_data", "_display_name", "_size", "mime_type", "title",
            "title_key", "duration", "artist", "artist_id", "album", "album_id", "album_artist", "composer", "genre",
            "year", "track", "date_added", "date_modified", "is_music", "is_ringtone", "is_notification",
            "is_alarm", "is_podcast", "bookmark", "bucket_id", "bucket_display_name"};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // In memory: the database lives as long as the process, and is filled anew from files.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createSchema(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static void createSchema(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER,"
                + " _data TEXT UNIQUE, _display_name TEXT, _size INTEGER, mime_type TEXT, title TEXT,"
                + " title_key TEXT, duration INTEGER, artist TEXT, artist_id INTEGER, album TEXT,"
                + " album_id INTEGER, album_artist TEXT, composer TEXT, genre TEXT, year INTEGER,"
                + " track INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                + " is_podcast INTEGER DEFAULT 0, bookmark INTEGER, bucket_id TEXT,"
                + " bucket_display_name TEXT, width INTEGER, height INTEGER, resolution TEXT,"
                + " orientation INTEGER DEFAULT 0)");
        db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type=" + MEDIA_TYPE_AUDIO);
        db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type=" + MEDIA_TYPE_VIDEO);
        // Albums are told apart by name alone, so two artists' albums of the same name share one
        // row and one album_id, which the platform's scanner keeps apart.
        db.execSQL("CREATE TABLE albums (album_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE,"
                + " album_art TEXT)");
        db.execSQL("CREATE TABLE artists (artist_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
        // This view has no numsongs_by_artist column, so a projection naming it fails with an
        // SQLite error, where the platform's albums give it.
        db.execSQL("CREATE VIEW album_info AS SELECT audio.album_id AS _id, audio.album_id AS album_id,"
                + " audio.album AS album, lower(audio.album) AS album_key, MAX(audio.artist) AS artist,"
                + " MAX(audio.artist_id) AS artist_id, MIN(NULLIF(audio.year, 0)) AS minyear,"
                + " MAX(audio.year) AS maxyear, COUNT(*) AS numsongs, albums.album_art AS album_art"
                + " FROM audio LEFT JOIN albums ON audio.album_id = albums.album_id"
                + " WHERE audio.is_music != 0 GROUP BY audio.album_id");
        db.execSQL("CREATE VIEW artist_info AS SELECT artist_id AS _id, artist, lower(artist) AS artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio WHERE is_music != 0 GROUP BY artist_id");
        db.execSQL("CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER,"
                + " genre_id INTEGER, UNIQUE (audio_id, genre_id))");
        db.execSQL("CREATE VIEW audio_genres_members AS SELECT audio.*, m.genre_id AS genre_id,"
                + " m.audio_id AS audio_id FROM audio_genres_map m JOIN audio ON audio._id = m.audio_id");
        db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " _data TEXT, date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)");
        StringBuilder members = new StringBuilder("CREATE VIEW audio_playlists_members AS SELECT m._id AS _id,"
                + " m.audio_id AS audio_id, m.playlist_id AS playlist_id, m.play_order AS play_order");
        for (String column : AUDIO_COLUMNS) members.append(", audio.").append(column).append(" AS ").append(column);
        members.append(" FROM audio_playlists_map m JOIN audio ON audio._id = m.audio_id");
        db.execSQL(members.toString());
        db.execSQL("CREATE TRIGGER files_cleanup DELETE ON files BEGIN"
                + " DELETE FROM audio_genres_map WHERE audio_id = old._id;"
                + " DELETE FROM audio_playlists_map WHERE audio_id = old._id; END");
        db.execSQL("CREATE TRIGGER playlists_cleanup DELETE ON audio_playlists BEGIN"
                + " DELETE FROM audio_playlists_map WHERE playlist_id = old._id; END");
        db.execSQL("CREATE TRIGGER genres_cleanup DELETE ON audio_genres BEGIN"
                + " DELETE FROM audio_genres_map WHERE genre_id = old._id; END");
    }

    // ---- filling from files ----

    /** The provider of this process, as the content resolver hands it out. */
    public static MediaStoreProvider get(Context context) {
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(AUTHORITY);
        if (client == null) throw new IllegalStateException("no provider for authority " + AUTHORITY);
        try {
            MediaStoreProvider provider = (MediaStoreProvider) client.getLocalContentProvider();
            // Robolectric makes the provider on first use with the application of that moment: one made
            // by a late thread of an earlier test, between two tests, has none yet.
            if (provider.getContext() == null) provider.attachInfo(context.getApplicationContext(), null);
            return provider;
        } finally {
            client.close();
        }
    }

    /** Indexes one file (audio or video, by its extension); returns its content URI, or null. */
    public static Uri addFile(Context context, File file) {
        return get(context).insertFile(file);
    }

    /**
     * Indexes the media files under dir the way a phone's scanner walks storage: hidden entries
     * and folders holding a .nomedia file are skipped. Returns the URIs added.
     */
    public static java.util.List<Uri> scan(Context context, File dir) {
        java.util.List<Uri> added = new java.util.ArrayList<>();
        get(context).scanInto(dir, added);
        return added;
    }

    private void scanInto(File dir, java.util.List<Uri> added) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) return;
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.getName().startsWith(".")) continue;
            if (child.isDirectory()) {
                scanInto(child, added);
            } else {
                Uri uri = insertFile(child);
                if (uri != null) added.add(uri);
            }
        }
    }

    /** Media type of a file name by its extension: 2 audio, 3 video, 0 neither. */
    public static int mediaTypeOf(String name) {
        String mime = mimeTypeOf(name);
        if (mime == null) return 0;
        return mime.startsWith("audio/") ? MEDIA_TYPE_AUDIO : MEDIA_TYPE_VIDEO;
    }

    static String mimeTypeOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    public synchronized Uri insertFile(File file) {
        // Only the audio and video extensions in MIME_TYPES get a row, so a picture or any other
        // file gives null. The platform's files table also holds images (media_type 1) and other
        // files.
        String mime = mimeTypeOf(file.getName());
        if (mime == null || !file.isFile()) return null;
        file = file.getAbsoluteFile();
        int mediaType = mediaTypeOf(file.getName());
        String name = file.getName();
        String baseName = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        File parent = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put("media_type", mediaType);
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("_size", file.length());
        values.put("mime_type", mime);
        values.put("title", baseName);
        values.put("duration", 0L);
        values.put("date_added", System.currentTimeMillis() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("bucket_id", parent == null ? "0" : String.valueOf(parent.getPath().toLowerCase(Locale.ROOT).hashCode()));
        values.put("bucket_display_name", parent == null ? "" : parent.getName());
        SQLiteDatabase db = helper.getWritableDatabase();
        Uri base;
        db.beginTransaction();
        try {
            String genre = null;
            if (mediaType == MEDIA_TYPE_AUDIO) {
                genre = readAudio(db, file, values, parent);
                base = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                readVideo(file, values);
                values.put("datetaken", file.lastModified());
                base = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            long id = db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (id == -1) {
                Cursor old = db.query("files", new String[]{"_id"}, "_data=?", new String[]{file.getPath()}, null, null, null);
                try {
                    old.moveToFirst();
                    id = old.getLong(0);
                } finally {
                    old.close();
                }
                values.remove("date_added");
                db.update("files", values, "_id=" + id, null);
            }
            if (genre != null && !genre.isEmpty()) {
                long genreId = idFor(db, "audio_genres", "_id", "name", genre);
                ContentValues map = new ContentValues();
                map.put("audio_id", id);
                map.put("genre_id", genreId);
                db.insertWithOnConflict("audio_genres_map", null, map, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
            Uri uri = ContentUris.withAppendedId(base, id);
            notify(uri);
            return uri;
        } finally {
            db.endTransaction();
        }
    }

    /** Fills the audio columns from the file's tags; returns the genre tag, if any. */
    private String readAudio(SQLiteDatabase db, File file, ContentValues values, File parent) {
        String artist = null, album = null, genre = null;
        byte[] art = null;
        try {
            AudioFile audioFile = AudioFileIO.read(file);
            if (audioFile.getAudioHeader() != null) {
                values.put("duration", Math.round(audioFile.getAudioHeader().getPreciseTrackLength() * 1000));
            }
            Tag tag = audioFile.getTag();
            if (tag != null) {
                String title = tag.getFirst(FieldKey.TITLE);
                if (!title.isEmpty()) values.put("title", title);
                artist = tag.getFirst(FieldKey.ARTIST);
                album = tag.getFirst(FieldKey.ALBUM);
                genre = tag.getFirst(FieldKey.GENRE);
                putText(values, "album_artist", tag, FieldKey.ALBUM_ARTIST);
                putText(values, "composer", tag, FieldKey.COMPOSER);
                values.put("year", leadingNumber(tag.getFirst(FieldKey.YEAR)));
                // Disc and track in one number, as the platform stores TRACK: 1003 is disc 1, track 3.
                values.put("track", leadingNumber(tag.getFirst(FieldKey.DISC_NO)) * 1000
                        + leadingNumber(tag.getFirst(FieldKey.TRACK)));
                Artwork artwork = tag.getFirstArtwork();
                if (artwork != null) art = artwork.getBinaryData();
            }
        } catch (Exception | NoClassDefFoundError e) {
            // A file jaudiotagger cannot read keeps its name as title and a duration of 0.
        }
        if (artist == null || artist.isEmpty()) artist = "<unknown>";
        // Without an album tag the folder name is the album, as the platform's scanner did.
        if (album == null || album.isEmpty()) album = parent == null ? "<unknown>" : parent.getName();
        values.put("artist", artist);
        values.put("album", album);
        values.put("genre", genre);
        values.put("artist_id", idFor(db, "artists", "artist_id", "artist", artist));
        long albumId = idFor(db, "albums", "album_id", "album", album);
        values.put("album_id", albumId);
        if (art != null) saveAlbumArt(db, albumId, art);
        values.put("title_key", values.getAsString("title").toLowerCase(Locale.ROOT));
        String path = file.getPath().toLowerCase(Locale.ROOT);
        boolean ringtone = path.contains("/ringtones/"), notification = path.contains("/notifications/"),
                alarm = path.contains("/alarms/"), podcast = path.contains("/podcasts/");
        values.put("is_ringtone", ringtone ? 1 : 0);
        values.put("is_notification", notification ? 1 : 0);
        values.put("is_alarm", alarm ? 1 : 0);
        values.put("is_podcast", podcast ? 1 : 0);
        values.put("is_music", ringtone || notification || alarm || podcast ? 0 : 1);
        return genre;
    }

    private static void putText(ContentValues values, String column, Tag tag, FieldKey key) {
        String text = tag.getFirst(key);
        if (!text.isEmpty()) values.put(column, text);
    }

    private static int leadingNumber(String text) {
        int n = 0, i = 0;
        while (i < text.length() && Character.isDigit(text.charAt(i))) n = n * 10 + (text.charAt(i++) - '0');
        return n;
    }

    /** Duration and frame size from an MP4-family file; other containers keep 0. */
    private static void readVideo(File file, ContentValues values) {
        // The platform's scanner reads duration and frame size from every container it can decode;
        // here only MP4-family files get them, and an MKV or AVI keeps 0.
        values.put("width", 0);
        values.put("height", 0);
        try {
            MovieBox movie = MP4Util.parseMovie(file);
            if (movie == null) return;
            if (movie.getTimescale() > 0) values.put("duration", movie.getDuration() * 1000 / movie.getTimescale());
            TrakBox track = movie.getVideoTrack();
            Size size = track == null ? null : track.getCodedSize();
            if (size != null) {
                values.put("width", size.getWidth());
                values.put("height", size.getHeight());
                values.put("resolution", size.getWidth() + "x" + size.getHeight());
            }
        } catch (Exception e) {
            // Not an MP4 container: what the reader gives stays 0.
        }
    }

    private static long idFor(SQLiteDatabase db, String table, String idColumn, String nameColumn, String name) {
        Cursor c = db.query(table, new String[]{idColumn}, nameColumn + "=?", new String[]{name}, null, null, null);
        try {
            if (c.moveToFirst()) return c.getLong(0);
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put(nameColumn, name);
        return db.insert(table, null, values);
    }

    /** Keeps the album's first embedded picture as a file, which album_art and albumart/N give. */
    private void saveAlbumArt(SQLiteDatabase db, long albumId, byte[] art) {
        File dir = new File(getContext().getCacheDir(), "albumthumbs");
        File out = new File(dir, albumId + ".jpg");
        if (out.exists()) return;
        dir.mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            stream.write(art);
        } catch (IOException e) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("album_art", out.getPath());
        db.update("albums", values, "album_id=" + albumId, null);
    }

    // ---- ContentProvider ----

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH || match == ALBUMART_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(viewOf(match));
        String where = whereOf(uri, match);
        // Every volume name other than "external" counts as internal here, so a query on
        // "external_primary" or on a card's volume comes back empty, where the platform serves
        // that volume's rows.
        if (!"external".equals(uri.getPathSegments().get(0)) && (selection == null || !selection.contains("_data"))) {
            // The internal volume (the system's own sounds) is empty here. A lookup by file path
            // is answered: MediaStore.getVolumeName names every host path (none is under /storage) internal.
            where = "0";
        }
        if (where != null) builder.appendWhere(where);
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private static String viewOf(int match) {
        switch (match) {
            case AUDIO:
            case AUDIO_ID:
                return "audio";
            case ALBUMS:
            case ALBUM_ID:
            case ARTIST_ALBUMS:
                return "album_info";
            case ARTISTS:
            case ARTIST_ID:
                return "artist_info";
            case GENRES:
            case GENRE_ID:
                return "audio_genres";
            case GENRE_MEMBERS:
                return "audio_genres_members";
            case PLAYLISTS:
            case PLAYLIST_ID:
                return "audio_playlists";
            case PLAYLIST_MEMBERS:
            case PLAYLIST_MEMBER_ID:
                return "audio_playlists_members";
            case VIDEO:
            case VIDEO_ID:
                return "video";
            default:
                return "files";
        }
    }

    /** The table writes go to, for each kind of URI. */
    private static String tableOf(int match) {
        switch (match) {
            case AUDIO:
            case AUDIO_ID:
            case VIDEO:
            case VIDEO_ID:
            case FILES:
            case FILE_ID:
                return "files";
            case GENRES:
            case GENRE_ID:
                return "audio_genres";
            case GENRE_MEMBERS:
                return "audio_genres_map";
            case PLAYLISTS:
            case PLAYLIST_ID:
                return "audio_playlists";
            case PLAYLIST_MEMBERS:
            case PLAYLIST_MEMBER_ID:
                return "audio_playlists_map";
            default:
                return null;
        }
    }

    /** The condition a URI itself sets (its id, its parent's id, its media type), or null. */
    private static String whereOf(Uri uri, int match) {
        java.util.List<String> segments = uri.getPathSegments();
        switch (match) {
            case AUDIO_ID:
            case VIDEO_ID:
            case FILE_ID:
            case GENRE_ID:
            case PLAYLIST_ID:
            case ALBUM_ID:
            case ARTIST_ID:
                return "_id=" + Long.parseLong(uri.getLastPathSegment());
            case ARTIST_ALBUMS:
                return "artist_id=" + Long.parseLong(segments.get(3));
            case GENRE_MEMBERS:
                return "genre_id=" + Long.parseLong(segments.get(3));
            case PLAYLIST_MEMBERS:
                return "playlist_id=" + Long.parseLong(segments.get(3));
            case PLAYLIST_MEMBER_ID:
                return "playlist_id=" + Long.parseLong(segments.get(3)) + " AND _id=" + Long.parseLong(segments.get(5));
            default:
                return null;
        }
    }

    /** whereOf plus, for writes on the files table, the media type the URI names. */
    private static String writeWhere(Uri uri, int match, String selection) {
        String where = whereOf(uri, match);
        if (match == AUDIO || match == AUDIO_ID) where = and("media_type=" + MEDIA_TYPE_AUDIO, where);
        if (match == VIDEO || match == VIDEO_ID) where = and("media_type=" + MEDIA_TYPE_VIDEO, where);
        if (selection != null && !selection.isEmpty()) where = and(where, "(" + selection + ")");
        return where;
    }

    private static String and(String a, String b) {
        if (a == null) return b;
        if (b == null) return a;
        return a + " AND " + b;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        switch (match) {
            case AUDIO:
                return "vnd.android.cursor.dir/audio";
            case VIDEO:
                return "vnd.android.cursor.dir/video";
            case ALBUMS:
            case ARTIST_ALBUMS:
                return "vnd.android.cursor.dir/albums";
            case ALBUM_ID:
                return "vnd.android.cursor.item/album";
            case ARTISTS:
                return "vnd.android.cursor.dir/artists";
            case ARTIST_ID:
                return "vnd.android.cursor.item/artist";
            case GENRES:
                return "vnd.android.cursor.dir/genre";
            case GENRE_ID:
                return "vnd.android.cursor.item/genre";
            case PLAYLISTS:
                return "vnd.android.cursor.dir/playlist";
            case PLAYLIST_ID:
                return "vnd.android.cursor.item/playlist";
            case GENRE_MEMBERS:
            case PLAYLIST_MEMBERS:
                return "vnd.android.cursor.dir/audio";
            case ALBUMART_ID:
                return "image/jpeg";
            case AUDIO_ID:
            case VIDEO_ID:
            case FILE_ID:
            case PLAYLIST_MEMBER_ID:
                Cursor c = query(uri, new String[]{"mime_type"}, null, null, null);
                try {
                    return c.moveToFirst() ? c.getString(0) : null;
                } finally {
                    c.close();
                }
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        String table = tableOf(match);
        // Only the "external" volume takes inserts; the platform's provider also takes
        // "external_primary" and a card's volume name.
        if (table == null || match == PLAYLIST_MEMBER_ID || !"external".equals(uri.getPathSegments().get(0))) {
            throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        values = values == null ? new ContentValues() : new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        switch (match) {
            case AUDIO:
                values.put("media_type", MEDIA_TYPE_AUDIO);
                break;
            case VIDEO:
                values.put("media_type", MEDIA_TYPE_VIDEO);
                break;
            case GENRE_MEMBERS:
                values.put("genre_id", Long.parseLong(uri.getPathSegments().get(3)));
                break;
            case PLAYLIST_MEMBERS:
                values.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
                break;
            case PLAYLISTS:
                if (!values.containsKey("date_added")) values.put("date_added", now);
                values.put("date_modified", now);
                break;
            default:
                break;
        }
        if ("files".equals(table) && !values.containsKey("date_added")) values.put("date_added", now);
        long id = helper.getWritableDatabase().insert(table, null, values);
        if (id == -1) return null;
        Uri result = ContentUris.withAppendedId(uri, id);
        notify(result);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        String table = tableOf(match);
        if (table == null) throw new UnsupportedOperationException("Invalid URI " + uri);
        // Only rows are removed: the file at _data stays on disk, where the platform's provider
        // also deletes the file of a removed media row.
        int count = helper.getWritableDatabase().delete(table, writeWhere(uri, match, selection), selectionArgs);
        if (count > 0) notify(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match == PLAYLIST_MEMBER_ID && "true".equals(uri.getQueryParameter("move"))) {
            // Playlists.Members.moveItem: the last segment is the position moved from, play_order the one moved to.
            java.util.List<String> segments = uri.getPathSegments();
            return moveItem(Long.parseLong(segments.get(3)), Integer.parseInt(segments.get(5)),
                    values.getAsInteger("play_order"), uri);
        }
        String table = tableOf(match);
        if (table == null) throw new UnsupportedOperationException("Invalid URI " + uri);
        int count = helper.getWritableDatabase().update(table, values, writeWhere(uri, match, selection), selectionArgs);
        if (count > 0) notify(uri);
        return count;
    }

    /** Moves the member at position from (in play order) to position to, renumbering the rest. */
    private int moveItem(long playlistId, int from, int to, Uri uri) {
        SQLiteDatabase db = helper.getWritableDatabase();
        java.util.List<Long> ids = new java.util.ArrayList<>();
        Cursor c = db.query("audio_playlists_map", new String[]{"_id"}, "playlist_id=" + playlistId,
                null, null, null, "play_order");
        try {
            while (c.moveToNext()) ids.add(c.getLong(0));
        } finally {
            c.close();
        }
        if (from < 0 || from >= ids.size() || to < 0 || to >= ids.size()) return 0;
        ids.add(to, ids.remove(from));
        db.beginTransaction();
        try {
            for (int i = 0; i < ids.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("play_order", i);
                db.update("audio_playlists_map", values, "_id=" + ids.get(i), null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notify(uri);
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int match = MATCHER.match(uri);
        String path = null;
        if (match == ALBUMART_ID) {
            path = stringOf("SELECT album_art FROM albums WHERE album_id=?", uri.getLastPathSegment());
        } else if (match == AUDIO_ID || match == VIDEO_ID || match == FILE_ID) {
            path = stringOf("SELECT _data FROM files WHERE _id=?", uri.getLastPathSegment());
        }
        if (path == null) throw new FileNotFoundException("No file for " + uri);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Thumbnails (ContentResolver.loadThumbnail, MediaStore.Video.Thumbnails.getThumbnail): a video
     * row gives a frame from the metadata retriever, scaled to fit the asked size, as JPEG.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts,
                                                  CancellationSignal signal) throws FileNotFoundException {
        int match = MATCHER.match(uri);
        // Only a video row gives a picture. An audio row asked for an image falls to
        // ContentProvider's default, which throws FileNotFoundException because its type is audio,
        // where the platform draws the embedded art.
        if (match != VIDEO_ID || mimeTypeFilter == null || !mimeTypeFilter.startsWith("image/")) {
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
        }
        String path = stringOf("SELECT _data FROM files WHERE _id=?", uri.getLastPathSegment());
        if (path == null) throw new FileNotFoundException("No file for " + uri);
        Bitmap frame;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime(-1);
        } catch (RuntimeException e) {
            frame = null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
        if (frame == null) throw new FileNotFoundException("No frame in " + path);
        Point size = opts == null ? null : opts.getParcelable(ContentResolver.EXTRA_SIZE);
        if (size != null && (frame.getWidth() > size.x || frame.getHeight() > size.y)) {
            float scale = Math.min(size.x / (float) frame.getWidth(), size.y / (float) frame.getHeight());
            frame = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                    Math.max(1, Math.round(frame.getHeight() * scale)), true);
        }
        File dir = new File(getContext().getCacheDir(), "thumbs");
        dir.mkdirs();
        File out = new File(dir, uri.getLastPathSegment() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY),
                0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    private String stringOf(String sql, String arg) {
        Cursor c = helper.getReadableDatabase().rawQuery(sql, new String[]{arg});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private void notify(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
