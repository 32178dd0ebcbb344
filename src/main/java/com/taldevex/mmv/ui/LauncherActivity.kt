/*
 * Start-up screen that hides the system bars, initializes analytics and reads an optional dynamic
 * link, and only after that starts its view model. When the view model's done stream succeeds, it
 * opens the browse screen with clearing flags and finishes; on error it just finishes. Both
 * subscriptions go into disposables, so they are disposed in onDestroy.
 */
package com.taldevex.mmv.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.ViewModelProvider
import com.jaldelor.airgutils.addTo
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.MmvAnalytics
import com.taldevex.mmv.billing.AccessManager
import com.taldevex.mmv.databinding.ActivityLauncherBinding
import com.taldevex.mmv.getActivityIntent
import com.taldevex.mmv.ui.media.mobile.BrowseContentActivity
import com.taldevex.mmv.ui.media.tv.BrowseContentActivity as BrowseTvContentActivity
import io.reactivex.Completable

class LauncherActivity : BaseMMVActivity<ActivityLauncherBinding>() {
    override val bindingInflater: (LayoutInflater) -> ActivityLauncherBinding =
        ActivityLauncherBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val vm = ViewModelProvider(
            this,
            BaseMMVViewModel.Factory(this, savedInstanceState, intent)
        )[LauncherViewModel::class.java]
        // Hands the view model this activity's result registry before anything starts it.
        vm.setActivityResultRegistry(this.activityResultRegistry)

        // Hide both the navigation bar and the status bar.
        WindowInsetsControllerCompat(window, window.decorView).let { controller ->
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        MmvAnalytics.init()

        // The link lookup completes on both success and failure, so vm.start and connectViewModel
        // run either way once the lookup reports back.
        initDynamicLinks().subscribe {
            vm.start()
            connectViewModel(vm)
            vm.done.subscribe({
                val intent =
                    getActivityIntent(
                        BrowseContentActivity::class.java,
                        BrowseTvContentActivity::class.java
                    )
                // Finishing right after the start keeps back navigation from returning to the
                // launcher.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }, {
                finish()
            }) addTo disposables
        } addTo disposables
    }

    /**
     * Wraps the Firebase dynamic-link lookup in a Completable that never signals an error: a
     * failure is logged and treated as no link.
     */
    private fun initDynamicLinks(): Completable {
        return Completable.create { emitter ->
            Firebase.dynamicLinks
                .getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
                    // Get deep link from result (may be null if no link is found)
                    var deepLink: Uri? = null
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.link

                        val query = deepLink?.query
                        // Example: the query "a=1&rdr_token=xyz&b=2" matches, and group 1 is
                        // "xyz". A query without rdr_token leaves transferToken unchanged.
                        if (query != null && Regex("rdr_token=([^&]*)($|&)").containsMatchIn(query))
                            // The !! operators hold because the same pattern just matched, and
                            // group 1 always takes part in a match.
                            AccessManager.transferToken = Regex("rdr_token=([^&]*)($|&)").find(query)!!
                                .groups[1]!!.value
                    }
                    emitter.onComplete()
                }
                .addOnFailureListener(this) { e ->
                    Log.w(TAG, "getDynamicLink:onFailure", e)
                    emitter.onComplete()
                }
        }
    }

    companion object {
        private const val TAG = "LauncherActivity"
    }
}
