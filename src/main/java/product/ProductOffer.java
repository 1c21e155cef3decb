package product;

import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;

import java.util.List;

/**
 * One subscription offer: its free trial phase and its first paid phase.
 */
public class ProductOffer {
    private final SubscriptionOfferDetails offer;

    public ProductOffer(SubscriptionOfferDetails offer) {
        this.offer = offer;
    }

    public String getOfferId() {
        return offer.getOfferId();
    }

    List<PricingPhase> getPricingPhases() {
        return offer.getPricingPhases().getPricingPhaseList();
    }

    /**
     * The first free phase, or null.
     */
    public PricingPhase getTrialPricingPhase() {
        for (PricingPhase phase : getPricingPhases()) {
            if (phase.getPriceAmountMicros() == 0) {
                return phase;
            }
        }
        return null;
    }

    /**
     * The first paid phase, or null.
     */
    public PricingPhase getOfferPricingPhase() {
        for (PricingPhase phase : getPricingPhases()) {
            if (phase.getPriceAmountMicros() > 0) {
                return phase;
            }
        }
        return null;
    }
}
