/*
 * Wraps every episode list that reaches this collector into one Content and passes it to the
 * downstream collector, together with the same featured series and the sorted titles.
 */
package com.taldevex.mmv

import com.taldevex.mmv.model.Episode
import com.taldevex.mmv.model.MediaItem
import com.taldevex.mmv.model.Series
import kotlinx.coroutines.flow.FlowCollector

internal class ContentCollector(
    private val collector: FlowCollector<MediaRepo.Content>,
    private val featuredSeries: List<Series>,
    private val titles: ArrayList<MediaItem>
) : FlowCollector<List<Episode>> {
    override suspend fun emit(value: List<Episode>) = collector.emit(
        MediaRepo.Content(
            mutableListOf<MediaItem>().apply {
                // Featured series come before the episodes in the combined list.
                addAll(featuredSeries.filterByLanguage())
                addAll(value)
            },
            titles.sortedWith(MediaItemPositionComparator())
        )
    )
}
