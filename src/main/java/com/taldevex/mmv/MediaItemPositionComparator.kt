/*
 * Orders media items by ascending position using compareValues.
 */
package com.taldevex.mmv

import com.taldevex.mmv.model.MediaItem

class MediaItemPositionComparator: Comparator<MediaItem> {
    override fun compare(o1: MediaItem, o2: MediaItem): Int {
        return compareValues(o1.position, o2.position)
    }

}
