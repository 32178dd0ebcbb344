/*
 * Gives suspend-style write calls for the preferred_language table on top of Room's adapters. The
 * constructor builds two insert adapters (replace and ignore), a delete and an update adapter that
 * both match on tag, and one shared DELETE-all statement, all on the same database handle. Each
 * public method passes a Callable to CoroutinesRoom.execute. The Callable opens a transaction,
 * runs one adapter or statement, marks the transaction successful and ends it in finally, so an
 * exception thrown before the success mark leaves nothing written. All bindings go through
 * bindLanguage and bindStringOrNull, which put tag at index 1 and language at index 2.
 */
package com.taldevex.mmv.model;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for preferred_language, one language per series tag. The database copies each stored
 * language into series.preferredLanguage of the series with that tag (see MediaDatabase_Impl).
 * Every write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PreferredLanguageDao_Impl extends PreferredLanguageDao {
  // Every adapter and the shared statement compile against this database, and each write method
  // opens and ends its transaction on it.
  private final RoomDatabase db;

  private final EntityInsertionAdapter<PreferredLanguage> __insertReplaceAdapterOfPreferredLanguage;

  // Used only by insertIgnore, which takes a list.
  private final EntityInsertionAdapter<PreferredLanguage> __insertIgnoreAdapterOfPreferredLanguage;

  // Matches on tag alone, so the language held by the passed object plays no part in which row is
  // removed.
  private final EntityDeletionOrUpdateAdapter<PreferredLanguage> __deletionAdapterOfPreferredLanguage;

  private final EntityDeletionOrUpdateAdapter<PreferredLanguage> __updateAdapterOfPreferredLanguage;

  // acquire and release bracket each deleteAll call, so the compiled DELETE can be handed out
  // again on the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PreferredLanguageDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertReplaceAdapterOfPreferredLanguage =
        new EntityInsertionAdapter<PreferredLanguage>(__db) {
      @Override
      public String createQuery() {
        // REPLACE removes a stored row with the same tag first, so the new language wins.
        return "INSERT OR REPLACE INTO `preferred_language` (`tag`,`language`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PreferredLanguage entity) {
        // Tag then language, which is the order of the column list in the INSERT.
        bindLanguage(statement, entity);
      }
    };
    this.__insertIgnoreAdapterOfPreferredLanguage =
        new EntityInsertionAdapter<PreferredLanguage>(__db) {
      @Override
      public String createQuery() {
        // IGNORE keeps the stored language of a tag; the other rows of a list are still inserted.
        return "INSERT OR IGNORE INTO `preferred_language` (`tag`,`language`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PreferredLanguage entity) {
        bindLanguage(statement, entity);
      }
    };
    this.__deletionAdapterOfPreferredLanguage =
        new EntityDeletionOrUpdateAdapter<PreferredLanguage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `preferred_language` WHERE `tag` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PreferredLanguage entity) {
        // The tag fills the single placeholder of the WHERE clause.
        bindStringOrNull(statement, 1, entity.getTag());
      }
    };
    // The tag is bound as the new value and as the WHERE match, so only language changes.
    this.__updateAdapterOfPreferredLanguage =
        new EntityDeletionOrUpdateAdapter<PreferredLanguage>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `preferred_language` SET `tag` = ?,`language` = ? WHERE `tag` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PreferredLanguage entity) {
        // bindLanguage fills the SET placeholders 1 and 2, and index 3 is the WHERE match. For tag
        // "a" with language "de" this runs SET tag='a', language='de' WHERE tag='a'.
        bindLanguage(statement, entity);
        bindStringOrNull(statement, 3, entity.getTag());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM preferred_language";
        return _query;
      }
    };
  }

  // Shared by both insert adapters and the update adapter. Index 1 is always tag and index 2 is
  // always language, matching "(`tag`,`language`)" and the first two SET placeholders.
  private static void bindLanguage(SupportSQLiteStatement statement, PreferredLanguage entity) {
    bindStringOrNull(statement, 1, entity.getTag());
    bindStringOrNull(statement, 2, entity.getLanguage());
  }

  private static void bindStringOrNull(SupportSQLiteStatement statement, int index, String value) {
    // bindString does not accept null.
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public Object insertReplace(final PreferredLanguage obj,
      final Continuation<? super Unit> $completion) {
    // The true argument runs the Callable as a write in a transaction context. The returned Object
    // is the suspend result that Kotlin callers receive through the continuation.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction is opened inside the Callable, so the insert and its commit happen on
        // the same thread that executes it.
        db.beginTransaction();
        try {
          __insertReplaceAdapterOfPreferredLanguage.insert(obj);
          // Without this mark, endTransaction in finally rolls the insert back.
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertReplace(final List<? extends PreferredLanguage> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The whole list is written in one transaction. With REPLACE, a tag that appears twice
          // keeps the later entry: [("a","en"),("a","fr")] leaves ("a","fr").
          __insertReplaceAdapterOfPreferredLanguage.insert(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends PreferredLanguage> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // If ("a","en") is stored, inserting [("a","fr"),("b","de")] keeps "en" for "a" and adds
          // "b".
          __insertIgnoreAdapterOfPreferredLanguage.insert(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final PreferredLanguage obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // A tag with no stored row deletes nothing and raises no error.
          __deletionAdapterOfPreferredLanguage.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends PreferredLanguage> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // Runs the DELETE once for each element, all in this one transaction.
          __deletionAdapterOfPreferredLanguage.handleMultiple(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final PreferredLanguage obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The row is found by the object's tag. If no row has that tag, nothing changes.
          __updateAdapterOfPreferredLanguage.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends PreferredLanguage> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __updateAdapterOfPreferredLanguage.handleMultiple(objects);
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
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned even when the DELETE throws.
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

  // Empty: both columns are plain strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
