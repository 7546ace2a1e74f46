/*
 * Defines the concrete Room database that stores playlists and their entries, per-video playback
 * state, excluded folders, two play-queue tables, play history and play counts, path pairs in
 * TableVideoLock, and audiobook progress, on top of AppDatabase. Opening goes through
 * createOpenHelper. Its RoomOpenHelper delegate creates the eleven tables on a fresh file, checks
 * them against the expected columns, keys and indexes after creation or migration, and drops them
 * all on a destructive migration. createInvalidationTracker registers the same eleven table names
 * so observers learn of writes. Each DAO accessor builds its implementation once and caches it in
 * a volatile field, and clearAllTables empties every table in one transaction before compacting
 * the file.
 */
package com.android.newmusic.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.contract.ExcludeFolderDaoImpl;
import app.db.contract.HistoryDaoImpl;
import app.db.contract.Index;
import app.db.contract.Marker;
import app.db.contract.MusicCountDaoImpl;
import app.db.contract.PlayingQueueDaoImpl;
import app.db.contract.PlayingQueueOrgDaoImpl;
import app.db.contract.Query;
import app.db.contract.Schema;
import app.db.contract.Table;
import app.data.dao.ExcludeDaoImpl;
import app.data.dao.FolderDao;
import app.data.dao.PlaylistDao;
import app.data.dao.PlaylistDaoImpl;
import app.data.dao.VideoDao;
import app.data.dao.VideoDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The unchecked and deprecation warnings are suppressed for the whole class. Each DAO getter below
 * overrides an accessor of AppDatabase and returns the same cached instance for the life of this
 * database object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each of these eight volatile fields caches one DAO, and null means it has not been built yet.
  // Volatile lets the unlocked first read in each getter see a fully built object once another
  // thread has assigned it inside the lock.
  public volatile PlaylistDao _playlistDao;

  // Holds the ExcludeFolderDaoImpl handed out by excludeFolderDao.
  public volatile Index _index;

  // Holds the ExcludeDaoImpl handed out by folderDao, so the FolderDao type is backed by that
  // class.
  public volatile FolderDao _folderDao;

  // Holds the VideoDaoImpl handed out by videoDao.
  public volatile VideoDao _videoDao;

  // Holds the PlayingQueueDaoImpl handed out by playingQueueDao.
  public volatile Query _query;

  // Holds the PlayingQueueOrgDaoImpl handed out by playingQueueOrgDao.
  public volatile Marker _marker;

  // Holds the HistoryDaoImpl handed out by historyDao.
  public volatile Schema _schema;

  // Holds the MusicCountDaoImpl handed out by musicCountDao.
  public volatile Table _table;

  // Builds the tracker that records which tables a write touched, so that observable queries
  // reading those tables can be re-run.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has shadow tables and no view depends on a table.
    // Invalidation is therefore tracked by the raw table names listed below and nothing else.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists all eleven tables created in createAllTables. A table left out here would never notify
    // observers of its changes, so this list has to grow whenever a table is added.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TablePlaylistDetails","TablePlaylist","TableMusicExclude","TableVideoExclude","TableVideoDb","TablePlayingQueue","TablePlayingQueueOrg","TableMusicHistory","TableMusicCount","TableVideoLock","TableAudioBook");
  }

  // Wires the schema callbacks below into a SupportSQLiteOpenHelper made by the configured
  // factory. The callbacks run when that helper first opens the database file.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
    // Delegate version 1 is the schema version, which RoomOpenHelper compares with the file's
    // stored version to choose between create, migrate and plain open. On open it also compares
    // the identity hash passed after the delegate with the one stored in room_master_table, which
    // catches a schema change made without a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
      // Runs when the file has no schema yet, and again after dropAllTables during a destructive
      // migration. IF NOT EXISTS makes each statement a no-op for a table that is already present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each detail row ties one videoPath to a playlist_id. With ON DELETE CASCADE, deleting
        // playlist row id 3 also removes every detail row whose playlist_id is 3, provided SQLite
        // foreign keys are enforced. The parent table is created by a later statement, which
        // SQLite accepts because it resolves the reference only when rows are written.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TablePlaylistDetails` (`playlist_id` INTEGER NOT NULL, `videoPath` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`playlist_id`) REFERENCES `TablePlaylist`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The unique pair index stops the same path from being added twice to one playlist, while
        // the same path may still appear in several playlists. For example, inserting (3, a.mp4) a
        // second time violates the index, whereas (4, a.mp4) is accepted.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_TablePlaylistDetails_playlist_id_videoPath` ON `TablePlaylistDetails` (`playlist_id`, `videoPath`)");
        // videoCount is a stored NOT NULL integer rather than a value computed from
        // TablePlaylistDetails, so it changes only when a caller writes it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TablePlaylist` (`playlistName` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `videoCount` INTEGER NOT NULL)");
        // Playlist names are unique, so two playlists can never share a name, and an insert that
        // repeats an existing name hits the constraint.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_TablePlaylist_playlistName` ON `TablePlaylist` (`playlistName`)");
        // Each excluded music folder path can appear at most once, enforced by the unique index on
        // the next line.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TableMusicExclude` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folderpath` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_TableMusicExclude_folderpath` ON `TableMusicExclude` (`folderpath`)");
        // Has the same two columns as TableMusicExclude, declared in the other order, and holds
        // video exclusions separately from music exclusions.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TableVideoExclude` (`folderpath` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_TableVideoExclude_folderpath` ON `TableVideoExclude` (`folderpath`)");
        // Holds one row of per-video state, keyed by the unique videoPath index. Every column is
        // NOT NULL, so an insert must supply all eleven non-id values, including subPath.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TableVideoDb` (`videoPath` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lastPos` INTEGER NOT NULL, `audTrack` INTEGER NOT NULL, `subTrack` INTEGER NOT NULL, `decoder` INTEGER NOT NULL, `aspRatioP` INTEGER NOT NULL, `aspRatioL` INTEGER NOT NULL, `subPath` TEXT NOT NULL, `subDelay` INTEGER NOT NULL, `audDelay` INTEGER NOT NULL, `zoom` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_TableVideoDb_videoPath` ON `TableVideoDb` (`videoPath`)");
        // Unlike the other tables, every column here except _id is nullable. Rows carry song
        // fields such as title, album and artist plus an _order value. The table has no index, so
        // the same song may appear more than once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TablePlayingQueue` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `track` INTEGER, `year` INTEGER, `duration` INTEGER, `_data` TEXT, `date_modified` INTEGER, `album_id` INTEGER, `album` TEXT, `artist_id` INTEGER, `artist` TEXT, `composer` TEXT, `_order` INTEGER)");
        // Has exactly the same column set as TablePlayingQueue but is a separate table, so the two
        // can hold different rows at the same time.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TablePlayingQueueOrg` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `track` INTEGER, `year` INTEGER, `duration` INTEGER, `_data` TEXT, `date_modified` INTEGER, `album_id` INTEGER, `album` TEXT, `artist_id` INTEGER, `artist` TEXT, `composer` TEXT, `_order` INTEGER)");
        // song_id has no unique index, so one song can collect many history rows, one per insert
        // with its own time_play.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TableMusicHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` INTEGER NOT NULL, `time_play` INTEGER NOT NULL)");
        // Unlike the history table, song_id is made unique by the next statement, so each song has
        // at most one count row carrying play_count and time_play.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TableMusicCount` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` INTEGER NOT NULL, `play_count` INTEGER NOT NULL, `time_play` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_TableMusicCount_song_id` ON `TableMusicCount` (`song_id`)");
        // Pairs an orgpath with an encrpath. The unique index on orgpath allows one entry per
        // source path, while encrpath itself is not constrained to be unique.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TableVideoLock` (`orgpath` TEXT NOT NULL, `encrpath` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_TableVideoLock_orgpath` ON `TableVideoLock` (`orgpath`)");
        // Stores per-song progress, timePlayed and duration along with sortOrder, and every column
        // is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TableAudioBook` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sortOrder` INTEGER NOT NULL, `songId` INTEGER NOT NULL, `albumId` INTEGER NOT NULL, `title` TEXT NOT NULL, `progress` INTEGER NOT NULL, `timePlayed` INTEGER NOT NULL, `duration` INTEGER NOT NULL)");
        // The unique songId index limits each song to a single audiobook row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_TableAudioBook_songId` ON `TableAudioBook` (`songId`)");
        // room_master_table holds the schema identity hash that RoomOpenHelper checks when the
        // database is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id means that running this again after a recreate
        // overwrites the same row instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a0cf59e7870606457244751363da8036')");
      }

      // RoomOpenHelper calls this when it falls back to a destructive migration, then recreates
      // the schema through createAllTables. Registered callbacks are notified only after every
      // drop has finished.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The child table TablePlaylistDetails is dropped before its parent TablePlaylist,
        // following the direction of the foreign key.
        _db.execSQL("DROP TABLE IF EXISTS `TablePlaylistDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `TablePlaylist`");
        _db.execSQL("DROP TABLE IF EXISTS `TableMusicExclude`");
        _db.execSQL("DROP TABLE IF EXISTS `TableVideoExclude`");
        _db.execSQL("DROP TABLE IF EXISTS `TableVideoDb`");
        _db.execSQL("DROP TABLE IF EXISTS `TablePlayingQueue`");
        _db.execSQL("DROP TABLE IF EXISTS `TablePlayingQueueOrg`");
        _db.execSQL("DROP TABLE IF EXISTS `TableMusicHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `TableMusicCount`");
        _db.execSQL("DROP TABLE IF EXISTS `TableVideoLock`");
        _db.execSQL("DROP TABLE IF EXISTS `TableAudioBook`");
        // mCallbacks comes from the RoomDatabase base and is null when no callback was registered
        // on the builder. The loop reads the size once, before it starts.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after the tables have been created on a fresh database and only forwards to the
      // registered callbacks. Any first-run rows therefore have to come from a callback.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every successful open, after RoomOpenHelper has checked the identity hash.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be assigned before the tracker is initialised and before the callbacks
        // run, so that code reached from those steps finds the open database.
        mDatabase = _db;
        // Prepares the tracker's bookkeeping on this connection so that writes to the eleven
        // registered tables can be detected.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Builds the expected TableInfo for each table and compares it with TableInfo.read from the
      // file, returning a failed result at the first mismatch. RoomOpenHelper turns a failed
      // result into an IllegalStateException. A table missing from the file reads back with no
      // columns, so it fails the comparison as well.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, SQL type, not-null flag, primary-key position and default
        // value. Position 1 marks id as the only key column and 0 means the column is not part of
        // the key. Each entry must mirror the CREATE statement exactly, or validation fails.
        final HashMap<String, TableInfo.Column> _columnsTablePlaylistDetails = new HashMap<String, TableInfo.Column>(4);
        _columnsTablePlaylistDetails.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlaylistDetails.put("videoPath", new TableInfo.Column("videoPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlaylistDetails.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlaylistDetails.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTablePlaylistDetails = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the on-delete action, the on-update action, the
        // child columns and the parent columns. They mirror the CASCADE and NO ACTION clauses in
        // the DDL.
        _foreignKeysTablePlaylistDetails.add(new TableInfo.ForeignKey("TablePlaylist", "CASCADE", "NO ACTION",Arrays.asList("playlist_id"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTablePlaylistDetails = new HashSet<TableInfo.Index>(1);
        // True records that the index is unique, and the column order playlist_id then videoPath
        // must match the index as it was created.
        _indicesTablePlaylistDetails.add(new TableInfo.Index("index_TablePlaylistDetails_playlist_id_videoPath", true, Arrays.asList("playlist_id","videoPath")));
        final TableInfo _infoTablePlaylistDetails = new TableInfo("TablePlaylistDetails", _columnsTablePlaylistDetails, _foreignKeysTablePlaylistDetails, _indicesTablePlaylistDetails);
        final TableInfo _existingTablePlaylistDetails = TableInfo.read(_db, "TablePlaylistDetails");
        // A mismatch returns at once, so later tables go unchecked. The message names the entity
        // class and then prints the Expected and Found descriptions so they can be compared.
        if (! _infoTablePlaylistDetails.equals(_existingTablePlaylistDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "TablePlaylistDetails(com.android.newmusic.video.db.model.TablePlaylistDetails).\n"
                  + " Expected:\n" + _infoTablePlaylistDetails + "\n"
                  + " Found:\n" + _existingTablePlaylistDetails);
        }
        // The map is keyed by column name, so its order carries no meaning. videoCount is expected
        // to be NOT NULL, matching the DDL.
        final HashMap<String, TableInfo.Column> _columnsTablePlaylist = new HashMap<String, TableInfo.Column>(4);
        _columnsTablePlaylist.put("playlistName", new TableInfo.Column("playlistName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlaylist.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlaylist.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlaylist.put("videoCount", new TableInfo.Column("videoCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty foreign key set means that any foreign key present on TablePlaylist in the file
        // would count as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTablePlaylist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTablePlaylist = new HashSet<TableInfo.Index>(1);
        _indicesTablePlaylist.add(new TableInfo.Index("index_TablePlaylist_playlistName", true, Arrays.asList("playlistName")));
        final TableInfo _infoTablePlaylist = new TableInfo("TablePlaylist", _columnsTablePlaylist, _foreignKeysTablePlaylist, _indicesTablePlaylist);
        final TableInfo _existingTablePlaylist = TableInfo.read(_db, "TablePlaylist");
        if (! _infoTablePlaylist.equals(_existingTablePlaylist)) {
          return new RoomOpenHelper.ValidationResult(false, "TablePlaylist(com.android.newmusic.video.db.model.TablePlaylist).\n"
                  + " Expected:\n" + _infoTablePlaylist + "\n"
                  + " Found:\n" + _existingTablePlaylist);
        }
        // Two columns are expected, the key id and folderpath, together with one unique index on
        // folderpath.
        final HashMap<String, TableInfo.Column> _columnsTableMusicExclude = new HashMap<String, TableInfo.Column>(2);
        _columnsTableMusicExclude.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableMusicExclude.put("folderpath", new TableInfo.Column("folderpath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableMusicExclude = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableMusicExclude = new HashSet<TableInfo.Index>(1);
        _indicesTableMusicExclude.add(new TableInfo.Index("index_TableMusicExclude_folderpath", true, Arrays.asList("folderpath")));
        final TableInfo _infoTableMusicExclude = new TableInfo("TableMusicExclude", _columnsTableMusicExclude, _foreignKeysTableMusicExclude, _indicesTableMusicExclude);
        final TableInfo _existingTableMusicExclude = TableInfo.read(_db, "TableMusicExclude");
        if (! _infoTableMusicExclude.equals(_existingTableMusicExclude)) {
          return new RoomOpenHelper.ValidationResult(false, "TableMusicExclude(com.android.newmusic.audio.db.model.TableMusicExclude).\n"
                  + " Expected:\n" + _infoTableMusicExclude + "\n"
                  + " Found:\n" + _existingTableMusicExclude);
        }
        // Because columns are compared as a map keyed by name, the different column order in the
        // music and video exclude DDL does not affect the result.
        final HashMap<String, TableInfo.Column> _columnsTableVideoExclude = new HashMap<String, TableInfo.Column>(2);
        _columnsTableVideoExclude.put("folderpath", new TableInfo.Column("folderpath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoExclude.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableVideoExclude = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableVideoExclude = new HashSet<TableInfo.Index>(1);
        _indicesTableVideoExclude.add(new TableInfo.Index("index_TableVideoExclude_folderpath", true, Arrays.asList("folderpath")));
        final TableInfo _infoTableVideoExclude = new TableInfo("TableVideoExclude", _columnsTableVideoExclude, _foreignKeysTableVideoExclude, _indicesTableVideoExclude);
        final TableInfo _existingTableVideoExclude = TableInfo.read(_db, "TableVideoExclude");
        if (! _infoTableVideoExclude.equals(_existingTableVideoExclude)) {
          return new RoomOpenHelper.ValidationResult(false, "TableVideoExclude(com.android.newmusic.video.db.model.TableVideoExclude).\n"
                  + " Expected:\n" + _infoTableVideoExclude + "\n"
                  + " Found:\n" + _existingTableVideoExclude);
        }
        // Twelve columns are expected, all NOT NULL, with id as the only key column, matching the
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTableVideoDb = new HashMap<String, TableInfo.Column>(12);
        _columnsTableVideoDb.put("videoPath", new TableInfo.Column("videoPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoDb.put("lastPos", new TableInfo.Column("lastPos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoDb.put("audTrack", new TableInfo.Column("audTrack", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoDb.put("subTrack", new TableInfo.Column("subTrack", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoDb.put("decoder", new TableInfo.Column("decoder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoDb.put("aspRatioP", new TableInfo.Column("aspRatioP", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoDb.put("aspRatioL", new TableInfo.Column("aspRatioL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoDb.put("subPath", new TableInfo.Column("subPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoDb.put("subDelay", new TableInfo.Column("subDelay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoDb.put("audDelay", new TableInfo.Column("audDelay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoDb.put("zoom", new TableInfo.Column("zoom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableVideoDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableVideoDb = new HashSet<TableInfo.Index>(1);
        _indicesTableVideoDb.add(new TableInfo.Index("index_TableVideoDb_videoPath", true, Arrays.asList("videoPath")));
        final TableInfo _infoTableVideoDb = new TableInfo("TableVideoDb", _columnsTableVideoDb, _foreignKeysTableVideoDb, _indicesTableVideoDb);
        final TableInfo _existingTableVideoDb = TableInfo.read(_db, "TableVideoDb");
        if (! _infoTableVideoDb.equals(_existingTableVideoDb)) {
          return new RoomOpenHelper.ValidationResult(false, "TableVideoDb(com.android.newmusic.video.db.model.TableVideoDb).\n"
                  + " Expected:\n" + _infoTableVideoDb + "\n"
                  + " Found:\n" + _existingTableVideoDb);
        }
        // Every column except _id carries a false not-null flag, and both the foreign key set and
        // the index set are empty, matching the unindexed DDL.
        final HashMap<String, TableInfo.Column> _columnsTablePlayingQueue = new HashMap<String, TableInfo.Column>(13);
        _columnsTablePlayingQueue.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueue.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueue.put("track", new TableInfo.Column("track", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueue.put("year", new TableInfo.Column("year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueue.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueue.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueue.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueue.put("album_id", new TableInfo.Column("album_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueue.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueue.put("artist_id", new TableInfo.Column("artist_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueue.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueue.put("composer", new TableInfo.Column("composer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueue.put("_order", new TableInfo.Column("_order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTablePlayingQueue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTablePlayingQueue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTablePlayingQueue = new TableInfo("TablePlayingQueue", _columnsTablePlayingQueue, _foreignKeysTablePlayingQueue, _indicesTablePlayingQueue);
        final TableInfo _existingTablePlayingQueue = TableInfo.read(_db, "TablePlayingQueue");
        if (! _infoTablePlayingQueue.equals(_existingTablePlayingQueue)) {
          return new RoomOpenHelper.ValidationResult(false, "TablePlayingQueue(com.android.newmusic.audio.db.model.TablePlayingQueue).\n"
                  + " Expected:\n" + _infoTablePlayingQueue + "\n"
                  + " Found:\n" + _existingTablePlayingQueue);
        }
        // The expected shape is the same as TablePlayingQueue's, but each table is checked on its
        // own against its own CREATE statement. Changing one queue table's DDL therefore needs
        // only its own TableInfo updated to match.
        final HashMap<String, TableInfo.Column> _columnsTablePlayingQueueOrg = new HashMap<String, TableInfo.Column>(13);
        _columnsTablePlayingQueueOrg.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueueOrg.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueueOrg.put("track", new TableInfo.Column("track", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueueOrg.put("year", new TableInfo.Column("year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueueOrg.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueueOrg.put("_data", new TableInfo.Column("_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueueOrg.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueueOrg.put("album_id", new TableInfo.Column("album_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueueOrg.put("album", new TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueueOrg.put("artist_id", new TableInfo.Column("artist_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueueOrg.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueueOrg.put("composer", new TableInfo.Column("composer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePlayingQueueOrg.put("_order", new TableInfo.Column("_order", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTablePlayingQueueOrg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTablePlayingQueueOrg = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTablePlayingQueueOrg = new TableInfo("TablePlayingQueueOrg", _columnsTablePlayingQueueOrg, _foreignKeysTablePlayingQueueOrg, _indicesTablePlayingQueueOrg);
        final TableInfo _existingTablePlayingQueueOrg = TableInfo.read(_db, "TablePlayingQueueOrg");
        if (! _infoTablePlayingQueueOrg.equals(_existingTablePlayingQueueOrg)) {
          return new RoomOpenHelper.ValidationResult(false, "TablePlayingQueueOrg(com.android.newmusic.audio.db.model.TablePlayingQueueOrg).\n"
                  + " Expected:\n" + _infoTablePlayingQueueOrg + "\n"
                  + " Found:\n" + _existingTablePlayingQueueOrg);
        }
        // No index is expected here, consistent with the DDL that lets song_id repeat.
        final HashMap<String, TableInfo.Column> _columnsTableMusicHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsTableMusicHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableMusicHistory.put("song_id", new TableInfo.Column("song_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableMusicHistory.put("time_play", new TableInfo.Column("time_play", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableMusicHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableMusicHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableMusicHistory = new TableInfo("TableMusicHistory", _columnsTableMusicHistory, _foreignKeysTableMusicHistory, _indicesTableMusicHistory);
        final TableInfo _existingTableMusicHistory = TableInfo.read(_db, "TableMusicHistory");
        if (! _infoTableMusicHistory.equals(_existingTableMusicHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "TableMusicHistory(com.android.newmusic.audio.db.model.TableMusicHistory).\n"
                  + " Expected:\n" + _infoTableMusicHistory + "\n"
                  + " Found:\n" + _existingTableMusicHistory);
        }
        // The unique song_id index is part of the expected shape, so removing it from the DDL
        // alone would make validation fail here.
        final HashMap<String, TableInfo.Column> _columnsTableMusicCount = new HashMap<String, TableInfo.Column>(4);
        _columnsTableMusicCount.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableMusicCount.put("song_id", new TableInfo.Column("song_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableMusicCount.put("play_count", new TableInfo.Column("play_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableMusicCount.put("time_play", new TableInfo.Column("time_play", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableMusicCount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableMusicCount = new HashSet<TableInfo.Index>(1);
        _indicesTableMusicCount.add(new TableInfo.Index("index_TableMusicCount_song_id", true, Arrays.asList("song_id")));
        final TableInfo _infoTableMusicCount = new TableInfo("TableMusicCount", _columnsTableMusicCount, _foreignKeysTableMusicCount, _indicesTableMusicCount);
        final TableInfo _existingTableMusicCount = TableInfo.read(_db, "TableMusicCount");
        if (! _infoTableMusicCount.equals(_existingTableMusicCount)) {
          return new RoomOpenHelper.ValidationResult(false, "TableMusicCount(com.android.newmusic.audio.db.model.TableMusicCount).\n"
                  + " Expected:\n" + _infoTableMusicCount + "\n"
                  + " Found:\n" + _existingTableMusicCount);
        }
        // orgpath and encrpath are both NOT NULL TEXT, and only orgpath carries a unique index.
        final HashMap<String, TableInfo.Column> _columnsTableVideoLock = new HashMap<String, TableInfo.Column>(3);
        _columnsTableVideoLock.put("orgpath", new TableInfo.Column("orgpath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoLock.put("encrpath", new TableInfo.Column("encrpath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableVideoLock.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableVideoLock = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableVideoLock = new HashSet<TableInfo.Index>(1);
        _indicesTableVideoLock.add(new TableInfo.Index("index_TableVideoLock_orgpath", true, Arrays.asList("orgpath")));
        final TableInfo _infoTableVideoLock = new TableInfo("TableVideoLock", _columnsTableVideoLock, _foreignKeysTableVideoLock, _indicesTableVideoLock);
        final TableInfo _existingTableVideoLock = TableInfo.read(_db, "TableVideoLock");
        if (! _infoTableVideoLock.equals(_existingTableVideoLock)) {
          return new RoomOpenHelper.ValidationResult(false, "TableVideoLock(com.android.newmusic.video.db.model.TableVideoLock).\n"
                  + " Expected:\n" + _infoTableVideoLock + "\n"
                  + " Found:\n" + _existingTableVideoLock);
        }
        // Eight NOT NULL columns are expected, with a unique index on songId.
        final HashMap<String, TableInfo.Column> _columnsTableAudioBook = new HashMap<String, TableInfo.Column>(8);
        _columnsTableAudioBook.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAudioBook.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAudioBook.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAudioBook.put("albumId", new TableInfo.Column("albumId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAudioBook.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAudioBook.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAudioBook.put("timePlayed", new TableInfo.Column("timePlayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableAudioBook.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAudioBook = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAudioBook = new HashSet<TableInfo.Index>(1);
        _indicesTableAudioBook.add(new TableInfo.Index("index_TableAudioBook_songId", true, Arrays.asList("songId")));
        final TableInfo _infoTableAudioBook = new TableInfo("TableAudioBook", _columnsTableAudioBook, _foreignKeysTableAudioBook, _indicesTableAudioBook);
        final TableInfo _existingTableAudioBook = TableInfo.read(_db, "TableAudioBook");
        if (! _infoTableAudioBook.equals(_existingTableAudioBook)) {
          return new RoomOpenHelper.ValidationResult(false, "TableAudioBook(com.android.newmusic.audio.db.model.TableAudioBook).\n"
                  + " Expected:\n" + _infoTableAudioBook + "\n"
                  + " Found:\n" + _existingTableAudioBook);
        }
        // This is reached only after all eleven tables have matched their expected shapes.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a0cf59e7870606457244751363da8036", "1007537e9404f3f7f31591f74a19440a");
    // The database file name comes from the builder configuration. With SupportSQLiteOpenHelper, a
    // null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context)
        .name(_configuration.name)
        .callback(_openCallback)
        .build();
    // The factory carried in the configuration picks the concrete helper, and the RoomOpenHelper
    // callback runs inside it when the database is first opened.
    final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Deletes every row from the eleven tables but keeps the schema and the room_master_table row.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Going through the RoomDatabase transaction methods rather than calling _db directly lets
      // the invalidation tracker learn of the deletes when the transaction ends.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `TablePlaylistDetails`");
      _db.execSQL("DELETE FROM `TablePlaylist`");
      _db.execSQL("DELETE FROM `TableMusicExclude`");
      _db.execSQL("DELETE FROM `TableVideoExclude`");
      _db.execSQL("DELETE FROM `TableVideoDb`");
      _db.execSQL("DELETE FROM `TablePlayingQueue`");
      _db.execSQL("DELETE FROM `TablePlayingQueueOrg`");
      _db.execSQL("DELETE FROM `TableMusicHistory`");
      _db.execSQL("DELETE FROM `TableMusicCount`");
      _db.execSQL("DELETE FROM `TableVideoLock`");
      _db.execSQL("DELETE FROM `TableAudioBook`");
      // Without this call, endTransaction rolls everything back. If any DELETE throws, this line
      // is skipped and every table keeps its rows.
      super.setTransactionSuccessful();
    } finally {
      // Runs after a failure too, so the transaction is never left open.
      super.endTransaction();
      // A full WAL checkpoint writes the logged pages into the main file before compaction. The
      // returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When clearAllTables is called within an outer
      // transaction, the nested endTransaction above leaves that outer transaction open and
      // compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Builds a MusicCountDaoImpl on the first call using double-checked locking. A non-null field is
  // returned without locking; otherwise the lock on this database is taken and the field is
  // checked again, so two racing threads still end up sharing one instance.
  @Override
  public Table musicCountDao() {
    if (_table != null) {
      return _table;
    } else {
      synchronized(this) {
        // The second check is needed because another thread may have assigned the field between
        // the unlocked test and acquiring the lock.
        if(_table == null) {
          _table = new MusicCountDaoImpl(this);
        }
        return _table;
      }
    }
  }

  // Uses the same lazy pattern to hand out one HistoryDaoImpl, typed as Schema, for the life of
  // this object.
  @Override
  public Schema historyDao() {
    if (_schema != null) {
      return _schema;
    } else {
      synchronized(this) {
        if(_schema == null) {
          _schema = new HistoryDaoImpl(this);
        }
        return _schema;
      }
    }
  }

  // Creates the PlayingQueueDaoImpl on first use and returns the cached instance, typed as Query,
  // afterwards.
  @Override
  public Query playingQueueDao() {
    if (_query != null) {
      return _query;
    } else {
      synchronized(this) {
        if(_query == null) {
          _query = new PlayingQueueDaoImpl(this);
        }
        return _query;
      }
    }
  }

  // Creates the PlayingQueueOrgDaoImpl on first use, and every later call returns that same Marker
  // instance.
  @Override
  public Marker playingQueueOrgDao() {
    if (_marker != null) {
      return _marker;
    } else {
      synchronized(this) {
        if(_marker == null) {
          _marker = new PlayingQueueOrgDaoImpl(this);
        }
        return _marker;
      }
    }
  }

  // Hands out one ExcludeFolderDaoImpl, typed as Index, created under the lock only while the
  // field is still null.
  @Override
  public Index excludeFolderDao() {
    if (_index != null) {
      return _index;
    } else {
      synchronized(this) {
        if(_index == null) {
          _index = new ExcludeFolderDaoImpl(this);
        }
        return _index;
      }
    }
  }

  // Returns the cached PlaylistDaoImpl and constructs it under the lock only the first time.
  @Override
  public PlaylistDao playlistDao() {
    if (_playlistDao != null) {
      return _playlistDao;
    } else {
      synchronized(this) {
        if(_playlistDao == null) {
          _playlistDao = new PlaylistDaoImpl(this);
        }
        return _playlistDao;
      }
    }
  }

  // Returns the cached VideoDaoImpl and constructs it under the lock only the first time.
  @Override
  public VideoDao videoDao() {
    if (_videoDao != null) {
      return _videoDao;
    } else {
      synchronized(this) {
        if(_videoDao == null) {
          _videoDao = new VideoDaoImpl(this);
        }
        return _videoDao;
      }
    }
  }

  // Returns an ExcludeDaoImpl typed as FolderDao. Every getter here locks on the same monitor,
  // this, so first calls for different DAOs wait for each other briefly, while later calls take no
  // lock at all.
  @Override
  public FolderDao folderDao() {
    if (_folderDao != null) {
      return _folderDao;
    } else {
      synchronized(this) {
        if(_folderDao == null) {
          _folderDao = new ExcludeDaoImpl(this);
        }
        return _folderDao;
      }
    }
  }
}
