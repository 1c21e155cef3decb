/*
 * Runs a premium purchase screen on top of a BillingManager. The constructor checks the builder,
 * creates a PremiumScreenView, a purchase toast and three dialogs, and registers itself for
 * purchase and status callbacks. Billing callbacks post numbered messages to a main-looper
 * Handler. The Handler calls updatePrices, which copies product prices and BillingCache purchase
 * flags into the view and then calls checkBillingStatus to show an error or progress dialog. View
 * taps pass through a 1.5-second debounce into launchBillingFlow. Restore and the email dialog
 * start a purchase-history query, after which onFinished mails the manager's debug log to
 * developerEmail.
 */
package app.premium.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.torrolin.videosplitter.R;

import app.billing.BillingCache;
import app.billing.BillingManager;
import app.billing.BillingState;
import app.billing.StatusListener;
import app.billing.HistoryListener;
import app.billing.PurchaseResultListener;
import dialog.DialogBuilder;
import dialog.DialogContent;
import dialog.DialogController;
import imageloader.PurchaseToastBuilder;
import imageloader.PurchaseToast;
import product.ProductDetails;
import product.ProductOffer;

/**
 * `PremiumPresenter` es la implementación principal del patrón MVP para la pantalla de compra premium.
 * Implementa varias interfaces para manejar acciones del usuario, eventos de facturación y actualizaciones de UI.
 * Esta clase juega tres roles clave:
 * <p>
 * 1. Custodiar una referencia a la vista (`PremiumScreenContract`),
 * 2. Reaccionar a las entradas del usuario tanto de la `View` como del `Model`,
 * 3. Manejar esas entradas delegando al `BillingDataSource` y orquestando las operaciones de facturación.
 */
public class PremiumPresenter implements PremiumActionListener, PurchaseResultListener, StatusListener, HistoryListener {

    /**
     * Weak reference to the Activity given to the builder; the constructor rejects anything that
     * is not an Activity. Most methods read it with get() and give up when it returns null.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Receives onClose whenever onCancel runs, which happens on close, dismiss, processing-dialog
     * cancel and error-dialog cancel.
     */
    private final WeakReference<PremiumActionListener.DialogListener> listenerRef;
    /**
     * Toast built once in the constructor and shown by onPurchasesUpdated, but only when the
     * purchase list it gets is non-empty.
     */
    private final PurchaseToast billingImageLoader;
    /**
     * Source of product details, purchase launches, state and debug log; the presenter registers
     * itself on it as purchase and status listener at construction.
     */
    private final WeakReference<BillingManager> billingDataSourceRef;
    /**
     * Shared by the email dialog; its done action starts a purchase-history query, so the reply
     * arrives later through the HistoryListener callbacks.
     */
    private final DialogController.ActionListener emailDialogListener;
    /**
     * Shared by the error dialog; done retries the billing connection, cancel closes the whole
     * screen.
     */
    private final DialogController.ActionListener errorDialogListener;
    /**
     * Main-looper handler that turns billing callbacks into UI work; message code 2 comes from
     * onDone, 3 from onStarted, 4 from onError and 5 from onProgress.
     */
    Handler handler;
    /**
     * Cancelled and set back to null in onDestroy.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Built in the constructor before setupUi, which returns early without it.
     */
    private PremiumScreenContract premiumView = null;
    /**
     * Built once in setupUi; showEmailDialog later replaces its message and button visibility.
     */
    private DialogController emailDialog = null;
    private DialogController errorDialog = null;
    private DialogController processingDialog = null;
    /**
     * Values copied from the builder. featureTextThree is the first argument of every product
     * lookup and a BillingCache key. featureTextFour only decides whether the weekly section of
     * updatePrices runs, and is its cache key.
     */
    private String featureTextOne = null;
    private String featureTextTwo = null;
    private String closeIconName = null;
    private String featureTextThree = null;
    private String featureTextFour = null;
    private String termsUrl = null;
    private String privacyUrl = null;
    private String purchaseTitle = null;
    private int titleBackgroundColor = 22;
    private int mainBackgroundResId = -1;
    /**
     * elapsedRealtime of the last purchase click that was accepted; rejected clicks leave it
     * unchanged.
     */
    private long lastClickTime = 0;
    private ProgressDialog progressDialog = null;
    /**
     * Replaced in setupUi by the builder's purchaseButtonTextSize value; updatePrices uses it for
     * the free-trial button and discount text colors.
     */
    private int textColor = Color.BLACK;   // subscription text color
    /**
     * Set in setupUi from the builder's greyTextColor; updatePrices uses it for purchase buttons
     * whose item is not yet purchased, and a white variant for purchased ones.
     */
    private int purchaseButtonTextColor;
    /**
     * Recipient of the mailto link built by sendEmail; the constructor refuses null.
     */
    private String developerEmail = null;
    private DialogController.ActionListener processingDialogListener;

    /**
     * Checks run in order and throw a RuntimeException at the first failure. Listeners are created
     * first so that setupUi can pass them to the dialogs. The Handler is created last.
     */
    private PremiumPresenter(Builder builder) {

        if (builder.context == null) {
            throw new RuntimeException("Context cannot be null");
        }

        // sendEmail calls startActivity on this context without FLAG_ACTIVITY_NEW_TASK, and that
        // call needs an Activity context; the dialogs are also built on it.
        if (!(builder.context instanceof Activity)) {
            throw new RuntimeException("Context must be an ActivityContext");
        }

        if (builder.listener == null) {
            throw new RuntimeException("PremiumPresenterListener cannot be null");
        }

        if (builder.billingDataSource == null) {
            throw new RuntimeException("BillingDataSource cannot be null");
        }

        if (builder.developerEmail == null) {
            throw new RuntimeException("DeveloperEmailId cannot be null");
        }

        // Cancel only dismisses. Done logs the manager's debug log, queries purchase history,
        // registers this object as history listener and shows the processing dialog. The email
        // dialog is dismissed on both paths, whether or not the manager is still reachable.
        emailDialogListener = new DialogController.ActionListener() {
            @Override
            public void onCancelClicked() {
                if (emailDialog != null) {
                    emailDialog.dismiss();
                }

            }

            @Override
            public void onDoneClicked() {
                if (billingDataSourceRef != null && billingDataSourceRef.get() != null) {
                    Log.i("IAP Demo", " Email this" + billingDataSourceRef.get().getDebugLog());
                    billingDataSourceRef.get().queryPurchaseHistory();
                    billingDataSourceRef.get().setHistoryListener(PremiumPresenter.this);

                    if (processingDialog != null) {
                        processingDialog.show();
                    }
                }

                if (emailDialog != null) {
                    emailDialog.dismiss();

                }

            }
        };

        // Cancel dismisses the dialog and then closes the screen through onCancel; both steps are
        // skipped if the dialog was never built.
        errorDialogListener = new DialogController.ActionListener() {
            @Override
            public void onCancelClicked() {
                if (errorDialog != null) {
                    errorDialog.dismiss();
                    onCancel();
                }
            }

            // Shows "Please wait" in the processing dialog and asks BillingManager to reconnect.
            // The new state then comes back through the status callbacks, which reprice and check
            // the state again.
            @Override
            public void onDoneClicked() {
                if (errorDialog != null) {
                    errorDialog.dismiss();
                }

                showProgressDialog("Please wait");

                if (billingDataSourceRef != null && billingDataSourceRef.get() != null) {
                    BillingManager.retryConnection(billingDataSourceRef.get());
                }
            }
        };

        this.featureTextOne = builder.featureTextOne;
        this.featureTextTwo = builder.featureTextTwo;
        this.closeIconName = builder.closeIconName;
        this.featureTextThree = builder.featureTextThree;
        this.featureTextFour = builder.featureTextFour;
        this.termsUrl = builder.termsUrl;
        this.privacyUrl = builder.privacyUrl;
        // The builder still holds strong references to the context, listener and manager, so get()
        // returns non-null for the rest of this constructor. Afterwards these weak references
        // alone do not keep them alive.
        this.contextRef = new WeakReference<>(builder.context);
        this.listenerRef = new WeakReference<>(builder.listener);
        this.premiumView = new PremiumScreenView(contextRef.get(), this, builder.showDiscount);
        this.developerEmail = builder.developerEmail;
        // Resolves the builder's backgroundImage name (default "dot") to a drawable id, or 0 when
        // the name is null or not found. The decoded bitmap becomes the toast icon, drawn at 15 by
        // 15 with padding 15.
        int imageResId = builder.backgroundImage != null
                ? contextRef.get().getResources().getIdentifier(builder.backgroundImage, "drawable", contextRef.get().getPackageName())
                : 0;
        this.purchaseTitle = builder.purchaseTitle;
        this.titleBackgroundColor = builder.titleBackgroundColor;
        this.mainBackgroundResId = builder.mainBackgroundResId;
        // The toast takes its padding from discountHeight, bannerPaddingStart, bannerPaddingTop
        // and discountPadding in that order, its max lines from discountMargin (default 3), and
        // its text color from textAlpha.
        this.billingImageLoader = PurchaseToastBuilder
                .with(contextRef.get())
                .setTextSize(builder.logoTextSize)
                .setIcon(BitmapFactory.decodeResource(contextRef.get().getResources(), imageResId), 15, 15)
                .setIconPadding(15)
                .setPadding(builder.discountHeight, builder.bannerPaddingStart, builder.bannerPaddingTop, builder.discountPadding)
                .setMaxLines(builder.discountMargin)
                .setTextColor(builder.textAlpha)
                .setFontPath(builder.fontPath)
                .build();
        this.billingDataSourceRef = new WeakReference<>(builder.billingDataSource);
        // Only the purchase and status listeners are set here; the history listener is set later,
        // by email-dialog done or by restore.
        billingDataSourceRef.get().setPurchaseListener(this);
        billingDataSourceRef.get().setStatusListener(this);
        Log.d("IAP Demo", "STATUS: " + billingDataSourceRef.get().getState().name());

        // Must run after premiumView is created, because setupUi returns without building any
        // dialog when the view is null. Without the dialogs, the later show methods do nothing.
        setupUi(builder);

        // Looper.getMainLooper makes every view update triggered by a billing callback run on the
        // UI thread, whichever thread the callback came from.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    // Query finished: reprice first, then close the processing dialog that restore
                    // or retry opened.
                    case 2:
                        // Hide dialog

                        updatePrices();
                        dismissProcessingDialog();
                        break;

                    // Puts the error text sent by onError into the processing dialog; the dialog
                    // is not shown here, only its message changes.
                    case 4:
                        if (processingDialog != null) {
                            processingDialog.setMessage((String) msg.obj);

                        }
                        break;

                    // Progress updates only reprice; the progress value in the message is not
                    // used.
                    case 5:
                        updatePrices();
                        break;
                    // History query started: reprice, then show the email dialog, whose text
                    // depends on whether stored purchases exist.
                    case 3:

                        updatePrices();
                        showEmailDialog();
                        break;

                    default:
                        break;
                }
            }
        };

    }

    /**
     * Creates a new `Builder` instance for constructing a `PremiumPresenter`.
     *
     * @param context            The activity context.
     * @param listener           The `PremiumPresenterListener` to handle callbacks.
     * @param billingDataSource  The `BillingDataSource` for billing operations.
     * @return A new `Builder` instance.
     */
    public static Builder create(Context context, PremiumActionListener.DialogListener listener, BillingManager billingDataSource) {
        // Nothing is checked here; build() passes the values to the presenter constructor, which
        // throws for missing required ones.
        return new Builder(context, listener, billingDataSource);
    }

    /**
     * Reports true when the context has been collected, so callers then take their online branch.
     * Otherwise it is true only when an active network exists and is connected.
     */
    private boolean isNetworkAvailable() {
        if (contextRef.get() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) contextRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return true;
    }

    /**
     * Starts from true and turns false only when a live manager reports not ready or not
     * connected; a collected manager counts as ready.
     */
    private boolean isBillingReady() {
        boolean isBillingReady = true;
        if (billingDataSourceRef != null && billingDataSourceRef.get() != null) {
            boolean isConnected = billingDataSourceRef.get().isConnected();
            if (!billingDataSourceRef.get().isReady() || !isConnected) {
                isBillingReady = false;
            }

        }
        return isBillingReady;

    }

    /**
     * Opens an email app with a mailto link to developerEmail. The subject is the app label, " V",
     * the version name and the version code, for example "Splitter V2.1 7". The body is the screen
     * title, a blank line, a label and the message. Uri.encode percent-encodes the spaces and
     * newlines.
     */
    private void sendEmail(String message) {
        if (contextRef != null && contextRef.get() != null) {
            try {
                // device ends up holding the app's label, not device data; it stays a single space
                // if the package lookup fails.
                String device = " ";
                String app_version_name = " ", app_version_code;

                try {

                    PackageInfo pinfo = contextRef.get().getPackageManager().getPackageInfo(contextRef.get().getPackageName(), 0);
                    device = contextRef.get().getApplicationInfo().loadLabel(contextRef.get().getPackageManager()).toString();
                    app_version_name = pinfo.versionName;
                    app_version_code = "" + pinfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    app_version_code = "0";
                }

                String body = message;

                // The cc parameter is left empty ahead of subject and body.
                String uri = "mailto:" + developerEmail + "?cc=" +
                        "&subject=" + Uri.encode(device + " V" + app_version_name + " " + app_version_code) +
                        "&body=" + Uri.encode(contextRef.get().getResources().getString(R.string.screen_title)
                        + "\n\n" + contextRef.get().getResources().getString(R.string.email_body_label) + " " + body);

                // ACTION_SENDTO with a mailto URI resolves only to mail handlers. When none is
                // installed, startActivity throws, and the catch below shows a toast instead.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(uri));

                contextRef.get().startActivity(emailIntent);
            } catch (Exception e) {
                Toast.makeText(contextRef.get(), R.string.error_email_app, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills the view in four steps that share isPremiumAvailable: yearly base price, free-trial
     * offer, discount offer and weekly price, then re-checks billing state. Each step calls
     * setForItemPurchased with its own flag, in that order. It reads contextRef and
     * billingDataSourceRef without null checks; onPurchasesUpdated checks the context before
     * calling.
     */
    private void updatePrices() {

        Resources resources = contextRef.get().getResources();
        // Purchase flags come from this cache, keyed by featureTextThree, each offer id and
        // featureTextFour.
        BillingCache cache = BillingCache.getInstance(contextRef.get());

        Log.e("vk", "yes");

        boolean isPremiumAvailable;
        // The yearly block runs only when featureTextThree was set. A missing product switches the
        // view to weekly-only at the else branch below.
        if (featureTextThree != null) {
            ProductDetails productDetails = billingDataSourceRef.get().getProductDetailsModel(featureTextThree, resources.getString(R.string.yearly_sub_product_id));

            if (productDetails != null) {

                // Without a base pricing phase the price rows are skipped, but the offer lookups
                // further down still run on the same product.
                if (productDetails.getBasePricingPhase() != null) {

                    String yearlyPriceText = productDetails.getBasePricingPhase().getFormattedPrice();

                    isPremiumAvailable = cache.isPurchased(featureTextThree);

                    String priceText_featureTextThree;
                    // Count 1 gives "price/label"; otherwise the count is inserted. For example,
                    // "$29.99" with a period ending in Y gives "$29.99/" plus the year string.
                    // With count 2 and a period ending in M it gives "$29.99/2 " plus the month
                    // string.
                    if (productDetails.getBasePricingPhase().getBillingCycleCount() == 1) {
                        priceText_featureTextThree = yearlyPriceText + "/" + getPeriodLabel(resources,
                                String.valueOf(productDetails.getBasePricingPhase().getBillingPeriod()));
                    } else {
                        priceText_featureTextThree = yearlyPriceText + "/" + productDetails.getBasePricingPhase().getBillingCycleCount() + " " + getPeriodLabel(resources,
                                String.valueOf(productDetails.getBasePricingPhase().getBillingPeriod()));
                    }

                    // Group 1 captures a leading run of non-digit, non-space characters, group 2 a
                    // number with commas and exactly two decimals, group 3 the rest. "$1,299.99"
                    // matches with "$". "1 299,99 €" fails on the space, so the symbol stays ""
                    // and price stays 0.
                    Pattern currencyPattern = Pattern.compile("([^\\d\\s]+)?([\\d,]+\\.\\d{2})(.*)");
                    Matcher matcher = currencyPattern.matcher(yearlyPriceText);

                    double price = 0;
                    String currencySymbol = "";

                    if (matcher.matches()) {
                        currencySymbol = matcher.group(1);
                        // Only the symbol comes from the text; the amount comes from micros, for
                        // example 29990000 / 1e6 = 29.99.
                        price = productDetails.getBasePricingPhase().getPriceAmountMicros() / 1e6;

                    } else {
                        System.out.println("Input format not recognized: " + priceText_featureTextThree);
                    }

                    // Unpurchased items show an empty button text in purchaseButtonTextColor;
                    // purchased ones show the purchased string in white_50.
                    String buttonText_purchaseTextOne = "";
                    int buttonTextColor = purchaseButtonTextColor;
                    if (isPremiumAvailable) {
                        buttonText_purchaseTextOne = resources.getString(R.string.purchased);
                        buttonTextColor = ContextCompat.getColor(contextRef.get(), R.color.white_50);
                    }

                    // The yearly product is fetched again and paired with the weekly one; both are
                    // needed before a saving percentage can be computed.
                    ProductDetails yearlyDetails = billingDataSourceRef.get().getProductDetailsModel(featureTextThree, resources.getString(R.string.yearly_sub_product_id));
                    // featureTextThree is the first argument of every getProductDetailsModel call in
                    // this class. Only the second argument picks the yearly or weekly product id.
                    ProductDetails weeklyDetails = billingDataSourceRef.get().getProductDetailsModel(featureTextThree, resources.getString(R.string.weekly_sub_product_id));
                    if (yearlyDetails != null && weeklyDetails != null) {
                        double yearlyPrice = yearlyDetails.getBasePricingPhase().getPriceAmountMicros() / 1e6;
                        double weeklyPrice = weeklyDetails.getBasePricingPhase().getPriceAmountMicros() / 1e6;
                        // Example: yearly 29.99 and weekly 2.99 give 2.99 × 52 = 155.48, a saving
                        // of 125.49, which is about 80.71 percent.
                        double percentage = calculateSavePercentage(yearlyPrice, weeklyPrice);
                        premiumView.setSavePlanPriceInPercentage(percentage);

                        // Per-week cost of the yearly plan: 29.99 / 52 = 0.5767, formatted "0.58"
                        // and shown as "$0.58". String.format uses the default locale, so some
                        // locales print "0,58".
                        String formattedPrice = String.format("%.2f", price / 52);
                        premiumView.setYearlyPlanDetails(priceText_featureTextThree, percentage, currencySymbol + formattedPrice);
                    } else {
                        // With either product missing, the yearly row shows its price with a 0
                        // percent saving and an empty per-week text.
                        premiumView.setYearlyPlanDetails(priceText_featureTextThree, 0.0, "");
                    }
                    premiumView.setYearlyOfferSubsPurchaseButtonText(buttonText_purchaseTextOne);
                    premiumView.setYearlyOfferSubsPurchaseButtonTextColor(buttonTextColor);
                    premiumView.setForItemPurchased(isPremiumAvailable);
                    Log.d("isPremiumAvailable year", isPremiumAvailable + "");

                }
                // Read from the yearly product even when its base phase was null; the offer id
                // comes from a string resource.
                ProductOffer freeTrialOffer = productDetails.getOffer(resources.getString(R.string.subs_free_trial_offer_id));
                if (freeTrialOffer != null) {
                    // One trial cycle gives "<trial text> / <period>"; three weekly cycles give
                    // "<trial text> 3 <week>".
                    if (freeTrialOffer.getTrialPricingPhase().getBillingCycleCount() == 1) {
                        premiumView.setYearlySubsPurchaseButtonText(resources.getString(R.string.yearly_free_sub_trial)
                                + " / " + getPeriodLabel(resources,
                                String.valueOf(freeTrialOffer.getTrialPricingPhase().getBillingPeriod())));
                    } else {
                        premiumView.setYearlySubsPurchaseButtonText(resources.getString(R.string.yearly_free_sub_trial)
                                + " " + freeTrialOffer.getTrialPricingPhase().getBillingCycleCount() + " " + getPeriodLabel(resources,
                                String.valueOf(freeTrialOffer.getTrialPricingPhase().getBillingPeriod())));
                    }

                    premiumView.setYearlySubsPurchaseButtonTextColor(textColor);
                    premiumView.setYearlySubsPurchaseButtonVisibility(View.VISIBLE);

                    // From here on the purchase flag is keyed by the trial offer's id, not by
                    // featureTextThree.
                    isPremiumAvailable = cache.isPurchased(freeTrialOffer.getOfferId());

                    String buttonText_freeTrialOfferId = "";
                    if (isPremiumAvailable) {
                        buttonText_freeTrialOfferId = resources.getString(R.string.purchased);
                    }

                    // The trial writes into the discount-offer button text and color. The discount
                    // block below overwrites both when that offer also exists.
                    premiumView.setDiscountOfferPricePurchaseButtonText(buttonText_freeTrialOfferId);
                    premiumView.setDiscountOfferPriceTextColor(textColor);
                    premiumView.setWeeklyOfferSubsPurchaseButtonTextVisibility(View.VISIBLE);

                    premiumView.setForItemPurchased(isPremiumAvailable);
                    premiumView.setWeeklyOfferSubsPurchaseButtonTextVisibility(View.VISIBLE);

                    Log.d("isPremiumAvailable free trial", isPremiumAvailable + "");

                }

                // The same offer id is the one onYearlyOfferClicked requires before launching, so
                // the row shown here matches what the continue action buys.
                ProductOffer discountOffer = productDetails.getOffer(resources.getString(R.string.subs_monthly_offer_id));
                if (discountOffer != null) {
                    Log.d("isPremiumAvailable offer 1232", "" + discountOffer);
                    premiumView.setDisCountOfferVisibility(View.VISIBLE);
                    String offerMonthHiddenPrice = discountOffer.getOfferPricingPhase().getFormattedPrice();

                    isPremiumAvailable = cache.isPurchased(discountOffer.getOfferId());


                    String priceTextOfferId = "";
                    // Built the same way as the yearly base price text: the cycle count is
                    // inserted only when it is not 1.
                    if (discountOffer.getOfferPricingPhase().getBillingCycleCount() == 1) {
                        priceTextOfferId = offerMonthHiddenPrice + "/" + getPeriodLabel(resources,
                                String.valueOf(discountOffer.getOfferPricingPhase().getBillingPeriod()));
                    } else {
                        priceTextOfferId = offerMonthHiddenPrice + "/" + discountOffer.getOfferPricingPhase().getBillingCycleCount() + " " + getPeriodLabel(resources,
                                String.valueOf(discountOffer.getOfferPricingPhase().getBillingPeriod()));
                    }

                    String offerButtonText = "";
                    int offerTextColor = purchaseButtonTextColor;
                    if (isPremiumAvailable) {
                        offerButtonText = resources.getString(R.string.purchased);
                        offerTextColor = ContextCompat.getColor(contextRef.get(), R.color.white_50);
                    }

                    // The yearly product's base price is passed next to the offer price, to both
                    // the dialog texts and the offer row, with the flag set to true.
                    String monthActualPrice = productDetails.getBasePricingPhase().getFormattedPrice();
                    premiumView.setDialogTexts(priceTextOfferId, monthActualPrice);
                    premiumView.setDiscountOfferPrice(priceTextOfferId, monthActualPrice, true);

                    premiumView.setDiscountOfferPricePurchaseButtonText(offerButtonText);
                    premiumView.setDiscountOfferPriceTextColor(offerTextColor);
                    premiumView.setWeeklyOfferSubsPurchaseButtonTextVisibility(View.VISIBLE);

                    premiumView.setForItemPurchased(isPremiumAvailable);

                    Log.d("isPremiumAvailable offer", isPremiumAvailable + "");

                }

            } else {
                // No yearly product details: the view keeps only the weekly choice.
                premiumView.selectWeeklyOnly();

            }


        }

        // Gated by featureTextFour, but the lookup still uses featureTextThree with the weekly
        // product id; featureTextFour is only the cache key.
        if (featureTextFour != null) {

            ProductDetails weeklyDetail = billingDataSourceRef.get().getProductDetailsModel(
                    featureTextThree, resources.getString(R.string.weekly_sub_product_id));
            if (weeklyDetail != null) {

                if (weeklyDetail.getBasePricingPhase() != null) {

                    String weeklyPriceText = weeklyDetail.getBasePricingPhase().getFormattedPrice();

                    isPremiumAvailable = cache.isPurchased(featureTextFour);

                    String priceText_featureTextFour;

                    if (weeklyDetail.getBasePricingPhase().getBillingCycleCount() == 1) {
                        priceText_featureTextFour = weeklyPriceText + "/" + getPeriodLabel(resources,
                                String.valueOf(weeklyDetail.getBasePricingPhase().getBillingPeriod()));
                    } else {
                        priceText_featureTextFour = weeklyPriceText + "/" + weeklyDetail.getBasePricingPhase().getBillingCycleCount() + " " + getPeriodLabel(resources,
                                String.valueOf(weeklyDetail.getBasePricingPhase().getBillingPeriod()));
                    }

                    String buttonText_featureTextFour = "";

                    int weeklyTextColor = purchaseButtonTextColor;

                    if (isPremiumAvailable) {
                        buttonText_featureTextFour = resources.getString(R.string.purchased);
                        // Purchased weekly items use white_70, where the yearly and discount rows
                        // use white_50.
                        weeklyTextColor = ContextCompat.getColor(contextRef.get(), R.color.white_70);
                    }

                    premiumView.setWeeklyOfferYearSubsPriceText(priceText_featureTextFour);

                    premiumView.setWeeklyOfferSubsPurchaseButtonText(buttonText_featureTextFour);

                    premiumView.setWeeklyOfferSubsPurchaseButtonTextColor(weeklyTextColor);
                    premiumView.setWeeklyOfferSubsPurchaseButtonTextVisibility(View.VISIBLE);
                    premiumView.setForItemPurchased(isPremiumAvailable);

                    Log.d("isPremiumAvailable weekly", isPremiumAvailable + "");
                }

            } else {
                // No weekly product details: the view keeps only the yearly choice.
                premiumView.selectYearlyOnly();

            }
        }

        // Runs after every reprice, so each price refresh can show the error or progress dialog
        // again, depending on the manager's state.
        checkBillingStatus();

    }

    /**
     * Applies the builder's values to the view, then builds the processing, email and error
     * dialogs once each. Because of the null checks, a second call keeps the existing dialogs.
     * Returns early when the context or view is missing, leaving all three dialogs null.
     */
    private void setupUi(Builder builder) {

        if (contextRef.get() == null || premiumView == null) {
            return;
        }

        // The no-thanks text color is taken from subscriptionTextColor only when the button is
        // shown.
        if (builder.showNoThanks) {
            premiumView.setNoThanksButtonVisibility(View.VISIBLE);
            premiumView.setNoThanksButtonTextColor(builder.subscriptionTextColor);
        } else {
            premiumView.setNoThanksButtonVisibility(View.GONE);
        }
        // The builder's values are in dp; horizontal padding is passed first, vertical second.
        premiumView.setTitlePadding(dpToPx(contextRef.get(), builder.titlePaddingHorizontal), dpToPx(contextRef.get(), builder.titlePaddingVertical));

        if (builder.logoName != null) {
            contextRef.get().getResources().getIdentifier(
                    builder.logoName, "drawable", contextRef.get().getPackageName());
        }


        if (builder.backgroundImageName != null && !builder.backgroundImageName.isEmpty()) {
            Typeface.createFromAsset(contextRef.get().getAssets(), builder.backgroundImageName);
        }
        // createFromAsset throws a RuntimeException when the asset path does not exist, so a wrong
        // font path fails construction.
        if (builder.fontPath != null && !builder.fontPath.isEmpty()) {
            Typeface commonFont = Typeface.createFromAsset(contextRef.get().getAssets(), builder.fontPath);
            premiumView.setCommonFont(commonFont);
        }

        // A backgroundResId other than -1 wins; otherwise mainBackgroundColorId, default 0, is
        // applied as a color.
        if (builder.backgroundResId != -1) {
            premiumView.setMainBackgroundResId(builder.backgroundResId);
        } else {
            premiumView.setMainBackgroundColor(builder.mainBackgroundColorId);
        }

        if (builder.bannerImageName != null) {
            contextRef.get().getResources().getIdentifier(builder.bannerImageName,
                    "drawable", contextRef.get().getPackageName());
        }

        // Stored on the presenter as well, because updatePrices falls back to it for every
        // unpurchased button.
        purchaseButtonTextColor = builder.greyTextColor;
        premiumView.setPurchaseButtonTextColor(purchaseButtonTextColor);

        textColor = builder.purchaseButtonTextSize;

        premiumView.setTextColor(textColor);

        // The builder margins reach the view in the order right, top, left, bottom, each converted
        // from dp.
        premiumView.setContentPadding(dpToPx(contextRef.get(), builder.featureMarginRight), dpToPx(contextRef.get(), builder.featureMarginTop),
                dpToPx(contextRef.get(), builder.featureMarginLeft), dpToPx(contextRef.get(), builder.featureMarginBottom));

        premiumView.setCloseButtonPadding(dpToPx(contextRef.get(), builder.closeButtonMargin));
        premiumView.setSubscriptionTermsTextColor(builder.subscriptionTermsTextSize);

        // The subscription-terms typeface uses its own font path first, then the common fontPath;
        // with neither set it is left as is.
        if (builder.subscriptionTermsFontPath != null && !builder.subscriptionTermsFontPath.isEmpty()) {
            Typeface fontPath = Typeface.createFromAsset(contextRef.get().getAssets(), builder.subscriptionTermsFontPath);
            premiumView.setSubscriptionTermsTextTypeface(fontPath);
        } else if (builder.fontPath != null && !builder.fontPath.isEmpty()) {
            Typeface fontPath = Typeface.createFromAsset(contextRef.get().getAssets(), builder.fontPath);
            premiumView.setSubscriptionTermsTextTypeface(fontPath);
        }

        // Cancel closes the dialog and then the screen through onCancel; done only logs, so this
        // listener itself closes nothing on done.
        if (processingDialog == null) {
            processingDialogListener = new DialogController.ActionListener() {

                @Override
                public void onCancelClicked() {
                    Log.i("ProcessD", "Processing Dialog Cancel clicked");
                    dismissProcessingDialog();
                    onCancel();

                }

                @Override
                public void onDoneClicked() {
                    Log.i("ProcessD", "Processing Dialog Done clicked");

                }
            };

            // All three dialogs share the same styling from the builder. Dp paddings are converted
            // first, and dpToPx returns -1 if the context were gone. The processing dialog hides
            // its negative button; the email and error dialogs show theirs.
            processingDialog = DialogBuilder.with(contextRef.get(), processingDialogListener)
                    .setFontPath(builder.fontPath)
                    .setTitleFontPath(builder.backgroundImageName)
                    .setIconResId(0)
                    .setTitleTextColor(builder.bannerPaddingEnd)
                    .setTitleTextSize(builder.titleTextSize)
                    .setPositiveButtonColor(builder.bannerPaddingBottom)
                    .setMessageTextColor(builder.discountColor)
                    .setTitleVisibility(0)
                    .setMessageTextSize(builder.purchaseButtonRadius)
                    .setBackgroundResId(builder.descriptionTextSize)
                    .setButtonTextColor(builder.discountColor)
                    .setButtonTextSize(builder.purchaseButtonHeight)
                    .setNegativeButtonVisibility(View.GONE)
                    .setBackgroundColor(builder.noThanksButtonTextColor)
                    .setHeaderImage(builder.subscriptionText)
                    .setMessageFontPath(builder.priceText)
                    .setButtonFontPath(builder.yearlyOfferText)
                    .setIconName(builder.termsText)
                    .setPadding(dpToPx(contextRef.get(), builder.buttonPaddingLeft), dpToPx(contextRef.get(), builder.buttonPaddingTop),
                            dpToPx(contextRef.get(), builder.buttonPaddingRight), dpToPx(contextRef.get(), builder.buttonPaddingBottom))
                    .setButtonPadding(dpToPx(contextRef.get(), builder.closeButtonSize))
                    .setIconSize(builder.discountTextPadding, builder.discountTextMargin)
                    .build();

        }

        // Built with emailDialogListener, so its done button starts the history query.
        if (emailDialog == null) {
            emailDialog = DialogBuilder.with(contextRef.get(), emailDialogListener)
                    .setFontPath(builder.fontPath)
                    .setTitleFontPath(builder.backgroundImageName)
                    .setIconResId(0)
                    .setTitleTextColor(builder.bannerPaddingEnd)
                    .setTitleTextSize(builder.titleTextSize)
                    .setPositiveButtonColor(builder.bannerPaddingBottom)
                    .setMessageTextColor(builder.discountColor)
                    .setTitleVisibility(0)
                    .setMessageTextSize(builder.purchaseButtonRadius)
                    .setBackgroundResId(builder.descriptionTextSize)
                    .setButtonTextColor(builder.discountColor)
                    .setButtonTextSize(builder.purchaseButtonHeight)
                    .setNegativeButtonVisibility(View.VISIBLE)
                    .setBackgroundColor(builder.noThanksButtonTextColor)
                    .setHeaderImage(builder.subscriptionText)
                    .setMessageFontPath(builder.priceText)
                    .setButtonFontPath(builder.yearlyOfferText)
                    .setIconName(builder.termsText)
                    .setPadding(dpToPx(contextRef.get(), builder.buttonPaddingLeft), dpToPx(contextRef.get(), builder.buttonPaddingTop),
                            dpToPx(contextRef.get(), builder.buttonPaddingRight), dpToPx(contextRef.get(), builder.buttonPaddingBottom))
                    .setButtonPadding(dpToPx(contextRef.get(), builder.closeButtonSize))
                    .setIconSize(builder.discountTextPadding, builder.discountTextMargin)
                    .build();

        }

        // Default email content with positive and negative buttons; showEmailDialog may later
        // replace the message and hide the buttons.
        DialogContent emailDialogContent = new DialogContent();
        emailDialogContent.setTitle(contextRef.get().getString(R.string.oops_msg));
        emailDialogContent
                .setMessage(contextRef.get().getResources().getString(R.string.message)
                        + " " + contextRef.get().getResources().getString(R.string.ask_dev));
        emailDialogContent.setPositiveText(contextRef.get().getResources().getString(R.string.email_text));
        emailDialogContent.setNegativeText(contextRef.get().getResources().getString(R.string.close_status));
        emailDialog.setContent(emailDialogContent);

        // Its content is not set here; showErrorDialog rebuilds it each time, choosing the message
        // by network state.
        if (errorDialog == null) {
            errorDialog = DialogBuilder.with(contextRef.get(), errorDialogListener)
                    .setFontPath(builder.fontPath)
                    .setTitleFontPath(builder.backgroundImageName)
                    .setIconResId(0)
                    .setTitleTextColor(builder.bannerPaddingEnd)
                    .setTitleTextSize(builder.titleTextSize)
                    .setPositiveButtonColor(builder.bannerPaddingBottom)
                    .setMessageTextColor(builder.discountColor)
                    .setBackgroundResId(builder.descriptionTextSize)
                    .setTitleVisibility(0)
                    .setMessageTextSize(builder.purchaseButtonRadius)
                    .setButtonTextColor(builder.discountColor)
                    .setButtonTextSize(builder.purchaseButtonHeight)
                    .setNegativeButtonVisibility(View.VISIBLE)
                    .setBackgroundColor(builder.noThanksButtonTextColor)
                    .setHeaderImage(builder.subscriptionText)
                    .setMessageFontPath(builder.priceText)
                    .setButtonFontPath(builder.yearlyOfferText)
                    .setIconName(builder.termsText)
                    .setPadding(dpToPx(contextRef.get(), builder.buttonPaddingLeft), dpToPx(contextRef.get(), builder.buttonPaddingTop),
                            dpToPx(contextRef.get(), builder.buttonPaddingRight), dpToPx(contextRef.get(), builder.buttonPaddingBottom))
                    .setButtonPadding(dpToPx(contextRef.get(), builder.closeButtonSize))
                    .setIconSize(builder.discountTextPadding, builder.discountTextMargin)
                    .build();

        }


        // The resolved id is used only to log when no drawable by that name exists; getIdentifier
        // returns 0 in that case.
        if (builder.imageName != null && !builder.imageName.equals("")) {

            int imageResourceId = contextRef.get().getResources().getIdentifier(builder.imageName,
                    "drawable", contextRef.get().getPackageName());

            if (imageResourceId == 0) {
                Log.e("PremiumPresenterImpl", "setupUI: No Such Resource found !!");
            }
        }

    }

    @Override
    public View getView() {

        // Returns the screen created in the constructor, for the host to attach.
        return (View) this.premiumView;

    }

    @Override
    public void onPurchasesUpdated(List purchaseList) {

        if (contextRef.get() != null) {
            if (purchaseList != null && !purchaseList.isEmpty()) {
                billingImageLoader.show(purchaseList);
            }

            updatePrices();
        }
    }

    @Override
    public void onViewReady() {

        isBillingReady();

    }

    @Override
    public void onYearlyOfferClicked(Activity activity) {
        if (isClickAllowed()) {

            if (billingDataSourceRef.get() != null) {
                ProductDetails productDetails = billingDataSourceRef.get().getProductDetailsModel(
                        featureTextThree, activity.getString(R.string.yearly_sub_product_id));
                if (productDetails == null) {
                    return;
                }
                if (productDetails.getOffer(activity.getString(R.string.subs_monthly_offer_id)) != null) {
                    // If we have an offer, let's trigger it from the billing data source
                    billingDataSourceRef.get().launchBillingFlow(activity,
                            activity.getString(R.string.yearly_sub_product_id), featureTextThree,
                            activity.getString(R.string.subs_monthly_offer_id));
                }
            }
        }
    }

    @Override
    public void onWeeklyOfferClicked(Activity activity) {
        if (isClickAllowed()) {

            if (billingDataSourceRef.get() != null) {
                ProductDetails productDetails = billingDataSourceRef.get().getProductDetailsModel(featureTextThree,
                        activity.getString(R.string.yearly_sub_product_id));
                if (productDetails != null) {
                    billingDataSourceRef.get().launchBillingFlow(activity,
                            productDetails.getDetails().getProductId(), featureTextThree);
                }
            }
        }
    }

    @Override
    public void onYearlyOfferSubscribeClicked(Activity activity) {
        if (isClickAllowed()) {

            if (billingDataSourceRef.get() != null) {
                ProductDetails productDetails = billingDataSourceRef.get().getProductDetailsModel(
                        featureTextThree, activity.getString(R.string.weekly_sub_product_id));
                if (productDetails != null) {
                    if (productDetails.getBasePricingPhase() != null) {
                        billingDataSourceRef.get().launchBillingFlow(activity,
                                productDetails.getDetails().getProductId(), featureTextThree);
                    }
                }
            }
        }
    }

    // The view's taps, by product: the yearly plan, the weekly plan, and the discount offer on
    // the yearly plan from the exit dialog.
    @Override
    public void purchaseYearly(Activity activity) {
        onWeeklyOfferClicked(activity);
    }

    @Override
    public void purchaseWeekly(Activity activity) {
        onYearlyOfferSubscribeClicked(activity);
    }

    @Override
    public void onContinue(Activity activity) {
        onYearlyOfferClicked(activity);
    }

    @Override
    public void onDismiss() {
        onCancel();
    }

    @Override
    public void onClose() {
        onCancel();
    }

    // Debounces purchase clicks within 1.5 seconds
    private boolean isClickAllowed() {

        // Example: a click accepted at 10000 ms, then one at 11200 ms gives 1200 < 1500, so it is
        // rejected and lastClickTime stays 10000. A click at 11600 gives 1600 and passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return false;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }

    /**
     * Saving of one yearly payment against 52 weekly ones, as a percentage. A yearly price above
     * 52 weekly payments gives a negative result. weeklyPrice 0 gives -Infinity, or NaN when
     * yearlyPrice is also 0.
     */
    private double calculateSavePercentage(double yearlyPrice, double weeklyPrice) {

        double weeklyTotal = weeklyPrice * 52;
        double saveAmount = weeklyTotal - yearlyPrice;
        return ((saveAmount / weeklyTotal) * 100);

    }

    private void dismissProcessingDialog() {
        if (processingDialog != null) {
            processingDialog.dismiss();
        }
    }

    /**
     * Returns without showing anything if setupUi did not build the dialog. The message depends on
     * the network: with a connection it shows the Play services upgrade text, without one the
     * no-internet text. "Try again" goes to errorDialogListener's retry.
     */
    private void showErrorDialog() {

        if (contextRef == null || contextRef.get() == null || errorDialog == null) {
            return;
        }
        DialogContent dialogContent = new DialogContent();
        dialogContent.setTitle(contextRef.get().getString(R.string.billing_error_title));

        if (isNetworkAvailable()) {
            dialogContent.setMessage(contextRef.get().getResources().getString(R.string.requires_play_services_upgrade));
        } else {
            dialogContent.setMessage(contextRef.get().getResources().getString(R.string.internet_connection_unavailable));
        }

        dialogContent.setPositiveText(contextRef.get().getResources().getString(R.string.try_again));
        dialogContent.setNegativeText(contextRef.get().getResources().getString(R.string.cancel));
        errorDialog.setContent(dialogContent);
        errorDialog.show();

    }

    /**
     * Replaces the processing dialog's whole content on each call, so the title and done button
     * are set again with the new message.
     */
    private void showProgressDialog(String message) {

        if (contextRef == null || contextRef.get() == null || processingDialog == null) {
            return;
        }

        DialogContent dialogContent = new DialogContent();
        dialogContent.setTitle(contextRef.get().getResources().getString(R.string.progress_title));
        dialogContent.setMessage(message);
        dialogContent.setPositiveText(contextRef.get().getResources().getString(R.string.done));
        processingDialog.setContent(dialogContent);
        processingDialog.show();

    }

    /**
     * Without stored purchases it shows the default ask-the-developer message with its buttons.
     * With at least one purchase it shows mail_msgd and hides the buttons. Nothing happens when
     * the context or manager has been collected.
     */
    private void showEmailDialog() {

        if (contextRef != null && contextRef.get() != null && billingDataSourceRef != null && billingDataSourceRef.get() != null) {

            List purchaseList = billingDataSourceRef.get().getPurchasesFromDb();
            String message = contextRef.get().getResources().getString(R.string.message) + " "
                    + contextRef.get().getResources().getString(R.string.ask_dev);
            emailDialog.setButtonVisibility(View.VISIBLE);

            if (!purchaseList.isEmpty()) {
                message = contextRef.get().getResources().getString(R.string.mail_msgd);
                emailDialog.setButtonVisibility(View.GONE);
            }

            emailDialog.setMessage(message);
            emailDialog.show();
        }
    }

    /**
     * Rounds half up by adding 0.5 before truncating: 11 dp at density 1.5 gives 16.5 + 0.5 = 17
     * px. A null context gives -1.
     */
    private int dpToPx(Context context, float dp) {
        if (context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return (int) ((dp * displayMetrics.density) + 0.5f);
        }
        return -1;
    }

    /**
     * Only the last character decides the label: "P1M" and "P3M" both give the month string, and
     * any other letter gives "". An empty string makes charAt(-1) throw, which the catch turns
     * into "". The callers add the cycle count themselves.
     */
    private String getPeriodLabel(Resources resources, String periodTime) {
        try {
            switch (periodTime.charAt(periodTime.length() - 1)) {
                case 'D':
                    return resources.getString(R.string.day);
                case 'W':
                    return resources.getString(R.string.week);
                case 'M':
                    return resources.getString(R.string.month);
                case 'Y':
                    return resources.getString(R.string.year);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    /**
     * FAILED shows the error dialog; INITIALIZE and IN_PROGRESS show the progress dialog. Any
     * other state leaves the dialogs as they are, so an open progress dialog is not closed here.
     */
    private void checkBillingStatus() {

        if (billingDataSourceRef == null || billingDataSourceRef.get() == null) {
            return;
        }

        if (billingDataSourceRef.get().getState() == BillingState.FAILED) {
            showErrorDialog();
        } else if (billingDataSourceRef.get().getState() == BillingState.INITIALIZE ||
                billingDataSourceRef.get().getState() == BillingState.IN_PROGRESS) {

            showProgressDialog(" Initialized ");

        }
    }

    /**
     * A no-op once the listener has been collected; the presenter itself releases nothing here.
     */
    @Override
    public void onCancel() {

        if (listenerRef.get() != null) {
            listenerRef.get().onClose();
        }

    }

    @Override
    public void onStarted() {
        // Sent through the Handler so that repricing and the email dialog run on the main thread.
        Message msg1 = handler.obtainMessage(3, " Purchase Query Complete");
        handler.sendMessage(msg1);
    }

    @Override
    public void onFinished() {
        if (billingDataSourceRef != null && billingDataSourceRef.get() != null) {
            List errorList = billingDataSourceRef.get().getDebugLog();
            String result = " ";
            for (Object error : errorList) {
                result = result.concat((String) error + " \n");
            }
            sendEmail(result);
        }
        dismissProcessingDialog();

    }

    @Override
    public void onProgress(int progress) {
        // The progress value is boxed into msg.obj; case 5 only reprices.
        Message msg1 = handler.obtainMessage(5, progress);
        handler.sendMessage(msg1);
    }

    @Override
    public void onError(String error) {
        // The error text travels in msg.obj and becomes the processing dialog's message on the
        // main thread.
        Message msg1 = handler.obtainMessage(4, error);
        handler.sendMessage(msg1);
    }

    @Override
    public void onDestroy() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDone() {
        // Case 2 reprices and then closes the processing dialog.
        Message msg1 = handler.obtainMessage(2, " Purchase Query Complete");
        handler.sendMessage(msg1);
    }

    @Override
    public void onRestoreClicked() {

        Context context = contextRef.get();
        if (context != null) {
            if (!isNetworkAvailable()) {
                Toast.makeText(context, context.getResources().getString(R.string.internet_connection_unavailable), Toast.LENGTH_LONG).show();
            } else {
                showProgressDialog(contextRef.get().getResources()
                        .getString(R.string.fetch_purchase_history));
                if (billingDataSourceRef != null && billingDataSourceRef.get() != null) {
                    billingDataSourceRef.get().setStatusListener(this);
                    billingDataSourceRef.get().setHistoryListener(this);

                    billingDataSourceRef.get().refreshPurchases(true);
                }
            }
        }
    }

    /**
     * A builder class for constructing a `PremiumPresenter` instance.
     */
    public static class Builder {

        /**
         * Only the context, listener and manager are final and come from create(); every other
         * field keeps its default until a setter replaces it.
         */
        private final boolean initialized = true;
        /**
         * Required: the presenter constructor throws when any of these is null or the context is
         * not an Activity.
         */
        private final Context context;
        private final PremiumActionListener.DialogListener listener;
        private final BillingManager billingDataSource;
        private String featureTextOne = null;
        private String featureTextTwo = null;
        private String closeIconName = null;
        /**
         * Supply the presenter's product lookup key and weekly cache key; see the matching
         * presenter fields.
         */
        private String featureTextThree = null;
        private String featureTextFour = null;
        private String termsUrl = null;
        private String privacyUrl = null;
        private int closeButtonPadding = Color.parseColor("#ffb400");
        private String logoName = "ic_close";
        private int priceTextSize = Color.parseColor("#000000");
        private int logoResId = -1;
        private int titleColor = 18;
        private String backgroundImageName = null;
        private String fontPath = null;
        private int discountTextSize = Color.parseColor("#ffffff");
        /**
         * Used by setupUi as the main background color only while backgroundResId stays -1.
         */
        private int mainBackgroundColorId = 0;
        /**
         * Only a value other than -1 makes setupUi use a background resource.
         */
        private int backgroundResId = -1;
        private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
        /**
         * Resolved as a drawable name for the purchase toast icon; a name not found gives id 0.
         */
        private String backgroundImage = "dot";
        private int textAlpha = Color.parseColor("#000000");
        private int closeButtonColor = Color.parseColor("#ffffff");
        private String bannerImageName = "offer_banner";
        private int purchaseButtonColor = Color.parseColor("#000000");
        private int priceTextColor = Color.parseColor("#ffffff");
        /**
         * Becomes the presenter's purchaseButtonTextColor, the color of unpurchased purchase
         * buttons.
         */
        private int greyTextColor = Color.parseColor("#848484");
        /**
         * setupUi passes this value to the view as its text color and keeps it in the presenter's
         * textColor.
         */
        private int purchaseButtonTextSize = -1;
        /**
         * Title paddings in dp, converted by dpToPx in setupUi.
         */
        private int titlePaddingVertical = 30;
        private int titlePaddingHorizontal = 30;
        private int featureMarginLeft = 0;
        private int featureMarginTop = 0;
        private int featureMarginRight = 0;
        private int featureMarginBottom = 0;
        /**
         * Padding of all three dialogs, in dp.
         */
        private int buttonPaddingLeft = 0;
        private int buttonPaddingTop = 0;
        private int buttonPaddingRight = 0;
        private int buttonPaddingBottom = 0;
        private int closeButtonMargin = 0;
        /**
         * Passed to all three dialogs as their background color.
         */
        private int noThanksButtonTextColor = -1;
        private int descriptionTextSize = 0;
        /**
         * Passed to the dialogs as header image, button font, icon name and message font.
         */
        private String subscriptionText = null;
        private String yearlyOfferText = null;
        private String termsText = null;
        private String priceText = null;
        private int closeButtonSize = 0;
        /**
         * Passed to the dialogs as message text size; purchaseButtonHeight is their button text
         * size.
         */
        private int purchaseButtonRadius = 16;
        private int purchaseButtonHeight = 12;
        private int titleTextSize = 12;
        /**
         * discountColor is used for the dialog message and button text, bannerPaddingEnd for the
         * dialog title color, and bannerPaddingBottom for the positive button color.
         */
        private int discountColor = Color.BLACK;
        private int bannerPaddingEnd = Color.BLACK;
        private int bannerPaddingBottom = Color.YELLOW;
        /**
         * Passed together as the dialogs' icon size.
         */
        private int discountTextPadding = 0;
        private int discountTextMargin = 0;
        private int discountTextGap = 0;
        private String imageName = null;
        /**
         * Purchase toast settings: text size, the four padding values and max lines, applied in
         * the presenter constructor.
         */
        private int logoTextSize = 18;
        private int discountHeight = 0;
        private int bannerPaddingStart = 0;
        private int bannerPaddingTop = 0;
        private int discountPadding = 0;
        private int discountMargin = 3;
        private String purchaseTitle = null;
        private int titleBackgroundColor = 22;
        private int mainBackgroundResId = -1;
        /**
         * When true, setupUi shows the no-thanks button colored with subscriptionTextColor;
         * otherwise the button is hidden.
         */
        private boolean showNoThanks = false;
        private int mainBackgroundAlpha = Color.parseColor("#ffb400");
        private int noThanksButtonBackground = -1;
        private int subscriptionTextColor = Color.BLACK;
        /**
         * Passed by setupUi to the view's setSubscriptionTermsTextColor.
         */
        private int subscriptionTermsTextSize = -1;
        private String subscriptionTermsFontPath = null;
        /**
         * Required; build() throws when it is still null.
         */
        private String developerEmail = null;
        /**
         * Handed to the PremiumScreenView constructor.
         */
        private Boolean showDiscount = false;

        /**
         * Stores the required values unchecked; validation happens only in build().
         */
        private Builder(Context context, PremiumActionListener.DialogListener listener, BillingManager billingDataSource) {
            this.context = context;
            this.listener = listener;
            this.billingDataSource = billingDataSource;
        }

        public PremiumPresenter build() {

            return new PremiumPresenter(this);
        }

        public Builder setSubscriptionTermsTextSize(int subscriptionTermsTextSize) {
            // Every setter only stores its value and returns this for chaining; nothing is
            // validated until build().
            this.subscriptionTermsTextSize = subscriptionTermsTextSize;

            return this;
        }

        public Builder setSubscriptionTermsFontPath(String subscriptionTermsFontPath) {
            this.subscriptionTermsFontPath = subscriptionTermsFontPath;
            return this;
        }

        public Builder setDeveloperEmail(String developerEmail) {
            this.developerEmail = developerEmail;

            return this;
        }

        public Builder setShowNoThanks(boolean showNoThanks) {
            this.showNoThanks = showNoThanks;
            return this;
        }

        /**
         * The first argument becomes the horizontal title padding and the second the vertical one,
         * both in dp.
         */
        public Builder setTitlePadding(int left, int vertical) {
            this.titlePaddingVertical = vertical;
            this.titlePaddingHorizontal = left;
            return this;
        }

        public Builder setDiscountHeight(int discountHeight) {
            this.discountHeight = discountHeight;
            return this;
        }
        public Builder setMainBackgroundAlpha(int mainBackgroundAlpha) {
            this.mainBackgroundAlpha = mainBackgroundAlpha;
            return this;
        }

        public Builder setNoThanksButtonBackground(int noThanksButtonBackground) {
            this.noThanksButtonBackground = noThanksButtonBackground;
            return this;
        }

        // Set the font path for all TextViews
        public Builder setFontPath(String fontPath) {
            // Used for the view's common typeface, as fallback for the terms typeface, and as the
            // dialogs' font path; createFromAsset throws when the asset is missing.
            this.fontPath = fontPath;
            return this;
        }

        public Builder setPurchaseTitle(String shopTitle) {
            this.purchaseTitle = shopTitle;
            return this;
        }

        public Builder setTitleBackgroundColor(int titleBackgroundColor) {
            this.titleBackgroundColor = titleBackgroundColor;
            return this;
        }

        public Builder setMainBackgroundResId(int useMainBackgroundResource) {
            this.mainBackgroundResId = useMainBackgroundResource;
            return this;
        }

        public Builder setBannerPaddingStart(int bannerPaddingStart) {
            this.bannerPaddingStart = bannerPaddingStart;
            return this;
        }
        public Builder setBannerPaddingTop(int bannerPaddingTop) {
            this.bannerPaddingTop = bannerPaddingTop;
            return this;
        }

        public Builder setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
            return this;
        }

        public Builder setTextAlpha(int textAlpha) {
            this.textAlpha = textAlpha;
            return this;
        }

        public Builder setDiscountMargin(int discountMargin) {
            this.discountMargin = discountMargin;
            return this;
        }

        public Builder setDiscountPadding(int discountPadding) {
            this.discountPadding = discountPadding;
            return this;
        }

        public Builder setPrivacyUrl(String privacy_url) {

            this.privacyUrl = privacy_url;

            return this;
        }

        public Builder setTermsUrl(String terms_url) {

            this.termsUrl = terms_url;

            return this;
        }

        public Builder setCloseIconName(String closeIcon) {
            this.closeIconName = closeIcon;

            return this;
        }

        public Builder setSubscriptionTextColor(int subscriptionTextColor) {
            this.subscriptionTextColor = subscriptionTextColor;
            return this;
        }

        public Builder setNoThanksButtonTextColor(int noThanksButtonTextColor) {
            this.noThanksButtonTextColor = noThanksButtonTextColor;
            return this;
        }

        /**
         * Applies to all three dialogs, in dp, in the order left, top, right, bottom.
         */
        public Builder setButtonPadding(int left, int top, int right, int bottom) {
            this.buttonPaddingLeft = left;
            this.buttonPaddingTop = top;
            this.buttonPaddingRight = right;
            this.buttonPaddingBottom = bottom;
            return this;
        }

        public Builder setYearlyOfferText(String yearlyOfferText) {
            this.yearlyOfferText = yearlyOfferText;
            return this;
        }

        public Builder setCloseButtonPadding(int padding) {
            this.closeButtonPadding = padding;
            return this;
        }

        public Builder setCloseButtonMargin(int margin) {
            this.closeButtonMargin = margin;
            return this;
        }

        /**
         * setupUi passes these to the view as right, top, left, bottom, each converted from dp.
         */
        public Builder setFeatureMargins(int left, int top, int right, int bottom) {

            this.featureMarginLeft = left;
            this.featureMarginTop = top;
            this.featureMarginRight = right;
            this.featureMarginBottom = bottom;

            return this;
        }

        public Builder setCloseButtonSize(int closeButtonSize) {
            this.closeButtonSize = closeButtonSize;

            return this;
        }

        public Builder setShowDiscount(Boolean showDiscount) {
            this.showDiscount = showDiscount;

            return this;
        }

        public Builder setCloseButtonColor(int closeButtonColor) {
            this.closeButtonColor = closeButtonColor;

            return this;
        }

        public Builder setPurchaseButtonRadius(int purchaseButtonRadius) {
            this.purchaseButtonRadius = purchaseButtonRadius;

            return this;
        }

        public Builder setPurchaseButtonHeight(int purchaseButtonHeight) {
            this.purchaseButtonHeight = purchaseButtonHeight;

            return this;
        }

        public Builder setPurchaseButtonColor(int activatebuttoncolor) {
            this.purchaseButtonColor = activatebuttoncolor;

            return this;
        }

        public Builder setGreyTextColor(int greytextcolor) {

            this.greyTextColor = greytextcolor;

            return this;
        }

        public Builder setTitleColor(int titleBackColor) {
            this.titleColor = titleBackColor;

            return this;
        }

        public Builder setMainBackgroundColorId(int mainBackColor) {
            this.mainBackgroundColorId = mainBackColor;

            return this;
        }

        public Builder setPriceTextColor(int priceTextColor) {
            this.priceTextColor = priceTextColor;

            return this;
        }

        public Builder setTitleTextSize(int title_text_size) {
            this.titleTextSize = title_text_size;

            return this;
        }

        public Builder setPriceTextSize(int prices_size) {
            this.priceTextSize = prices_size;

            return this;
        }

        public Builder setTermsText(String termsText) {
            this.termsText = termsText;

            return this;
        }

        public Builder setDescriptionTextSize(int discountPriceSize) {
            this.descriptionTextSize = discountPriceSize;

            return this;
        }

        public Builder setDiscountTextSize(int discountTextSize) {
            this.discountTextSize = discountTextSize;

            return this;
        }

        public Builder setPurchaseButtonTextSize(int purchase_button_text_size) {

            this.purchaseButtonTextSize = purchase_button_text_size;

            return this;
        }

        public Builder setFeatureTextOne(String purchase_one_text) {
            this.featureTextOne = purchase_one_text;

            return this;
        }

        public Builder setFeatureTextTwo(String purchase_two_text) {
            this.featureTextTwo = purchase_two_text;

            return this;
        }

        /**
         * Used as the first argument of every product lookup and as the yearly cache key. While it
         * is null, the yearly block of updatePrices is skipped.
         */
        public Builder setFeatureTextThree(String yearly_purchase_text) {
            this.featureTextThree = yearly_purchase_text;

            return this;
        }

        /**
         * While null, the weekly block of updatePrices is skipped.
         */
        public Builder setFeatureTextFour(String weekly_purchase_text) {
            this.featureTextFour = weekly_purchase_text;

            return this;
        }

        public Builder setBannerPaddingBottom(int i) {

            this.bannerPaddingBottom = i;

            return this;
        }

        public Builder setBannerPaddingEnd(int i) {
            this.bannerPaddingEnd = i;

            return this;
        }

        public Builder setLogoName(String log_icon_name) {
            this.logoName = log_icon_name;

            return this;
        }

        public Builder setLogoResId(int log_icon_id) {
            this.logoResId = log_icon_id;

            return this;
        }

        public Builder setBannerImageName(String bannerImageName) {
            this.bannerImageName = bannerImageName;

            return this;
        }

        public Builder setBackgroundImageName(String bcg_image_name) {
            // setupUi loads this as a font asset and the dialogs use it as their title font path,
            // so it must name an existing asset when set.
            this.backgroundImageName = bcg_image_name;

            return this;
        }

    }

}
