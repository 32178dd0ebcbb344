/*
 * Runs the launch sequence: checks for an existing subscription, stores its API token on success,
 * then completes done once the repository collection first emits. A failed check skips the token
 * but still loads media, so done completes either way.
 */
package com.taldevex.mmv.ui

import android.content.Context

import androidx.lifecycle.viewModelScope

import com.jaldelor.airgutils.addTo
import com.taldevex.mmv.BaseMMVViewModel
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.billing.AccessManager

import io.reactivex.subjects.CompletableSubject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LauncherViewModel(context: Context): BaseMMVViewModel(context) {
    val done: CompletableSubject = CompletableSubject.create()

    fun start() {
        AccessManager.checkExistingSubscription(context)
            .subscribe( {
                VhxAPI.apiToken = it.apiToken
                loadMedia()
            }) {
                loadMedia()
            }
            .addTo(disposables)
    }

    private fun loadMedia() {
        var job: Job? = null

        // Cancelling its own job ends collection after the emission that completes done.
        job = viewModelScope.launch {
            repo.collection.collect {
                done.onComplete()
                job?.cancel()
            }
        }
    }
}
