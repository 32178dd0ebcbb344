/*
 * Wraps store purchase flows and a backend token service in RxJava Singles. The companion factory
 * picks a vendor subclass, which supplies the SKU lookup, the store-side subscription check and
 * the purchase flow. The token check and refresh call the backend asynchronously and turn each
 * HTTP outcome into a Subscription, an InvalidToken or a plain Exception. purchaseSubscription
 * runs the subclass check first and starts a purchase only when no active subscription comes back.
 * verifyPurchase lets subclasses validate a store purchase with the backend, reporting both to the
 * caller's emitter and to a Boolean Single.
 */
package com.jaldelor.appstorebilling

import android.app.Activity
import android.content.Context
import com.jaldelor.appstorebilling.api.DeliAPI
import com.jaldelor.appstorebilling.api.PurchaseObject
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class BillingHandler( protected val activity: Activity ) {
    companion object {
        /**
         * The when has no else branch, so each new Vendor constant needs its own branch here or
         * the code will not compile.
         */
        fun get( activity: Activity, vendor: Vendor, sku: Sku ) : BillingHandler {
            return when(vendor) {
                Vendor.GOOGLE -> BillingHandlerGoogle(activity, sku )
            }
        }
    }

    enum class Vendor {
        GOOGLE
    }

    /**
     * price and trialDays stay null unless the creator supplies them.
     */
    class Sku( val id: String, val type: Type, val price: String? = null, val trialDays: Int? = null ) {
        enum class Type {
            SUB,        // subscription
            SINGLE      // single item purchase
        }
    }

    /**
     * code is set only when a non-successful verification response carries an HTTP status; network
     * failures and other reasons leave it null.
     */
    class BillingError(val reason: Reason, val code: Int? = null ) : Throwable() {
        enum class Reason {
            NOT_CONNECTED,
            CANCELLED,
            NO_PRODUCT,
            VERIFICTION_FAILURE,
            OTHER
        }
    }

    class Subscription(
        val expiryDate: Date? = null,
        val hasAccess: Boolean? = null,
        val subscribed: Boolean? = null,
        val apiToken: String = "",
        val accessToken: String = "",
        val purchase: PurchaseObject? = null
    ) {
        enum class Status {
            NONE,       // no expiry date known
            ACTIVE,     // expiry date in the future
            EXPIRED     // expiry date passed
        }

        var inTrialPeriod : Boolean = false

        /**
         * Recomputed on every read against the current clock, so a Subscription whose expiry was
         * one second ago reads EXPIRED. verifyPurchase stores Date(0) for past subscribers so they
         * read EXPIRED rather than NONE.
         */
        val status: Status
            get() {
                val expiry = expiryDate
                return if(expiry != null) {
                    val now = Date()
                    if( expiry.after( now ) ) Status.ACTIVE else Status.EXPIRED
                } else {
                    Status.NONE
                }
            }

        val autoRenewing: Boolean get() {
            // A null purchase or a null flag both give false. Subscriptions built by the token
            // check and refresh pass a null purchase, so for them this is always false.
            return purchase?.isAutoRenewing?.let { it } ?: false
        }

        val trialEnd: Date? get() {
            val p = purchase
            val d = p?.purchaseTime
            // Date(Long) reads the sum as epoch milliseconds, e.g. purchaseTime 1000 plus
            // trialPeriodLength 500 gives Date(1500). A missing purchase or purchase time gives
            // null.
            return if( p != null && d != null ) Date(d + p.trialPeriodLength )
            else null
        }
    }

    class InvalidToken : Throwable()


    /**
     * Holds the subscription made by the latest purchaseSubscription call. It is disposed before
     * each new call, so a later call drops the pending check of an earlier one.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Read through the activity on each access, so the API client is built from the application
     * context rather than the activity itself.
     */
    private val appContext: Context get() =  activity.application.applicationContext

    /**
     * Only a successful response whose status grants access emits a Subscription, and its purchase
     * is null. hasAccess false and a 404 both give InvalidToken, an empty body or any other status
     * gives a plain Exception, and a transport failure is passed through unchanged.
     */
    open fun checkExistingSubscription( token: String, project: String ) : Single<Subscription> {
        return Single.create<Subscription> { emitter ->
            appContext.apply {
                DeliAPI( this ).api.getAccessToken( token, project ).enqueue( object : Callback<DeliAPI.AccessToken> {
                    override fun onResponse(call: Call<DeliAPI.AccessToken>, response: Response<DeliAPI.AccessToken>) {
                        if (response.isSuccessful) {
                            response.body()?.let { token ->
                                if (token.status.hasAccess) {
                                    // subscribed
                                    val s = Subscription(token.status.expiry, true, token.status.autoRenewable,
                                            token.apiToken, token.accessToken, null)
                                    emitter.onSuccess(s)
                                } else {
                                    emitter.onError(InvalidToken())
                                }
                            } ?: emitter.onError(Exception("Empty token data"))
                        } else if (response.code() == 404) {
                            // token invalid
                            emitter.onError(InvalidToken())
                        } else {
                            emitter.onError(Exception("Response error ${response.code()}"))
                        }
                    }

                    override fun onFailure(call: Call<DeliAPI.AccessToken>, t: Throwable) {
                        emitter.onError(t)
                    }
                })

            }
        }
    }

    /**
     * Maps outcomes exactly like checkExistingSubscription, but reads expiry, access and renewal
     * straight from the refresh body instead of a nested status.
     */
    open fun refreshToken( token: String, project: String ) : Single<Subscription> {
        return Single.create<Subscription> { emitter ->
            appContext.apply {
                DeliAPI( this ).api.refreshToken( token, project )
                        .enqueue( object : Callback<DeliAPI.AccessTokenRefresh> {
                            override fun onResponse(call: Call<DeliAPI.AccessTokenRefresh>, response: Response<DeliAPI.AccessTokenRefresh>) {
                                if (response.isSuccessful) {
                                    response.body()?.let { refresh ->
                                        if (refresh.hasAccess) {
                                            // subscribed
                                            val s = Subscription(refresh.expiry, true, refresh.autoRenewable,
                                                    refresh.apiToken, refresh.accessToken, null)
                                            emitter.onSuccess(s)
                                        } else {
                                            emitter.onError(InvalidToken())
                                        }
                                    } ?: emitter.onError(Exception("Empty token data"))
                                } else if (response.code() == 404) {
                                    // token invalid
                                    emitter.onError(InvalidToken())
                                } else {
                                    emitter.onError(Exception("Response error ${response.code()}"))
                                }
                            }

                            override fun onFailure(call: Call<DeliAPI.AccessTokenRefresh>, t: Throwable) {
                                emitter.onError(t)
                            }
                        })
            }
        }
    }

    /**
     * Results go out on two channels: the optional emitter gets the Subscription or a
     * VERIFICTION_FAILURE error, while the returned Single always succeeds with true or false and
     * never errors. A caller can therefore chain on the Boolean without handling errors.
     */
    protected fun verifyPurchase( purchase: PurchaseObject, emitter: SingleEmitter<Subscription>?, subscribedInThePast: Boolean = false ) : Single<Boolean> {
        return Single.create<Boolean> {  verificationSuccess ->
            appContext.apply {
                DeliAPI( this ).api.validateSubscription(purchase )
                        .enqueue( object : Callback<DeliAPI.SubscriptionResult> {
                            override fun onFailure(call: Call<DeliAPI.SubscriptionResult>, t: Throwable) {
                                // The Boolean is reported only after the emitter, in both the
                                // failure and success paths.
                                emitter?.onError( BillingError( BillingError.Reason.VERIFICTION_FAILURE ) )
                                verificationSuccess.onSuccess(false)
                            }

                            override fun onResponse(call: Call<DeliAPI.SubscriptionResult>, response: Response<DeliAPI.SubscriptionResult>) {
                                if (response.isSuccessful) {
                                    val result = response.body()
                                    // With a null body or no expiry, subscribedInThePast picks
                                    // Date(0), which reads as EXPIRED; otherwise the expiry stays
                                    // null and status is NONE. accessToken is always empty here.
                                    val s = Subscription(
                                            result?.exiresAt ?: if (subscribedInThePast) Date(0) else null,
                                            result?.hasAccess,
                                            result?.subscrbed,
                                            result?.token ?: "",
                                            "",
                                            purchase)
                                    // Trial state is not a constructor argument, so it is set
                                    // afterwards and defaults to false when the body is missing.
                                    s.inTrialPeriod = result?.inFreeTrial ?: false

                                    emitter?.onSuccess(s)
                                    verificationSuccess.onSuccess(true)
                                } else {
                                    emitter?.onError( BillingError(BillingError.Reason.VERIFICTION_FAILURE, response.code()) )
                                    verificationSuccess.onSuccess(false)
                                }
                            }
                        })

            }
        }
    }

    /**
     * Uses the subclass's no-argument check, not the token-based one.
     */
    fun purchaseSubscription() : Single<Subscription> {
        return Single.create<Subscription> { emitter ->
            compositeDisposable?.dispose()
            // The subclass check emitting an error is treated like a non-active result, so either
            // way the purchase flow starts with the same emitter.
            compositeDisposable = CompositeDisposable().also { c ->
                c.add(checkExistingSubscription().subscribe( { sub ->
                    if (sub.status == Subscription.Status.ACTIVE ) {
                        emitter.onSuccess( sub )
                    } else {
                        doPurchaseSubscription(emitter)
                    }
                }, { _ ->
                    doPurchaseSubscription(emitter)
                }))
            }
        }
    }

    abstract fun getSKU() : Single<Sku>
    abstract fun checkExistingSubscription() : Single<Subscription>
    /**
     * Implementations must complete the given emitter themselves; purchaseSubscription hands it
     * over and does not complete it in this path.
     */
    protected abstract fun doPurchaseSubscription(emitter: SingleEmitter<Subscription>)
}
