/*
 * Wraps the Play Billing client in one process-wide instance. It connects on construction, fetches
 * product details and owned purchases for the configured in-app and subscription ids, and
 * publishes each product's ownership state and details through per-product LiveData. The client
 * calls back into onBillingSetupFinished, onPurchasesUpdated and listener objects; those objects
 * reach the private handlers through the static deliver and retry methods. checkAllQueriesComplete
 * waits for four flags, two for details and two for purchase queries, before it sets COMPLETED or
 * FAILED and calls the status listener. Verified purchases are stored in a BillingCache database
 * and then consumed or acknowledged, and a failed connection is retried with a doubling delay.
 */
package app.billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import dao.ProductDao;
import dao.PurchaseDao;
import model.ProductDetailsModel;
import model.PurchaseEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the client callback interfaces itself, so the same object is given to setListener and
 * startConnection, and all billing callbacks land on this instance.
 */
public class BillingManager implements LifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener {
    private static final String TAG = "Billing Module: " + BillingManager.class.getSimpleName();
    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile BillingManager instance = null;
    /**
     * Bound to the main looper; scheduleRetry uses it to post delayed reconnect attempts.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set true only by a successful onBillingSetupFinished and false by
     * onBillingServiceDisconnected; onResume and onResumeRefresh query only while it is true.
     */
    private boolean connected = false;
    private final BillingClient billingClient;
    /**
     * Keys are fixed at construction by initSkuStates, so a product id that is not in the
     * configured lists is logged as unknown and otherwise ignored by every state update.
     */
    private final Map<String, MutableLiveData<SkuState>> skuStates = new HashMap<>();
    /**
     * Filled by onSkuDetailsResponse and read by launchBillingFlow, so a product cannot be bought
     * until its details have arrived.
     */
    private final Map<String, MutableLiveData<ProductDetails>> skuDetailsLiveData = new HashMap<>();
    /**
     * Holds purchases whose consume call is still outstanding, so that seeing the same purchase in
     * a second list before the callback does not send a second consume; membership relies on
     * Purchase equality.
     */
    private final Set<Purchase> consumingPurchases = new HashSet<>();
    private final List<String> inappSkus;
    private final List<String> subsSkus;
    /**
     * Ids in this set are consumed after purchase instead of acknowledged, which returns their
     * state to unpurchased so they can be bought again.
     */
    private final Set<String> consumableSkus;
    /**
     * Held weakly; every database helper checks it and skips its work or returns early once it has
     * been cleared.
     */
    private final WeakReference<Context> contextRef;
    /**
     * All three listener references are weak, so a caller must keep its own strong reference or
     * the callbacks silently stop; every call site checks both the reference and its referent.
     */
    private WeakReference<PurchaseResultListener> purchaseListenerRef = null;
    private WeakReference<HistoryListener> historyListenerRef = null;
    private WeakReference<StatusListener> statusListenerRef = null;
    /**
     * INITIALIZE at construction, IN_PROGRESS while connecting or refreshing, and COMPLETED or
     * FAILED once checkAllQueriesComplete sees all flags set or scheduleRetry runs.
     */
    BillingState state;
    /**
     * True once a billing flow has launched and set back to false by every onPurchasesUpdated; the
     * resume methods skip refreshing while it is true so they do not race an open purchase.
     */
    private final MutableLiveData<Boolean> purchaseFlowResult = new MutableLiveData<>();
    private final String publicKey;
    /**
     * Starts at 1 s, doubles after each scheduled retry and is reset to 1 s by a successful setup.
     */
    private long retryDelayMs = 1000L;
    private static final long MAX_RETRY_DELAY_MS = 15 * 60 * 1000L;
    /**
     * Four hours in milliseconds, 14,400,000.
     */
    private static final long SKU_DETAILS_REQUERY_TIME = 1000L * 60L * 60L * 4L;
    /**
     * Starts at minus the requery interval, so the first onActive check passes: elapsedRealtime()
     * minus -14,400,000 is more than 14,400,000 whenever the clock is positive.
     */
    private long lastSkuRefreshTime = -SKU_DETAILS_REQUERY_TIME;
    /**
     * Cleared by querySkuDetails and refreshPurchases and read nowhere in this class.
     */
    private boolean inappRefreshPending = false;
    /**
     * inappQueried and subsQueried record that the purchase queries of the current round have
     * answered; they are reset by refreshPurchases.
     */
    private boolean inappQueried = false;
    private boolean subsQueried = false;
    /**
     * inappSkusChecked and subsSkusChecked record that the product details queries have answered
     * or were skipped because no ids were configured.
     */
    private boolean inappSkusChecked = false;
    private boolean subsSkusChecked = false;
    /**
     * One failed query in a round clears this, and the round then ends as FAILED; every new round
     * and connection attempt sets it back to true.
     */
    private boolean queriesSucceeded = true;
    /**
     * Set by the two callbacks of queryPurchaseHistory; checkHistoryComplete needs both before it
     * notifies the history listener.
     */
    private boolean historyInappDone = false;
    private boolean historySubsDone = false;
    /**
     * Grows with every callback and is cleared only in the constructor; getDebugLog exposes this
     * list.
     */
    private ArrayList<String> debugLog = new ArrayList<>();
    /**
     * Receives every product details list before it is handled and answers getProductDetailsModel.
     */
    private ProductMapper skuDetailsCache = new ProductMapper();

    /**
     * PURCHASED means bought but not yet acknowledged; PURCHASED_AND_ACKNOWLEDGED is posted once
     * Play reports the acknowledgement.
     */
    private enum SkuState {
        SKU_STATE_UNPURCHASED,
        SKU_STATE_PENDING,
        SKU_STATE_PURCHASED,
        SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    /**
     * Must run on the main thread, because initProducts calls LiveData.setValue, which throws off
     * the main thread. Null id arrays become empty lists, so the details queries for that type are
     * skipped.
     */
    private BillingManager(
            Application application,
            @Nullable String[] inappSkuIds,
            @Nullable String[] subsSkuIds,
            @Nullable String[] consumableSkus,
            String publicKey
    ) {
        if (inappSkuIds == null) {
            this.inappSkus = new ArrayList<>();
        } else {
            // Arrays.asList returns a fixed-size view backed by the caller's array, not a copy.
            this.inappSkus = Arrays.asList(inappSkuIds);
        }
        if (subsSkuIds == null) {
            this.subsSkus = new ArrayList<>();
        } else {
            this.subsSkus = Arrays.asList(subsSkuIds);
        }
        this.consumableSkus = new HashSet<>();
        if (consumableSkus != null) {
            this.consumableSkus.addAll(Arrays.asList(consumableSkus));
        }
        this.contextRef = new WeakReference<>(application);
        this.publicKey = publicKey;
        state = BillingState.INITIALIZE;

        // With pending purchases enabled for one-time products, a slow payment arrives with
        // purchase state 2 and is posted as SKU_STATE_PENDING until it completes.
        PendingPurchasesParams params = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases(params).build();
        debugLog.clear();
        String message = "Starting Connection to Billing Client";
        debugLog.add(message);
        // getInstance has not returned yet, so no status listener can be set, and this notifies no
        // one.
        notifyStatus(message);

        // Connection setup finishes asynchronously in onBillingSetupFinished, which starts the
        // first details and purchase queries.
        billingClient.startConnection(this);
        // Fills skuStates and skuDetailsLiveData before any query result looks ids up in them.
        initProducts();
    }

    private void onInappPurchasesQueried(boolean notifyOnComplete, BillingResult result, List<Purchase> purchases) {
        // Purchases.size() is logged before the response code is checked.
        debugLog.add("QueryPurchase Async Inapp [" + result.getResponseCode() + "]: " + result.getDebugMessage() + " list size" + purchases.size());
        // A non-OK code still sets inappQueried below, so the round can finish as FAILED instead
        // of waiting forever.
        if (result.getResponseCode() != 0) {
            queriesSucceeded = false;
            Log.e(TAG, "Problem getting purchases: " + result.getDebugMessage());
        } else {
            // Passing inappSkus resets in-app ids absent from this list to unpurchased, and
            // passing true reconciles the stored rows of type inapp.
            processPurchases(purchases, inappSkus, "inapp", true);
            Log.e(TAG, "Got purchases response OK: " + result.getDebugMessage());
        }
        inappQueried = true;
        checkAllQueriesComplete(notifyOnComplete);
    }

    private void onSubsPurchasesQueried(boolean notifyOnComplete, BillingResult result, List<Purchase> purchases) {
        debugLog.add("QueryPurchase Async Subs [" + result.getResponseCode() + "]: " + result.getDebugMessage() + " list size" + purchases.size());
        if (result.getResponseCode() != 0) {
            queriesSucceeded = false;
            Log.e(TAG, "Problem getting subscriptions: " + result.getDebugMessage());
        } else {
            // Same handling as the in-app path, restricted to the subscription ids and rows of
            // type subs.
            processPurchases(purchases, subsSkus, "subs", true);
            Log.e(TAG, "Got purchases SUB response OK: " + result.getDebugMessage());
        }
        subsQueried = true;
        checkAllQueriesComplete(notifyOnComplete);
    }

    /**
     * A consumed product can be bought again, so each of its ids goes back to UNPURCHASED; the
     * stored purchase rows are left as they are.
     */
    private void onPurchaseConsumed(Purchase purchase) {
        Log.i("BILLING", "Purchase consumed successfully - UPDATE DB HERE and notify listeners");
        for (String sku : purchase.getProducts()) {
            setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
        }
        Log.i("BILLING", "Product states updated and listeners notified");
    }

    private void initProducts() {
        initSkuStates(inappSkus);
        initSkuStates(subsSkus);
        // Starts as false so the first resume is not taken for an open purchase flow.
        purchaseFlowResult.setValue(false);
    }

    /**
     * Only the arguments of the first call are used; a later call with different ids or key gets
     * the existing instance unchanged.
     */
    public static BillingManager getInstance(
            Application application,
            @Nullable String[] inappSkuIds,
            @Nullable String[] subsSkuIds,
            @Nullable String[] consumableSkus,
            String publicKey
    ) {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager(application, inappSkuIds, subsSkuIds, consumableSkus, publicKey);
                }
            }
        }
        return instance;
    }

    /**
     * Inserts one row per product id of the purchase, taking the product type from details cached
     * earlier by onSkuDetailsResponse, then calls clear on the cache. Returns false only when the
     * application reference is gone.
     */
    private boolean saveToDatabase(Purchase purchase) {
        if (this.contextRef == null || this.contextRef.get() == null) return false;
        BillingCache applicationDatabase = BillingCache.getInstance(((Application) this.contextRef.get()));
        ProductDao subscriptionDao = applicationDatabase.getSubscriptionDao();
        PurchaseDao PurchaseDao = applicationDatabase.getPurchaseDao();

        for (String productId : purchase.getProducts()) {
            String productType = subscriptionDao.getProductType(productId);
            PurchaseEntity p = new PurchaseEntity(purchase, productId, productType);
            PurchaseDao.insertPurchase(p);
        }
        applicationDatabase.clear();
        return true;
    }

    /**
     * Returns true even when the context is gone and nothing was written.
     */
    private boolean cacheProductDetails(ProductDetails gooleProductDetails) {
        if (this.contextRef != null && this.contextRef.get() != null) {
            ProductDetailsModel productDetailsModel = new ProductDetailsModel(gooleProductDetails);
            BillingCache db = BillingCache.getInstance(this.contextRef.get());
            ProductDao ProductDao = db.getSubscriptionDao();
            ProductDao.insertProductDetails(productDetailsModel);
        }
        return true;
    }

    /**
     * Checks the purchase's original JSON against its signature with the configured key;
     * processPurchases grants nothing when this is false.
     */
    private boolean verifySignature(Purchase purchase, String publicKey) {
        return PurchaseVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature(), publicKey);
    }

    /**
     * Sets the acknowledged flag on the stored purchase with this token; called only after a
     * successful acknowledgement.
     */
    private boolean recordConsumed(String purchaseToken) {
        if (this.contextRef != null && this.contextRef.get() != null) {
            BillingCache db = BillingCache.getInstance(this.contextRef.get());
            PurchaseDao purchaseDao = db.getPurchaseDao();
            purchaseDao.setAcknowledged(purchaseToken, true);
        }
        return true;
    }

    /**
     * Creates an ownership LiveData and a details LiveData for each id; a duplicate id replaces
     * the earlier pair, so only the last one stays reachable.
     */
    private void initSkuStates(List<String> skus) {
        for (String sku : skus) {
            MutableLiveData<SkuState> skuState = new MutableLiveData<>();
            MutableLiveData<ProductDetails> skuStateDetails = new MutableLiveData<ProductDetails>() {
                @Override
                protected void onActive() {
                    // Example: with lastSkuRefreshTime at 1,000,000 ms, an observer at 15,400,001
                    // ms sees a gap of 14,400,001, which is over the limit, so details are queried
                    // again.
                    if (SystemClock.elapsedRealtime() - lastSkuRefreshTime > SKU_DETAILS_REQUERY_TIME) {
                        lastSkuRefreshTime = SystemClock.elapsedRealtime();
                        Log.v(TAG, "Skus not fresh, requerying");
                        querySkuDetails();
                    }
                }
            };
            skuStates.put(sku, skuState);
            skuDetailsLiveData.put(sku, skuStateDetails);
        }
    }

    private void handleConsumeResult(Purchase purchase, BillingResult billingResult, String outToken) {
        // Removed before the code is examined, so whatever the outcome, a later refresh may start
        // a new consume for this purchase.
        consumingPurchases.remove(purchase);
        switch (billingResult.getResponseCode()) {
            // Disconnected or unavailable: the state is left as purchased, and the next refresh
            // still lists the purchase and consumes it again.
            case -1:
            case 2:
                Log.w(TAG, "Service unavailable during consumption, will retry later");
                break;
            case 0:
                Log.d(TAG, "Consumption successful for purchase: " + purchase.getOrderId());
                onPurchaseConsumed(purchase);
                break;
            // Item not owned is handled like success, so the product becomes purchasable again.
            case 8:
                Log.w(TAG, "Item not owned, treating as already consumed");
                onPurchaseConsumed(purchase);
                break;
            default:
                Log.e(TAG, "Failed to consume purchase. Response code: " +
                        billingResult.getResponseCode() + ", Debug message: " + billingResult.getDebugMessage());
        }
        Log.d(TAG, "End consumption flow for purchase: " + purchase.getOrderId());
    }

    private void handleAcknowledgeResult(Purchase purchase, BillingResult billingResult) {
        // Any non-zero getResponseCode() leaves state and database untouched; a later refresh tries
        // acknowledging again while isAcknowledged() stays false.
        if (billingResult.getResponseCode() == 0) {
            // Each product of the purchase is posted as acknowledged, and the stored row is
            // flagged to match.
            for (String sku : purchase.getProducts()) {
                setSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
            }
            Log.i("BILLING", "UPDATE DB HERE and tell any listeners ");
            recordConsumed(purchase.getPurchaseToken());
        }
    }

    // Entry points for the listener and runnable classes of this package.
    public static void deliverInappPurchases(BillingManager manager, boolean notifyOnComplete, BillingResult result, List<Purchase> purchases) {
        manager.onInappPurchasesQueried(notifyOnComplete, result, purchases);
    }

    public static void deliverAcknowledgeResult(BillingManager manager, Purchase purchase, BillingResult result) {
        manager.handleAcknowledgeResult(purchase, result);
    }

    public static void retryConnection(BillingManager manager) {
        manager.reconnect();
    }

    public static void deliverConsumeResult(BillingManager manager, Purchase purchase, BillingResult result, String token) {
        manager.handleConsumeResult(purchase, result, token);
    }

    public static void deliverSubsPurchases(BillingManager manager, boolean notifyOnComplete, BillingResult result, List<Purchase> purchases) {
        manager.onSubsPurchasesQueried(notifyOnComplete, result, purchases);
    }

    /**
     * Answers from the stored database state, not from the live ownership LiveData; returns false
     * when the context is gone.
     */
    public boolean isEntitled(String productId) {
        if (this.contextRef == null || this.contextRef.get() == null) {
            Log.d(TAG, "contextWeakReference is null.");
            return false;
        }
        BillingCache db = BillingCache.getInstance(this.contextRef.get());
        return db.isEntitled(productId);
    }

    private void consumePurchase(Purchase purchase) {
        // Only getPurchaseState() of 1 may be consumed; other purchases wait for a later update.
        if (purchase.getPurchaseState() != 1) {
            Log.w(TAG, "Attempted to consume purchase that is not in PURCHASED state");
            return;
        }
        // A purchase already waiting on consumeAsync is not sent again.
        if (consumingPurchases.contains(purchase)) {
            Log.d(TAG, "Purchase consumption already in process");
            return;
        }
        consumingPurchases.add(purchase);
        ConsumeParams consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // PurchaseConsumer brings the result back through deliverConsumeResult to
        // handleConsumeResult.
        billingClient.consumeAsync(consumeParams, new PurchaseConsumer(this, purchase));
    }

    /**
     * postValue may be called from any thread and delivers on the main thread later; of several
     * quick posts, observers see only the last.
     */
    private void setSkuState(String productId, SkuState skuState) {
        MutableLiveData<SkuState> productState = skuStates.get(productId);
        if (productState == null) {
            Log.e(TAG, "Unknown SKU " + productId + ". Check to make sure SKU matches SKUS in the Play developer console.");
        } else {
            productState.postValue(skuState);
        }
    }
    /**
     * Purchase a SKU.
     */

    public boolean launchBillingFlow(Activity activity, String productId, String productType) {
        // Passes no offer id, so a subscription falls back to the offer-free base plan matching
        // productType.
        return launchBillingFlow(activity, productId, productType, null);
    }

    public boolean launchBillingFlow(Activity activity, String productId, String productType, String offerId) {
        // Details come only from the LiveData filled by onSkuDetailsResponse; before that response
        // arrives, the value is null and the launch is refused.
        ProductDetails productDetails = skuDetailsLiveData.get(productId).getValue();


        if (productDetails != null) {
            ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsList = new ArrayList<>();

            // A subscription must name one offer token; a one-time product is launched with its
            // details alone.
            if ("subs".equals(productDetails.getProductType())) {
                List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                if (offers == null || offers.isEmpty()) {
                    Log.e(TAG, "No subscription offers available for product: " + productDetails.getProductId());
                    return false;
                }

                ProductDetails.SubscriptionOfferDetails selectedOffer = null;

                // With an offerId, the offer must match it by getOfferId() and productType by getBasePlanId(); without
                // one, the first offer whose getBasePlanId() equals productType and whose getOfferId() is null is
                // taken.
                if (offerId != null && !offerId.isEmpty()) {
                    //find offer with specific id
                    for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                        // For subscriptions, productType is compared with the base plan id.
                        // Example: productType monthly with offerId intro picks the offer whose id
                        // is intro on base plan monthly; with no offerId, it picks the monthly
                        // entry whose offer id is null.
                        if (offer.getOfferId() != null && offer.getOfferId().equals(offerId) && offer.getBasePlanId().equals(productType)) {
                            selectedOffer = offer;
                            break;
                        }
                    }
                } else {
                    //find first Offer for productType
                    for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                        if (offer.getBasePlanId().equals(productType) && offer.getOfferId() == null) {
                            selectedOffer = offer;
                            break;
                        }
                    }
                }
                if (selectedOffer == null) {
                    //no matching offers
                    Log.e(TAG, "Offer with ID " + offerId + " not found for product: " + productDetails.getProductId());
                    return false;
                }
                String offerToken = selectedOffer.getOfferToken();
                productDetailsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build()
                );
            } else {
                productDetailsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );
            }
            if (!productDetailsList.isEmpty()) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsList)
                        .build();
                // The purchase result does not come from here; it arrives later in
                // onPurchasesUpdated.
                BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                if (result.getResponseCode() == 0) {
                    // Marks a flow as open, so onResume and onResumeRefresh skip their queries
                    // until onPurchasesUpdated posts false.
                    purchaseFlowResult.postValue(true);
                    Log.d(TAG, "Billing flow launched successfully for product: " + productId);
                    return true;
                } else {
                    Log.e(TAG, "Billing failed: " + result.getDebugMessage());
                }
            }
        } else {
            Log.e(TAG, "ProductDetails not found for: " + productId);
        }
        return false;
    }

    public BillingState getState() {
        return state;
    }

    /**
     * Reflects the last setup or disconnect callback, while isReady asks the client directly, so
     * the two can differ for a moment.
     */
    public boolean isConnected() {
        return connected;
    }

    public boolean isReady() {
        return billingClient.isReady();
    }

    /**
     * Update state based on queries status. If caller is expecting results
     * from billing client, notify it of success or failure when done.
     */
    private void checkAllQueriesComplete(boolean notify) {
        Log.d(TAG, "All Queries Complete Check " + inappSkusChecked + subsSkusChecked + subsQueried + inappQueried);
        // Does nothing until all four flags are true. Example: both details answered and in-app
        // purchases answered but subscriptions still pending means no state change and no callback
        // until the subscription response arrives.
        if (inappSkusChecked && subsSkusChecked && subsQueried && inappQueried) {
            if (queriesSucceeded) {
                state = BillingState.COMPLETED;
            } else {
                state = BillingState.FAILED;
                debugLog.add("Did all queries run without error? " + queriesSucceeded);
            }
            // In both branches the status listener gets onDone. Only a round started with notify
            // true also calls the history listener's onStarted and then drops that listener, so a
            // later checkHistoryComplete finds none.
            if (notify) {    //Method to refresh purchases has been called, therefore flag is true
                if (statusListenerRef != null && statusListenerRef.get() != null) {
                    Log.d(TAG, "All Queries Complet Check  calling Listener");
                    statusListenerRef.get().onDone();
                }
                if (historyListenerRef != null && historyListenerRef.get() != null) {
                    historyListenerRef.get().onStarted();
                    clearHistoryListener();
                }
            } else {
                if (statusListenerRef != null && statusListenerRef.get() != null) {
                    Log.d(TAG, "All Queries Complet Check  calling Listener");
                    statusListenerRef.get().onDone();
                }
            }
        }
    }

    /**
     * Once both purchase history queries are done, notify the history listener.
     */
    private void checkHistoryComplete() {
        // Fires at most once per registered history listener, because it is cleared right after
        // onFinished.
        if (historyInappDone && historySubsDone) {
            if (historyListenerRef != null && historyListenerRef.get() != null) {
                historyListenerRef.get().onFinished();
                clearHistoryListener();
            }
        }
    }

    /**
     * Receives the result from {@link #queryPurchaseHistory()}.
     * <p>
     * Adds a line for each purchased product to the debug log, with the purchase date and the
     * end date computed from the subscription period.
     *
     * @param billingResult Response of querying purchase history
     * @param purchasesList List of Purchase items.
     */
    private void processPurchaseHistory(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchasesList) {
        // Only writes lines to debugLog; ownership state and the database are not changed. Product
        // types and subscription periods come from details cached earlier, so a product whose
        // details were never stored gets a not-found line.
        BillingCache db = BillingCache.getInstance(this.contextRef.get());
        ProductDao productDao = db.getSubscriptionDao();
        if (purchasesList != null && purchasesList.size() > 0) {
            for (Purchase purchase : purchasesList) {
                // getPurchaseTime() is read as milliseconds since the epoch.
                long time = purchase.getPurchaseTime(); //it returns milliseconds
                Date purchaseDate = toDate(time);
                Date endDate = purchaseDate;
                for (String productId : purchase.getProducts()) {
                    ProductDetailsModel productDetail = productDao.getProductDetails(productId);
                    if (productDetail != null) {
                        String productType = productDetail.getProductType();
                        if (productType.equals("subs")) {
                            String subscriptionPeriod = productDetail.getSubscriptionPeriod();
                            // Each listed period string moves the end date forward with
                            // Calendar.add, for example P4W adds four weeks, which is 28 days. Any
                            // other period string, and any product that is not a subscription,
                            // keeps the end date equal to the purchase date.
                            switch (subscriptionPeriod) {
                                case "P1W":   //weekly
                                    endDate = addPeriod(time, Calendar.WEEK_OF_MONTH, 1);
                                    break;
                                case "P4W":   //every four weeks
                                    endDate = addPeriod(time, Calendar.WEEK_OF_MONTH, 4);
                                    break;
                                case "P1M":   //monthly
                                    endDate = addPeriod(time, Calendar.MONTH, 1);
                                    break;
                                case "P3M":     //quarterly
                                    endDate = addPeriod(time, Calendar.MONTH, 3);
                                    break;
                                case "P6M":     //every six months
                                    endDate = addPeriod(time, Calendar.MONTH, 6);
                                    break;
                                case "P1Y":       //yearly
                                    endDate = addPeriod(time, Calendar.YEAR, 1);
                                    break;
                                default:
                                    endDate = toDate(time);
                            }

                        }
                        String subscriptionLine = "Purchase found from PurchaseHistory -  ProductId: " + productId
                                + " ProductType: " + productType + " PurchaseDate: " + purchaseDate.toString()
                                + " EndDate: " + endDate.toString() + " OriginalJson: " + purchase.getOriginalJson()
                                + " PurchaseToken: " + purchase.getPurchaseToken() + " OrderId: " + purchase.getOrderId();
                        debugLog.add(subscriptionLine);

                    } else {
                        String line = "ProductDetailsModel not found for ProductId: " + productId;
                        debugLog.add(line);
                    }
                }

            }
        }
    }

    /**
     * Process the Latest Purchases
     */
    private void processPurchases(List<Purchase> purchaseList, List<String> knownSkus, String productType, boolean reportMissingProdutsAsUnpurchased) {
        // Collects every configured id seen in the list. Example: knownSkus [a, b] with one
        // purchase of a leaves b out of the set, so b is posted UNPURCHASED at the end.
        Set<String> freshProductIds = new HashSet<>();
        if (purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                String purchaseLine = "Purchase found - Products: " + purchase.getProducts() + " PurchaseState: " + purchase.getPurchaseState() + " Acknowledged: " + purchase.isAcknowledged();
                debugLog.add(purchaseLine);
                //check product ids
                for (String productId : purchase.getProducts()) {
                    MutableLiveData<SkuState> productState = skuStates.get(productId);
                    if (productState == null) {
                        Log.e(TAG, "Unknown Product " + productId + ". Check to make sure Product ID matches products in the Play developer console.");
                    } else {
                        freshProductIds.add(productId);
                    }
                }

                // Every product id known to skuStates is added to freshProductIds before getPurchaseState() is
                // checked, so pending purchases and purchases that fail the signature check are
                // both left out of the final reset to unpurchased.
                if (purchase.getPurchaseState() == 1) {
                    //Grant entitlement to the user
                    if (!verifySignature(purchase, this.publicKey)) {
                        // An invalid signature skips posting state, saving, consuming and
                        // acknowledging for this purchase.
                        Log.e(TAG, "Invalid signature on purchase. Check to make sure your public key is correct.");
                        continue;
                    }
                    // Posted before any acknowledgement returns, so an unacknowledged purchase
                    // first shows as SKU_STATE_PURCHASED.
                    updateSkuStates(purchase);

                    // Consumption needs no non-consumable id after a consumable one; ids [coins,
                    // premium] with only coins consumable log an error and fall through to
                    // acknowledgement when isAcknowledged() is false.
                    boolean hasConsumable = false;
                    for (String productId : purchase.getProducts()) {
                        if (consumableSkus.contains(productId)) {
                            hasConsumable = true;
                        } else if (hasConsumable) {
                            Log.e(TAG, "Purchase cannot contain a mixture of consumableand non-consumable items: " + purchase.getProducts().toString());
                            hasConsumable = false;
                            break;
                        }
                    }
                    // Stored before the consume or acknowledge call, whatever its outcome.
                    saveToDatabase(purchase);
                    if (hasConsumable) {
                        //consume the purchase
                        consumePurchase(purchase);
                    } else if (!purchase.isAcknowledged()) {
                        // PurchaseAcknowledger brings the result back through
                        // deliverAcknowledgeResult to handleAcknowledgeResult.
                        AcknowledgePurchaseParams acknowledgeParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgeParams, new PurchaseAcknowledger(this, purchase));
                    }
                } else {
                    // Pending and other non-purchased states are posted without a signature check
                    // or a database write.
                    updateSkuStates(purchase);
                }
            }
            // Only full query results reconcile stored rows; onPurchasesUpdated passes false
            // because its list can hold just the new purchase.
            if (reportMissingProdutsAsUnpurchased) {
                savePurchases(purchaseList, productType);
            }
        } else {
            Log.d(TAG, "Empty purchase list.");
        }
        // Clear purchase state of anything that didn't come with this purchase list.
        if (knownSkus != null) {
            for (String productId : knownSkus) {
                if (!freshProductIds.contains(productId)) {
                    setSkuState(productId, SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }

    /**
     * Reconciles stored rows of one product type with a complete query result; a null or empty
     * list deletes every row of that type. Returns false only when the context is gone.
     */
    private boolean savePurchases(List<Purchase> purchaseList, String productType) {
        if (this.contextRef == null || this.contextRef.get() == null) return false;
        BillingCache db = BillingCache.getInstance(this.contextRef.get());
        PurchaseDao purchaseDao = db.getPurchaseDao();

        if (purchaseList != null && !purchaseList.isEmpty()) {
            List<String> productIds = new ArrayList<>();
            for (Purchase p : purchaseList) {
                if (p.getPurchaseState() == 1) {
                    productIds.addAll(p.getProducts());
                }
            }
            // Keeps only rows of this type whose product ids come from a purchase with getPurchaseState() of 1;
            // purchases [A with 1, B with 2] keep A's rows and drop B's.
            purchaseDao.retainPurchases(productIds.toArray(new String[0]), productType);
        } else {
            purchaseDao.deletePurchases(productType);
        }
        db.clear();
        return true;
    }

    /**
     * Post the state of each product of the purchase to its live data.
     */
    private void updateSkuStates(Purchase purchase) {

        for (String productId : purchase.getProducts()) {
            MutableLiveData<SkuState> productState = skuStates.get(productId);
            if (productState == null) {
                Log.e(TAG, "Unknown Product " + productId + ". Check to make sure Product ID matches products in the Play developer console.");
            } else {
                // Maps purchase state 1 to PURCHASED or acknowledged, 2 to PENDING and 0 to
                // UNPURCHASED; any other value is only logged.
                switch (purchase.getPurchaseState()) {
                    case 1:     //purchased
                        if (purchase.isAcknowledged()) {
                            productState.postValue(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                        } else {
                            productState.postValue(SkuState.SKU_STATE_PURCHASED);
                        }
                        break;
                    case 2:     //pending
                        productState.postValue(SkuState.SKU_STATE_PENDING);
                        break;
                    case 0:     //unspecified
                        productState.postValue(SkuState.SKU_STATE_UNPURCHASED);
                        break;
                    default:
                        Log.e(TAG, "Purchase in unknown state: " + purchase.getPurchaseState());
                }
            }
        }
    }

    public void queryPurchaseHistory() {
        // Both flags are reset first, so checkHistoryComplete waits for the two new answers.
        historyInappDone = false;
        historySubsDone = false;

        if (billingClient != null) {
            QueryPurchasesParams queryPurchasesParams =
                    QueryPurchasesParams.newBuilder()
                            .setProductType("inapp")
                            .build();

            billingClient.queryPurchasesAsync(
                    queryPurchasesParams,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                            Log.i(TAG, " got purchase history response for INAPP");
                            // A failed response still marks this type as done, so the listener's
                            // onFinished arrives even when a query fails.
                            if (billingResult.getResponseCode() != 0) {
                                Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
                            } else {
                                processPurchaseHistory(billingResult, purchasesList);
                                Log.e(TAG, "Got purchases response OK: " + billingResult.getDebugMessage());
                            }
                            historyInappDone = true;
                            checkHistoryComplete();
                        }
                    });
            queryPurchasesParams =
                    QueryPurchasesParams.newBuilder()
                            .setProductType("subs")
                            .build();

            billingClient.queryPurchasesAsync(
                    queryPurchasesParams,
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                            Log.i(TAG, " got purchase history response for SUBS");
                            if (billingResult.getResponseCode() != 0) {
                                Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
                            } else {
                                processPurchaseHistory(billingResult, purchasesList);
                                Log.e(TAG, "Got purchases response OK: " + billingResult.getDebugMessage());
                            }
                            historySubsDone = true;
                            checkHistoryComplete();
                        }
                    }
            );
        } else {
            debugLog.add("BillingClient is null at the time of queryPurchaseHistory.");
            // With no client, the history listener is finished at once so its caller is not left
            // waiting.
            if (this.historyListenerRef != null && this.historyListenerRef.get() != null) {
                // The Billing Lifecycle loading has finished.
                historyListenerRef.get().onFinished();
                clearHistoryListener();
            }
        }
    }

    /**
     * Query Google Play Billing for the product details of the in-app and subscription SKUs.
     */

    private void querySkuDetails() {
        // Starts a new round by setting queriesSucceeded back to true; the type flags are then set
        // as each response or empty-list skip comes in.
        inappRefreshPending = false;
        queriesSucceeded = true;
        if (inappSkus != null && !inappSkus.isEmpty()) {
            inappQueried = false;
            debugLog.add(" Quering for skuDetails of Type: " + "inapp" + " Skus: " + inappSkus);
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String s : inappSkus) {
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(s)
                                .setProductType("inapp")
                                .build());
            }
            QueryProductDetailsParams queryProductDetailRequest = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            billingClient.queryProductDetailsAsync(queryProductDetailRequest, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> list) {
                    // The cache receives every list, whatever the response code, before
                    // onSkuDetailsResponse handles the same list.
                    skuDetailsCache.addProducts(list);
                    onSkuDetailsResponse(billingResult, list, "inapp");
                }
            });
        } else {
            // No in-app ids configured, so this side counts as checked at once; the same holds for
            // subscriptions below.
            inappSkusChecked = true;
            checkAllQueriesComplete(false);
        }
        if (subsSkus != null && !subsSkus.isEmpty()) {
            subsSkusChecked = false;
            debugLog.add(" Quering for skuDetails of Type: " + "subs" + " Skus: " + subsSkus);

            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String s : subsSkus) {
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(s)
                                .setProductType("subs")
                                .build());
            }
            QueryProductDetailsParams queryProductDetailRequest = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            billingClient.queryProductDetailsAsync(queryProductDetailRequest, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> list) {
                    skuDetailsCache.addProducts(list);
                    onSkuDetailsResponse(billingResult, list, "subs");
                }
            });
        } else {
            subsSkusChecked = true;
            checkAllQueriesComplete(false);

        }
    }

    /**
     * Returns the raw rows from the purchase DAO, or null when the context is gone.
     */
    public List getPurchasesFromDb() {
        if (contextRef.get() != null) {
            BillingCache db = BillingCache.getInstance(contextRef.get());
            PurchaseDao purchaseDao = db.getPurchaseDao();
            List purchasesList = purchaseDao.getAllPurchases();
            Log.d("IAP Demo", "No of Purchases in DB: " + purchasesList.size());
            return purchasesList;
        }
        Log.d("IAP Demo", "contextWeakReference is null.");
        return null;
    }

    /**
     * Answered from the in-memory ProductMapper, not from the database; the id is passed to
     * findOffer first and the type second.
     */
    public product.ProductDetails getProductDetailsModel(String productType, String productId) {
        return skuDetailsCache.findOffer(productId, productType);
    }

    /**
     * Reconnect to the Billing client
     */
    private void reconnect() {
        // Reached through retryConnection from the runnable posted by scheduleRetry; the outcome
        // arrives again in onBillingSetupFinished.
        state = BillingState.IN_PROGRESS;
        queriesSucceeded = true;
        billingClient.startConnection(this);
    }

    private void scheduleRetry() {
        state = BillingState.FAILED;
        // Delays run 1, 2, 4 s and onward up to 512 s on the tenth retry; the eleventh doubles to
        // 1,024,000 ms, which is capped at 900,000, and every later retry waits 15 minutes until a
        // setup succeeds.
        mainHandler.postDelayed(new ReconnectRunnable(this), retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2, MAX_RETRY_DELAY_MS);
        // The failed round is over: the status listener refreshes and reads the FAILED state.
        if (statusListenerRef != null && statusListenerRef.get() != null) {
            statusListenerRef.get().onDone();
        }
    }

    /**
     * Every status text, including success messages such as the connected notice, reaches the
     * listener through its onError callback.
     */
    private void notifyStatus(String status) {
        if (statusListenerRef != null && statusListenerRef.get() != null) {
            statusListenerRef.get().onError(status);
        }
    }

    private Date toDate(long timestamp) {
        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(timestamp);
        return calender.getTime();
    }

    /**
     * Calendar.add adjusts the larger fields as needed, so adding one MONTH to the last day of a
     * long month gives the last day of the shorter month.
     */
    private Date addPeriod(long timestamp, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);
        c.add(field, amount);
        return c.getTime();
    }

    /**
     * App resumes, so we need to refresh whatever we need to refresh.
     */
    public void onResume() {
        // Refreshes purchases only, not details, and with notify true, so the finished round also
        // calls the history listener's onStarted.
        Log.d(TAG, "ON_RESUME");
        Boolean purchaseInProcess = purchaseFlowResult.getValue();
        queriesSucceeded = true;
        if (connected && (purchaseInProcess == null || !purchaseInProcess)) {
            refreshPurchases(true);
        } else {
            // When disconnected or while a purchase flow is open, the round is marked failed, and
            // listeners hear about it only if all four flags are still set from an earlier round.
            queriesSucceeded = false;
            checkAllQueriesComplete(true);

        }
    }

    /**
     * Also re-queries product details, and passes notify false, so the history listener is not
     * called when the round finishes.
     */
    public void onResumeRefresh() {
        Log.d(TAG, "ON_RESUME");
        Boolean purchaseInProcess = purchaseFlowResult.getValue();
        queriesSucceeded = true;
        if (connected && (purchaseInProcess == null || !purchaseInProcess)) {
            querySkuDetails();
            refreshPurchases(false);
        } else {
            queriesSucceeded = false;
            checkAllQueriesComplete(true);

        }
    }

    public void onSkuDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList, String productType) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        debugLog.add("onSkuDetailsResponse: " + productType + " " + responseCode + " " + debugMessage);

        switch (responseCode) {
            case 0:
                notifyStatus("Received Items For Sale");
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                // An OK response with no details leaves every details LiveData empty, so
                // launchBillingFlow refuses those products.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Log.e(TAG, "onSkuDetailsResponse: "
                            + "Found null or empty SkuDetails. "
                            + "Check to see if the SKUs you requested are correctly published "
                            + "in the Google Play Console.");
                } else {
                    for (ProductDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.getProductId();
                        MutableLiveData<ProductDetails> productDetailsMutableLiveData = skuDetailsLiveData.get(sku);
                        if (productDetailsMutableLiveData != null) {
                            // Posts to the product's LiveData and also stores the details, so
                            // saveToDatabase and processPurchaseHistory can later read the product
                            // type and period.
                            productDetailsMutableLiveData.postValue(skuDetails);
                            cacheProductDetails(skuDetails);
                        } else {
                            Log.e(TAG, "Unknown sku: " + sku);
                        }
                    }
                }
                break;
            case 1:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            // Unlisted codes are logged at the highest level and also reported to the status
            // listener.
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                notifyStatus("SKU Response Error");
        }
        // Any non-zero getResponseCode() fails the whole round through queriesSucceeded.
        if (responseCode != 0) {
            lastSkuRefreshTime = -SKU_DETAILS_REQUERY_TIME;
            queriesSucceeded = false;
        }
        lastSkuRefreshTime = SystemClock.elapsedRealtime();
        // Marks the answered type as checked; any other productType string marks nothing, and the
        // round cannot complete.
        switch (productType) {
            case "inapp":
                inappSkusChecked = true;
                checkAllQueriesComplete(false);
                break;
            case "subs":
                subsSkusChecked = true;
                checkAllQueriesComplete(false);
                break;
        }
    }

    public void refreshPurchases(boolean requestedBySystem) {
        // Resets only the purchase flags; the details flags keep their earlier values, so a
        // purchase-only refresh can complete without new details.
        inappRefreshPending = false;
        inappQueried = false;
        subsQueried = false;
        state = BillingState.IN_PROGRESS;
        QueryPurchasesParams inappParams = QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build();
        // The listener objects carry requestedBySystem through deliverInappPurchases and
        // deliverSubsPurchases to the notify parameter of checkAllQueriesComplete.
        billingClient.queryPurchasesAsync(inappParams, new InappPurchasesListener(this, requestedBySystem));
        QueryPurchasesParams subsParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build();
        billingClient.queryPurchasesAsync(subsParams, new SubsPurchasesListener(this, requestedBySystem));
        Log.d(TAG, "Refreshing purchases started.");
    }

    public void setPurchaseListener(PurchaseResultListener listener) {
        // Replaces any earlier listener; because only a weak reference is kept, the caller must
        // hold the listener strongly.
        purchaseListenerRef = new WeakReference<>(listener);
    }

    public void setStatusListener(StatusListener listener) {
        statusListenerRef = new WeakReference<>(listener);
    }

    public void setHistoryListener(HistoryListener listener) {
        historyListenerRef = new WeakReference<>(listener);
    }

    /**
     * Clears only a listener that is still reachable and always returns true.
     */
    public boolean clearHistoryListener() {
        if (historyListenerRef != null && historyListenerRef.get() != null) {
            historyListenerRef.clear();
            historyListenerRef = null;
        }
        return true;
    }

    public boolean clearStatusListener() {
        if (statusListenerRef != null && statusListenerRef.get() != null) {
            statusListenerRef.clear();
            statusListenerRef = null;
        }
        return true;
    }

    /**
     * Returns the live list itself, so callers see later entries and can change it.
     */
    public ArrayList getDebugLog() {
        return debugLog;
    }

    /**
     * Purchase update handler, logged as onPurchasesUpdated. Every outcome posts false so resume
     * refreshes start again, and the purchase listener receives getResponseCode().
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        debugLog.add("BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());

        switch (billingResult.getResponseCode()) {
            case 0:
                if (purchases != null) {
                    debugLog.add("onPurchasesUpdated: list size: " + purchases.size());
                    // Null knownSkus and false mean only the listed products change state, and
                    // stored rows are not reconciled, though each verified purchase is still
                    // saved.
                    processPurchases(purchases, null, null, false);
                } else {
                    Log.d(TAG, "Null Purchase List Returned from OK response!");
                }
                break;
            case 1:
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            case 5:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            // Ownership is not refreshed here; a later refreshPurchases picks the existing
            // purchase up.
            case 7:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            default:
                Log.d(TAG, "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
        }

        // Posted on every response code, so the resume methods can query again.
        purchaseFlowResult.postValue(false);
        if (purchaseListenerRef != null && purchaseListenerRef.get() != null) {
            purchaseListenerRef.get().onProgress(billingResult.getResponseCode());
        }
    }


    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        debugLog.add("onBillingSetupFinished: " + responseCode + " " + debugMessage);
        // Each connection attempt starts its round as successful; only later query failures clear
        // the flag.
        queriesSucceeded = true;
        if (responseCode == 0) {
            notifyStatus("Billing Client Connected");
            // A successful connection resets the backoff, so the next failure waits 1 s again.
            retryDelayMs = 1000L;
            connected = true;
            state = BillingState.IN_PROGRESS;
            querySkuDetails();
            // Details and purchases are queried together, and checkAllQueriesComplete finishes the
            // round only when both kinds have answered.
            refreshPurchases(false);
        } else {
            // On failure, connected keeps its earlier value, and a reconnect is posted with the
            // current backoff delay.
            scheduleRetry();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The client does not reconnect by itself here, so a retry is scheduled with the current
        // backoff delay.
        connected = false;
        scheduleRetry();
    }
}
