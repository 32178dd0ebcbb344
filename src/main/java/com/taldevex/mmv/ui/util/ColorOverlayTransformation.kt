/*
 * Coil transformation that tints a bitmap with one color. SRC_ATOP colors only where the bitmap
 * already has pixels and keeps their alpha, so transparent areas stay transparent.
 */
package com.taldevex.mmv.ui.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import coil.bitmap.BitmapPool
import coil.size.Size
import coil.transform.Transformation

class ColorOverlayTransformation(val color: Int) : Transformation {
    /**
     * The color is part of the key, so Coil caches results for different tints separately.
     */
    override fun key() = "ColorOverlayTransformation_$color"
    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {
        val output = if (input.isMutable) input else {
            // an immutable bitmap cannot be drawn on, so draw on a mutable copy
            val copy = input.copy(Bitmap.Config.ARGB_8888, true)
            // Once an immutable input is copied it is recycled, so callers must not use it
            // afterwards.
            input.recycle()
            copy
        }
        val canvas = Canvas(output)
        canvas.drawColor(color, PorterDuff.Mode.SRC_ATOP)
        return output
    }
}
