/*
 * Looks up featured items that have no series tag by id as episodes, and forwards every emission
 * of that lookup as Content through ContentFlow until the lookup flow completes.
 */
package com.taldevex.mmv

import com.taldevex.mmv.model.FeaturedItem
import com.taldevex.mmv.model.MediaItem
import com.taldevex.mmv.model.Series
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

@ExperimentalCoroutinesApi
internal suspend fun FlowCollector<MediaRepo.Content>.emitFeaturedEpisodes(
    repo: MediaRepo,
    featuredItems: List<FeaturedItem>,
    featuredSeries: List<Series>,
    titles: ArrayList<MediaItem>
) = emitAll(
    ContentFlow(
        repo.episodeDao.getByIds(
            featuredItems
                .filter { it.seriesTag == null }
                .map { it.id }),
        featuredSeries,
        titles
    )
)
