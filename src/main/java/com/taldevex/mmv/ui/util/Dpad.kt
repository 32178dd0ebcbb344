/*
 * Maps input events from a directional pad to a Key. For motion events it reads the hat axis
 * positions, and for released keys it reads the key codes. It returns null for non-D-pad sources
 * and for key events other than a release.
 */
package com.taldevex.mmv.ui.util

import android.util.Log
import android.view.InputDevice
import android.view.InputEvent
import android.view.KeyEvent
import android.view.MotionEvent

class Dpad {

    companion object {
        fun isDpadDevice(event: InputEvent): Boolean {
            // `and` binds tighter than ==, so this is true only when both bits of SOURCE_DPAD (0x201)
            // are set in the source.
            return event.source and InputDevice.SOURCE_DPAD == InputDevice.SOURCE_DPAD
        }
    }

    enum class Key {
        LEFT,
        RIGHT,
        UP,
        DOWN,
        CENTER,
        NONE
    }

    /**
     * Returns null for a key press (ACTION_DOWN), so a held key yields a single Key, when it is
     * released.
     */
    fun onInputEvent(event: InputEvent): Key? {
        if (isDpadDevice(event)) {
            if (event is MotionEvent) {
                val x: Float = event.getAxisValue(MotionEvent.AXIS_HAT_X)
                val y: Float = event.getAxisValue(MotionEvent.AXIS_HAT_Y)
                // X is tested before Y, so a diagonal hat at x = -1, y = 1 reports LEFT. A
                // centered hat at (0, 0) gives NONE.
                return when {
                    x == -1.0f -> Key.LEFT
                    x == 1.0f -> Key.RIGHT
                    y == -1.0f -> Key.UP
                    y == 1.0f -> Key.DOWN
                    else -> Key.NONE
                }
            } else if (event is KeyEvent) {
                Log.d("DPAD", event.action.toString())
                if (event.action == KeyEvent.ACTION_UP) {
                    return when (event.keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> Key.UP
                        KeyEvent.KEYCODE_DPAD_DOWN -> Key.DOWN
                        KeyEvent.KEYCODE_DPAD_LEFT -> Key.LEFT
                        KeyEvent.KEYCODE_DPAD_RIGHT -> Key.RIGHT
                        KeyEvent.KEYCODE_DPAD_CENTER -> Key.CENTER
                        else -> Key.NONE
                    }
                }
            }
        }
        return null
    }

}
