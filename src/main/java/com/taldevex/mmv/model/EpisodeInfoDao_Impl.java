/*
 * Stores and removes episode_info rows, each an episodeId and a videoPosition, for EpisodeInfoDao
 * through a RoomDatabase. The constructor prepares four statement adapters and one shared
 * delete-all statement, and every public method runs one of them. Each method passes a Callable to
 * CoroutinesRoom.execute with inTransaction set to true. The Callable begins a transaction, runs
 * its single statement, marks the transaction successful and ends it in a finally block. If the
 * statement throws, the transaction is never marked successful, so ending it rolls the write back.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class EpisodeInfoDao_Impl extends EpisodeInfoDao {
  // All adapters and statements compile against this database, and its
  // beginTransaction/endTransaction calls bracket every write below.
  private final RoomDatabase db;

  private final EntityInsertionAdapter<EpisodeInfo> __insertReplaceAdapterOfEpisodeInfo;

  private final EntityInsertionAdapter<EpisodeInfo> __insertIgnoreAdapterOfEpisodeInfo;

  private final EntityDeletionOrUpdateAdapter<EpisodeInfo> __deletionAdapterOfEpisodeInfo;

  private final EntityDeletionOrUpdateAdapter<EpisodeInfo> __updateAdapterOfEpisodeInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EpisodeInfoDao_Impl(RoomDatabase __db) {
    this.db = __db;
    // With OR REPLACE, a row that breaks a uniqueness constraint deletes the existing row and
    // inserts this one instead of failing.
    this.__insertReplaceAdapterOfEpisodeInfo = new EntityInsertionAdapter<EpisodeInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `episode_info` (`episodeId`,`videoPosition`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EpisodeInfo entity) {
        // A null id is bound explicitly with bindNull because bindString does not accept null.
        if (entity.getEpisodeId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getEpisodeId());
        }
        statement.bindLong(2, entity.getVideoPosition());
      }
    };
    // With OR IGNORE, a row that breaks a constraint is skipped without an error, and the stored
    // row keeps its old videoPosition.
    this.__insertIgnoreAdapterOfEpisodeInfo = new EntityInsertionAdapter<EpisodeInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `episode_info` (`episodeId`,`videoPosition`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EpisodeInfo entity) {
        if (entity.getEpisodeId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getEpisodeId());
        }
        statement.bindLong(2, entity.getVideoPosition());
      }
    };
    // Deletion matches only on episodeId, so the entity's videoPosition plays no part in which row
    // is removed.
    this.__deletionAdapterOfEpisodeInfo = new EntityDeletionOrUpdateAdapter<EpisodeInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `episode_info` WHERE `episodeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EpisodeInfo entity) {
        if (entity.getEpisodeId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getEpisodeId());
        }
      }
    };
    // The SET clause and the WHERE clause both take episodeId from the same entity, so the key
    // stays as it is and only videoPosition changes. OR ABORT makes a constraint failure throw,
    // and the caller's transaction then rolls back.
    this.__updateAdapterOfEpisodeInfo = new EntityDeletionOrUpdateAdapter<EpisodeInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `episode_info` SET `episodeId` = ?,`videoPosition` = ? WHERE `episodeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EpisodeInfo entity) {
        if (entity.getEpisodeId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getEpisodeId());
        }
        statement.bindLong(2, entity.getVideoPosition());
        if (entity.getEpisodeId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEpisodeId());
        }
      }
    };
    // Compiled once and handed out through acquire/release, so repeated deleteAll calls reuse one
    // statement instead of recompiling it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM episode_info";
        return _query;
      }
    };
  }

  // The Object result follows the suspend-function convention: the value is either the suspension
  // marker or Unit once the Callable finishes.
  @Override
  public Object insertReplace(final EpisodeInfo obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertReplaceAdapterOfEpisodeInfo.insert(obj);
          // Marking success only after the insert returns ties the commit to the insert
          // succeeding. An exception skips this line, and the finally block then rolls back.
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertReplace(final List<? extends EpisodeInfo> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The whole list is inserted in one transaction, so a failure on any element also undoes
          // the elements already written.
          __insertReplaceAdapterOfEpisodeInfo.insert(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final List<? extends EpisodeInfo> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertIgnoreAdapterOfEpisodeInfo.insert(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final EpisodeInfo obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The affected-row count from handle is discarded, so deleting an entity with no
          // matching row completes without error.
          __deletionAdapterOfEpisodeInfo.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final List<? extends EpisodeInfo> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // handleMultiple binds and runs the delete once per element inside the single
          // surrounding transaction.
          __deletionAdapterOfEpisodeInfo.handleMultiple(objects);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final EpisodeInfo obj, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // An entity whose episodeId matches no row updates nothing, and no error is raised.
          __updateAdapterOfEpisodeInfo.handle(obj);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final List<? extends EpisodeInfo> objects,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __updateAdapterOfEpisodeInfo.handleMultiple(objects);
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
        // The statement is acquired before the transaction starts and released in the finally
        // block after it ends, so it goes back to the shared holder even when the delete throws.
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

  // An empty list means no type converters are needed, because every column maps directly to a
  // SQLite type.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
