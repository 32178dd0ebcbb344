/*
 * Base activity that inflates a view binding, disposes Rx subscriptions on destroy and turns D-pad
 * input into hooks that subclasses can override. onCreate calls the subclass's bindingInflater and
 * sets the binding's root as the content view, so binding is usable only after that. Key events
 * and generic motion events go to dpad first. When dpad yields a key and the matching hook returns
 * true, the event is consumed; otherwise it goes on to the default dispatch.
 */
package com.taldevex.mmv.ui

import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.jaldelor.airgutils.ReusableCompositeDisposable
import com.jaldelor.airgutils.addTo
import com.jaldelor.airgutils.subscribeOnUIThread
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.R
import com.taldevex.mmv.ui.util.Dpad

abstract class BaseMMVActivity<VB : ViewBinding> : AppCompatActivity() {
    protected open val enableBack: Boolean = true

    protected val disposables = ReusableCompositeDisposable()

    private var _binding: ViewBinding? = null

    /**
     * True only when the UiModeManager service is available and reports television mode; a missing
     * service gives false.
     */
    protected val tv
        get() =
            ContextCompat.getSystemService(this, UiModeManager::class.java)
                ?.let { it.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION }
                ?: false

    /**
     * Unchecked cast of the field set in onCreate; before onCreate runs there is no binding to
     * return.
     */
    @Suppress("UNCHECKED_CAST")
    protected val binding: VB
        get() = _binding as VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = bindingInflater(layoutInflater)
        setContentView(requireNotNull(_binding?.root))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposes everything added with addTo, including the toast subscription from
        // connectViewModel.
        disposables.dispose()
    }

    abstract val bindingInflater: (LayoutInflater) -> VB

    fun connectViewModel(vm: BaseMMVViewModel) {
        (vm.showToast subscribeOnUIThread { Toast.makeText(this, it, Toast.LENGTH_LONG).show() })
            .addTo(disposables)
    }

    protected fun setupActionBar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        // When enableBack is false, the toolbar shows no Up arrow, and Up falls back to the
        // default handling.
        if (enableBack) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return if (enableBack) {
            onBackPressed()
            true
        } else {
            super.onSupportNavigateUp()
        }
    }

    open fun onKeySelect(): Boolean {
        return false
    }

    open fun onKeyRight(): Boolean {
        return false
    }

    open fun onKeyLeft(): Boolean {
        return false
    }

    open fun onKeyUp(): Boolean {
        return false
    }

    open fun onKeyDown(): Boolean {
        return false
    }

    /**
     * Keys without a hook go to the else branch and are reported as not consumed, so the default
     * dispatch still sees them.
     */
    private fun onKey(key: Dpad.Key): Boolean {
        return when (key) {
            Dpad.Key.CENTER -> onKeySelect()
            Dpad.Key.LEFT -> onKeyLeft()
            Dpad.Key.RIGHT -> onKeyRight()
            Dpad.Key.UP -> onKeyUp()
            Dpad.Key.DOWN -> onKeyDown()
            else -> false
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val consumed = dpad.onInputEvent(event)?.let { onKey(it) } ?: false
        return if (consumed) true else super.dispatchKeyEvent(event)
    }

    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        val consumed = dpad.onInputEvent(event)?.let { onKey(it) } ?: false
        return if (consumed) true else super.dispatchGenericMotionEvent(event)
    }

    /**
     * Initialized while the activity is constructed despite its position, so it exists before any
     * input is dispatched.
     */
    private val dpad = Dpad()
}
