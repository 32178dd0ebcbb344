/*
 * DAO for saved language choices: the BaseDao writes plus a query that empties the table.
 */
package com.taldevex.mmv.model

import androidx.room.Dao
import androidx.room.Query
import com.taldevex.mmv.database.BaseDao

@Dao
abstract class PreferredLanguageDao : BaseDao<PreferredLanguage> {

    @Query("DELETE FROM preferred_language")
    abstract suspend fun deleteAll()
}
