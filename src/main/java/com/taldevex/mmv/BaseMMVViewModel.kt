/*
 * Base for the app's view models: holds its creating context weakly, exposes Rx subjects for
 * toasts and progress plus a MediaRepo built on the view model scope, and disposes its
 * subscriptions when cleared. The nested Factory builds subclasses by reflection, then hands them
 * the intent and the bundle. The three launchers stay null until setActivityResultRegistry is
 * called with a registry.
 */
package com.taldevex.mmv

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.jaldelor.airgutils.ReusableCompositeDisposable
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.ui.ActivityForResult
import com.taldevex.mmv.ui.AlertMessage
import com.taldevex.mmv.ui.ShowActivity
import com.taldevex.mmv.ui.subscription.ShowAlert
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

abstract class BaseMMVViewModel(ctx: Context) : AndroidViewModel(MMVApplication.instance) {

    /**
     * Held weakly, so this object does not keep the context reachable after its owner is gone.
     */
    private val ctxRef = WeakReference<Context>(ctx)

    protected open fun readFrom(bundle: Bundle) {}
    @Throws(InterruptedException::class)
    protected open fun initFrom(intent: Intent) {}

    /**
     * Throws NullPointerException once the referenced context has been collected, so read it only
     * while the owner is alive.
     */
    protected val context: Context
        get() = ctxRef.get()!!

    protected var activityLauncher: ActivityResultLauncher<Intent>? = null
    protected var activityForResultLauncher: ActivityResultLauncher<ActivityForResult>? = null
    protected var alertLauncher: ActivityResultLauncher<AlertMessage>? = null

    fun setActivityResultRegistry(registry: ActivityResultRegistry) {
        // Each key is the subclass's canonical name plus a suffix, which keeps the keys of
        // different view models apart in one registry; all three result callbacks discard their
        // results.
        activityLauncher = registry.register(javaClass.canonicalName + ":StartActivity", ActivityResultContracts.StartActivityForResult()) { _ -> }
        activityForResultLauncher = registry.register(javaClass.canonicalName + ":StartActivityForResult", ShowActivity()) { _ -> }
        alertLauncher = registry.register(javaClass.canonicalName + ":StartAlert", ShowAlert()) { _ -> }
    }

    /**
     * Subscriptions placed here are ended in onCleared.
     */
    val disposables = ReusableCompositeDisposable()

    val showToast: PublishSubject<String> = PublishSubject.create()
    val progress: PublishSubject<Boolean> = PublishSubject.create()
    val repo: MediaRepo = MediaRepo(MMVApplication.instance, viewModelScope)

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    class Factory(private val context: Context,
                  private val bundle: Bundle? = null,
                  private val intent: Intent? = null) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            // Rejects any class that is not a BaseMMVViewModel subtype before any reflection is
            // tried.
            if (!BaseMMVViewModel::class.java.isAssignableFrom(modelClass)) {
                throw IllegalArgumentException("ViewModel Not Found")
            }

            // Requires a public constructor taking exactly one Context; otherwise getConstructor
            // throws NoSuchMethodException.
            val constructor = modelClass.getConstructor(Context::class.java)
            val model = constructor.newInstance(context) as BaseMMVViewModel

            // The intent is applied before the bundle, so values read from a saved bundle can
            // overwrite those taken from the intent.
            intent?.let {
                model.initFrom(it)
            }

            bundle?.let {
                model.readFrom(it)
            }

            return model as T
        }
    }

    /**
     * Returns false when offline and, if an alert launcher has been registered, shows the
     * no-connection alert; with no registry set it still returns false but shows nothing.
     */
    protected fun checkIfOnline(): Boolean {
        return if (! VhxAPI.isOnline(this.context)) {
            alertLauncher?.launch(AlertMessage.getNoConnectionMessage(this.context))
            false
        } else {
            true
        }
    }
}
