/*
 * Checks the small UI rules under Robolectric without StandIns or the server: TableRadioGroup's
 * rows and selection, afterLayout, MaskTransformation, Dpad's key mapping, ScreeningViewModel's
 * answers and SubscriptionStatusViewModel for the free app. Each test builds its object directly,
 * or inside a plain WebViewActivity when an activity or window is needed, and drives it with calls
 * or synthetic input events.
 */
package com.taldevex.mmv.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TableRow
import androidx.core.view.children
import coil.bitmap.BitmapPool
import coil.size.PixelSize
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.R
import com.taldevex.mmv.ui.controls.TableRadioGroup
import com.taldevex.mmv.ui.subscription.ScreeningViewModel
import com.taldevex.mmv.ui.subscription.SubscriptionStatusViewModel
import com.taldevex.mmv.ui.util.Dpad
import com.taldevex.mmv.ui.util.MaskTransformation
import com.taldevex.mmv.ui.util.afterLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ScreenRulesTest {

    @Test
    fun tableRadioGroupLaysOutRowsKeepsOneSelectionAndReportsOnlyUserChanges() {
        // Five labels with the group's default columns give rows of 2, 2 and 1, so the default is
        // 2 columns; the last row holds the remainder.
        val group = TableRadioGroup(app, null)
        val chosen = mutableListOf<Int>()
        group.selectionListener = { chosen += it }
        group.labels = arrayOf("S1", "S2", "S3", "S4", "S5")
        fun buttons() = group.children.flatMap { (it as TableRow).children }
            .map { (it as ViewGroup).getChildAt(0) as RadioButton }.toList()
        assertEquals(listOf(2, 2, 1), group.children.map { (it as TableRow).childCount }.toList())
        assertEquals(android.view.View.VISIBLE, group.visibility)

        // the first tap, with nothing checked yet, is reported too; setting the index is not
        buttons()[2].performClick()
        assertEquals(listOf(2), chosen)
        group.selectedIndex = 1
        assertEquals(1, group.selectedIndex)
        assertEquals(listOf(2), chosen)
        buttons()[3].performClick()
        assertEquals(listOf(2, 3), chosen)
        assertEquals(listOf(false, false, false, true, false), buttons().map { it.isChecked })

        // Changing numColumns rebuilds the rows, 5 labels in 4 columns giving 4 and 1, and clears
        // the selection; a single label hides the whole group.
        group.numColumns = 4
        assertEquals(listOf(4, 1), group.children.map { (it as TableRow).childCount }.toList())
        assertNull(group.selectedIndex)
        group.labels = arrayOf("Only")
        assertEquals(android.view.View.GONE, group.visibility)
    }

    @Test
    fun afterLayoutRunsOnceForAViewAttachedAfterTheCall() {
        // The WebViewActivity only serves as a window to attach the view to.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val view = View(activity)
        var runs = 0
        // The callback is registered before the view is attached; it runs on the first layout
        // only, so the later requestLayout leaves the count at 1.
        view.afterLayout { runs++ }
        activity.setContentView(view)
        runFor(100)
        view.requestLayout()
        runFor(100)
        assertEquals(1, runs)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun masksTakeTheTargetsShapeAndTheImagesSize() = runBlocking {
        suspend fun masked(width: Int, height: Int, targetWidth: Int, targetHeight: Int): Bitmap {
            val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            // The image is solid red, so a pixel's alpha of 255 means the mask kept it;
            // BitmapPool(0) is a pool of no size.
            return MaskTransformation(app, R.drawable.mask_mini_shape).transform(BitmapPool(0), image, PixelSize(targetWidth, targetHeight))
        }
        fun Bitmap.shows(x: Int, y: Int) = Color.alpha(getPixel(x, y)) == 255
        // a landscape target on a square image keeps a band across the middle
        val wide = masked(100, 100, 100, 50)
        assertEquals(listOf(true, false), listOf(wide.shows(50, 50), wide.shows(50, 10)))
        // the swapped, portrait target keeps a band down the middle
        val tall = masked(100, 100, 50, 100)
        assertEquals(listOf(true, false), listOf(tall.shows(50, 10), tall.shows(10, 50)))
        // a wider image of the landscape target's shape is kept whole
        assertTrue(masked(200, 100, 100, 50).shows(50, 10))
    }

    @Test
    fun dpadMapsDpadKeysOnReleaseAndTheHat() {
        // KeyEvent's arguments are downTime, eventTime, action, code, repeat, metaState, deviceId,
        // scancode, flags and source, so only action, code and source vary here.
        val dpad = Dpad()
        fun key(action: Int, code: Int, source: Int = InputDevice.SOURCE_DPAD) =
            dpad.onInputEvent(KeyEvent(0, 0, action, code, 0, 0, 0, 0, 0, source))
        // Only the release of a D-pad-sourced key maps: a non-D-pad code gives NONE, a press gives
        // null, and a touchscreen source gives null.
        assertEquals(Dpad.Key.LEFT, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT))
        assertEquals(Dpad.Key.CENTER, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        assertEquals(Dpad.Key.NONE, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A))
        assertNull(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertNull(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, InputDevice.SOURCE_TOUCHSCREEN))

        // Builds a one-pointer move event from a D-pad and joystick source that sets only the hat
        // axes.
        fun hat(x: Float, y: Float): Dpad.Key? {
            val coords = MotionEvent.PointerCoords().apply {
                setAxisValue(MotionEvent.AXIS_HAT_X, x); setAxisValue(MotionEvent.AXIS_HAT_Y, y)
            }
            val props = MotionEvent.PointerProperties().apply { id = 0 }
            val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, arrayOf(props), arrayOf(coords),
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_DPAD or InputDevice.SOURCE_JOYSTICK, 0)
            return dpad.onInputEvent(event)
        }
        // With both axes at 1 the result is RIGHT, so the x axis wins over y; 0 on both gives
        // NONE.
        assertEquals(Dpad.Key.RIGHT, hat(1f, 1f))
        assertEquals(Dpad.Key.DOWN, hat(0f, 1f))
        assertEquals(Dpad.Key.NONE, hat(0f, 0f))
    }

    @Test
    fun screeningAnswersOnlyWhenFullMapsZeroLastAndBackspaceWraps() {
        // The view model is built through the app's own factory, and each answer it publishes is
        // collected in order.
        val vm = BaseMMVViewModel.Factory(app).create(ScreeningViewModel::class.java)
        val answers = mutableListOf<Boolean>()
        vm.answer.subscribe { answers += it }
        val hints = vm.dataChanged.value!!.items.map { it.hint }
        assertEquals(3, hints.toSet().size)

        // backspace on the empty first slot goes round to the last
        vm.userInput(null)
        assertEquals(2, vm.dataChanged.value!!.selectedItem)
        vm.focusChanged(0)
        // Typing each hint's digit fills the three slots, and the check answers true once, when
        // the last slot fills.
        hints.forEach { vm.userInput(digitOf(it)) }
        assertEquals(listOf(true), answers)
        // a filled check answers on every further input: a wrong digit in the last slot fails
        vm.userInput((digitOf(hints[2]) + 1) % 10)
        assertEquals(listOf(true, false), answers)
        // Backspace empties the last slot and answers nothing, because the check is no longer
        // full.
        vm.userInput(null)
        assertEquals(listOf(true, false), answers)
        assertEquals(null, vm.dataChanged.value!!.items[2].value)
    }

    @Test
    fun theStatusOfTheFreeAppHasNoButtonAndTheButtonWithoutASubscriptionEndsTheScreen() {
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val vm = BaseMMVViewModel.Factory(activity).create(SubscriptionStatusViewModel::class.java)
        // With the free app, the status shows image_joy and free_trial_ends_at, with empty strings
        // and false for the button flag.
        vm.updateSubsctiptionStatus()
        assertEquals(SubscriptionStatusViewModel.ViewData(R.drawable.image_joy,
            app.getString(R.string.free_trial_ends_at), "", "", false), vm.updateView.value)

        var done: Boolean? = null
        vm.done.subscribe { ok -> done = ok }
        // Without a subscription, the button ends the screen by emitting false on done.
        vm.buttonClicked()
        assertEquals(false, done)
    }
}
