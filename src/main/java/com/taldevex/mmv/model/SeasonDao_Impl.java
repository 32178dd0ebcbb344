/*
 * Maps Season objects to and from rows of the SQLite table `season` and runs every query and write
 * for them through the Room runtime. The constructor builds four reusable statement adapters and
 * one shared statement. Each suspend method wraps its adapter or query in a Callable and hands it
 * to CoroutinesRoom, which runs it off the caller's thread. Writes run inside an explicit
 * transaction. Reads rebuild each Season from a cursor: first its two constructor values and its
 * Thumbnail, then the remaining fields through setters. getAll differs from the other reads
 * because it returns a Flow that re-runs its query whenever the `season` table changes, so it
 * holds its query statement for the Flow's lifetime instead of releasing it after one use.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Unchecked and deprecation warnings are suppressed for the whole class, so new code added here
 * will not surface those warnings either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SeasonDao_Impl extends SeasonDao {
  // The one database every adapter, statement and query in this class is bound to; it also
  // supplies the transactions that each write method opens and closes.
  private final RoomDatabase db;

  // Upsert adapter. Rows whose key conflicts with an existing row replace that row instead of
  // failing.
  private final EntityInsertionAdapter<Season> __insertionAdapterOfSeason;

  // Insert adapter that silently skips any row conflicting with an existing one, leaving the
  // stored row untouched.
  private final EntityInsertionAdapter<Season> __insertIgnoreAdapterOfSeason;

  // Deletes by `id` only; every other field of the passed Season is ignored.
  private final EntityDeletionOrUpdateAdapter<Season> __deletionAdapterOfSeason;

  // Rewrites all thirteen columns of the row whose `id` matches the passed Season.
  private final EntityDeletionOrUpdateAdapter<Season> __updateAdapterOfSeason;

  // Compiled once and reused across calls: acquire must be paired with release, or later calls
  // cannot reuse the compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // All adapters share the given database, and none runs any SQL here; each only supplies its SQL
  // text and binding logic for later calls.
  public SeasonDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfSeason = new EntityInsertionAdapter<Season>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes used below: 1 to 7 are the Season's own
        // fields and 8 to 13 are the six flattened Thumbnail fields with a `thumb_` prefix. Any
        // change to this list must be matched in bind().
        return "INSERT OR REPLACE INTO `season` (`seriesId`,`seasonOrder`,`type`,`name`,`description`,`position`,`id`,`thumb_mediumLandscape`,`thumb_largeLandscape`,`thumb_mediumSquare`,`thumb_largeSquare`,`thumb_mediumPortrait`,`thumb_largePortrait`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one Season to the 13 placeholders. Each nullable string or Integer becomes SQL NULL
      // when absent, so a Season with only an id set still inserts without error.
      @Override
      public void bind(SupportSQLiteStatement stmt, Season value) {
        if (value.getSeriesId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSeriesId());
        }
        if (value.getSeasonOrder() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getSeasonOrder());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        // Position is bound with no null check, so its getter must return a primitive value; it is
        // always stored as an integer.
        stmt.bindLong(6, value.getPosition());
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getId());
        }
        // The Thumbnail is embedded, not stored in a separate table: its six fields occupy columns
        // 8 to 13 of the same row.
        final Thumbnail _tmpThumbnail = value.getThumbnails();
        if (_tmpThumbnail != null) {
          if (_tmpThumbnail.getMediumLandscape() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpThumbnail.getMediumLandscape());
          }
          if (_tmpThumbnail.getLargeLandscape() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpThumbnail.getLargeLandscape());
          }
          if (_tmpThumbnail.getMediumSquare() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpThumbnail.getMediumSquare());
          }
          if (_tmpThumbnail.getLargeSquare() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpThumbnail.getLargeSquare());
          }
          if (_tmpThumbnail.getMediumPortrait() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpThumbnail.getMediumPortrait());
          }
          if (_tmpThumbnail.getLargePortrait() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpThumbnail.getLargePortrait());
          }
        } else {
          // A missing Thumbnail writes six NULLs. When read back, six NULLs yield a null
          // Thumbnail. A Thumbnail whose six fields are all null is therefore stored the same way
          // and comes back as null, not as an empty Thumbnail.
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
      }
    };
    // Same columns and binding as the replace adapter; only the conflict clause differs.
    this.__insertIgnoreAdapterOfSeason = new EntityInsertionAdapter<Season>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a conflicting row is dropped without an error. Inserting a list of three
        // Seasons where one id already exists stores the other two and keeps the old row for that
        // id.
        return "INSERT OR IGNORE INTO `season` (`seriesId`,`seasonOrder`,`type`,`name`,`description`,`position`,`id`,`thumb_mediumLandscape`,`thumb_largeLandscape`,`thumb_mediumSquare`,`thumb_largeSquare`,`thumb_mediumPortrait`,`thumb_largePortrait`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Season value) {
        if (value.getSeriesId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSeriesId());
        }
        if (value.getSeasonOrder() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getSeasonOrder());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        // Same non-null integer binding for position as in the replace adapter.
        stmt.bindLong(6, value.getPosition());
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getId());
        }
        // Same embedded-thumbnail layout as above: a null Thumbnail binds NULL to all six thumb
        // columns.
        final Thumbnail _tmpThumbnail = value.getThumbnails();
        if (_tmpThumbnail != null) {
          if (_tmpThumbnail.getMediumLandscape() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpThumbnail.getMediumLandscape());
          }
          if (_tmpThumbnail.getLargeLandscape() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpThumbnail.getLargeLandscape());
          }
          if (_tmpThumbnail.getMediumSquare() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpThumbnail.getMediumSquare());
          }
          if (_tmpThumbnail.getLargeSquare() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpThumbnail.getLargeSquare());
          }
          if (_tmpThumbnail.getMediumPortrait() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpThumbnail.getMediumPortrait());
          }
          if (_tmpThumbnail.getLargePortrait() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpThumbnail.getLargePortrait());
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
      }
    };
    // Single placeholder: the id of the Season to delete.
    this.__deletionAdapterOfSeason = new EntityDeletionOrUpdateAdapter<Season>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by `id` alone. A Season whose other fields differ from the stored row
        // still deletes it.
        return "DELETE FROM `season` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Season value) {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so deleting a Season with no
        // id removes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // The update statement carries 14 placeholders: 13 for the new values and a 14th for the WHERE
    // clause.
    this.__updateAdapterOfSeason = new EntityDeletionOrUpdateAdapter<Season>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail only this statement with an exception. The
        // enclosing transaction then rolls back, because setTransactionSuccessful is never
        // reached.
        return "UPDATE OR ABORT `season` SET `seriesId` = ?,`seasonOrder` = ?,`type` = ?,`name` = ?,`description` = ?,`position` = ?,`id` = ?,`thumb_mediumLandscape` = ?,`thumb_largeLandscape` = ?,`thumb_mediumSquare` = ?,`thumb_largeSquare` = ?,`thumb_mediumPortrait` = ?,`thumb_largePortrait` = ? WHERE `id` = ?";
      }

      // Indexes 1 to 13 bind exactly as in the insert adapters, and index 14 binds the id again
      // for the WHERE match.
      @Override
      public void bind(SupportSQLiteStatement stmt, Season value) {
        if (value.getSeriesId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSeriesId());
        }
        if (value.getSeasonOrder() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getSeasonOrder());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
        stmt.bindLong(6, value.getPosition());
        // Writing id back to itself keeps the column list complete. The row is located by index
        // 14, so this statement cannot move a row to a different id.
        if (value.getId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getId());
        }
        final Thumbnail _tmpThumbnail = value.getThumbnails();
        if (_tmpThumbnail != null) {
          if (_tmpThumbnail.getMediumLandscape() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpThumbnail.getMediumLandscape());
          }
          if (_tmpThumbnail.getLargeLandscape() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpThumbnail.getLargeLandscape());
          }
          if (_tmpThumbnail.getMediumSquare() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpThumbnail.getMediumSquare());
          }
          if (_tmpThumbnail.getLargeSquare() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpThumbnail.getLargeSquare());
          }
          if (_tmpThumbnail.getMediumPortrait() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpThumbnail.getMediumPortrait());
          }
          if (_tmpThumbnail.getLargePortrait() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpThumbnail.getLargePortrait());
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
        // As with delete, a null id matches no row, so the update changes nothing and raises no
        // error.
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getId());
        }
      }
    };
    // Clears the whole table in one statement, with no per-row binding.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause and no placeholders, so acquire() needs no arguments bound before it
        // runs.
        final String _query = "DELETE FROM season";
        return _query;
      }
    };
  }

  // Upserts one Season. Passing true to execute marks the work as a write, so Room runs it as
  // transactional database work rather than on the caller's coroutine.
  @Override
  public Object insertReplace(final Season obj, final Continuation<? super Unit> $completion) {
    // The Callable returns Unit.INSTANCE because the suspend signature has no result; the
    // completion continuation resumes once the write ends.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the adapter's work commit as a whole or not at all.
        db.beginTransaction();
        try {
          __insertionAdapterOfSeason.insert(obj);
          // Marks the transaction for commit. It is reached only if insert did not throw;
          // otherwise the finally block ends the transaction without this mark and the change
          // rolls back.
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both success and exception, so the transaction never stays open after the
          // call.
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Upserts a list of Seasons inside one transaction. An empty list runs no statements and still
  // commits.
  @Override
  public Object insertReplace(final List<? extends Season> obj,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The adapter binds and executes its statement once per element. If any element throws,
          // the whole batch rolls back, including rows written earlier in the same call.
          __insertionAdapterOfSeason.insert(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Inserts each Season that does not conflict and skips those that do, all within one
  // transaction.
  @Override
  public Object insertIgnore(final List<? extends Season> obj,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Conflicts are skipped by SQLite rather than thrown, so only errors other than key
          // conflicts roll back this batch.
          __insertIgnoreAdapterOfSeason.insert(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes a single row by the Season's id inside a transaction.
  @Override
  public Object delete(final Season obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handle binds the one Season and executes the delete once; a missing row is not an
          // error.
          __deletionAdapterOfSeason.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes every listed Season by id in a single transaction, so a failure part-way leaves none
  // of them deleted.
  @Override
  public Object delete(final List<? extends Season> obj,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Runs the delete once per element; ids that match no row are passed over.
          __deletionAdapterOfSeason.handleMultiple(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Overwrites the stored row that has the same id with every field of the passed Season.
  @Override
  public Object update(final Season obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // A Season whose id is not stored updates nothing and does not insert a new row; use
          // insertReplace for that.
          __updateAdapterOfSeason.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Updates each listed Season by id. All of them commit together, or none do if any statement
  // aborts.
  @Override
  public Object update(final List<? extends Season> obj,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Each element binds all 14 placeholders in turn and executes once against the shared
          // compiled statement.
          __updateAdapterOfSeason.handleMultiple(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Empties the table inside a transaction.
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction opens and released only after it ends,
        // so it stays held for the full execution.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        db.beginTransaction();
        try {
          // The count of deleted rows that executeUpdateDelete returns is discarded; callers get
          // only Unit.
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          // Release comes after endTransaction in the same finally block, so the shared statement
          // is returned even if the delete throws.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns a Flow of all seasons sorted by position. Room re-runs the query and emits a fresh
  // list each time the `season` table is written to, for as long as the Flow is collected.
  @Override
  public Flow<List<Season>> getAll() {
    final String _sql = "SELECT * FROM season ORDER BY position";
    // Acquired once when the Flow is built and reused by every re-query, so it is not released
    // inside call().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array names `season` as the invalidation source: writes to other tables do not
    // trigger a new emission. The false flag means each query runs outside a transaction.
    return CoroutinesRoom.createFlow(db, false, new String[]{"season"}, new Callable<List<Season>>() {
      @Override
      public List<Season> call() throws Exception {
        // No cancellation signal is passed here, unlike the one-shot reads, because cancelling the
        // Flow's collection is what stops further queries.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, not once per row. A missing
          // column throws here, before any row is read.
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfSeasonOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonOrder");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMediumLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_mediumLandscape");
          final int _cursorIndexOfLargeLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_largeLandscape");
          final int _cursorIndexOfMediumSquare = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_mediumSquare");
          final int _cursorIndexOfLargeSquare = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_largeSquare");
          final int _cursorIndexOfMediumPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_mediumPortrait");
          final int _cursorIndexOfLargePortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_largePortrait");
          // Pre-sized to the row count. An empty table gives an empty list, not null.
          final List<Season> _result = new ArrayList<Season>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpSeriesId;
            if (_cursor.isNull(_cursorIndexOfSeriesId)) {
              _tmpSeriesId = null;
            } else {
              _tmpSeriesId = _cursor.getString(_cursorIndexOfSeriesId);
            }
            // seasonOrder is a boxed Integer, so a NULL column becomes null instead of 0.
            final Integer _tmpSeasonOrder;
            if (_cursor.isNull(_cursorIndexOfSeasonOrder)) {
              _tmpSeasonOrder = null;
            } else {
              _tmpSeasonOrder = _cursor.getInt(_cursorIndexOfSeasonOrder);
            }
            final Thumbnail _tmpThumbnail;
            // The Thumbnail is built only if at least one of its six columns is non-null. For
            // example, a row with only thumb_largeSquare set yields a Thumbnail with that one
            // field and five nulls.
            if (((_cursor.isNull(_cursorIndexOfMediumLandscape) && _cursor.isNull(_cursorIndexOfLargeLandscape)) && _cursor.isNull(_cursorIndexOfMediumSquare)) && _cursor.isNull(_cursorIndexOfLargeSquare) && _cursor.isNull(_cursorIndexOfMediumPortrait) && _cursor.isNull(_cursorIndexOfLargePortrait)) {
              _tmpThumbnail = null;
            } else {
              final String _tmpMediumLandscape;
              if (_cursor.isNull(_cursorIndexOfMediumLandscape)) {
                _tmpMediumLandscape = null;
              } else {
                _tmpMediumLandscape = _cursor.getString(_cursorIndexOfMediumLandscape);
              }
              final String _tmpLargeLandscape;
              if (_cursor.isNull(_cursorIndexOfLargeLandscape)) {
                _tmpLargeLandscape = null;
              } else {
                _tmpLargeLandscape = _cursor.getString(_cursorIndexOfLargeLandscape);
              }
              final String _tmpMediumSquare;
              if (_cursor.isNull(_cursorIndexOfMediumSquare)) {
                _tmpMediumSquare = null;
              } else {
                _tmpMediumSquare = _cursor.getString(_cursorIndexOfMediumSquare);
              }
              final String _tmpLargeSquare;
              if (_cursor.isNull(_cursorIndexOfLargeSquare)) {
                _tmpLargeSquare = null;
              } else {
                _tmpLargeSquare = _cursor.getString(_cursorIndexOfLargeSquare);
              }
              final String _tmpMediumPortrait;
              if (_cursor.isNull(_cursorIndexOfMediumPortrait)) {
                _tmpMediumPortrait = null;
              } else {
                _tmpMediumPortrait = _cursor.getString(_cursorIndexOfMediumPortrait);
              }
              final String _tmpLargePortrait;
              if (_cursor.isNull(_cursorIndexOfLargePortrait)) {
                _tmpLargePortrait = null;
              } else {
                _tmpLargePortrait = _cursor.getString(_cursorIndexOfLargePortrait);
              }
              // Arguments follow the Thumbnail constructor order: medium then large, for
              // landscape, square and portrait.
              _tmpThumbnail = new Thumbnail(_tmpMediumLandscape,_tmpLargeLandscape,_tmpMediumSquare,_tmpLargeSquare,_tmpMediumPortrait,_tmpLargePortrait);
            }
            // Only seriesId and seasonOrder go through the Season constructor; every other field
            // is applied afterwards through its setter.
            final Season _item = new Season(_tmpSeriesId,_tmpSeasonOrder);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            // Position is read with getInt and no null check, matching its non-null binding on
            // write.
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            // The Thumbnail was decoded before the Season was constructed and is attached last.
            _item.setThumbnails(_tmpThumbnail);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query statement is returned only when the Callable is garbage-collected, because every
      // emission reuses the statement for as long as the Flow lives.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up one Season by id and resumes with that Season, or with null when no row matches.
  @Override
  public Object getById(final String id, final Continuation<? super Season> $completion) {
    // Any row with the id is read, but only the first returned row becomes the result.
    final String _sql = "SELECT * FROM season WHERE id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and `id = NULL` matches no row, so a null id always yields a null
    // Season.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The signal lets Room cancel the running SQLite query if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read without wrapping it in a transaction.
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Season>() {
      @Override
      public Season call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfSeasonOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonOrder");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMediumLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_mediumLandscape");
          final int _cursorIndexOfLargeLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_largeLandscape");
          final int _cursorIndexOfMediumSquare = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_mediumSquare");
          final int _cursorIndexOfLargeSquare = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_largeSquare");
          final int _cursorIndexOfMediumPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_mediumPortrait");
          final int _cursorIndexOfLargePortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_largePortrait");
          final Season _result;
          // moveToFirst returns false on an empty result, which leads to the null branch below.
          if(_cursor.moveToFirst()) {
            final String _tmpSeriesId;
            if (_cursor.isNull(_cursorIndexOfSeriesId)) {
              _tmpSeriesId = null;
            } else {
              _tmpSeriesId = _cursor.getString(_cursorIndexOfSeriesId);
            }
            final Integer _tmpSeasonOrder;
            if (_cursor.isNull(_cursorIndexOfSeasonOrder)) {
              _tmpSeasonOrder = null;
            } else {
              _tmpSeasonOrder = _cursor.getInt(_cursorIndexOfSeasonOrder);
            }
            final Thumbnail _tmpThumbnail;
            if (((_cursor.isNull(_cursorIndexOfMediumLandscape) && _cursor.isNull(_cursorIndexOfLargeLandscape)) && _cursor.isNull(_cursorIndexOfMediumSquare)) && _cursor.isNull(_cursorIndexOfLargeSquare) && _cursor.isNull(_cursorIndexOfMediumPortrait) && _cursor.isNull(_cursorIndexOfLargePortrait)) {
              _tmpThumbnail = null;
            } else {
              final String _tmpMediumLandscape;
              if (_cursor.isNull(_cursorIndexOfMediumLandscape)) {
                _tmpMediumLandscape = null;
              } else {
                _tmpMediumLandscape = _cursor.getString(_cursorIndexOfMediumLandscape);
              }
              final String _tmpLargeLandscape;
              if (_cursor.isNull(_cursorIndexOfLargeLandscape)) {
                _tmpLargeLandscape = null;
              } else {
                _tmpLargeLandscape = _cursor.getString(_cursorIndexOfLargeLandscape);
              }
              final String _tmpMediumSquare;
              if (_cursor.isNull(_cursorIndexOfMediumSquare)) {
                _tmpMediumSquare = null;
              } else {
                _tmpMediumSquare = _cursor.getString(_cursorIndexOfMediumSquare);
              }
              final String _tmpLargeSquare;
              if (_cursor.isNull(_cursorIndexOfLargeSquare)) {
                _tmpLargeSquare = null;
              } else {
                _tmpLargeSquare = _cursor.getString(_cursorIndexOfLargeSquare);
              }
              final String _tmpMediumPortrait;
              if (_cursor.isNull(_cursorIndexOfMediumPortrait)) {
                _tmpMediumPortrait = null;
              } else {
                _tmpMediumPortrait = _cursor.getString(_cursorIndexOfMediumPortrait);
              }
              final String _tmpLargePortrait;
              if (_cursor.isNull(_cursorIndexOfLargePortrait)) {
                _tmpLargePortrait = null;
              } else {
                _tmpLargePortrait = _cursor.getString(_cursorIndexOfLargePortrait);
              }
              _tmpThumbnail = new Thumbnail(_tmpMediumLandscape,_tmpLargeLandscape,_tmpMediumSquare,_tmpLargeSquare,_tmpMediumPortrait,_tmpLargePortrait);
            }
            _result = new Season(_tmpSeriesId,_tmpSeasonOrder);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _result.setType(_tmpType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _result.setName(_tmpName);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _result.setDescription(_tmpDescription);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _result.setPosition(_tmpPosition);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _result.setId(_tmpId);
            _result.setThumbnails(_tmpThumbnail);
          } else {
            // No row for the id is reported as null, not as an exception, so callers must handle a
            // missing Season.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released together with the cursor, because this statement is used for exactly one
          // query.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Fetches all seasons whose seriesId equals the given id, sorted by position. Unlike getAll, the
  // result is a one-time list and does not update when the table changes.
  @Override
  public Object getForSeries(final String id,
      final Continuation<? super List<Season>> $completion) {
    // The id parameter is compared with seriesId, not with the row's own id column.
    final String _sql = "SELECT * FROM season WHERE seriesId = (?) ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and `seriesId = NULL` is never true, so the result is an empty list,
    // even for rows whose seriesId is NULL.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<Season>>() {
      @Override
      public List<Season> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfSeasonOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "seasonOrder");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMediumLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_mediumLandscape");
          final int _cursorIndexOfLargeLandscape = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_largeLandscape");
          final int _cursorIndexOfMediumSquare = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_mediumSquare");
          final int _cursorIndexOfLargeSquare = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_largeSquare");
          final int _cursorIndexOfMediumPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_mediumPortrait");
          final int _cursorIndexOfLargePortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_largePortrait");
          // Rows are decoded exactly as in getAll, including the all-null rule for the Thumbnail.
          final List<Season> _result = new ArrayList<Season>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpSeriesId;
            if (_cursor.isNull(_cursorIndexOfSeriesId)) {
              _tmpSeriesId = null;
            } else {
              _tmpSeriesId = _cursor.getString(_cursorIndexOfSeriesId);
            }
            final Integer _tmpSeasonOrder;
            if (_cursor.isNull(_cursorIndexOfSeasonOrder)) {
              _tmpSeasonOrder = null;
            } else {
              _tmpSeasonOrder = _cursor.getInt(_cursorIndexOfSeasonOrder);
            }
            final Thumbnail _tmpThumbnail;
            if (((_cursor.isNull(_cursorIndexOfMediumLandscape) && _cursor.isNull(_cursorIndexOfLargeLandscape)) && _cursor.isNull(_cursorIndexOfMediumSquare)) && _cursor.isNull(_cursorIndexOfLargeSquare) && _cursor.isNull(_cursorIndexOfMediumPortrait) && _cursor.isNull(_cursorIndexOfLargePortrait)) {
              _tmpThumbnail = null;
            } else {
              final String _tmpMediumLandscape;
              if (_cursor.isNull(_cursorIndexOfMediumLandscape)) {
                _tmpMediumLandscape = null;
              } else {
                _tmpMediumLandscape = _cursor.getString(_cursorIndexOfMediumLandscape);
              }
              final String _tmpLargeLandscape;
              if (_cursor.isNull(_cursorIndexOfLargeLandscape)) {
                _tmpLargeLandscape = null;
              } else {
                _tmpLargeLandscape = _cursor.getString(_cursorIndexOfLargeLandscape);
              }
              final String _tmpMediumSquare;
              if (_cursor.isNull(_cursorIndexOfMediumSquare)) {
                _tmpMediumSquare = null;
              } else {
                _tmpMediumSquare = _cursor.getString(_cursorIndexOfMediumSquare);
              }
              final String _tmpLargeSquare;
              if (_cursor.isNull(_cursorIndexOfLargeSquare)) {
                _tmpLargeSquare = null;
              } else {
                _tmpLargeSquare = _cursor.getString(_cursorIndexOfLargeSquare);
              }
              final String _tmpMediumPortrait;
              if (_cursor.isNull(_cursorIndexOfMediumPortrait)) {
                _tmpMediumPortrait = null;
              } else {
                _tmpMediumPortrait = _cursor.getString(_cursorIndexOfMediumPortrait);
              }
              final String _tmpLargePortrait;
              if (_cursor.isNull(_cursorIndexOfLargePortrait)) {
                _tmpLargePortrait = null;
              } else {
                _tmpLargePortrait = _cursor.getString(_cursorIndexOfLargePortrait);
              }
              _tmpThumbnail = new Thumbnail(_tmpMediumLandscape,_tmpLargeLandscape,_tmpMediumSquare,_tmpLargeSquare,_tmpMediumPortrait,_tmpLargePortrait);
            }
            final Season _item = new Season(_tmpSeriesId,_tmpSeasonOrder);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            _item.setThumbnails(_tmpThumbnail);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // One-shot read: the statement goes back to Room's pool as soon as the cursor is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  // The empty list means no type converters are required: every column maps directly to a string
  // or an integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
