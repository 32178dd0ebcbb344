/*
 * Wraps the Play Billing client for one subscription product in RxJava singles and completables.
 * connect builds a client and starts its connection, and on success loads the product's SkuDetails
 * into inventory. getSkuDetails reuses that cache or connects and queries again.
 * doPurchaseSubscription keeps the caller's emitter in purchaseEmitter and launches the billing
 * flow; the result arrives later in onPurchasesUpdated, which builds a PurchaseObject, passes it
 * to verifyPurchase and acknowledges it. checkExistingSubscription looks for an owned subscription
 * and otherwise sends a stub object plus the purchase-history flag. Every Rx subscription is added
 * to the shared disposables.
 */
package com.jaldelor.appstorebilling

import android.app.Activity
import android.content.res.Resources
import com.jaldelor.airgutils.ReusableCompositeDisposable
import com.jaldelor.airgutils.addTo
import com.jaldelor.airgutils.periodToDays
import com.jaldelor.appstorebilling.api.PurchaseObject
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("unused")
class BillingHandlerGoogle(
        activity: Activity,
        private val sku: Sku)
    : BillingHandler(activity), PurchasesUpdatedListener {

    /**
     * Collects the Rx subscriptions created by the connection, lookup and purchase chains below.
     */
    private val disposables = ReusableCompositeDisposable()
    /**
     * Assigned only inside connect, so the methods that use it reach it through a completed
     * connect first.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Null until querySkuDetails succeeds; getSkuDetails treats an empty list like null and
     * fetches again.
     */
    private var inventory: List<SkuDetails>? = null
    /**
     * Set to true when setup finishes and to false when the service disconnects; while it is true,
     * connect completes at once without building a new client.
     */
    private lateinit var connectionActive: AtomicBoolean
    /**
     * Kept because the purchase outcome comes through onPurchasesUpdated, not through the launch
     * call, so the pending single must be reachable from there.
     */
    private var purchaseEmitter: SingleEmitter<Subscription>? = null

    init {
        // Must be set before connect() below, which reads it; reading a lateinit field before
        // assignment would throw.
        connectionActive = AtomicBoolean(false)

        // Connects eagerly; both handlers are empty, so a failure here is dropped and later calls
        // attempt connect again.
        connect()
                .subscribe({}, {})
                .addTo(disposables)
    }

    /**
     * A type of "subs" maps to SUB and anything else to SINGLE; the free trial period string is
     * turned into a day count.
     */
    override fun getSKU(): Single<Sku> = getSkuDetails()
            .map {
                Sku(
                        it.sku,
                        if (it.type == "subs") Sku.Type.SUB else Sku.Type.SINGLE,
                        it.price,
                        it.freeTrialPeriod.periodToDays())
            }

    /**
     * A non-empty cache is searched directly, and a miss there is reported as NO_PRODUCT; a null
     * or empty cache triggers connect followed by a fresh query.
     */
    private fun getSkuDetails(): Single<SkuDetails> = Single.create<SkuDetails> { emitter ->
        inventory?.takeIf { it.isNotEmpty() }?.let { skuList ->
            skuList.firstOrNull { it.sku == sku.id }?.let {
                // re-use existing item
                emitter.onSuccess(it)
            } ?: run {
                // no SKU of that item exists... error.
                emitter.onError(BillingError(BillingError.Reason.NO_PRODUCT)) // TODO: no product? or not connected?
            }
        } ?: run {
            // no connection; or never fetched a list
            connect()
                    .subscribe({
                        querySkuDetails()
                                .subscribe({
                                    // The whole list is cached even when it lacks this SKU: that
                                    // call fails with NotFoundException, and the next call,
                                    // finding a non-empty cache, fails with NO_PRODUCT without
                                    // querying again.
                                    inventory = it // store this for later

                                    it.firstOrNull { it.sku == sku.id }?.let {
                                        emitter.onSuccess(it)
                                    } ?: run {
                                        emitter.onError(Resources.NotFoundException())
                                    }
                                }, {
                                    emitter.onError(it)
                                }).addTo(disposables)
                    }, {
                        emitter.onError(it)
                    })
                    .addTo(disposables)
        }
    }

    /**
     * The emitter is not completed here on success; onPurchasesUpdated finishes it once the user
     * leaves the billing flow.
     */
    override fun doPurchaseSubscription(emitter: SingleEmitter<Subscription>) {

        purchaseEmitter = emitter

        connect()
                .subscribe({
                    getSkuDetails()
                            .subscribe({
                                val flowParams = BillingFlowParams.newBuilder()
                                        .setSkuDetails(it)
                                        .build()

                                // The launch result only says whether the flow started; the
                                // purchase itself is reported to onPurchasesUpdated.
                                val launchResult = billingClient.launchBillingFlow(activity, flowParams)
                                if (launchResult.responseCode != BillingClient.BillingResponseCode.OK) {
                                    emitter.onError(BillingError(BillingError.Reason.OTHER, launchResult.responseCode))
                                    // Cleared so a later purchase update does not signal a single
                                    // that has already failed.
                                    purchaseEmitter = null
                                }

                            }, {
                                emitter.onError(it)
                            })
                            .addTo(disposables)
                }, {
                    emitter.onError(BillingError(BillingError.Reason.NOT_CONNECTED))
                    purchaseEmitter = null
                })
                .addTo(disposables)
    }

    /**
     * Completes only after the connection is up and the SKU details have been loaded.
     */
    private fun connect() = Completable.create { emitter ->
        if (connectionActive.get()) {
            emitter.onComplete()
        } else {
            // A new client is built whenever no connection is marked active; passing this as
            // listener routes purchase updates to onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(activity)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build()

            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResponse: BillingResult) {
                    if (billingResponse.responseCode == BillingClient.BillingResponseCode.OK) {
                        connectionActive.set(true)
                        // With inventory still null, this nested getSkuDetails calls connect
                        // again, which completes immediately because the flag was just set, and
                        // then runs querySkuDetails; any lookup failure surfaces as NO_PRODUCT.
                        getSkuDetails()
                                .subscribe({
                                    emitter.onComplete()
                                }, {
                                    emitter.onError(BillingError(BillingError.Reason.NO_PRODUCT))
                                })
                                .addTo(disposables)
                    } else {
                        connectionActive.set(true)
                        emitter.onError(BillingError(BillingError.Reason.NOT_CONNECTED))
                    }
                }

                override fun onBillingServiceDisconnected() {
                    // Clearing the flag makes the next connect build and start a fresh client.
                    connectionActive.set(false)
                }
            })
        }
    }


    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {

            BillingClient.BillingResponseCode.OK -> {

                // Only the first purchase of the update is examined.
                val purchase = purchases?.first()

                // getPurchaseObject yields null when the purchase is null or its SKU is not in the
                // cached inventory, which leads to the OTHER error below.
                getPurchaseObject(purchase)?.let {
                    verifyPurchase(it, purchaseEmitter).subscribe({ jsonVerified ->
                        // how to handle success if still within free period?
                        if (jsonVerified)
                            // Reached only when verifyPurchase reports true; purchase is non-null
                            // here because getPurchaseObject returned an object for it.
                            acknowledgePurchase(purchase!!)
                        }
                    ).addTo(disposables)
                } ?: run {
                    purchaseEmitter?.onError(BillingError(BillingError.Reason.OTHER))
                }
            }

            // Cancellation gets its own reason so callers can tell it from other billing failures.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                purchaseEmitter?.onError(BillingError(BillingError.Reason.CANCELLED))
            }

            else -> {
                purchaseEmitter?.onError(BillingError(BillingError.Reason.OTHER))
            }
        }
    }

    /**
     * Asks only for the configured SKU id, and only as a subscription type.
     */
    private fun querySkuDetails(): Single<List<SkuDetails>> = Single.create { emitter ->

        val skuList = listOf(sku.id)
        val params = SkuDetailsParams.newBuilder()

        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

        billingClient.querySkuDetailsAsync(
                params.build()
        ) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                // An OK response with a null list is turned into an empty list, so callers see
                // "not found" rather than an error.
                if (skuDetailsList != null) {

                    emitter.onSuccess(skuDetailsList)

                } else {
                    // result was OK, but no items are available
                    emitter.onSuccess(listOf())
                }
            } else {
                emitter.onError(BillingError(BillingError.Reason.NO_PRODUCT))
            }
        }
    }

    /**
     * Looks only at the cached inventory; returns null when it was never loaded or holds no
     * matching id.
     */
    private fun getSkuDetails(sku: String?) = inventory?.firstOrNull { it.sku == sku }

    /**
     * Emits true if any history record's first SKU equals the configured id; a failed query or
     * null history gives false, and only a connection failure produces an error.
     */
    fun hadPreviousSubscriptions() = Single.create<Boolean> { emitter ->
        // TODO: Handle failure
        connect()
                .subscribe({
                    billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { billingResult, history ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && history != null) {
                            emitter.onSuccess(history.any { it.skus[0] == sku.id })
                        } else {
                            emitter.onSuccess(false)
                        }
                    }
                }, {
                    emitter.onError(it)
                })
                .addTo(disposables)
    }

    override fun checkExistingSubscription(): Single<Subscription> = Single.create { emitter ->
        connect()
                .subscribe({

                    // queryPurchasesAsync is a suspend extension, so it runs in a coroutine on the
                    // IO dispatcher.
                    CoroutineScope(Dispatchers.IO).launch {
                        val result = billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS)
                        // Each purchase is matched on its first SKU only.
                        val purchase = result.purchasesList.firstOrNull { it.skus[0] == sku.id }

                        getPurchaseObject(purchase)?.let {
                            // Unlike onPurchasesUpdated, the purchase is acknowledged whatever
                            // boolean verifyPurchase emits.
                            verifyPurchase(it, emitter).subscribe({ _ ->
                                acknowledgePurchase(purchase!!)
                            }).addTo(disposables)
                        } ?: run {

                            // No owned matching purchase, or no cached details for it: the stub
                            // plus the history flag is sent to verifyPurchase instead.
                            hadPreviousSubscriptions()
                                    .subscribe { hadSubscription ->
                                        val stub = getStubPurchaseObject(sku.id)
                                        verifyPurchase(stub, emitter, hadSubscription)
                                                .subscribe { _ -> }
                                                .addTo(disposables)
                                    }
                                    .addTo(disposables)
                        }
                    }
                }, {
                    emitter.onError(it)
                })
                .addTo(disposables)
    }

    /**
     * The stub carries product type, currency, price and trial period from the cache but no token,
     * order or signature; without cached details only the package name is set. The price divides
     * micros by one million, e.g. 4990000 becomes 4.99f.
     */
    private fun getStubPurchaseObject(sku: String): PurchaseObject {

        // fetch details first--important to ensure we re-send correct data later
        getSkuDetails(sku)?.let { skuDetails ->

            return PurchaseObject(
                    isAutoRenewing = null,
                    packageName = activity.application.packageName,
                    productType = skuDetails.type,
                    purchaseToken = null,
                    purchaseState = null,
                    orderId = null,
                    sku = sku, // stub uses only the requested SKU id.
                    purchaseTime = null,
                    signature = null,
                    iso = skuDetails.priceCurrencyCode,
                    amount = skuDetails.priceAmountMicros / 1_000_000.0f,
                    freeTrialPeriod = skuDetails.freeTrialPeriod)

        } ?: run {

            // big problem if we get here
            return PurchaseObject(
                    packageName = activity.application.packageName
            )

        }
    }

    /**
     * Combines purchase fields with cached SkuDetails; returns null when the purchase is null, has
     * no cached details, or its first SKU is not in inventory.
     */
    private fun getPurchaseObject(purchase: Purchase?): PurchaseObject? {

        // fetch details first--important to ensure we re-send correct data later
        getSkuDetails(purchase?.skus?.get(0))?.let { skuDetails ->

            return purchase?.let {

                // This inner return exits getPurchaseObject directly with the built object.
                return PurchaseObject(
                        isAutoRenewing = it.isAutoRenewing,
                        packageName = it.packageName,
                        productType = skuDetails.type,
                        purchaseToken = it.purchaseToken,
                        purchaseState = it.purchaseState,
                        orderId = it.orderId,
                        sku = it.skus[0],
                        purchaseTime = it.purchaseTime,
                        signature = it.signature,
                        iso = skuDetails.priceCurrencyCode,
                        amount = skuDetails.priceAmountMicros / 1_000_000.0f,
                        freeTrialPeriod = skuDetails.freeTrialPeriod)
            }

        } ?: run {

            // big problem if we get here
            return null
        }
    }

    /**
     * Only PURCHASED, not yet acknowledged purchases are sent; pending ones are left alone, and
     * the acknowledge result is not checked.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                CoroutineScope(Dispatchers.IO).launch {
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                }
            }
        }
    }

    /**
     * Consumes the purchase by its token on an IO coroutine; the returned result is not examined.
     */
    private fun consumePurchase(purchase: Purchase) {
        val params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()

        CoroutineScope(Dispatchers.IO).launch {
            billingClient.consumePurchase(params)
        }
    }
}
