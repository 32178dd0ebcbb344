package com.taldevex.mmv

import com.taldevex.mmv.model.FeaturedItem
import com.taldevex.mmv.model.MediaItem

internal class FeaturedUpdate(private val groups: Map<String, List<MediaItem>>, private val repo: MediaRepo) {
    suspend fun execute() {
        val featuredItems = mutableListOf<FeaturedItem>()

        // Only the "series" group produces featured items. "video" and other groups add nothing.
        for ((group, items) in groups) {
            when (group) {
                "series" ->
                    repo.seriesDao.getByIds(items.map { it.id })
                        .map { series -> FeaturedItem(series.id, series.tag, value = true) }
                        .let {
                            featuredItems.addAll(it)
                        }

                "video" -> {
                }
            }
        }

        // The full list is written in one call, even when it is empty.
        repo.featuredDao.setFeatured(featuredItems)
    }
}
