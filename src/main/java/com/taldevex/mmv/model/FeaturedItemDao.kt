/*
 * Room access to the featured table, where setFeatured replaces the whole stored set with a given
 * list inside one transaction.
 */
package com.taldevex.mmv.model

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.taldevex.mmv.database.BaseDao
import kotlinx.coroutines.flow.Flow

@Dao
abstract class FeaturedItemDao: BaseDao<FeaturedItem> {

    @Query("SELECT * FROM featured")
    abstract fun getAll(): Flow<List<FeaturedItem>>

    @Query("DELETE FROM featured WHERE id IN (:ids)")
    abstract suspend fun deleteByIds(ids: List<String>)

    @Query("DELETE FROM featured WHERE 1")
    abstract suspend fun deleteAll()

    @Query("SELECT id FROM featured")
    abstract suspend fun getAllIds(): List<String>

    /**
     * Example: stored ids a, b and c with items b and d delete a and c, then upsert b and d; an
     * empty list deletes every stored row.
     */
    @Transaction
    open suspend fun setFeatured(items: List<FeaturedItem>) {
        // Remove unused
        getAllIds().let {
            current -> items.map { it.id }.let {
                keep -> current.filter { it !in keep }
            }
        }.let {
            // Skipping the call avoids running the IN query with no ids.
            remove -> if(remove.isNotEmpty()) {
                deleteByIds(remove)
            }
        }

        insertReplace(items)
    }
}
