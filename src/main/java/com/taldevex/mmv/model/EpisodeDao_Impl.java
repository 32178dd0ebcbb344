/*
 * Room implementation of EpisodeDao. Each write builds a Callable and hands it to CoroutinesRoom,
 * which runs it and resumes $completion with the result. The Callable opens a transaction, runs
 * one of the four adapters made in the constructor or the delete-all statement, and marks success
 * before ending. Writes share bindEpisode to fill statements. Reads share readEpisodes and
 * readEpisode, which look column positions up once per cursor through Columns and rebuild each
 * Episode with its Thumbnail. Flow reads keep their query for every rerun and release it on
 * finalize, while one-shot reads release it in finally.
 */
package com.taldevex.mmv.model;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the episodes table. The Thumbnail of an episode is stored in six thumb_ columns,
 * and videoPosition is the copy of episode_info's position that the database keeps in step (see
 * MediaDatabase_Impl), so a read brings the last stored position back.
 *
 * <p>Every write runs in its own transaction; reads that return a Flow watch the episodes table
 * and run again after each committed change to it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EpisodeDao_Impl extends EpisodeDao {
  // Column names in bind order: bindEpisode, the UPDATE's SET list and the Columns lookups all
  // follow it, so adding a column means changing each of them and COLUMN_COUNT.
  private static final String COLUMNS = "`seasonId`,`duration`,`locked`,`episodeOrder`,"
      + "`videoPosition`,`type`,`name`,`description`,`position`,`id`,`thumb_mediumLandscape`,"
      + "`thumb_largeLandscape`,`thumb_mediumSquare`,`thumb_largeSquare`,`thumb_mediumPortrait`,"
      + "`thumb_largePortrait`";

  // Sixteen placeholders, one per name in COLUMNS.
  private static final String VALUES = "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

  // Also gives the UPDATE's trailing WHERE placeholder its index, one past the last column.
  private static final int COLUMN_COUNT = 16;

  private final RoomDatabase db;

  // The two insert adapters share bindEpisode and differ only in their conflict clause.
  private final EntityInsertionAdapter<Episode> __insertReplaceAdapterOfEpisode;

  private final EntityInsertionAdapter<Episode> __insertIgnoreAdapterOfEpisode;

  // Matches by id alone; no other field of the given Episode is read.
  private final EntityDeletionOrUpdateAdapter<Episode> __deletionAdapterOfEpisode;

  // Rewrites every column of the row whose id matches; it never inserts.
  private final EntityDeletionOrUpdateAdapter<Episode> __updateAdapterOfEpisode;

  // One reusable statement; every acquire must be paired with a release, as deleteAll does in
  // finally.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only creates the adapters; each compiles its query from createQuery the first time it is
  // acquired, not here.
  public EpisodeDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertReplaceAdapterOfEpisode = new EntityInsertionAdapter<Episode>(__db) {
      @Override
      public String createQuery() {
        // REPLACE removes an existing row with the same id first. The server sends no position,
        // so videoPosition is bound NULL and the database fills it from episode_info.
        return "INSERT OR REPLACE INTO `episodes` (" + COLUMNS + ") VALUES " + VALUES;
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Episode entity) {
        bindEpisode(statement, entity);
      }
    };
    this.__insertIgnoreAdapterOfEpisode = new EntityInsertionAdapter<Episode>(__db) {
      @Override
      public String createQuery() {
        // IGNORE keeps a stored row with the same id untouched; the other rows are still inserted.
        return "INSERT OR IGNORE INTO `episodes` (" + COLUMNS + ") VALUES " + VALUES;
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Episode entity) {
        bindEpisode(statement, entity);
      }
    };
    this.__deletionAdapterOfEpisode = new EntityDeletionOrUpdateAdapter<Episode>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `episodes` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Episode entity) {
        // Only the id is bound, into the DELETE's single placeholder.
        bindStringOrNull(statement, 1, entity.getId());
      }
    };
    // The id is bound as the new value (10) and as the WHERE match (17), so an update rewrites the
    // row that already has that id and never moves it to another id.
    this.__updateAdapterOfEpisode = new EntityDeletionOrUpdateAdapter<Episode>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `episodes` SET `seasonId` = ?,`duration` = ?,`locked` = ?,"
            + "`episodeOrder` = ?,`videoPosition` = ?,`type` = ?,`name` = ?,`description` = ?,"
            + "`position` = ?,`id` = ?,`thumb_mediumLandscape` = ?,`thumb_largeLandscape` = ?,"
            + "`thumb_mediumSquare` = ?,`thumb_largeSquare` = ?,`thumb_mediumPortrait` = ?,"
            + "`thumb_largePortrait` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Episode entity) {
        bindEpisode(statement, entity);
        bindStringOrNull(statement, COLUMN_COUNT + 1, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table goes.
        final String _query = "DELETE FROM episodes";
        return _query;
      }
    };
  }

  /** Binds the 16 columns in the order of {@link #COLUMNS}, starting at index 1. */
  private static void bindEpisode(SupportSQLiteStatement statement, Episode entity) {
    bindStringOrNull(statement, 1, entity.getSeasonId());
    // Stored as a double and read back in readEpisode with getFloat.
    statement.bindDouble(2, entity.getDuration());
    // SQLite has no boolean: true is stored as 1 and false as 0, and readEpisode treats any
    // nonzero value as true.
    statement.bindLong(3, entity.getLocked() ? 1 : 0);
    statement.bindLong(4, entity.getEpisodeOrder());
    // bindLong cannot take a null Integer, so an absent position is bound as NULL rather than
    // unboxed.
    final Integer _tmpVideoPosition = entity.getVideoPosition();
    if (_tmpVideoPosition == null) {
      statement.bindNull(5);
    } else {
      statement.bindLong(5, _tmpVideoPosition);
    }
    bindStringOrNull(statement, 6, entity.getType());
    bindStringOrNull(statement, 7, entity.getName());
    bindStringOrNull(statement, 8, entity.getDescription());
    statement.bindLong(9, entity.getPosition());
    bindStringOrNull(statement, 10, entity.getId());
    // Thumbnail columns follow id, filling indexes 11 to 16.
    bindThumbnail(statement, 11, entity.getThumbnails());
  }

  /** Binds the six thumb_ columns from index {@code first}; a missing Thumbnail binds six NULLs. */
  private static void bindThumbnail(SupportSQLiteStatement statement, int first,
      Thumbnail thumbnail) {
    if (thumbnail == null) {
      for (int i = 0; i < 6; i++) {
        statement.bindNull(first + i);
      }
      return;
    }
    // Order matches the thumb_ names in COLUMNS: medium and large landscape, then square, then
    // portrait.
    bindStringOrNull(statement, first, thumbnail.getMediumLandscape());
    bindStringOrNull(statement, first + 1, thumbnail.getLargeLandscape());
    bindStringOrNull(statement, first + 2, thumbnail.getMediumSquare());
    bindStringOrNull(statement, first + 3, thumbnail.getLargeSquare());
    bindStringOrNull(statement, first + 4, thumbnail.getMediumPortrait());
    bindStringOrNull(statement, first + 5, thumbnail.getLargePortrait());
  }

  // Used for every text column and for the id in the DELETE and UPDATE WHERE clauses.
  private static void bindStringOrNull(SupportSQLiteStatement statement, int index, String value) {
    // bindString does not accept null.
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /** Reads a text column; NULL becomes "" for the model's non-null String members. */
  private static String readString(Cursor cursor, int index) {
    return cursor.isNull(index) ? "" : cursor.getString(index);
  }

  /** Reads the six thumb_ columns at the given indices into a Thumbnail (never null). */
  private static Thumbnail readThumbnail(Cursor cursor, int[] thumbs) {
    // Each thumbs entry, 0 to 5, feeds the constructor argument at the same place, in the order
    // Columns filled them.
    return new Thumbnail(readString(cursor, thumbs[0]), readString(cursor, thumbs[1]),
        readString(cursor, thumbs[2]), readString(cursor, thumbs[3]),
        readString(cursor, thumbs[4]), readString(cursor, thumbs[5]));
  }

  /** Column positions of one result, looked up once per query. */
  private static final class Columns {
    final int seasonId;
    final int duration;
    final int locked;
    final int episodeOrder;
    final int videoPosition;
    final int type;
    final int name;
    final int description;
    final int position;
    final int id;
    /**
     * Indexes 0 to 5 hold the thumb_ columns in COLUMNS order; readThumbnail depends on that
     * order.
     */
    final int[] thumbs = new int[6];

    Columns(Cursor cursor) {
      // getColumnIndexOrThrow throws IllegalArgumentException when the result lacks a column, so a
      // query that does not select every episodes column fails here instead of reading wrong data.
      seasonId = CursorUtil.getColumnIndexOrThrow(cursor, "seasonId");
      duration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
      locked = CursorUtil.getColumnIndexOrThrow(cursor, "locked");
      episodeOrder = CursorUtil.getColumnIndexOrThrow(cursor, "episodeOrder");
      videoPosition = CursorUtil.getColumnIndexOrThrow(cursor, "videoPosition");
      type = CursorUtil.getColumnIndexOrThrow(cursor, "type");
      name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
      description = CursorUtil.getColumnIndexOrThrow(cursor, "description");
      position = CursorUtil.getColumnIndexOrThrow(cursor, "position");
      id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      thumbs[0] = CursorUtil.getColumnIndexOrThrow(cursor, "thumb_mediumLandscape");
      thumbs[1] = CursorUtil.getColumnIndexOrThrow(cursor, "thumb_largeLandscape");
      thumbs[2] = CursorUtil.getColumnIndexOrThrow(cursor, "thumb_mediumSquare");
      thumbs[3] = CursorUtil.getColumnIndexOrThrow(cursor, "thumb_largeSquare");
      thumbs[4] = CursorUtil.getColumnIndexOrThrow(cursor, "thumb_mediumPortrait");
      thumbs[5] = CursorUtil.getColumnIndexOrThrow(cursor, "thumb_largePortrait");
    }
  }

  /** Builds the Episode of the cursor's current row. */
  private static Episode readEpisode(Cursor cursor, Columns c) {
    // seasonId, type, name and id turn NULL into "" through readString.
    final String _tmpSeasonId = readString(cursor, c.seasonId);
    // getFloat narrows the stored double to the model's float.
    final float _tmpDuration = cursor.getFloat(c.duration);
    final boolean _tmpLocked = cursor.getInt(c.locked) != 0;
    final int _tmpEpisodeOrder = cursor.getInt(c.episodeOrder);
    final Integer _tmpVideoPosition;
    // Checked first because getInt would give 0 for NULL, which could not be told apart from a
    // stored 0.
    if (cursor.isNull(c.videoPosition)) {
      _tmpVideoPosition = null;
    } else {
      _tmpVideoPosition = cursor.getInt(c.videoPosition);
    }
    // The constructor takes the first five columns; the rest are set afterwards through setters.
    final Episode _item = new Episode(_tmpSeasonId, _tmpDuration, _tmpLocked, _tmpEpisodeOrder,
        _tmpVideoPosition);
    _item.setType(readString(cursor, c.type));
    _item.setName(readString(cursor, c.name));
    // Unlike the other text columns, description keeps NULL as null instead of becoming "".
    _item.setDescription(cursor.isNull(c.description) ? null : cursor.getString(c.description));
    _item.setPosition(cursor.getInt(c.position));
    _item.setId(readString(cursor, c.id));
    _item.setThumbnails(readThumbnail(cursor, c.thumbs));
    return _item;
  }

  private static List<Episode> readEpisodes(Cursor cursor) {
    // Positions are resolved once for the whole cursor, not for each row.
    final Columns _columns = new Columns(cursor);
    // getCount only sizes the list's initial capacity.
    final List<Episode> _result = new ArrayList<Episode>(cursor.getCount());
    // The cursor starts before the first row, so the first moveToNext lands on it; an empty result
    // yields an empty list, never null.
    while (cursor.moveToNext()) {
      _result.add(readEpisode(cursor, _columns));
    }
    return _result;
  }

  @Override
  public Object insertReplace(final Episode obj, final Continuation<? super Unit> $completion) {
    // true runs the Callable on Room's transaction dispatcher; the explicit begin and end below
    // make the actual transaction.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // A stored row with the same id is deleted and this one inserted in its place.
          __insertReplaceAdapterOfEpisode.insert(obj);
          // Reached only if the insert returns; if it throws, endTransaction in finally rolls the
          // insert back and the exception reaches the caller.
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertReplace(final List<? extends Episode> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The whole list goes in one transaction, so if any row fails, none of the list is kept.
          __insertReplaceAdapterOfEpisode.insert(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends Episode> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Rows whose id is already stored are skipped silently while the rest are inserted, so
          // of two rows in the list with one id only the first is kept.
          __insertIgnoreAdapterOfEpisode.insert(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final Episode obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Deleting an id that is not stored changes no row and is not an error.
          __deletionAdapterOfEpisode.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends Episode> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Runs the same DELETE once per Episode, all inside the one transaction.
          __deletionAdapterOfEpisode.handleMultiple(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final Episode obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // An Episode whose id is not stored matches no row, so nothing is written and no row is
          // added.
          __updateAdapterOfEpisode.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends Episode> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Each Episode is updated in turn; a failure on any of them rolls back the whole list.
          __updateAdapterOfEpisode.handleMultiple(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released in finally after it ends, so the statement
        // is handed back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Episode>> getAll() {
    // Sorted by season and then by episodeOrder, so each season's episodes come out together and
    // in order.
    final String _sql = "SELECT * FROM episodes e ORDER BY e.seasonId, e.episodeOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false runs each rerun of the query on the query dispatcher, not the transaction one.
    return CoroutinesRoom.createFlow(db, false, new String[]{"episodes"},
        new Callable<List<Episode>>() {
      @Override
      public List<Episode> call() throws Exception {
        // false reads the cursor directly instead of copying it into memory; null passes no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          return readEpisodes(_cursor);
        } finally {
          // Only the cursor closes here; the statement must outlive this run for the next
          // emission.
          _cursor.close();
        }
      }

      // The query reruns for every emission, so the statement is held for the life of the Flow.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getAllSync(final Continuation<? super List<Episode>> $completion) {
    final String _sql = "SELECT * FROM episodes e ORDER BY e.seasonId, e.episodeOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Cancelling the calling coroutine signals this, which can abort the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<Episode>>() {
      @Override
      public List<Episode> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          return readEpisodes(_cursor);
        } finally {
          _cursor.close();
          // Released after this single run; the statement is not used again.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getForSeason(final String id,
      final Continuation<? super List<Episode>> $completion) {
    final String _sql =
        "SELECT * FROM episodes e WHERE e.seasonId = ? ORDER BY e.seasonId, e.episodeOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, and seasonId = NULL is never true in SQL, so the result is then an
    // empty list.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs once per call and does not watch the table, unlike the Flow reads.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<Episode>>() {
      @Override
      public List<Episode> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          return readEpisodes(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Episode>> getByIds(final List<String> ids) {
    // One placeholder per id: 3 ids give `... WHERE e.id IN (?,?,?)`.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // There is no ORDER BY, so rows come back in no set order, not in the order of ids.
    _stringBuilder.append("SELECT * FROM episodes e WHERE e.id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Ids bind from index 1 in list order; a null id matches no row, and a repeated id still
    // returns its row once.
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return CoroutinesRoom.createFlow(db, false, new String[]{"episodes"},
        new Callable<List<Episode>>() {
      @Override
      public List<Episode> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          return readEpisodes(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Flow's Callable is finalized, as in getAll, since every rerun
        // reuses this bound statement.
        _statement.release();
      }
    });
  }

  @Override
  public Object getById(final String id, final Continuation<? super Episode> $completion) {
    final String _sql = "SELECT * FROM episodes e WHERE e.id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Episode>() {
      @Override
      public Episode call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // The first matching row, or null when there is none.
          if (_cursor.moveToFirst()) {
            // Columns are looked up only once a row is known to exist; further matching rows are
            // not read.
            return readEpisode(_cursor, new Columns(_cursor));
          }
          return null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getMovies(final Continuation<? super List<Episode>> $completion) {
    // Keeps only episodes whose seasonId names a series row with isMovie = 1; episodes with no
    // such series are left out, and ep.* keeps the plain column names that Columns expects.
    final String _sql =
        "SELECT ep.* FROM episodes ep INNER JOIN series s ON ep.seasonId = s.id AND s.isMovie = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<Episode>>() {
      @Override
      public List<Episode> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          return readEpisodes(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The list is empty: no @ProvidedTypeConverter is needed; booleans and floats are bound inline.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
