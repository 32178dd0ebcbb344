/*
 * Persists featured_items rows (id, seriesTag and a boolean value) for FeaturedItemDao and reads
 * them back. Inserts, deletes and updates follow one pattern: a Callable run through
 * CoroutinesRoom.execute inside its own transaction, rolled back if the statement throws. getAll
 * returns a Flow that reruns its query whenever featured_items changes, while getAllIds is a
 * one-shot query that can be cancelled. deleteByIds builds its SQL at call time to fit the number
 * of ids. setFeatured runs the inherited implementation inside RoomDatabaseKt.withTransaction, so
 * its work commits or rolls back as a unit.
 */
package com.taldevex.mmv.model;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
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
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FeaturedItemDao_Impl extends FeaturedItemDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<FeaturedItem> __insertReplaceAdapterOfFeaturedItem;

  private final EntityInsertionAdapter<FeaturedItem> __insertIgnoreAdapterOfFeaturedItem;

  private final EntityDeletionOrUpdateAdapter<FeaturedItem> __deletionAdapterOfFeaturedItem;

  private final EntityDeletionOrUpdateAdapter<FeaturedItem> __updateAdapterOfFeaturedItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FeaturedItemDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertReplaceAdapterOfFeaturedItem = new EntityInsertionAdapter<FeaturedItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `featured_items` (`id`,`seriesTag`,`value`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FeaturedItem entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getSeriesTag() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSeriesTag());
        }
        final int _tmp;
        // SQLite has no boolean type, so value is stored as an integer: true binds 1 and false
        // binds 0.
        _tmp = entity.getValue() ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
    this.__insertIgnoreAdapterOfFeaturedItem = new EntityInsertionAdapter<FeaturedItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `featured_items` (`id`,`seriesTag`,`value`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FeaturedItem entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getSeriesTag() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSeriesTag());
        }
        // The same 1/0 encoding as the replace adapter keeps rows from both insert paths readable
        // by getAll.
        final int _tmp;
        _tmp = entity.getValue() ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
    this.__deletionAdapterOfFeaturedItem = new EntityDeletionOrUpdateAdapter<FeaturedItem>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so the seriesTag and value of the passed entity are
        // irrelevant.
        return "DELETE FROM `featured_items` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FeaturedItem entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
      }
    };
    this.__updateAdapterOfFeaturedItem = new EntityDeletionOrUpdateAdapter<FeaturedItem>(__db) {
      @Override
      public String createQuery() {
        // Four parameters are bound: the three columns for SET and then id again for WHERE.
        // Because both ids come from one entity, this can change seriesTag and value but never the
        // key.
        return "UPDATE OR ABORT `featured_items` SET `id` = ?,`seriesTag` = ?,`value` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, FeaturedItem entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getSeriesTag() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSeriesTag());
        }
        final int _tmp;
        _tmp = entity.getValue() ? 1 : 0;
        statement.bindLong(3, _tmp);
        // Parameter 4 feeds the WHERE clause. A null id binds NULL here, and `id = NULL` matches
        // no row, so nothing is updated.
        if (entity.getId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM featured_items";
        return _query;
      }
    };
  }

  @Override
  public Object insertReplace(final FeaturedItem obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertReplaceAdapterOfFeaturedItem.insert(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertReplace(final List<? extends FeaturedItem> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertReplaceAdapterOfFeaturedItem.insert(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends FeaturedItem> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertIgnoreAdapterOfFeaturedItem.insert(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final FeaturedItem obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __deletionAdapterOfFeaturedItem.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends FeaturedItem> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __deletionAdapterOfFeaturedItem.handleMultiple(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final FeaturedItem obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __updateAdapterOfFeaturedItem.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends FeaturedItem> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __updateAdapterOfFeaturedItem.handleMultiple(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object setFeatured(final List<FeaturedItem> items,
      final Continuation<? super Unit> $completion) {
    // withTransaction suspends while the Function1 runs in one database transaction. Room writes
    // made inside the block join that transaction, so they commit together or roll back together
    // if the block throws.
    return RoomDatabaseKt.withTransaction(db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // The qualified super call reaches the parent class's setFeatured. A plain setFeatured
        // call would re-enter this override and recurse without end.
        return FeaturedItemDao_Impl.super.setFeatured(items, __cont);
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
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
  public Flow<List<FeaturedItem>> getAll() {
    final String _sql = "SELECT * FROM featured_items";
    // The query has zero bind arguments. It is acquired once and kept for the Flow's lifetime
    // because every re-emission reruns call() with this same object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells Room's invalidation tracking to rerun the Callable and emit a
    // fresh list after writes to featured_items. The false flag means the read runs outside a
    // transaction.
    return CoroutinesRoom.createFlow(db, false, new String[]{"featured_items"}, new Callable<List<FeaturedItem>>() {
      @Override
      public List<FeaturedItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are located by name because SELECT * does not fix their order. A missing
          // column throws instead of reading the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSeriesTag = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesTag");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          // The list is presized to the cursor's row count, so adding each row never triggers a
          // resize.
          final List<FeaturedItem> _result = new ArrayList<FeaturedItem>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FeaturedItem _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpSeriesTag;
            if (_cursor.isNull(_cursorIndexOfSeriesTag)) {
              _tmpSeriesTag = null;
            } else {
              _tmpSeriesTag = _cursor.getString(_cursorIndexOfSeriesTag);
            }
            final boolean _tmpValue;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfValue);
            // Any non-zero integer reads as true. For example, a stored 1 or 2 gives true and only
            // 0 gives false, which is the reverse of the 1/0 binding in the adapters.
            _tmpValue = _tmp != 0;
            _item = new FeaturedItem(_tmpId,_tmpSeriesTag,_tmpValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when the Callable is finalized, not after each run, because
        // later Flow emissions still need it.
        _statement.release();
      }
    });
  }

  @Override
  public Object getAllIds(final Continuation<? super List<String>> $completion) {
    final String _sql = "SELECT featured_items.id FROM featured_items";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal is handed to execute so that cancelling the calling coroutine can
    // abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // Index 0 is the only selected column. A NULL id becomes a null list element rather
            // than being skipped, so the list size equals the row count.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This query serves a single call, so it is released right after its cursor closes,
          // unlike getAll's query.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByIds(final List<String> ids, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL is built per call because the number of placeholders depends on ids.size(). For
        // example, three ids produce "DELETE FROM featured_items WHERE id IN (?,?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM featured_items WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled fresh each time instead of coming from a
        // SharedSQLiteStatement, since its text changes with the list size.
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        // SQLite bind indexes start at 1, so the first id fills placeholder 1 and the last fills
        // placeholder ids.size().
        int _argIndex = 1;
        for (String _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // Building and binding happen before the transaction begins. Only the execution is inside
        // it, and it rolls back if executeUpdateDelete throws.
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns an empty list because id, seriesTag and value map to SQLite types without any
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
