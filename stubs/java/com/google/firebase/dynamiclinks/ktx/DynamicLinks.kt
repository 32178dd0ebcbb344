// Stand-in for Firebase.dynamicLinks of firebase-dynamic-links-ktx, which is not served (the Java
// firebase-dynamic-links is, and its FirebaseDynamicLinks needs a configured Firebase backend).
// It reads the link straight from the launch intent's data; there is no Firebase here.
package com.google.firebase.dynamiclinks.ktx

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = IntentDynamicLinks

private object IntentDynamicLinks : FirebaseDynamicLinks() {
    /** The intent's data as the link, or null when the intent carries none. */
    override fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData> =
        Tasks.forResult(intent.data?.let { LinkData(it) })

    override fun getDynamicLink(link: Uri): Task<PendingDynamicLinkData> = Tasks.forResult(LinkData(link))

    override fun createDynamicLink(): DynamicLink.Builder =
        throw UnsupportedOperationException("Links are not built here")

    private class LinkData(link: Uri) : PendingDynamicLinkData(link.toString(), 0, 0L, null)
}
