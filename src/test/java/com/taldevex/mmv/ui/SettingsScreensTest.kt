/*
 * Robolectric tests for the phone and TV app-info screens and for the in-app web view. Both
 * app-info tests use checkStatusAndRows, which checks the status picture, then clicks each
 * settings row in turn and reads the activity that click started for a result. Each row's page is
 * therefore checked before the next click. The web view test calls the page client directly with
 * hand-made link requests. It then builds a two-entry history to check that back first steps back
 * a page and only then closes.
 */
package com.taldevex.mmv.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.taldevex.mmv.R
import com.taldevex.mmv.StandIns
import com.taldevex.mmv.runUntil
import com.taldevex.mmv.ui.subscription.mobile.AppInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.taldevex.mmv.ui.subscription.tv.AppInfoActivity as TvAppInfoActivity

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    @get:Rule
    val standIns = StandIns()

    /**
     * Pages as label and address pairs. The phone and TV screens list the same three pages in
     * different orders, and the TV labels the contact page Support.
     */
    private val contact = "https://video.company.example/contact-us?app=true"
    private val terms = "Terms & Conditions" to "https://video.company.example/terms-and-conditions?app=true"
    private val privacy = "Privacy Policy" to "https://video.company.example/privacy-policy?app=true"

    /** The free app's status picture, and each settings row opens its page in the web view. */
    private fun Activity.checkStatusAndRows(pages: List<Pair<String, String>>) {
        val cover = requireViewById<ImageView>(R.id.coverImage)
        assertEquals(R.drawable.image_joy, shadowOf(cover.drawable).createdFromResId)
        // Rows are the children of the first child of content_container, and each row's label is
        // its own first child. The row count must equal the number of pages passed in.
        val rows = (requireViewById<ViewGroup>(R.id.content_container).getChildAt(0) as ViewGroup)
        assertEquals(pages.size, rows.childCount)
        pages.forEachIndexed { i, (label, url) ->
            val row = rows.getChildAt(i) as ViewGroup
            assertEquals(label, (row.getChildAt(0) as TextView).text)
            row.performClick()
            // Each click is checked right away, so the started activity read here is the one this
            // row launched.
            val page = startedForResult(WebViewActivity::class.java)
            assertEquals(url, page.dataString)
        }
    }

    @Test
    fun phoneAppInfoShowsTheStatusOpensItsPagesAndBackCloses() {
        val info = open(AppInfoActivity::class.java)
        info.checkStatusAndRows(listOf("Contact us" to contact, terms, privacy))
        info.tap(R.id.buttonBack)
        runUntil("the screen to close") { info.isFinishing }
    }

    @Test
    @Config(qualifiers = "television")
    fun tvAppInfoShowsTheStatusOpensItsPagesAndBackCloses() {
        // Television mode is set before the screen opens, so it is already in effect when the
        // activity is created.
        tvMode()
        val info = open(TvAppInfoActivity::class.java)
        info.checkStatusAndRows(listOf(terms, privacy, "Support" to contact))
        info.press(KeyEvent.KEYCODE_BACK)
        runUntil("the screen to close") { info.isFinishing }
    }

    @Test
    fun theWebViewLoadsItsPageHandsMailToOtherAppsAndBackWalksTheHistory() {
        val url = "https://video.company.example/contact-us?app=true"
        val web = open(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java).setData(Uri.parse(url)))
        val view = web.requireViewById<WebView>(R.id.webView)
        val shadow = shadowOf(view)
        assertEquals(url, shadow.lastLoadedUrl)

        // Calls the page client's link handler as tapping a link would, with a GET request for the
        // main frame. A result of true means the app handled the link itself.
        fun tap(link: String) = shadow.webViewClient.shouldOverrideUrlLoading(view, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertTrue(tap("mailto:help@video.company.example"))
        val mail = shadowOf(web).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, mail.action)
        assertEquals("mailto:help@video.company.example", mail.dataString)
        // any other link is left to the WebView, with no second load of it
        assertFalse(tap("https://video.company.example/faq"))
        assertEquals(url, shadow.lastLoadedUrl)

        // one page back, then out
        shadow.pushEntryToHistory(url)
        shadow.pushEntryToHistory("https://video.company.example/faq")
        // With two entries in the history, the first back steps back one page and leaves the
        // screen open. The second back finds no earlier page and finishes the screen.
        web.onBackPressed()
        assertEquals(1, shadow.goBackInvocations)
        assertFalse(web.isFinishing)
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }
}
