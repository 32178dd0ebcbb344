/*
 * Builds the Room database over six tables. createOpenHelper gives RoomOpenHelper a delegate that
 * creates the schema from CREATE_STATEMENTS, drops it by TRIGGER_NAMES and TABLE_NAMES, and
 * validates it against EXPECTED_COLUMNS, so these four arrays must name the same tables and
 * triggers. TABLE_NAMES also drives the invalidation tracker and clearAllTables. Each DAO accessor
 * builds its implementation on its first call and returns that same instance afterwards. The
 * delegate passes create, open and destructive-migration events on to the callbacks kept in
 * mCallbacks.
 */
package com.taldevex.mmv.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.taldevex.mmv.model.EpisodeDao;
import com.taldevex.mmv.model.EpisodeDao_Impl;
import com.taldevex.mmv.model.EpisodeInfoDao;
import com.taldevex.mmv.model.EpisodeInfoDao_Impl;
import com.taldevex.mmv.model.FeaturedItemDao;
import com.taldevex.mmv.model.FeaturedItemDao_Impl;
import com.taldevex.mmv.model.PreferredLanguageDao;
import com.taldevex.mmv.model.PreferredLanguageDao_Impl;
import com.taldevex.mmv.model.SeasonDao;
import com.taldevex.mmv.model.SeasonDao_Impl;
import com.taldevex.mmv.model.SeriesDao;
import com.taldevex.mmv.model.SeriesDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The project's own implementation of {@link MediaDatabase}, written by hand in the shape Room's
 * runtime expects (no annotation processor runs in this build). {@code Room.databaseBuilder(...)}
 * finds it by name: the database class name plus {@code _Impl}, in the same package.
 *
 * <p>The schema follows the SQL the DAO implementations run, not the entity annotations: the
 * seasons live in {@code season}, the featured items in {@code featured_items}, and the
 * {@link com.taldevex.mmv.model.Thumbnail} of every MediaItem entity is flattened into six
 * {@code thumb_} columns.
 *
 * <p>Two stored values live in their own tables but are read through the row of another table
 * ({@code SELECT * FROM episodes}, {@code SELECT * FROM series}); triggers keep the copies in step:
 * <ul>
 *   <li>{@code episode_info.videoPosition} (written by MediaRepo.setEpisodePosition) is copied into
 *   {@code episodes.videoPosition}, and an episode stored without a position takes the one kept in
 *   {@code episode_info};</li>
 *   <li>{@code preferred_language.language} (keyed by series tag) is copied into
 *   {@code series.preferredLanguage} of every series with that tag, and a series stored without a
 *   preferred language takes the one kept for its tag.</li>
 * </ul>
 *
 * <p>Any change to the statements below needs a new {@link #IDENTITY_HASH} and a version bump on
 * {@link MediaDatabase}; with destructive fallback an upgrade drops and recreates every table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaDatabase_Impl extends MediaDatabase {

  /** Must equal the version in MediaDatabase's @Database annotation. */
  static final int VERSION = 33;

  /** MD5 of the joined {@link #CREATE_STATEMENTS}; stored in room_master_table. */
  static final String IDENTITY_HASH = "0da5f068e6183ead94c00c5cc7ee5b00";

  // The order of this array is the order of the drops in dropAllTables, of the deletes in
  // clearAllTables and of the checks in onValidateSchema. onValidateSchema reads EXPECTED_COLUMNS
  // for each name here without a null check, so every name added here also needs an entry there.
  static final String[] TABLE_NAMES = {
      "featured_items", "episodes", "season", "series", "episode_info", "preferred_language"
  };

  // These run in order: the tables first, then the index, then the triggers, since SQLite only
  // creates a trigger on a table that already exists. In preferred_language_update, IS NOT
  // compares tags with NULL treated as a value. When a row's tag changes from "a" to "b", every
  // series with tag "a" gets NULL and every series with tag "b" gets the new language. When only
  // the language changes, the first UPDATE matches no rows, because OLD.tag IS NOT NEW.tag is
  // false.
  static final String[] CREATE_STATEMENTS = {
      "CREATE TABLE IF NOT EXISTS `featured_items` (`id` TEXT NOT NULL, `seriesTag` TEXT,"
          + " `value` INTEGER NOT NULL, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `episodes` (`seasonId` TEXT, `duration` REAL NOT NULL,"
          + " `locked` INTEGER NOT NULL, `episodeOrder` INTEGER NOT NULL, `videoPosition` INTEGER,"
          + " `type` TEXT, `name` TEXT, `description` TEXT, `position` INTEGER NOT NULL,"
          + " `id` TEXT NOT NULL, `thumb_mediumLandscape` TEXT, `thumb_largeLandscape` TEXT,"
          + " `thumb_mediumSquare` TEXT, `thumb_largeSquare` TEXT, `thumb_mediumPortrait` TEXT,"
          + " `thumb_largePortrait` TEXT, PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `season` (`seriesId` TEXT, `seasonOrder` INTEGER, `type` TEXT,"
          + " `name` TEXT, `description` TEXT, `position` INTEGER NOT NULL, `id` TEXT NOT NULL,"
          + " `thumb_mediumLandscape` TEXT, `thumb_largeLandscape` TEXT, `thumb_mediumSquare` TEXT,"
          + " `thumb_largeSquare` TEXT, `thumb_mediumPortrait` TEXT, `thumb_largePortrait` TEXT,"
          + " PRIMARY KEY(`id`))",
      "CREATE TABLE IF NOT EXISTS `series` (`tag` TEXT, `language` TEXT,"
          + " `availableLanguages` TEXT, `preferredLanguage` TEXT,"
          + " `isMovie` INTEGER NOT NULL DEFAULT 0, `type` TEXT, `name` TEXT, `description` TEXT,"
          + " `position` INTEGER NOT NULL, `id` TEXT NOT NULL, `thumb_mediumLandscape` TEXT,"
          + " `thumb_largeLandscape` TEXT, `thumb_mediumSquare` TEXT, `thumb_largeSquare` TEXT,"
          + " `thumb_mediumPortrait` TEXT, `thumb_largePortrait` TEXT, PRIMARY KEY(`id`))",
      "CREATE INDEX IF NOT EXISTS `index_series_tag` ON `series` (`tag`)",
      "CREATE TABLE IF NOT EXISTS `episode_info` (`episodeId` TEXT NOT NULL,"
          + " `videoPosition` INTEGER NOT NULL, PRIMARY KEY(`episodeId`))",
      "CREATE TABLE IF NOT EXISTS `preferred_language` (`tag` TEXT NOT NULL,"
          + " `language` TEXT NOT NULL, PRIMARY KEY(`tag`))",
      // A stored playback position reaches the episode row that the episode queries read.
      "CREATE TRIGGER IF NOT EXISTS `episode_info_position_insert` AFTER INSERT ON `episode_info`"
          + " BEGIN UPDATE `episodes` SET `videoPosition` = NEW.`videoPosition`"
          + " WHERE `id` = NEW.`episodeId`; END",
      "CREATE TRIGGER IF NOT EXISTS `episode_info_position_update` AFTER UPDATE ON `episode_info`"
          + " BEGIN UPDATE `episodes` SET `videoPosition` = NEW.`videoPosition`"
          + " WHERE `id` = NEW.`episodeId`; END",
      // An episode written without a position (as the server sends it) keeps the stored one.
      "CREATE TRIGGER IF NOT EXISTS `episodes_position_insert` AFTER INSERT ON `episodes`"
          + " WHEN NEW.`videoPosition` IS NULL AND EXISTS (SELECT 1 FROM `episode_info`"
          + " WHERE `episodeId` = NEW.`id`) BEGIN UPDATE `episodes` SET `videoPosition` ="
          + " (SELECT `videoPosition` FROM `episode_info` WHERE `episodeId` = NEW.`id`)"
          + " WHERE `id` = NEW.`id`; END",
      "CREATE TRIGGER IF NOT EXISTS `episodes_position_update` AFTER UPDATE ON `episodes`"
          + " WHEN NEW.`videoPosition` IS NULL AND EXISTS (SELECT 1 FROM `episode_info`"
          + " WHERE `episodeId` = NEW.`id`) BEGIN UPDATE `episodes` SET `videoPosition` ="
          + " (SELECT `videoPosition` FROM `episode_info` WHERE `episodeId` = NEW.`id`)"
          + " WHERE `id` = NEW.`id`; END",
      // The language chosen for a tag reaches every series row of that tag.
      "CREATE TRIGGER IF NOT EXISTS `preferred_language_insert` AFTER INSERT ON"
          + " `preferred_language` BEGIN UPDATE `series` SET `preferredLanguage` = NEW.`language`"
          + " WHERE `tag` = NEW.`tag`; END",
      "CREATE TRIGGER IF NOT EXISTS `preferred_language_update` AFTER UPDATE ON"
          + " `preferred_language` BEGIN UPDATE `series` SET `preferredLanguage` = NULL"
          + " WHERE `tag` = OLD.`tag` AND OLD.`tag` IS NOT NEW.`tag`; UPDATE `series`"
          + " SET `preferredLanguage` = NEW.`language` WHERE `tag` = NEW.`tag`; END",
      "CREATE TRIGGER IF NOT EXISTS `preferred_language_delete` AFTER DELETE ON"
          + " `preferred_language` BEGIN UPDATE `series` SET `preferredLanguage` = NULL"
          + " WHERE `tag` = OLD.`tag`; END",
      // A series written without a preferred language (as the server sends it) keeps its tag's.
      "CREATE TRIGGER IF NOT EXISTS `series_language_insert` AFTER INSERT ON `series`"
          + " WHEN NEW.`preferredLanguage` IS NULL AND EXISTS (SELECT 1 FROM `preferred_language`"
          + " WHERE `tag` = NEW.`tag`) BEGIN UPDATE `series` SET `preferredLanguage` ="
          + " (SELECT `language` FROM `preferred_language` WHERE `tag` = NEW.`tag`)"
          + " WHERE `id` = NEW.`id`; END",
      "CREATE TRIGGER IF NOT EXISTS `series_language_update` AFTER UPDATE ON `series`"
          + " WHEN NEW.`preferredLanguage` IS NULL AND EXISTS (SELECT 1 FROM `preferred_language`"
          + " WHERE `tag` = NEW.`tag`) BEGIN UPDATE `series` SET `preferredLanguage` ="
          + " (SELECT `language` FROM `preferred_language` WHERE `tag` = NEW.`tag`)"
          + " WHERE `id` = NEW.`id`; END",
  };

  // dropAllTables drops these by name before dropping the tables. Each name must match a CREATE
  // TRIGGER statement above.
  static final String[] TRIGGER_NAMES = {
      "episode_info_position_insert", "episode_info_position_update", "episodes_position_insert",
      "episodes_position_update", "preferred_language_insert", "preferred_language_update",
      "preferred_language_delete", "series_language_insert", "series_language_update"
  };

  /** Columns each table must have; a table missing one fails validation. */
  private static final Map<String, List<String>> EXPECTED_COLUMNS = new HashMap<>();

  // These are appended after the base columns of every table that holds a thumbnail.
  // onValidateSchema only looks each column up by name, so the order of the columns does not
  // matter there.
  private static final String[] THUMB_COLUMNS = {
      "thumb_mediumLandscape", "thumb_largeLandscape", "thumb_mediumSquare", "thumb_largeSquare",
      "thumb_mediumPortrait", "thumb_largePortrait"
  };

  static {
    // featured_items, episode_info and preferred_language have no thumbnail, so their lists are
    // plain and get no thumb_ columns.
    EXPECTED_COLUMNS.put("featured_items", Arrays.asList("id", "seriesTag", "value"));
    EXPECTED_COLUMNS.put("episodes", withThumbs("seasonId", "duration", "locked", "episodeOrder",
        "videoPosition", "type", "name", "description", "position", "id"));
    EXPECTED_COLUMNS.put("season", withThumbs("seriesId", "seasonOrder", "type", "name",
        "description", "position", "id"));
    EXPECTED_COLUMNS.put("series", withThumbs("tag", "language", "availableLanguages",
        "preferredLanguage", "isMovie", "type", "name", "description", "position", "id"));
    EXPECTED_COLUMNS.put("episode_info", Arrays.asList("episodeId", "videoPosition"));
    EXPECTED_COLUMNS.put("preferred_language", Arrays.asList("tag", "language"));
  }

  // Returns a new list each time: withThumbs("id") gives seven names, "id" followed by the six
  // thumb_ columns. The copy matters because Arrays.asList is fixed-size and addAll would fail on
  // it.
  private static List<String> withThumbs(String... columns) {
    final List<String> result = new ArrayList<>(Arrays.asList(columns));
    result.addAll(Arrays.asList(THUMB_COLUMNS));
    return result;
  }

  // Each DAO field is volatile, so the unlocked first read in its accessor sees either null or a
  // DAO fully built under the lock.
  private volatile EpisodeDao _episodeDao;

  private volatile EpisodeInfoDao _episodeInfoDao;

  private volatile SeasonDao _seasonDao;

  private volatile SeriesDao _seriesDao;

  private volatile FeaturedItemDao _featuredItemDao;

  private volatile PreferredLanguageDao _preferredLanguageDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The same hash is passed both as the identity hash and as the legacy hash; RoomOpenHelper
    // compares the hash stored in room_master_table with these values when it opens the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config,
        new RoomOpenHelper.Delegate(VERSION) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (String _sql : CREATE_STATEMENTS) {
          db.execSQL(_sql);
        }
        // room_master_table is created and filled after the schema, so a new database ends up with
        // IDENTITY_HASH stored.
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The triggers go first, then the tables in TABLE_NAMES order; the builder's callbacks
        // hear of the destructive migration only after everything has been dropped.
        for (String _trigger : TRIGGER_NAMES) {
          db.execSQL("DROP TRIGGER IF EXISTS `" + _trigger + "`");
        }
        for (String _table : TABLE_NAMES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // The list is copied into a local and checked for null, so the loop runs only when
        // callbacks were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker is set up on it before any
        // callback's onOpen runs.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      /**
       * Checks only that every table exists with every column the DAO SQL uses; types and
       * constraints are not compared.
       */
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Every missing column is gathered into one message rather than stopping at the first, for
        // example "Expected columns missing: series.isMovie episodes.videoPosition".
        final StringBuilder _missing = new StringBuilder();
        for (String _table : TABLE_NAMES) {
          // For a table that does not exist, TableInfo.read finds no columns, so each of that
          // table's expected columns is reported as missing.
          final TableInfo _info = TableInfo.read(db, _table);
          for (String _column : EXPECTED_COLUMNS.get(_table)) {
            if (!_info.columns.containsKey(_column)) {
              _missing.append(' ').append(_table).append('.').append(_column);
            }
          }
        }
        if (_missing.length() > 0) {
          return new RoomOpenHelper.ValidationResult(false,
              "Expected columns missing:" + _missing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The helper opens the file named in the builder's configuration, through the open-helper
    // factory chosen there, with the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig =
        SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(_openCallback)
            .build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS shadow tables and no views, so both maps are empty and the tracker
    // watches only the six tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLE_NAMES);
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless the builder allowed main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes run in one transaction, and only rows are removed; the tables, the index and
      // the triggers stay. Because series is emptied before preferred_language, the delete trigger
      // on preferred_language then finds no series rows to update.
      super.beginTransaction();
      for (String _table : TABLE_NAMES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the WAL is checkpointed so the file can then be compacted.
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO class maps to the list of type converters its implementation reports that it needs.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap =
        new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EpisodeDao.class, EpisodeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EpisodeInfoDao.class, EpisodeInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SeasonDao.class, SeasonDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SeriesDao.class, SeriesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FeaturedItemDao.class, FeaturedItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PreferredLanguageDao.class,
        PreferredLanguageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs: upgrades rely on the migrations and fallback set on the builder.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec>
          autoMigrationSpecs) {
    // Empty, in line with the empty spec set above.
    return new ArrayList<Migration>();
  }

  @Override
  public EpisodeDao episodeDao() {
    // Double-checked locking: a call after the first returns without taking the lock. Under the
    // lock the field is read again, so two threads racing on the first call still share one
    // EpisodeDao_Impl. The five accessors below follow the same pattern.
    if (_episodeDao != null) {
      return _episodeDao;
    } else {
      synchronized (this) {
        if (_episodeDao == null) {
          _episodeDao = new EpisodeDao_Impl(this);
        }
        return _episodeDao;
      }
    }
  }

  @Override
  public EpisodeInfoDao episodeInfoDao() {
    if (_episodeInfoDao != null) {
      return _episodeInfoDao;
    } else {
      synchronized (this) {
        if (_episodeInfoDao == null) {
          _episodeInfoDao = new EpisodeInfoDao_Impl(this);
        }
        return _episodeInfoDao;
      }
    }
  }

  @Override
  public SeasonDao seasonDao() {
    if (_seasonDao != null) {
      return _seasonDao;
    } else {
      synchronized (this) {
        if (_seasonDao == null) {
          _seasonDao = new SeasonDao_Impl(this);
        }
        return _seasonDao;
      }
    }
  }

  @Override
  public SeriesDao seriesDao() {
    if (_seriesDao != null) {
      return _seriesDao;
    } else {
      synchronized (this) {
        if (_seriesDao == null) {
          _seriesDao = new SeriesDao_Impl(this);
        }
        return _seriesDao;
      }
    }
  }

  @Override
  public FeaturedItemDao featuredDao() {
    if (_featuredItemDao != null) {
      return _featuredItemDao;
    } else {
      synchronized (this) {
        if (_featuredItemDao == null) {
          _featuredItemDao = new FeaturedItemDao_Impl(this);
        }
        return _featuredItemDao;
      }
    }
  }

  @Override
  public PreferredLanguageDao languageDao() {
    if (_preferredLanguageDao != null) {
      return _preferredLanguageDao;
    } else {
      synchronized (this) {
        if (_preferredLanguageDao == null) {
          _preferredLanguageDao = new PreferredLanguageDao_Impl(this);
        }
        return _preferredLanguageDao;
      }
    }
  }
}
