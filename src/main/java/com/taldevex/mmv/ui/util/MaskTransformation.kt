package com.taldevex.mmv.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.SparseArray
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import coil.bitmap.BitmapPool
import coil.size.PixelSize
import coil.size.Size
import coil.transform.Transformation
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/* Algorithm
 * 1. Generate mask image with same size of original image.
 * 2. Set xfermode to DST_IN,
 * 3. Draw mask image onto original image.
 */
class MaskTransformation(private val context: Context, @DrawableRes private val maskId: Int) : Transformation {

    /**
     * Shared by all instances. Masks stay cached for the life of the process, and the mutex guards
     * access to them.
     */
    companion object {
        private val maskBitmaps = SparseArray<Bitmap>()
        private val mutex = Mutex()
    }

    /**
     * Cache key built from maskId, the target width and height and the image width and height, in
     * order, so a swapped target or another image size gets its own mask.
     */
    private fun hashCode(targetWidth: Int, targetHeight: Int, imageWidth: Int, imageHeight: Int): Int {
        return listOf(maskId, targetWidth, targetHeight, imageWidth, imageHeight).hashCode()
    }

    override fun key() = "MaskTransformation_$maskId"

    override suspend fun transform(pool: BitmapPool, input: Bitmap, size: Size): Bitmap {
        try {
            val targetWidth: Int
            val targetHeight: Int
            run {
                // The target must be a PixelSize; any other Size makes this cast throw.
                @Suppress("NAME_SHADOWING") val size = size as PixelSize
                targetWidth = size.width
                targetHeight = size.height
            }
            val imageWidth = input.width
            val imageHeight = input.height
            val maskWidth: Int // actual mask width
            val maskHeight: Int // actual mask height
            // The mask takes the target aspect ratio and fits inside the image. For a 100x50
            // target (2.0) on a 300x300 image (1.0), the mask is 300x150 and its top edge sits 75
            // pixels down.
            run {
                // calculate mask width & height with input size.
                val maskAspectRatio = targetWidth.toFloat() / targetHeight.toFloat()
                val imageAspectRatio = imageWidth.toFloat() / imageHeight.toFloat()
                if (imageAspectRatio < maskAspectRatio) {
                    maskWidth = imageWidth
                    maskHeight = (imageWidth.toFloat() / maskAspectRatio).toInt()
                } else {
                    maskWidth = (imageHeight.toFloat() * maskAspectRatio).toInt()
                    maskHeight = imageHeight
                }
            }
            // The lock stops two concurrent transforms from both building and storing the same
            // mask.
            val maskBitmap = mutex.withLock {
                val hashCode = hashCode(targetWidth, targetHeight, imageWidth, imageHeight)
                val cached = maskBitmaps.get(hashCode)
                if (cached != null) return@withLock cached
                // The new mask has the input's size and is drawn at 0,0 over the input below.
                val mask = pool.get(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
                maskBitmaps.put(hashCode, mask)
                val canvas = Canvas(mask)
                // If the drawable cannot be loaded, the undrawn mask is still cached and reused.
                ContextCompat.getDrawable(context, maskId)?.apply {
                    // put generated mask drawable on center of the input
                    val l = (imageWidth - maskWidth) / 2
                    val t = (imageHeight - maskHeight) / 2
                    val r = l + maskWidth
                    val b = t + maskHeight
                    setBounds(l, t, r, b)
                    draw(canvas)
                }
                mask
            }
            // DST_IN keeps input pixels only where the mask is opaque and scales their alpha by
            // the mask's alpha.
            val paint = Paint().apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }
            // Marks the input as having alpha, so the masked-out areas show as transparent.
            input.setHasAlpha(true)
            val bitmap = when {
                input.isMutable -> input
                else -> {
                    // An immutable bitmap cannot be drawn on, so draw on a mutable copy and
                    // recycle the original.
                    val temp = input.copy(Bitmap.Config.ARGB_8888, true)
                    input.recycle()
                    temp
                }
            }

            // draw the generated mask on input
            Canvas(bitmap).apply { drawBitmap(maskBitmap, 0F, 0F, paint) }
            return bitmap
        } catch (e: OutOfMemoryError) {
            // could not generate a new bitmap!
            return input
        }
    }
}
