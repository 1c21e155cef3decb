/*
 * Drives PremiumActivity through Robolectric the way its callers start it, with billing reporting
 * itself unavailable. The tests check how plans are shown, the billing-error dialog and its retry,
 * that only one plan stays checked, the time-limited discount offer on close, and the activity
 * result after a purchase. Each test opens the screen through open, which builds the activity from
 * an Intent carrying one boolean extra. Billing singletons are reset before and after each test,
 * so one test's manager and stored purchases never reach the next. ShadowLooper moves time forward
 * so the manager's delayed retries and refreshes reach the screen.
 */
package com.torrolin.videosplitter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.torrolin.videosplitter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.billing.BillingManager;
import app.billing.BillingTestSupport;
import app.premium.ui.PremiumActionListener;
import app.premium.ui.PremiumScreenContract;
import app.premium.ui.PremiumScreenView;

/**
 * The premium screen as its callers start it, with billing unavailable as under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    /**
     * The Robolectric application, cast to MainApplication so the tests can reach its billing
     * manager and premium state.
     */
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        // Reset before the application is used, so nothing cached by an earlier test is visible
        // here.
        BillingTestSupport.resetSingletons();
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Later tests' applications must not find this test's stored purchases.
     */
    @After
    public void tearDown() throws Exception {
        BillingTestSupport.resetSingletons();
    }

    /**
     * The extra's name is also its key, and its value is true only for "isClickUpgrade";
     * open("showRewardVideoDialog") puts showRewardVideoDialog=false. setup() takes the activity
     * through create, start and resume, so its views are ready.
     */
    private PremiumActivity open(String extra) {
        Intent intent = new Intent(app, PremiumActivity.class).putExtra(extra, extra.equals("isClickUpgrade"));
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    /**
     * Counts debug-log entries for a setup that finished with response code 3. Comparing the count
     * before and after a click shows whether a new connection attempt was made.
     */
    private static long setupAttempts(BillingManager billing) {
        return billing.getDebugLog().stream().filter(l -> l.toString().startsWith("onBillingSetupFinished: 3")).count();
    }

    @Test
    public void showsPlansThenBillingErrorWhoseRetryAsksBillingAgain() {
        PremiumActivity screen = open("isClickUpgrade");
        TextView yearly = screen.findViewById(R.id.yearlyRadio);
        assertEquals(View.VISIBLE, yearly.getVisibility());
        // Only the start of the yearly label is checked; any text after the one-year string is not
        // fixed by this test.
        assertTrue(yearly.getText().toString().startsWith(screen.getString(R.string.one_year)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.weeklyRadio).getVisibility());

        // The manager retries after 1 s; that failure reaches the screen.
        BillingManager billing = app.getBillingManager();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The newest dialog is the billing error, and its title is read from android.R.id.title.
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(screen.getString(R.string.billing_error_title),
                ((TextView) error.findViewById(android.R.id.title)).getText().toString());
        // Taken after the one-second retry has already failed, so the next count reflects only the
        // button's effect.
        long attempts = setupAttempts(billing);

        // android.R.id.button1 is the dialog's positive button, here the retry.
        error.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one more code-3 setup entry must appear, and because billing is still
        // unavailable an error dialog shows again.
        assertEquals(attempts + 1, setupAttempts(billing));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(app.isPremium());
    }

    @Test
    public void unpaidUpgradeTapCompletesNothingAndCloseGivesNoOk() {
        // Opened with showRewardVideoDialog=false. Two seconds let billing setup and its retry
        // settle before the buttons are tapped.
        PremiumActivity screen = open("showRewardVideoDialog");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // With no product available, the upgrade tap must neither close the screen nor start
        // another activity.
        screen.findViewById(R.id.upgradeButton).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(app.isPremium());

        // No discount price was set in this test, so close finishes at once with RESULT_CANCELED
        // instead of showing the offer.
        screen.findViewById(R.id.exitButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void tappingAPlanLeavesItTheOnlyOneChecked() {
        PremiumActivity screen = open("isClickUpgrade");
        RadioButton weekly = screen.findViewById(R.id.weeklyRadio);
        RadioButton yearly = screen.findViewById(R.id.yearlyRadio);

        // The assertions require every click on one plan to clear the other.
        weekly.performClick();
        assertTrue(weekly.isChecked());
        assertFalse(yearly.isChecked());
        yearly.performClick();
        assertTrue(yearly.isChecked());
        assertFalse(weekly.isChecked());

        // Billing answers without the products; each refresh keeps one plan, checked alone.
        weekly.performClick();
        // After the refresh without products, yearly is the plan left checked, even though weekly
        // was tapped last.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(yearly.isChecked());
        assertFalse(weekly.isChecked());
    }

    @Test
    public void closeOpensTheDiscountOfferWhileItsWindowIsOpenAndClosesOnceItHasPassed() {
        PremiumActivity screen = open("isClickUpgrade");
        // The first child of the content view implements PremiumScreenContract. Setting the offer
        // prices on it directly gives close an offer to show, because billing here returns no
        // products.
        PremiumScreenContract view = (PremiumScreenContract) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The second price is the one the offer dialog shows in its Actual_Price field.
        view.setDiscountOfferPrice("$1.99", "$9.99", true);

        // The first close opens the offer instead of finishing the screen, because the offer
        // window is still open.
        screen.findViewById(R.id.exitButton).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("$9.99", ((TextView) offer.findViewById(R.id.Actual_Price)).getText().toString());
        assertFalse(screen.isFinishing());

        // Four days after the first close, the three-day window has passed.
        app.getSharedPreferences("install_time_pref", Context.MODE_PRIVATE).edit()
                .putLong("install_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).commit();
        // With install_time moved four days back, the same button now finishes the screen.
        screen.findViewById(R.id.exitButton).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(app.isPremium());
    }

    @Test
    public void discountOfferClosesOnAViewBuiltOnAWrappedContext() {
        PremiumActivity screen = open("isClickUpgrade");
        // A proxy whose every call returns null gives the view a listener that ignores all
        // actions.
        PremiumActionListener listener = (PremiumActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PremiumActionListener.class}, (proxy, method, args) -> null);
        // The view is built on a ContextWrapper around the activity rather than on the activity
        // itself. The offer dialog it opens must still close.
        PremiumScreenView view = new PremiumScreenView(new ContextWrapper(screen), listener, true);
        view.setDiscountOfferPrice("$1.99", "$9.99", true);

        view.findViewById(R.id.exitButton).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.close_dialog).performClick();
        assertFalse(offer.isShowing());
    }

    @Test
    public void closeAfterCompletedPurchaseGivesOkWithIntent() throws Exception {
        // A fresh RSA pair signs the purchase, and its public half goes to the manager so the
        // signature can be checked.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // Built before the screen opens, with the yearly subscription id as its only product and
        // the key pair's public half for verification.
        BillingManager billing = BillingManager.getInstance(app, null,
                new String[]{app.getString(R.string.yearly_sub_product_id)}, null, BillingTestSupport.publicKey(keys));
        PremiumActivity screen = open("isClickUpgrade");

        // Response code 0 with one signed yearly purchase is passed straight to the purchases
        // listener; idling the looper lets the premium state update.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(
                BillingTestSupport.purchase(keys, app.getString(R.string.yearly_sub_product_id), "tok")));
        ShadowLooper.idleMainLooper();
        assertTrue(app.isPremium());

        // After a completed purchase, close returns RESULT_OK with a non-null intent rather than
        // RESULT_CANCELED.
        screen.findViewById(R.id.exitButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNotNull(shadowOf(screen).getResultIntent());
    }
}
