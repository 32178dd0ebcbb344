/*
 * Base fragment that builds its view through the subclass's bindingInflater and holds a disposable
 * container that is disposed when the fragment is destroyed.
 */
package com.taldevex.mmv.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.jaldelor.airgutils.ReusableCompositeDisposable

abstract class PopupFragment<VB: ViewBinding>: Fragment() {
    protected val disposables = ReusableCompositeDisposable()
    private var _binding: ViewBinding? = null
    /**
     * Unchecked cast that is valid only after onCreateView has assigned _binding; earlier access
     * fails.
     */
    protected val binding get() = _binding as VB
    abstract val bindingInflater: (inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean) -> VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = bindingInflater.invoke(inflater, container, false)
        return requireNotNull(_binding).root
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }
}
