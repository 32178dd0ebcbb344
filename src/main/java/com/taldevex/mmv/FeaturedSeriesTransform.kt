/*
 * Resolves featured items that have a series tag to series through the series DAO. Each resulting
 * series list starts emitFeaturedEpisodes.
 */
package com.taldevex.mmv

import com.taldevex.mmv.model.FeaturedItem
import com.taldevex.mmv.model.MediaItem
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

@ExperimentalCoroutinesApi
internal suspend fun FlowCollector<MediaRepo.Content>.emitFeaturedSeries(
    repo: MediaRepo,
    featuredItems: List<FeaturedItem>,
    titles: ArrayList<MediaItem>
) = emitAll(
    repo.seriesDao
        .getByTags(featuredItems
            .filter { it.seriesTag != null }
            .map { it.seriesTag!! })
        .transformLatest { featuredSeries ->
            emitFeaturedEpisodes(repo, featuredItems, featuredSeries, titles)
        }
)
