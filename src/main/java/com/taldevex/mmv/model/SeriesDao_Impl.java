/*
 * Maps Series objects to and from the series table for suspend calls and Flows. Writes go through
 * four entity adapters that share bindSeries, which fills fifteen placeholders in the order of
 * COLUMNS; the update adapter adds a sixteenth for its WHERE id. Reads build a RoomSQLiteQuery and
 * hand it to querySeriesList for a single result or to observeSeriesList for a Flow that reruns
 * when series changes. Both map rows through readSeriesList, which finds column positions once
 * with Columns and builds each row with readSeries. Calls that take a list expand one placeholder
 * per value, and the two list deletes run their expanded SQL through executeWrite.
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

import com.taldevex.mmv.database.TypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Data access for the series table. availableLanguages is stored as JSON text through
 * database/TypeConverter, the Thumbnail in six thumb_ columns. preferredLanguage is the copy of
 * preferred_language's language for the series' tag that the database keeps in step (see
 * MediaDatabase_Impl), so the series Flows emit again when a preferred language is stored.
 *
 * <p>isMovie is a column no Series member maps to: inserts leave it at its default 0 and updates
 * do not touch it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SeriesDao_Impl extends SeriesDao {
  // Placeholder n of every insert and update binds the nth name here, so id is 9 and the
  // thumbnails are 10 to 15. bindSeries must follow this order.
  private static final String COLUMNS = "`tag`,`language`,`availableLanguages`,"
      + "`preferredLanguage`,`type`,`name`,`description`,`position`,`id`,"
      + "`thumb_mediumLandscape`,`thumb_largeLandscape`,`thumb_mediumSquare`,`thumb_largeSquare`,"
      + "`thumb_mediumPortrait`,`thumb_largePortrait`";

  // Fifteen placeholders, one for each name in COLUMNS. Changing the column list means changing
  // this and COLUMN_COUNT too.
  private static final String VALUES = "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

  // The number of names in COLUMNS. The update adapter binds its WHERE id at COLUMN_COUNT + 1,
  // which is 16.
  private static final int COLUMN_COUNT = 15;

  private final RoomDatabase db;

  // One instance serves both directions: bindSeries writes JSON with it and readSeries parses it
  // back.
  private final TypeConverter __typeConverter = new TypeConverter();

  private final EntityInsertionAdapter<Series> __insertReplaceAdapterOfSeries;

  private final EntityInsertionAdapter<Series> __insertIgnoreAdapterOfSeries;

  private final EntityDeletionOrUpdateAdapter<Series> __deletionAdapterOfSeries;

  private final EntityDeletionOrUpdateAdapter<Series> __updateAdapterOfSeries;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SeriesDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertReplaceAdapterOfSeries = new EntityInsertionAdapter<Series>(__db) {
      @Override
      public String createQuery() {
        // REPLACE removes an existing row with the same id first. A NULL preferredLanguage is
        // filled by the database from preferred_language.
        return "INSERT OR REPLACE INTO `series` (" + COLUMNS + ") VALUES " + VALUES;
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Series entity) {
        bindSeries(statement, entity);
      }
    };
    // IGNORE skips any row whose insert would conflict, keeps the stored row, and still inserts
    // the rest of the list.
    this.__insertIgnoreAdapterOfSeries = new EntityInsertionAdapter<Series>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `series` (" + COLUMNS + ") VALUES " + VALUES;
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Series entity) {
        bindSeries(statement, entity);
      }
    };
    this.__deletionAdapterOfSeries = new EntityDeletionOrUpdateAdapter<Series>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `series` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Series entity) {
        // The id fills the single WHERE placeholder, so only the row with that id is removed.
        bindStringOrNull(statement, 1, entity.getId());
      }
    };
    // The id is bound as the new value (9) and as the WHERE match (16).
    this.__updateAdapterOfSeries = new EntityDeletionOrUpdateAdapter<Series>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `series` SET `tag` = ?,`language` = ?,`availableLanguages` = ?,"
            + "`preferredLanguage` = ?,`type` = ?,`name` = ?,`description` = ?,`position` = ?,"
            + "`id` = ?,`thumb_mediumLandscape` = ?,`thumb_largeLandscape` = ?,"
            + "`thumb_mediumSquare` = ?,`thumb_largeSquare` = ?,`thumb_mediumPortrait` = ?,"
            + "`thumb_largePortrait` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Series entity) {
        bindSeries(statement, entity);
        bindStringOrNull(statement, COLUMN_COUNT + 1, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM series";
        return _query;
      }
    };
  }

  /** Binds the 15 columns in the order of {@link #COLUMNS}, starting at index 1. */
  private void bindSeries(SupportSQLiteStatement statement, Series entity) {
    bindStringOrNull(statement, 1, entity.getTag());
    bindStringOrNull(statement, 2, entity.getLanguage());
    // A null list is stored as NULL, and readSeries reads it back as an empty list rather than
    // null.
    final List<SeriesLanguage> _tmpLanguages = entity.getAvailableLanguages();
    if (_tmpLanguages == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, __typeConverter.fromLanguageToStr(_tmpLanguages));
    }
    bindStringOrNull(statement, 4, entity.getPreferredLanguage());
    bindStringOrNull(statement, 5, entity.getType());
    bindStringOrNull(statement, 6, entity.getName());
    bindStringOrNull(statement, 7, entity.getDescription());
    // Bound as a long here but read back with getInt.
    statement.bindLong(8, entity.getPosition());
    bindStringOrNull(statement, 9, entity.getId());
    final Thumbnail _tmpThumbnail = entity.getThumbnails();
    // A null Thumbnail stores NULL in all six thumb columns, and readSeries then rebuilds it as a
    // Thumbnail of six "" strings rather than null.
    if (_tmpThumbnail == null) {
      for (int i = 10; i <= 15; i++) {
        statement.bindNull(i);
      }
    } else {
      bindStringOrNull(statement, 10, _tmpThumbnail.getMediumLandscape());
      bindStringOrNull(statement, 11, _tmpThumbnail.getLargeLandscape());
      bindStringOrNull(statement, 12, _tmpThumbnail.getMediumSquare());
      bindStringOrNull(statement, 13, _tmpThumbnail.getLargeSquare());
      bindStringOrNull(statement, 14, _tmpThumbnail.getMediumPortrait());
      bindStringOrNull(statement, 15, _tmpThumbnail.getLargePortrait());
    }
  }

  private static void bindStringOrNull(SupportSQLiteStatement statement, int index, String value) {
    // bindString does not accept null.
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /** Binds each value of a list from index 1 on, one per placeholder of an IN list. */
  private static void bindStrings(RoomSQLiteQuery statement, List<String> values) {
    // SQLite placeholders count from 1, and values are bound in list order.
    int _argIndex = 1;
    for (String _item : values) {
      if (_item == null) {
        statement.bindNull(_argIndex);
      } else {
        statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
  }

  /** Reads a text column; NULL becomes "" for the model's non-null String members. */
  private static String readString(Cursor cursor, int index) {
    // For example, a row whose name column is NULL reads back with name "".
    return cursor.isNull(index) ? "" : cursor.getString(index);
  }

  /** Column positions of one result, looked up once per query. */
  private static final class Columns {
    final int tag;
    final int language;
    final int availableLanguages;
    final int preferredLanguage;
    final int type;
    final int name;
    final int description;
    final int position;
    final int id;
    /**
     * Slots 0 to 5 follow the argument order of the Thumbnail constructor in readSeries.
     */
    final int[] thumbs = new int[6];

    /**
     * getColumnIndexOrThrow throws when a name is missing from the result, so any query read
     * through Columns must select all fifteen columns. SELECT * meets this, while getAllIds
     * selects only id and reads index 0 directly.
     */
    Columns(Cursor cursor) {
      tag = CursorUtil.getColumnIndexOrThrow(cursor, "tag");
      language = CursorUtil.getColumnIndexOrThrow(cursor, "language");
      availableLanguages = CursorUtil.getColumnIndexOrThrow(cursor, "availableLanguages");
      preferredLanguage = CursorUtil.getColumnIndexOrThrow(cursor, "preferredLanguage");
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

  /** Builds the Series of the cursor's current row; seasons stay null (not a column). */
  private Series readSeries(Cursor cursor, Columns c) {
    final String _tmpTag = readString(cursor, c.tag);
    final String _tmpLanguage = readString(cursor, c.language);
    final List<SeriesLanguage> _tmpAvailableLanguages;
    // A NULL column and the JSON text "null" both produce an empty list, so callers never receive
    // a null list.
    if (cursor.isNull(c.availableLanguages)) {
      _tmpAvailableLanguages = Collections.emptyList();
    } else {
      final List<SeriesLanguage> _tmpConverted =
          __typeConverter.fromStringToLanguage(cursor.getString(c.availableLanguages));
      // Gson gives null for the text "null".
      _tmpAvailableLanguages = _tmpConverted == null
          ? Collections.<SeriesLanguage>emptyList() : _tmpConverted;
    }
    final String _tmpPreferredLanguage;
    // preferredLanguage keeps NULL as null, unlike most text columns, so "no preferred language"
    // stays distinct from "".
    if (cursor.isNull(c.preferredLanguage)) {
      _tmpPreferredLanguage = null;
    } else {
      _tmpPreferredLanguage = cursor.getString(c.preferredLanguage);
    }
    final Series _item = new Series(_tmpTag, _tmpLanguage, _tmpAvailableLanguages,
        _tmpPreferredLanguage);
    _item.setType(readString(cursor, c.type));
    _item.setName(readString(cursor, c.name));
    // description also keeps NULL as null instead of "".
    _item.setDescription(cursor.isNull(c.description) ? null : cursor.getString(c.description));
    _item.setPosition(cursor.getInt(c.position));
    _item.setId(readString(cursor, c.id));
    // Always builds a Thumbnail object, even when all six columns are NULL.
    _item.setThumbnails(new Thumbnail(readString(cursor, c.thumbs[0]),
        readString(cursor, c.thumbs[1]), readString(cursor, c.thumbs[2]),
        readString(cursor, c.thumbs[3]), readString(cursor, c.thumbs[4]),
        readString(cursor, c.thumbs[5])));
    return _item;
  }

  private List<Series> readSeriesList(Cursor cursor) {
    // Column positions are looked up once per cursor instead of once per row.
    final Columns _columns = new Columns(cursor);
    final List<Series> _result = new ArrayList<Series>(cursor.getCount());
    // Starting before the first row, moveToNext visits each row once. An empty result returns an
    // empty list.
    while (cursor.moveToNext()) {
      _result.add(readSeries(cursor, _columns));
    }
    return _result;
  }

  /** A one-shot read of a list of series, run off the caller's thread. */
  private Object querySeriesList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<Series>> $completion) {
    // Lets cancelling the calling coroutine abort a running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false: the read does not run inside a transaction.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<Series>>() {
      @Override
      public List<Series> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          return readSeriesList(_cursor);
        } finally {
          // Each statement passed here is used for one query only, so it is released as soon as
          // its cursor is closed.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /** A read of a list of series that runs again after each committed change to series. */
  private Flow<List<Series>> observeSeriesList(final RoomSQLiteQuery _statement) {
    // "series" is the only table watched. Writes to other tables do not rerun the query unless
    // they change series.
    return CoroutinesRoom.createFlow(db, false, new String[]{"series"},
        new Callable<List<Series>>() {
      @Override
      public List<Series> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          return readSeriesList(_cursor);
        } finally {
          // Only the cursor is closed here, because the statement must stay bound for the next
          // rerun.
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

  /**
   * Runs a DELETE whose text depends on the list size in its own transaction; the list values are
   * bound to its placeholders.
   */
  private Object executeWrite(final String _sql, final List<String> values,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Compiled on every call because the text changes with the number of values.
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        // Binding happens before the transaction starts. Values are bound from index 1 in list
        // order, and a null value is bound as NULL.
        int _argIndex = 1;
        for (String _item : values) {
          bindStringOrNull(_stmt, _argIndex, _item);
          _argIndex++;
        }
        db.beginTransaction();
        try {
          // Runs the DELETE once, whatever number of values it matches.
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertReplace(final Series obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // REPLACE removes any existing row with the same id in the same statement, all inside
          // this transaction.
          __insertReplaceAdapterOfSeries.insert(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertReplace(final List<? extends Series> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The whole list is written in one transaction. If two entries share an id, the later
          // entry's row is the one kept.
          __insertReplaceAdapterOfSeries.insert(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends Series> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Rows that would conflict are skipped while the others are still inserted.
          __insertIgnoreAdapterOfSeries.insert(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final Series obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Deletes by id only. An id that matches no row changes nothing.
          __deletionAdapterOfSeries.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends Series> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __deletionAdapterOfSeries.handleMultiple(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final Series obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Finds the row by the object's id. If no row has that id, nothing changes.
          __updateAdapterOfSeries.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends Series> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Runs the UPDATE once per element inside this one transaction.
          __updateAdapterOfSeries.handleMultiple(objects);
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
        // Acquired before the transaction and released in finally after it ends, so the shared
        // statement is returned even when the DELETE throws.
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
  public Flow<List<Series>> getAll() {
    final String _sql = "SELECT * FROM series";
    // Takes no arguments, so the query is acquired with 0 bindings.
    return observeSeriesList(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public Object getAllSync(final Continuation<? super List<Series>> $completion) {
    final String _sql = "SELECT * FROM series";
    // Reads the same rows as getAll, but once instead of as a Flow.
    return querySeriesList(RoomSQLiteQuery.acquire(_sql, 0), $completion);
  }

  @Override
  public Flow<List<Series>> getByTags(final List<String> tags) {
    // One placeholder per tag: 3 tags give `... WHERE tag IN (?,?,?)`.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM series WHERE tag IN (");
    // The placeholder count and the bind count both come from tags.size(), so they always agree.
    final int _inputSize = tags.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement =
        RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    // Binds each tag in list order to placeholders 1 through n.
    bindStrings(_statement, tags);
    return observeSeriesList(_statement);
  }

  @Override
  public Object getByIds(final List<String> ids,
      final Continuation<? super List<Series>> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM series WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement =
        RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    bindStrings(_statement, ids);
    // A single read through querySeriesList, which releases the statement afterwards.
    return querySeriesList(_statement, $completion);
  }

  @Override
  public Object getById(final String id, final Continuation<? super Series> $completion) {
    // IS instead of = lets a null id match a row whose id is NULL, because = NULL never matches.
    // LIMIT 1 returns at most the first matching row.
    final String _sql = "SELECT * FROM series WHERE id IS ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Series>() {
      @Override
      public Series call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // When no row matches, the result is null.
          if (_cursor.moveToFirst()) {
            return readSeries(_cursor, new Columns(_cursor));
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
  public Object deleteForIDs(final List<String> ids, final Continuation<? super Unit> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM series WHERE id IN  (");
    // One placeholder per id. executeWrite binds the ids in list order.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    return executeWrite(_stringBuilder.toString(), ids, $completion);
  }

  @Override
  public Object deleteForTags(final List<String> tags,
      final Continuation<? super Unit> $completion) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM series WHERE tag IN  (");
    // One placeholder per tag, filled in list order by executeWrite.
    StringUtil.appendPlaceholders(_stringBuilder, tags.size());
    _stringBuilder.append(")");
    return executeWrite(_stringBuilder.toString(), tags, $completion);
  }

  @Override
  public Object getAllCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM series";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // COUNT(*) returns one row, so getInt(0) holds the count. 0 is used only if the cursor
          // has no row.
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllIds(final Continuation<? super List<String>> $completion) {
    // Selects only id, so the rows are read at index 0 and Columns, which would throw here, is not
    // used.
    final String _sql = "SELECT id FROM series";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // A NULL id is returned as "".
            _result.add(readString(_cursor, 0));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Empty: TypeConverter is a plain converter class (not @ProvidedTypeConverter), made here.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
