package com.taldevex.mmv.ui

import android.app.Activity
import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taldevex.mmv.R
import com.taldevex.mmv.runUntil
import com.taldevex.mmv.ui.controls.DigitAnswerItem
import com.taldevex.mmv.ui.media.BrowseContentActivityBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// Helpers for the screen tests: a clock that moves (animations, delayed posts), D-pad keys,
// the browse lists and the adults-only keypad.

val app get() = RuntimeEnvironment.getApplication()

fun runFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun tvMode() = shadowOf(app.getSystemService(UiModeManager::class.java))
    .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)

/** Starts an activity from its intent and lets its popup content (posted fragment) appear. */
fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
    Robolectric.buildActivity(cls, intent).setup().get().also { runFor(1000) }

/** The activity started for a result, checked against the expected class. */
fun Activity.startedForResult(cls: Class<*>): Intent =
    shadowOf(this).nextStartedActivityForResult!!.intent.also {
        assertEquals(cls.name, it.component!!.className)
    }

/** A D-pad key press (down and up) from a D-pad device. */
fun Activity.press(keyCode: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach {
    dispatchKeyEvent(KeyEvent(0, 0, it, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
}

fun <T : Activity> openBrowse(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get().also { a ->
    runUntil("the catalogue") { a.requireViewById<RecyclerView>(R.id.seriesList).childCount > 0 }
    runFor(1000)
}

fun Activity.tiles(listId: Int): List<View> = requireViewById<RecyclerView>(listId).let { list ->
    (0 until list.childCount).map { list.getChildAt(it) }
}

fun tileItem(tile: View) = ((tile.parent as RecyclerView).getChildViewHolder(tile)
        as BrowseContentActivityBase<*>.SeriesViewHolder).item

/** The picture of the series tile that shows the named series (the part that takes taps and focus). */
fun Activity.tile(name: String): View =
    tiles(R.id.seriesList).first { tileItem(it)?.name == name }.requireViewById(R.id.thumbnail)

fun Activity.text(id: Int) = requireViewById<android.widget.TextView>(id).text.toString()
fun Activity.tap(id: Int) = requireViewById<View>(id).performClick()
fun Activity.visibility(id: Int) = requireViewById<View>(id).visibility

fun Activity.episodes(): List<View> = tiles(R.id.episodesList)
fun Activity.episodeNames() = episodes().map { it.requireViewById<android.widget.TextView>(R.id.name).text.toString() }
fun Activity.episodeLocks() = episodes().map { it.requireViewById<View>(R.id.iconLock).visibility == View.VISIBLE }

// adults-only check
private val digitKeys = listOf(R.id.btnDigit0, R.id.btnDigit1, R.id.btnDigit2, R.id.btnDigit3, R.id.btnDigit4,
    R.id.btnDigit5, R.id.btnDigit6, R.id.btnDigit7, R.id.btnDigit8, R.id.btnDigit9)

fun Activity.answerSlots() = listOf(R.id.answerOne, R.id.answerTwo, R.id.answerThree).map { requireViewById<DigitAnswerItem>(it) }

/** The digit whose name a slot shows: "one" is 1 ... "nine" is 9, "zero" is 0. */
fun digitOf(name: CharSequence) = (app.resources.getStringArray(R.array.digit_names).indexOf(name.toString()) + 1) % 10

fun Activity.typeDigit(digit: Int) = requireViewById<View>(digitKeys[digit]).performClick()

/** Types the right digits, or a wrong one in every slot. */
fun Activity.typeAnswer(right: Boolean) = answerSlots().map { digitOf(it.hintText) }.forEach {
    typeDigit(if (right) it else (it + 1) % 10)
}
