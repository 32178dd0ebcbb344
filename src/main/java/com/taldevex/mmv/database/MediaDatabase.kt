/*
 * Room database with six entity tables and one DAO per table, built lazily and cached as a
 * process-wide singleton. Callers get it through getDatabase, which reuses the cached instance, or
 * through getNewInstance, which clears the cache and builds a new one, possibly under another file
 * name.
 */
package com.taldevex.mmv.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.taldevex.mmv.model.Episode
import com.taldevex.mmv.model.EpisodeDao
import com.taldevex.mmv.model.EpisodeInfo
import com.taldevex.mmv.model.EpisodeInfoDao
import com.taldevex.mmv.model.FeaturedItem
import com.taldevex.mmv.model.FeaturedItemDao
import com.taldevex.mmv.model.PreferredLanguage
import com.taldevex.mmv.model.PreferredLanguageDao
import com.taldevex.mmv.model.Season
import com.taldevex.mmv.model.SeasonDao
import com.taldevex.mmv.model.Series
import com.taldevex.mmv.model.SeriesDao

/**
 * Raising version without a migration wipes all tables, because the builder below uses destructive
 * fallback.
 */
@Database(entities = [
    FeaturedItem::class,
    Episode::class,
    Season::class,
    Series::class,
    EpisodeInfo::class,
    PreferredLanguage::class,
], version = 33, exportSchema = false)
@TypeConverters(TypeConverter::class)
abstract class MediaDatabase : RoomDatabase() {

    abstract fun episodeDao(): EpisodeDao
    abstract fun episodeInfoDao(): EpisodeInfoDao
    abstract fun seasonDao(): SeasonDao
    abstract fun seriesDao(): SeriesDao
    abstract fun featuredDao(): FeaturedItemDao
    abstract fun languageDao(): PreferredLanguageDao

    companion object {
        /**
         * Volatile so a thread on the unlocked fast path in getDatabase sees the instance that
         * another thread published.
         */
        @Volatile
        private var instance: MediaDatabase? = null

        fun getNewInstance(context: Context, name: String) :MediaDatabase {
            // Clearing the cache forces the call below to build a database for the given name.
            instance = null
            return getDatabase(context, name)
        }

        fun getDatabase(context: Context, name: String): MediaDatabase {
            instance?.let {
                return it
            }
            synchronized(this) {
                // Another thread may have built it while this one waited for the lock.
                instance?.let { return it }
                instance = Room.databaseBuilder(context.applicationContext, MediaDatabase::class.java, name).apply {
                    // Lets DAO calls run on the main thread instead of Room throwing.
                    allowMainThreadQueries()
                    fallbackToDestructiveMigration()
                }.build()
                return instance!!
            }
        }
    }
}
