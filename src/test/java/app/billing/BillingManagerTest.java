/*
 * Drives BillingManager through onPurchasesUpdated with a mocked BillingClient placed into it by
 * reflection, then checks BillingCache entitlements, the stored purchase rows and which client
 * calls went out. Purchases are signed with a key pair made once for the class, and its public key
 * is given to the manager, so they pass verification; a purchase signed by another pair must be
 * dropped. The singletons are reset before and after each test, so every test gets a fresh manager
 * and cache.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.app.Application;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;

import model.PurchaseEntity;

/**
 * The purchase rules BillingManager applies to what the billing client reports.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Response code 0 is the billing library's OK code; the same result serves for updates and for
     * the answers the tests feed to captured listeners.
     */
    private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(0).build();
    /**
     * Generated once for all tests; keys() turns checked exceptions into an AssertionError, so a
     * missing RSA provider fails loudly when the class loads.
     */
    private static final KeyPair KEYS = keys();

    /**
     * The mock answers nothing itself, so acknowledge and consume callbacks only arrive when a
     * test invokes the captured listener.
     */
    private final BillingClient client = mock(BillingClient.class);
    private BillingManager manager;
    private BillingCache cache;

    private static KeyPair keys() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        BillingTestSupport.resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        // "coins" is in the first and third lists and "premium_yearly" in the second; the tests
        // below expect coins to be consumed and premium_yearly to be acknowledged.
        manager = BillingManager.getInstance(app, new String[]{"coins"}, new String[]{"premium_yearly"},
                new String[]{"coins"}, BillingTestSupport.publicKey(KEYS));
        // Replaced after getInstance and before any update, so every call made in a test reaches
        // the mock.
        BillingTestSupport.setField(manager, "billingClient", client);
        // Taken after the reset, so it is the fresh instance the assertions read entitlements
        // from.
        cache = BillingCache.getInstance(app);
    }

    /**
     * Later tests' applications must not find this test's stored purchases.
     */
    @After
    public void tearDown() throws Exception {
        BillingTestSupport.resetSingletons();
    }

    private void update(Purchase purchase) {
        // Wraps one purchase in a one-element list with an OK result, the way the client reports a
        // new purchase.
        manager.onPurchasesUpdated(OK, Collections.singletonList(purchase));
    }

    @Test
    public void verifiedPurchaseIsStoredThenAcknowledged() throws Exception {
        update(BillingTestSupport.purchase(KEYS, "premium_yearly", "tok-1"));

        assertTrue(cache.isEntitled("premium_yearly"));
        ArgumentCaptor<AcknowledgePurchaseParams> params = ArgumentCaptor.forClass(AcknowledgePurchaseParams.class);
        ArgumentCaptor<AcknowledgePurchaseResponseListener> listener =
                ArgumentCaptor.forClass(AcknowledgePurchaseResponseListener.class);
        verify(client).acknowledgePurchase(params.capture(), listener.capture());
        verify(client, never()).consumeAsync(any(), any());
        assertEquals("tok-1", params.getValue().getPurchaseToken());
        // The stored row stays unacknowledged until the listener is answered OK on the next step.
        assertFalse(((PurchaseEntity) manager.getPurchasesFromDb().get(0)).isAcknowledged());

        listener.getValue().onAcknowledgePurchaseResponse(OK);
        assertTrue(((PurchaseEntity) manager.getPurchasesFromDb().get(0)).isAcknowledged());
    }

    @Test
    public void consumablePurchaseIsConsumedOnceWhileInFlight() throws Exception {
        Purchase coins = BillingTestSupport.purchase(KEYS, "coins", "tok-2");
        update(coins);
        // The second update comes while the first consume has had no answer, so verify's default
        // of exactly one call proves it was skipped.
        update(coins);

        ArgumentCaptor<ConsumeParams> params = ArgumentCaptor.forClass(ConsumeParams.class);
        ArgumentCaptor<ConsumeResponseListener> listener = ArgumentCaptor.forClass(ConsumeResponseListener.class);
        verify(client).consumeAsync(params.capture(), listener.capture());
        verify(client, never()).acknowledgePurchase(any(), any());
        assertEquals("tok-2", params.getValue().getPurchaseToken());

        // Once the answer is in, a later update may consume again.
        listener.getValue().onConsumeResponse(OK, "tok-2");
        // After the OK answer the same token is no longer in flight, so this third update consumes
        // again, for two calls in all.
        update(coins);
        verify(client, times(2)).consumeAsync(any(), any());
    }

    @Test
    public void purchaseFailingVerificationIsIgnored() throws Exception {
        // A fresh pair whose signature cannot match the public key the manager was given.
        KeyPair otherKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        update(BillingTestSupport.purchase(otherKeys, "premium_yearly", "tok-3"));

        assertFalse(cache.isEntitled("premium_yearly"));
        // A rejected purchase leaves no row behind as well as no entitlement.
        assertTrue(manager.getPurchasesFromDb().isEmpty());
        verify(client, never()).acknowledgePurchase(any(), any());
        verify(client, never()).consumeAsync(any(), any());
    }
}
