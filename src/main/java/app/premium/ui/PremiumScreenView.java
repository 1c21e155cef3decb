/*
 * Builds the premium subscription screen as a RelativeLayout that inflates its own layout, lets
 * the user pick a weekly or yearly plan and forwards purchase, close and continue requests to a
 * PremiumActionListener. Host code pushes prices and texts through the contract setters, and
 * setPlanSelected reads those stored fields again whenever a plan is chosen. When the discount
 * offer is on, the exit button may open a countdown dialog whose buttons lead to the continue or
 * close paths.
 */
package app.premium.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.main.MainActivity;
import com.torrolin.videosplitter.main.MainApplication;
import com.torrolin.videosplitter.utility.BurstView;
import com.torrolin.videosplitter.utility.CountdownManager;
import com.torrolin.videosplitter.utility.CountdownUi;
import com.torrolin.videosplitter.utility.GradientRadioButton;
import com.torrolin.videosplitter.utility.InstallTimeUtil;

import analytics.AnalyticsHelper;

import java.lang.ref.WeakReference;

public class PremiumScreenView  extends  RelativeLayout implements PremiumScreenContract {
    /**
     * Held weakly so the view does not keep the Activity alive; the reference is raw, so each use
     * calls get() again and casts the result.
     */
    private WeakReference contextRef = null ;
    /**
     * Receives the purchase, close, dismiss and continue callbacks; every call is skipped once
     * this reference has been cleared.
     */
    private WeakReference listenerRef = null ;
    private View dialogView;
    /**
     * Decides what purchaseSelectedPlan buys; starts as YEARLY to match the yearly radio that
     * initPlanButtons checks.
     */
    private PlanType selectedPlan = PlanType.YEARLY;
    GradientRadioButton weeklyRadio, yearlyRadio;
    /**
     * These texts are filled by the setters and read back by setPlanSelected and
     * showDiscountDialog; null or empty yearly parts are left out of the yearly text.
     */
    String yearlyPriceText ;
    String pricePeriod ;
    String discountPercent ;
    String strikePrice ;
    String dialogTitle ;
    String weeklyPriceText ;
    /**
     * Set when the screen was opened by an upgrade click; finishAfterPurchase continues only while
     * it is true and clears it after one successful call.
     */
    Boolean clickedUpgrade;

    private MainApplication application = null;
    /**
     * When true, the exit button goes through the discount offer path instead of closing at once.
     */
    private Boolean discountVisible = false;

    public PremiumScreenView(Context context, PremiumActionListener listener,Boolean isClickUpgrade) {
        super(context);
        clickedUpgrade = isClickUpgrade;
        Log.e("isClickUpgrade",isClickUpgrade.toString());
        contextRef = new WeakReference<>(context);
        listenerRef = new WeakReference<>(listener);
        // Must run after both references are set, because it inflates through contextRef and the
        // handlers it installs read listenerRef.
        setupListeners( );
    }

    enum PlanType {
        WEEKLY,
        YEARLY
    }

    /**
     * Needs the layout already inflated to find the radios. At construction no price fields are
     * set yet, so the yearly text it renders holds only the title.
     */
    private void initPlanButtons() {
        weeklyRadio = findViewById(R.id.weeklyRadio);
        yearlyRadio = findViewById(R.id.yearlyRadio);

        yearlyRadio.setChecked(true);
        weeklyRadio.setChecked(false);
        setPlanSelected(PlanType.YEARLY);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.weeklyRadio) {
                    weeklyRadio.setChecked(true);
                    yearlyRadio.setChecked(false);
                    setPlanSelected(PlanType.WEEKLY);

                } else if (view.getId() == R.id.yearlyRadio) {
                    yearlyRadio.setChecked(true);
                    weeklyRadio.setChecked(false);
                    setPlanSelected(PlanType.YEARLY);
                }
            }
        };

        weeklyRadio.setOnClickListener(listener);
        yearlyRadio.setOnClickListener(listener);
    }

    private void initDefaults() {}

    /**
     * Builds a non-cancelable dialog, so it can only be left through its confirm or close button.
     * It starts a confetti view, strikes through the actual price and binds the countdown text
     * before showing.
     */
    private void showDiscountDialog(String strikePrice, String title) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            dialogView = LayoutInflater.from(getContext()).inflate(R.layout.discount_offer_dialog, null);
            builder.setView(dialogView);

            AlertDialog dialog = builder.setCancelable(false).create();

            FrameLayout container = dialogView.findViewById(R.id.confettiContainer);
            BurstView burst = new BurstView(getContext());
            container.addView(burst);
            burst.start();

            TextView text = dialogView.findViewById(R.id.OfferTimeText);
            TextView actual = dialogView.findViewById(R.id.Actual_Price);
            TextView discount = dialogView.findViewById(R.id.dialog_discount_title);

            discount.setText(title);
            actual.setText(strikePrice);
            actual.setPaintFlags(actual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            CountdownUi.bindCountdownText(getContext(), text);

            TextView confirmBtn = dialogView.findViewById(R.id.btn_confirm_exit);
            ImageView cancelBtn = dialogView.findViewById(R.id.close_dialog);

            // Confirm leads to confirmExit, which continues through the listener; close leads to
            // cancelExit.
            confirmBtn.setOnClickListener(new ExitConfirmClickListener(this, dialog));
            cancelBtn.setOnClickListener(new ExitCancelClickListener(this, dialog));

            dialog.show();

            // Swaps the window's default background for a transparent one, so only the inflated
            // layout's own background shows.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, and the exit tap that opened the dialog does
            // nothing further.
            e.printStackTrace();
        }
    }

    // Entry points used by the click listener classes
    public static void onTermsClick(PremiumScreenView screen, Context context, View v) {
        screen.openUrl(context, v);
    }

    /**
     * As static members of this class these forwarders can reach its private handlers; each passes
     * the screen instance straight through.
     */
    public static void onCloseClick(PremiumScreenView screen, View v) {
        screen.closeScreen(v);
    }

    public static void onWeeklyPlanClick(PremiumScreenView screen, View v) {
        screen.selectWeeklyPlan(v);
    }

    public static void onConfirmExitClick(PremiumScreenView screen, AlertDialog dialog, View v) {
        screen.confirmExit(dialog, v);
    }

    public static void onUpgradeClick(PremiumScreenView screen, View v) {
        screen.purchaseSelectedPlan(v);
    }

    public static void onYearlyPlanClick(PremiumScreenView screen, View v) {
        screen.selectYearlyPlan(v);
    }

    public static void onCancelExitClick(PremiumScreenView screen, AlertDialog dialog, View v) {
        screen.cancelExit(dialog, v);
    }

    /**
     * Records the plan, then rebuilds that plan's radio text from the stored fields. Weekly gives
     * a bold 18sp one_week line and the weekly price at 14sp. Yearly gives a bold 18sp title and
     * then, only when set, the percent at 12sp, the price and the period at 14sp. Errors are
     * logged and the radio keeps its old text.
     */
    @SuppressLint("SetTextI18n")
    private void setPlanSelected(PlanType plan) {
        // Stored before the text is built, so a purchase uses the new plan even if building the
        // text fails.
        selectedPlan = plan;

        try {
            SpannableStringBuilder span = new SpannableStringBuilder();

            if (plan == PlanType.WEEKLY) {
                SpannableString title = new SpannableString(getContext().getString(R.string.one_week) + "\n");
                title.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setSpan(new AbsoluteSizeSpan(18, true), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.append(title);

                SpannableString price = new SpannableString(weeklyPriceText);
                price.setSpan(new AbsoluteSizeSpan(14, true), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.append(price);

                if(weeklyRadio != null) {
                    weeklyRadio.setText(span);
                } else {
                    Log.w("PlanSetter", "weeklyPlan is null");
                }

            } else if(plan == PlanType.YEARLY) {
                String title = getContext().getString(R.string.one_year) + " ";
                SpannableString yearlyTitle = new SpannableString(title);
                yearlyTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                yearlyTitle.setSpan(new AbsoluteSizeSpan(18, true), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.append(yearlyTitle);


                if(discountPercent!= null && !discountPercent.isEmpty()) {
                    // With discountPercent "40.00" this reads "(40.00%", the discount_off_yearly
                    // text, " )" and a newline, so the price starts on the next line.
                    String percentageSave = "("+discountPercent + "%" + getContext().getString(R.string.discount_off_yearly) +" )\n";
                    SpannableString Save = new SpannableString(percentageSave);
                    Save.setSpan(new AbsoluteSizeSpan(12, true), 0, percentageSave.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.append(Save);
                }


                if(yearlyPriceText != null && !yearlyPriceText.isEmpty()) {
                    SpannableString price = new SpannableString(yearlyPriceText);
                    price.setSpan(new AbsoluteSizeSpan(14, true), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.append(price);
                }

                if(pricePeriod!= null && !pricePeriod.isEmpty()) {
                    String period = " (" + pricePeriod + ")";
                    SpannableString savePeriod = new SpannableString(period);
                    savePeriod.setSpan(new AbsoluteSizeSpan(14, true), 0, period.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.append(savePeriod);
                }

                // 🟢 Safe null check
                if(yearlyRadio != null) {
                    yearlyRadio.setText(span);
                } else {
                    Log.w("PlanSetter", "yearlyPlan TextView is null");
                }
            }

        } catch (Exception e) {
            Log.e("PlanSetter", "Error setting plan text", e);
        }
    }



    /**
     * Opens the terms of use URL from resources. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start it; if no app resolves the intent or anything throws, a toast appears instead.
     * A null context does nothing.
     */
    private void openUrl(Context context, View v) {
        if (context != null) {
            try {
                Uri uri = Uri.parse(getResources().getString(R.string.TERMS_OF_USE_URL));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.no_app_to_view_links, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, R.string.error_opening_link, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends onDismiss, whereas the exit button sends onClose.
     */
    private void closeScreen(View v) {
        if(listenerRef.get() != null ) {
            ((PremiumActionListener) listenerRef.get()).onDismiss();
        }
    }

    /**
     * Reached through onWeeklyPlanClick and selectWeeklyOnly; it uses the radios found in
     * initPlanButtons, so it must not run before inflation.
     */
    private void selectWeeklyPlan(View v) {
        weeklyRadio.setChecked(true);
        yearlyRadio.setChecked(false);
        setPlanSelected(PlanType.WEEKLY);

    }

    private void selectYearlyPlan(View v) {
        yearlyRadio.setChecked(true);
        weeklyRadio.setChecked(false);
        setPlanSelected(PlanType.YEARLY);
    }

    /**
     * Logs the upgrade event first, then asks the listener to buy the selected plan. The purchase
     * needs an Activity, so it is skipped when the listener is gone or the context is not an
     * Activity, though the event is still logged.
     */
    private void purchaseSelectedPlan(View v) {
        AnalyticsHelper.logEvent(getContext(), "premium_screen_popup_upgrade", null);

        if (selectedPlan.equals(PlanType.YEARLY)) {
            if(listenerRef != null && listenerRef.get() != null && contextRef != null && contextRef.get() != null &&  contextRef.get() instanceof Activity) {

                ((PremiumActionListener) listenerRef.get()).purchaseYearly((Activity) contextRef.get());
            }
        } else if (selectedPlan.equals(PlanType.WEEKLY)) {
            if(listenerRef != null && listenerRef.get() != null && contextRef != null && contextRef.get() != null &&  contextRef.get() instanceof Activity) {

            ((PremiumActionListener) listenerRef.get()).purchaseWeekly((Activity) contextRef.get());
            }
        }
    }

    /**
     * Dismisses the dialog before continuing; without a live listener or an Activity context, only
     * the dismiss happens.
     */
    private void confirmExit(AlertDialog dialog, View v) {
        dialog.dismiss();
        if(listenerRef != null && listenerRef.get() != null &&  contextRef != null &&  contextRef.get() instanceof Activity) {
            ((PremiumActionListener) listenerRef.get()).onContinue((Activity) contextRef.get());
        }
    }

    /**
     * After logging and dismissing, the fragment back stack picks the exit: with no entries the
     * listener's onClose runs, otherwise MainActivity is started and the current Activity
     * finished. A context that is not a FragmentActivity gets only the dismiss.
     */
    private void cancelExit(AlertDialog dialog, View v) {
        AnalyticsHelper.logEvent(getContext(), "premium_screen_popup_maybe", null);
        dialog.dismiss();
        Activity activity = contextRef != null && contextRef.get() instanceof Activity ? (Activity) contextRef.get() : null;
        if (activity instanceof FragmentActivity) {
            if (((FragmentActivity) activity).getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (listenerRef.get() != null) {
                    ((PremiumActionListener) listenerRef.get()).onClose();
                }
            } else {
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP closes any activities above an existing MainActivity in the task
                // instead of stacking a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        }

    }

    /**
     * Inflates premium_screen_v2 and wires every control. application stays null unless the
     * application context is a MainApplication, and then the exit button always takes the plain
     * close path.
     */
    public void setupListeners() {
        LayoutInflater inflater = (LayoutInflater) ((Context) contextRef.get()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated views to this view, so the findViewById calls
        // below find them.
        inflater.inflate(R.layout.premium_screen_v2, this);
        Context context = (Context) contextRef.get();
        if(context != null && context.getApplicationContext() instanceof  MainApplication) {
            application = (MainApplication) context.getApplicationContext();
        }
        initDefaults();
        initPlanButtons();

        findViewById(R.id.termsLinkText).setOnClickListener(new OpenUrlClickListener(this,context));
        // With the offer on, a tap logs an event and records install time, then shows the
        // countdown dialog if the application enables the offer, or closes otherwise. With the
        // offer off it closes at once.
        findViewById(R.id.exitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(discountVisible){
                    // Record analytics
                    AnalyticsHelper.logEvent(
                            getContext(),
                            "premium_screen_cross",
                            null
                    );

                    // 🔥 Save install time
                    InstallTimeUtil.recordInstallTime(getContext());

                    if(application!= null && application.isDiscountOfferEnabled()){
                        // The countdown is started before showDiscountDialog binds the countdown
                        // text.
                        CountdownManager.getInstance().start(getContext());
                        showDiscountDialog(strikePrice,dialogTitle);
                    }else{
                        if(listenerRef.get() != null ) {
                            ((PremiumActionListener) listenerRef.get()).onClose();
                        }
                    }
                } else if(listenerRef.get() != null ) {
                    ((PremiumActionListener) listenerRef.get()).onClose();
                }
            }
        });
        findViewById(R.id.weeklyPlan).setOnClickListener(new WeeklyPlanClickListener(this));
        // A view keeps only one OnClickListener. These replace the radio listeners set in
        // initPlanButtons, and keep the two radios exclusive in their place.
        findViewById(R.id.weeklyRadio).setOnClickListener(new WeeklyRadioClickListener(this));
        findViewById(R.id.yearlyRadio).setOnClickListener(new YearlyRadioClickListener(this));
        findViewById(R.id.upgradeButton).setOnClickListener(new UpgradeClickListener(this));
    }

    @Override
    public void setContentPadding(int left, int top, int right, int bottom) {

    }

    /**
     * Only stores the texts; showDiscountDialog reads them on the next exit tap, so later calls
     * change the next dialog shown.
     */
    @Override
    public void setDialogTexts(String dialogTitle, String actualPrice) {
        this.dialogTitle = dialogTitle;
        this.strikePrice = actualPrice;
    }

    /**
     * The offer price becomes the dialog title and actualPrice the struck-through price; visible
     * selects VISIBLE or GONE.
     */
    @Override
    public void setDiscountOfferPrice(String offerPrice, String actualPrice, boolean visible) {
        setDialogTexts(offerPrice, actualPrice);
        setDisCountOfferVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setTitlePadding(int horizontal, int vertical) {
        // premium_screen_v2 has no title bar.
    }

    /**
     * INVISIBLE, GONE and any value other than 0 turn the offer off. Nothing is redrawn here; the
     * flag is read on the next exit tap.
     */
    @Override
    public void setDisCountOfferVisibility(int visibility) {

        if(visibility == 0){
            discountVisible = true;
        }else{
            discountVisible = false;
        }
    }

    @Override
    public void setDiscountOfferPriceTextColor(int color) {

    }

    @Override
    public void setLayoutSize(int width, int height) {

    }

    /**
     * View.findViewById checks the view's own id first, so this hides yearlyRadio itself.
     * Selecting weekly afterwards means a later upgrade buys the weekly plan.
     */
    @Override
    public void selectWeeklyOnly() {
        yearlyRadio.findViewById(R.id.yearlyRadio).setVisibility(GONE);
        findViewById(R.id.currentPlanPricingText).setVisibility(GONE);
        selectWeeklyPlan(weeklyRadio);
    }

    /**
     * Mirror of selectWeeklyOnly: hides the weekly radio and the pricing text, and selects yearly.
     */
    @Override
    public void selectYearlyOnly() {
        weeklyRadio.findViewById(R.id.weeklyRadio).setVisibility(GONE);
        selectYearlyPlan(yearlyRadio);
        findViewById(R.id.currentPlanPricingText).setVisibility(GONE);
    }

    /**
     * Needs application to be set, because isPremiumAvailable is called on it unchecked. When the
     * item is bought or premium is available, the purchase controls are hidden and the active text
     * shows current_subs in grey. A false result changes nothing, so earlier hiding is never
     * undone.
     */
    @Override
    public void setForItemPurchased(boolean isItemPurchased) {
        Log.d("isPremiumAvailable premium screen",""+application.isPremiumAvailable());
        if(isItemPurchased || application.isPremiumAvailable() ) {
            findViewById(R.id.upgradeButton).setVisibility(GONE);
            findViewById(R.id.activeText).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.activeText)).setText(getContext().getString(R.string.current_subs));
            ((TextView) findViewById(R.id.activeText)).setTextColor(getResources().getColor(R.color.grey_200));

            findViewById(R.id.discountArrow).setVisibility(GONE);
            findViewById(R.id.noThanksButton).setVisibility(VISIBLE);
            findViewById(R.id.weeklyPlan).setVisibility(GONE);
            findViewById(R.id.buttonLayout).setVisibility(GONE);
        }
    }

    /**
     * Several setters write this same purchaseButtonText view, so whichever runs last decides its
     * text.
     */
    @Override
    public void setDiscountOfferPricePurchaseButtonText(String offerPrice) {
        ((TextView) findViewById(R.id.purchaseButtonText)).setText(offerPrice);
    }

    @Override
    public void setWeeklyOfferSubsPurchaseButtonTextVisibility(int visibility) {
        findViewById(R.id.purchaseButtonText).setVisibility(GONE);
    }

    @Override
    public void setWeeklyOfferSubsPurchaseButtonTextColor(int color) {

        ((TextView) findViewById(R.id.purchaseButtonText)).setTextColor(Color.BLACK);
    }

    @Override
    public void setWeeklyOfferSubsPurchaseButtonText(String yearlyPrice) {
        ((TextView) findViewById(R.id.purchaseButtonText)).setText(yearlyPrice);

    }

    /**
     * Stores the weekly price for setPlanSelected and shows it at once as plain two-line text; the
     * bold, sized version appears only when weekly is next selected.
     */
    @Override
    public void setWeeklyOfferYearSubsPriceText(String yearlyPrice) {
        weeklyPriceText = yearlyPrice;
        String weeklyLine = getContext().getString(R.string.one_week);
        ((TextView)findViewById(R.id.weeklyRadio)).setText(weeklyLine + "\n" + weeklyPriceText);
    }

    @Override
    public void setYearlyOfferSubsPurchaseButtonTextColor(int color) {

        ((TextView) findViewById(R.id.purchaseButtonText)).setTextColor(color);
    }

    @Override
    public void setYearlyOfferSubsPurchaseButtonText(String yearlyPrice) {

        ((TextView) findViewById(R.id.purchaseButtonText)).setText(yearlyPrice);
    }

    /**
     * Stores the price, the percent and the period, then writes the yearly radio text straight
     * away in the layout setPlanSelected builds, whichever plan is selected.
     */
    @Override
    public void setYearlyPlanDetails(String yearPrice, Double percent, String savePlanPrice) {
        Log.d("text",yearPrice+" "+percent);
        yearlyPriceText = yearPrice;

        // String.format uses the default locale, so 33.333 becomes "33.33" here, though some
        // locales use a comma instead of the point.
        discountPercent = String.format("%.2f", percent);
        // For example, savePlanPrice "2.50" gives "2.50/" plus the year resource, which the span
        // below wraps in parentheses.
        pricePeriod = savePlanPrice+ "/" + getContext().getString(R.string.year);

        SpannableStringBuilder span = new SpannableStringBuilder();
        String title = getContext().getString(R.string.one_year) + " ";
        SpannableString yearlyTitle = new SpannableString(title);
        yearlyTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yearlyTitle.setSpan(new AbsoluteSizeSpan(18, true), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(yearlyTitle);

        String percentageSave = "("+discountPercent + "%" + getContext().getString(R.string.discount_off_yearly) +")\n";
        SpannableString Save = new SpannableString(percentageSave);
        Save.setSpan(new AbsoluteSizeSpan(12, true), 0, percentageSave.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(Save);

        SpannableString price = new SpannableString(yearlyPriceText);
        price.setSpan(new AbsoluteSizeSpan(14, true), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(price);

        String period = " (" + pricePeriod + ")";
        SpannableString savePeriod = new SpannableString(period);
        savePeriod.setSpan(new AbsoluteSizeSpan(14, true), 0, period.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(savePeriod);

        if(yearlyRadio != null) {
            ((TextView) findViewById(R.id.yearlyRadio)).setText(span);
        } else {
            Log.w("PlanSetter", "yearlyPlan is null");
        }

    }

    /**
     * Zero keeps the previous percentage. Nothing is redrawn here; the value shows the next time
     * the yearly text is built.
     */
    @Override
    public void setSavePlanPriceInPercentage(double savePercentage) {
        if(savePercentage != 0.0)
            discountPercent = String.format("%.2f", savePercentage);
    }

    @Override
    public void setYearlySubsPurchaseButtonVisibility(int visibility) {
        findViewById(R.id.purchaseButtonText).setVisibility(GONE);
    }

    @Override
    public void setYearlySubsPurchaseButtonTextColor(int color) {
        ((TextView) findViewById(R.id.purchaseButtonText)).setTextColor(Color.BLACK);
    }

    @Override
    public void setYearlySubsPurchaseButtonText(String yearlySubsPrice) {

        ((TextView) findViewById(R.id.purchaseButtonText)).setText(yearlySubsPrice);
    }

    @Override
    public void setPurchaseButtonTextColor(int textColor) {

        ((TextView) findViewById(R.id.purchaseButtonText)).setTextColor(textColor);
    }

    /**
     * Only the purchase button text and the no thanks button get the typeface.
     */
    @Override
    public void setCommonFont(Typeface subscriptionTermsTextTypeface) {
        ((TextView) findViewById(R.id.purchaseButtonText)).setTypeface(subscriptionTermsTextTypeface);
        ((TextView) findViewById(R.id.noThanksButton)).setTypeface(subscriptionTermsTextTypeface);
    }

    @Override
    public void setSubscriptionTermsTextColor(int subscriptionTermsTextColor) {

    }

    @Override
    public void setSubscriptionTermsTextTypeface(Typeface subscriptionTermsTextTypeface) {

    }

    @Override
    public void setNoThanksButtonTextColor(int color) {
        ((TextView) findViewById(R.id.noThanksButton)).setTextColor(getResources().getColor(R.color.grey_200));
    }

    @Override
    public void setNoThanksButtonVisibility(int visibility) {
        findViewById(R.id.noThanksButton).setVisibility(GONE);

    }

    @Override
    public void setTextColor(int textColor) {

    }

    /**
     * Applies to this root view, so the background sits behind the whole inflated layout.
     */
    @Override
    public void setMainBackgroundResId(int mainBackgroundResId) {
        setBackgroundResource(mainBackgroundResId);
    }

    @Override
    public void setMainBackgroundColor(int mainBackgroundColor) {
        setBackgroundColor(mainBackgroundColor);

    }

    /**
     * After one successful continue, clickedUpgrade is cleared, so later purchase reports do
     * nothing. If the listener is gone or the context is not an Activity, the flag stays set and a
     * later call can still continue.
     */
    @Override
    public void finishAfterPurchase(String itemPurchased, String purchaseData, boolean alreadyPurchased) {
        if(clickedUpgrade){
            if(listenerRef != null && listenerRef.get() != null &&  contextRef.get() instanceof Activity) {
                ((PremiumActionListener) listenerRef.get()).onContinue((Activity) contextRef.get());
                clickedUpgrade = false;
            }

        }
    }

    @Override
    public void setCloseButtonPadding(int padding) {

    }


}
