/*
 * Works out the user's current subscription and returns it as a Single of the app's Subscription
 * type. It first checks a token through the billing handler: a pending transfer token is tried
 * before the stored access token. Only an InvalidToken error from that check falls back to the
 * store subscription check. The access token lives in app preferences and the transfer token only
 * in memory. The token path reports canManage false, while the store path reports canManage true
 * and adds the SKU price.
 */
package com.taldevex.mmv.billing

import android.content.Context

import com.jaldelor.appstorebilling.BillingHandler
import com.taldevex.mmv.MMVApplication

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable

object AccessManager {

    private val ACCESS_TOKEN_KEY = "mmv_access_token"
    /**
     * Project code sent with every token request to the billing handler.
     */
    private val PROJECT_CODE = "mmv"

    /**
     * Both tokens are read when the Single is subscribed, not when this method is called. On
     * success, the access token from the response replaces the stored one, so later checks refresh
     * with it. Any error other than InvalidToken reaches the caller. Example: with no transfer
     * token and an empty stored token, the token check fails at once with InvalidToken and the
     * result comes from the store check.
     */
    fun checkExistingSubscription(context: Context): Single<Subscription> {
        var d: Disposable? = null
        return Single.create<Subscription> { emitter: SingleEmitter<Subscription> ->
            d = checkTokenSubscription(context, transferToken, accessToken).subscribe({ subscription ->
                this.accessToken = subscription.accessToken
                emitter.onSuccess(Subscription(
                        apiToken = subscription.apiToken,
                        expiry = subscription.expiryDate,
                        autoRenewable = subscription.subscribed == true,
                        canManage = false
                ))
                d?.dispose()
            }) { err ->
                when (err) {
                    is BillingHandler.InvalidToken -> {
                        /// token invalid, fall back to the Google Play subscription
                        checkGoogleSubscription(context, emitter)
                    }
                    else -> emitter.onError(err)
                }
                d?.dispose()
            }
        }
    }

    /**
     * A transfer token wins even when an access token is also stored. A non-empty access token is
     * refreshed instead. With neither, InvalidToken is raised without calling the handler.
     */
    private fun checkTokenSubscription(context: Context, transferToken: String?, accessToken: String): Single<BillingHandler.Subscription> {
        val handler = BillingHandler.get(context)
        return Single.create<BillingHandler.Subscription> { emitter: SingleEmitter<BillingHandler.Subscription> ->
            when {
                transferToken != null -> {
                    var d: Disposable? = null
                    d = handler.checkExistingSubscription(token = transferToken, project = PROJECT_CODE).subscribe({
                        // The transfer token is single use, so later checks go through the access
                        // token saved by the caller.
                        this.transferToken = null
                        emitter.onSuccess(it)
                        d?.dispose()
                    }, {
                        when (it) {
                            is BillingHandler.InvalidToken -> {
                                // Clearing it on InvalidToken lets the next check fall through to
                                // the access token branch.
                                this.transferToken = null
                            }
                        }
                        emitter.onError(it)
                        d?.dispose()
                    })
                }
                accessToken.length > 0 -> {
                    var d: Disposable? = null
                    d = handler.refreshToken(token = accessToken, project = PROJECT_CODE).subscribe({
                        emitter.onSuccess(it)
                        d?.dispose()
                    }, {
                        when (it) {
                            is BillingHandler.InvalidToken -> {
                                // An empty stored token makes usePlayStore true and sends later
                                // checks straight to the store fallback.
                                this.accessToken = ""
                            }
                        }
                        emitter.onError(it)
                        d?.dispose()
                    })
                }
                else -> {
                    emitter.onError(BillingHandler.InvalidToken())
                }
            }
        }
    }

    /**
     * The SKU is fetched first so its price can be included. Results and errors from both calls go
     * to the caller's emitter.
     */
    private fun checkGoogleSubscription(context: Context, emitter: SingleEmitter<Subscription>) {
        val handler = BillingHandler.get(context)
        var d: Disposable? = null
        d = handler.getSKU().subscribe({ sku ->
            d?.dispose()
            d = handler.checkExistingSubscription().subscribe({
                emitter.onSuccess(Subscription(
                        apiToken = it.apiToken,
                        expiry = it.expiryDate,
                        autoRenewable = it.subscribed == true,
                        inFreeTrial = it.inTrialPeriod,
                        trialEnd = it.trialEnd,
                        canManage = true,
                        price = sku.price
                ))
                d?.dispose()
            }, {
                emitter.onError(it)
                d?.dispose()
            })
        }, {
            emitter.onError(it)
            d?.dispose()
        })
    }
    /**
     * Stored in preferences, and a missing key reads as an empty string, meaning no token.
     */
    private var accessToken: String
        get() = MMVApplication.preferences.getString(ACCESS_TOKEN_KEY, null) ?: ""
        private set(token) {
            MMVApplication.preferences.edit().putString(ACCESS_TOKEN_KEY, token)?.apply()
        }

    /**
     * Held only in memory, never written to preferences.
     */
    var transferToken: String? = null

    /**
     * True exactly when no access token is stored.
     */
    val usePlayStore: Boolean get() {
        return this.accessToken.isEmpty()
    }
}
