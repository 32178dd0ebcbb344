/*
 * Cold flow of Content built on an episode flow. Collecting it collects the episode flow through a
 * ContentCollector, so each episode list yields one Content that carries the same featured series
 * and titles.
 */
package com.taldevex.mmv

import com.taldevex.mmv.model.Episode
import com.taldevex.mmv.model.MediaItem
import com.taldevex.mmv.model.Series
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@ExperimentalCoroutinesApi
class ContentFlow(
    private val episodes: Flow<List<Episode>>,
    private val featuredSeries: List<Series>,
    private val titles: ArrayList<MediaItem>
) : Flow<MediaRepo.Content> {
    override suspend fun collect(collector: FlowCollector<MediaRepo.Content>) =
        episodes.collect(ContentCollector(collector, featuredSeries, titles))
}
