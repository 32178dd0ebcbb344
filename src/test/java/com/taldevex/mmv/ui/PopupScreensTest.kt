/*
 * Opens each popup screen under Robolectric with the StandIns rule and checks what it shows and
 * the result code it finishes with: series languages, adults check, alerts, subscription promo,
 * reclaim result and subscription success. closesWith is the shared ending: it waits until the
 * activity is finishing, then compares the result code Robolectric recorded. When a test needs the
 * popup's caller, it opens a browse or promo activity and answers its start with receiveResult.
 * The expired-subscription test replaces the stub server's subscription reply through
 * subscriptionHook to steer the promo between its offers.
 */
package com.taldevex.mmv.ui

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import com.taldevex.mmv.BuildConfig
import com.taldevex.mmv.R
import com.taldevex.mmv.StandIns
import com.taldevex.mmv.api.VhxAPI
import com.taldevex.mmv.MediaRepo
import com.taldevex.mmv.runUntil
import com.taldevex.mmv.stubs.StubServer
import com.taldevex.mmv.ui.media.SeriesDetailsActivity
import com.taldevex.mmv.ui.media.SeriesDetailsViewModel
import com.taldevex.mmv.ui.subscription.AlertPopup
import com.taldevex.mmv.ui.subscription.PromoPageFragment
import com.taldevex.mmv.ui.subscription.ReclaimResultActivity
import com.taldevex.mmv.ui.subscription.ReclaimResultViewModel
import com.taldevex.mmv.ui.subscription.ScreeningActivity
import com.taldevex.mmv.ui.subscription.ShowAlert
import com.taldevex.mmv.ui.subscription.SubscriptionPromoActivity
import com.taldevex.mmv.ui.subscription.SubscriptionSuccessPopup
import com.taldevex.mmv.waitFor
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.function.Function

@RunWith(RobolectricTestRunner::class)
class PopupScreensTest {
    @get:Rule
    val standIns = StandIns()

    /**
     * Uses runUntil, not waitFor, so that posted and delayed work such as a closing animation can
     * run before finishing.
     */
    private fun Activity.closesWith(result: Int) {
        runUntil("the popup to close") { isFinishing }
        assertEquals(result, shadowOf(this).resultCode)
    }

    @Test
    fun theSeriesPopupListsLanguagesShowsTheChosenOneAndReturnsIt() {
        // The popup reads the series from the local repo, so the catalogue is loaded first by
        // collecting one value of MediaRepo's collection on the main scope; the coroutine only
        // finishes while runUntil runs the main looper.
        var loaded = false
        MainScope().launch { MediaRepo(app, this).collection.first(); loaded = true }
        runUntil("the catalogue") { loaded }
        val popup = open(SeriesDetailsActivity::class.java, SeriesDetailsViewModel.getIntent(app, "ser-harbor-lights-en"))
        val group = popup.requireViewById<RadioGroup>(R.id.langRadioGroup)
        // the series' own language first, then its other languages
        assertEquals(listOf("en", "es", "de"), group.children.map { (it as RadioButton).text }.toList())
        // The asserted id 0 is the id of the first button, so the series' own language, en, starts
        // checked.
        assertEquals(0, group.checkedRadioButtonId)
        assertEquals("Harbor Lights", popup.text(R.id.titleView))

        (group.getChildAt(1) as RadioButton).performClick()
        runUntil("the Spanish title") { popup.text(R.id.titleView) == "Luces del puerto" }
        assertTrue(popup.text(R.id.descriptionView).startsWith("Un pueblo pesquero"))

        // Close returns RESULT_OK, with the language last chosen, es, in EXTRA_SELECTED_LANGUAGE.
        popup.tap(R.id.buttonClose)
        popup.closesWith(Activity.RESULT_OK)
        assertEquals("es", shadowOf(popup).resultIntent.getStringExtra(SeriesDetailsViewModel.EXTRA_SELECTED_LANGUAGE))
    }

    @Test
    fun theAdultsCheckShowsThreeDigitNamesShakesOnAWrongAnswerAndPassesTheRightOne() {
        val check = open(ScreeningActivity::class.java)
        val slots = check.answerSlots()
        val names = app.resources.getStringArray(R.array.digit_names).toList()
        // The three slot hints are digit names from digit_names and all differ, so the answer has
        // three distinct digits.
        assertEquals(3, slots.map { it.hintText.toString() }.filter { it in names }.toSet().size)

        // A wrong answer fills every slot and starts the shake animation on inputView, yet a
        // second later the check is still open.
        check.typeAnswer(right = false)
        assertTrue(slots.all { it.answerText.isNotEmpty() })
        assertNotNull("a wrong answer shakes", check.requireViewById<View>(R.id.inputView).animation)
        runFor(1000)
        assertFalse(check.isFinishing)

        // delete empties the slots from the last one back
        repeat(3) { check.tap(R.id.buttonDelete) }
        assertTrue(slots.all { it.answerText.isEmpty() })
        // Only after the slots are emptied does a right answer go in, and it closes the check with
        // RESULT_OK.
        check.typeAnswer(right = true)
        check.closesWith(Activity.RESULT_OK)
    }

    @Test
    fun alertsShowTheirMessageAndOkRunsTheCallersActionAndCloses() {
        // offline, the settings button only shows the no-connection alert
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val browse = open(com.taldevex.mmv.ui.media.mobile.BrowseContentActivity::class.java)
        browse.tap(R.id.buttonSettings)
        // The alert opens with the very intent the browse started, so it shows exactly what the
        // browse asked for.
        val alert = open(AlertPopup::class.java, browse.startedForResult(AlertPopup::class.java))
        assertEquals(listOf(app.getString(R.string.no_internet), app.getString(R.string.error_check_your_internet_connection)),
            listOf(alert.text(R.id.titleText), alert.text(R.id.subtitleText)))
        // createdFromResId tells which resource the drawable was made from, to check the
        // no-internet picture.
        assertEquals(R.drawable.img_error_no_internet, shadowOf(alert.requireViewById<ImageView>(R.id.coverArt).drawable).createdFromResId)
        assertEquals(View.GONE, alert.visibility(R.id.buttonClose))
        alert.tap(R.id.buttonGo)
        alert.closesWith(Activity.RESULT_OK)

        // The generic error alert built through ShowAlert shows server_error with ok as its button
        // text.
        val generic = open(AlertPopup::class.java, ShowAlert().createIntent(app, AlertMessage.getGenericError(app)))
        assertEquals(listOf(app.getString(R.string.server_error), app.getString(R.string.ok)),
            listOf(generic.text(R.id.titleText), generic.text(R.id.buttonGo)))

        // the sign-in alert's OK opens the add-account screen once the popup returns RESULT_OK
        val launcher = browse.activityResultRegistry.register("signin", ShowAlert()) { }
        // The registered callback does nothing, so the add-account start comes from the alert flow
        // itself; the intent is read from the application, not from the browse.
        launcher.launch(AlertMessage.getGoogleSignInMessage(browse))
        val signIn = browse.startedForResult(AlertPopup::class.java)
        assertEquals(app.getString(R.string.signin_button), signIn.getStringExtra(AlertPopup.EXTRA_BUTTON_TEXT))
        shadowOf(browse).receiveResult(signIn, Activity.RESULT_OK, null)
        assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(app).nextStartedActivity.action)
    }

    /**
     * Finds the clickable span whose covered text equals label; first throws if no link has that
     * text.
     */
    private fun SubscriptionPromoActivity.link(label: String): ClickableSpan {
        val text = requireViewById<TextView>(R.id.billingDetails).text as Spanned
        return text.getSpans(0, text.length, ClickableSpan::class.java)
            .first { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) == label }
    }

    @Test
    fun thePromoShowsTheTrialOfferTurnsItsPagesOpensBillingLinksAndSubscribes() {
        val promo = open(SubscriptionPromoActivity::class.java)
        // The content container turns VISIBLE once the offer has loaded.
        runUntil("the offer") { promo.visibility(R.id.content_container) == View.VISIBLE }
        // the free billing handler's SKU has no price and no trial days; no subscription: trial offer
        assertEquals(listOf(app.getString(R.string.subscribe_promo_title_trial, 0), app.getString(R.string.start_free_trial)),
            listOf(promo.text(R.id.titleText), promo.text(R.id.buttonSubscribe)))
        // With the trial offer Restore stays INVISIBLE, while in the expired-subscription test it
        // shows.
        assertEquals(View.INVISIBLE, promo.visibility(R.id.buttonRestore))
        val pager = promo.requireViewById<ViewPager2>(R.id.pager)
        assertEquals(3, pager.adapter!!.itemCount)
        // the pages turn by themselves every 3 s
        waitFor("the next page", timeoutMs = 10_000) { pager.currentItem == 1 }

        // The span is clicked by hand on the billingDetails view; the link opens WebViewActivity
        // with TERMS_URL as its data.
        promo.link("Terms of Service").onClick(promo.requireViewById(R.id.billingDetails))
        val page = shadowOf(promo).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals(BuildConfig.TERMS_URL, page.dataString)

        promo.tap(R.id.buttonSubscribe)
        promo.closesWith(Activity.RESULT_OK)
    }

    @Test
    fun thePromoPagesAreRestoredWhenTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(SubscriptionPromoActivity::class.java).setup()
        // Looks through every fragment's child fragments for the first PromoPageFragment and
        // returns its textInfo text, or null while no page has a view.
        fun pageText() = controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<PromoPageFragment>().firstOrNull()?.view?.requireViewById<TextView>(R.id.textInfo)?.text
        runUntil("the pages") { pageText() != null }
        val text = pageText()
        controller.recreate()
        // The recreated screen must show the same page text as before.
        assertEquals(text, pageText())
    }

    @Test
    fun anExpiredSubscriptionGetsThePriceOfferWhoseRestoreEndsInTheReclaimResult() {
        var renewed = false
        // The reply is built on each request from renewed: false gives an empty token, has_access
        // false and expiry in 2020; true gives token k1, access and expiry in 2099. Setting
        // renewed later therefore changes only later requests.
        standIns.server.subscriptionHook = Function {
            StubServer.Reply(200, """{"access_token":"${if (renewed) "k1" else ""}","has_access":$renewed,
                "expires_at":"${if (renewed) 2099 else 2020}-01-01 00:00:00.000000+0000","in_free_trial":false,"subscribed":$renewed}""")
        }
        fun offer() = open(SubscriptionPromoActivity::class.java).also { promo ->
            runUntil("the offer") { promo.visibility(R.id.buttonRestore) == View.VISIBLE }
            // Without a trial the promo shows the no-trial title, with an empty string as its
            // price argument.
            assertEquals(app.getString(R.string.subscribe_promo_title_no_trial, ""), promo.text(R.id.titleText))
        }
        // Taps Restore, waits for the reclaim result to be started for a result and returns its
        // intent.
        fun SubscriptionPromoActivity.restore(): Intent {
            tap(R.id.buttonRestore)
            runUntil("the reclaim result") { shadowOf(this).peekNextStartedActivityForResult() != null }
            return startedForResult(ReclaimResultActivity::class.java)
        }

        // nothing found: the result's OK goes on to subscribe
        val promo = offer()
        // Not found: the result's RESULT_OK makes the promo itself close with RESULT_OK.
        val notFound = promo.restore()
        assertFalse(notFound.getBooleanExtra("extra_subscription_found", true))
        shadowOf(promo).receiveResult(notFound, Activity.RESULT_OK, null)
        promo.closesWith(Activity.RESULT_OK)

        // renewed meanwhile: found, and its button (RESULT_CANCELED) closes the offer without a purchase
        val again = offer()
        // renewed is set only after this offer has loaded as expired, so just the restore sees the
        // renewed subscription.
        renewed = true
        val found = again.restore()
        assertTrue(found.getBooleanExtra("extra_subscription_found", false))
        // The found result answers RESULT_CANCELED, and the promo passes that on as its own
        // result.
        shadowOf(again).receiveResult(found, Activity.RESULT_CANCELED, null)
        again.closesWith(Activity.RESULT_CANCELED)
        // StandIns resets AccessManager.transferToken but not VhxAPI.apiToken, so it is cleared
        // here to keep later tests from seeing a value left by this one.
        VhxAPI.apiToken = ""
    }

    @Test
    fun theReclaimResultTellsFoundOrNotFoundAndReturnsItsResult() {
        // Found: the Go button shows go_button, Close is hidden and Go closes with
        // RESULT_CANCELED, which the promo reads as no purchase needed.
        val found = open(ReclaimResultActivity::class.java, ReclaimResultViewModel.getIntent(app, true, "€4"))
        assertEquals(listOf(app.getString(R.string.we_found_subscription_title), app.getString(R.string.go_button)),
            listOf(found.text(R.id.titleText), found.text(R.id.buttonGo)))
        assertEquals(View.GONE, found.visibility(R.id.buttonClose))
        found.tap(R.id.buttonGo)
        found.closesWith(Activity.RESULT_CANCELED)

        // Not found: the price €4 goes into the button text, Close shows and Go closes with
        // RESULT_OK, which the promo reads as go on to subscribe.
        val none = open(ReclaimResultActivity::class.java, ReclaimResultViewModel.getIntent(app, false, "€4"))
        assertEquals(listOf(app.getString(R.string.sorry_no_sub_title), "Subscribe for €4 a month"),
            listOf(none.text(R.id.titleText), none.text(R.id.buttonGo)))
        assertEquals(View.VISIBLE, none.visibility(R.id.buttonClose))
        none.tap(R.id.buttonGo)
        none.closesWith(Activity.RESULT_OK)
    }

    @Test
    fun theSubscriptionSuccessPopupClosesWithOk() {
        // Go is the only action checked, and it closes with RESULT_OK.
        val success = open(SubscriptionSuccessPopup::class.java)
        success.tap(R.id.buttonGo)
        success.closesWith(Activity.RESULT_OK)
    }
}
