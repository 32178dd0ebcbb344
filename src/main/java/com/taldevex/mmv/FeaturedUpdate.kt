/*
 * Rebuilds the featured list from grouped media items. Series are looked up in local storage, and
 * videos are fetched from the API and saved as episodes. Each result becomes a featured item, and
 * setFeatured stores them all in one call.
 */
package com.taldevex.mmv

import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.model.EpisodeInfo
import com.taldevex.mmv.model.FeaturedItem
import com.taldevex.mmv.model.MediaItem

internal class FeaturedUpdate(private val groups: Map<String, List<MediaItem>>, private val repo: MediaRepo) {
    suspend fun execute() {
        val featuredItems = mutableListOf<FeaturedItem>()

        // The "series" and "video" groups produce featured items; a featured video is fetched and
        // stored as an episode, which the featured list reads. Other groups add nothing.
        for ((group, items) in groups) {
            // runCatching and mapNotNull drop any video whose request throws or returns no body.
            // Series keep their stored tag, while videos get a null tag.
            when (group) {
                "series" ->
                    repo.seriesDao.getByIds(items.map { it.id })
                        .map { series -> FeaturedItem(series.id, series.tag, value = true) }
                        .let {
                            featuredItems.addAll(it)
                        }

                "video" ->
                    items.mapNotNull { runCatching { VhxAPI.api.getVideo(it.id).execute().body() }.getOrNull() }
                        .also { repo.episodeInfoDao.insertIgnore(it.map { ep -> EpisodeInfo(ep.id, 0) }) }
                        .also { repo.episodeDao.insertReplace(it) }
                        .map { episode -> FeaturedItem(episode.id, null, value = true) }
                        .let {
                            featuredItems.addAll(it)
                        }
            }
        }

        // setFeatured receives the whole list, which is empty when no group matched.
        repo.featuredDao.setFeatured(featuredItems)
    }
}
