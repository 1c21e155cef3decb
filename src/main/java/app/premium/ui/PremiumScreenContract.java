/*
 * Declares the calls that configure the premium subscription screen: padding and size, plan prices
 * and texts, colours, fonts, backgrounds, the discount offer and the purchased state.
 * PremiumScreenView implements it by changing its widgets, storing texts for later use or calling
 * back its listener. Visibility arguments take Android View constants such as View.VISIBLE and
 * View.GONE.
 */
package app.premium.ui;

import android.graphics.Typeface;

public interface PremiumScreenContract {
    void setContentPadding( int left, int top, int right, int bottom);

    void setDialogTexts( String dialogTitle, String actualPrice);

    /**
     * Sets the discount dialog's texts and switches the discount offer on or off.
     */
    void setDiscountOfferPrice(String offerPrice, String actualPrice, boolean visible);

    void setTitlePadding(int horizontal, int vertical);

    /**
     * The view treats only 0, which is View.VISIBLE, as turning the offer on.
     */
    void setDisCountOfferVisibility( int visibility);

    void setDiscountOfferPriceTextColor( int color);

    void setLayoutSize( int width, int height);

    void selectWeeklyOnly();

    void selectYearlyOnly();

    void setForItemPurchased( boolean isItemPurchased);

    void setDiscountOfferPricePurchaseButtonText( String offerPrice);

    void setWeeklyOfferSubsPurchaseButtonTextVisibility( int visibility);

    void setWeeklyOfferSubsPurchaseButtonTextColor( int color);

    void setWeeklyOfferSubsPurchaseButtonText( String yearlyPrice);

    void setWeeklyOfferYearSubsPriceText( String yearlyPrice);

    void setYearlyOfferSubsPurchaseButtonTextColor( int color);

    void setYearlyOfferSubsPurchaseButtonText( String yearlyPrice);

    /**
     * percent is a boxed Double, which the view formats to two decimals for the yearly radio text.
     */
    void setYearlyPlanDetails( String yearPrice, Double percent, String savePlanPrice);

    void setSavePlanPriceInPercentage( double savePercentage);

    void setYearlySubsPurchaseButtonVisibility( int visibility);

    void setYearlySubsPurchaseButtonTextColor( int yearlyPurchasedTextButtonColor);

    void setYearlySubsPurchaseButtonText( String yearlyPurchasedTextButtonText);

    void setPurchaseButtonTextColor( int purchaseButtonTextColor);

    void setCommonFont( Typeface subscriptionTermsTextTypeface);

    void setSubscriptionTermsTextColor( int subscriptionTermsTextColor);

    void setSubscriptionTermsTextTypeface( Typeface subscriptionTermsTextTypeface);

    void setNoThanksButtonTextColor( int noThanksButtonTextColor);

    void setNoThanksButtonVisibility( int visibility);

    void setTextColor( int textColor);

    void setMainBackgroundResId( int mainBackgroundResId);

    void setMainBackgroundColor( int mainBackgroundColor);

    /**
     * Reports a finished purchase; the view continues only when the screen was opened from an
     * upgrade click.
     */
    void finishAfterPurchase( String itemPurchased, String purchaseData, boolean alreadyPurchased);

    void setCloseButtonPadding( int valueInPixels);

}
