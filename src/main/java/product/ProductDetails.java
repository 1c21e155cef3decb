package product;

import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;

import java.util.List;

/**
 * A subscription product seen through one of its base plans: the base plan's price and the
 * offers on top of it.
 */
public class ProductDetails {
    private final com.android.billingclient.api.ProductDetails details;
    private final String basePlanId;

    public ProductDetails(com.android.billingclient.api.ProductDetails details, String basePlanId) {
        this.details = details;
        this.basePlanId = basePlanId;
    }

    public com.android.billingclient.api.ProductDetails getDetails() {
        return details;
    }

    /**
     * The recurring phase of the base plan's own offer, or null when the plan has none.
     */
    public PricingPhase getBasePricingPhase() {
        ProductOffer base = getOffer(null);
        if (base == null) {
            return null;
        }
        List<PricingPhase> phases = base.getPricingPhases();
        return phases.isEmpty() ? null : phases.get(phases.size() - 1);
    }

    /**
     * The offer of this base plan with the given id (null: the base plan's own offer), or null.
     */
    public ProductOffer getOffer(String offerId) {
        List<SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers != null) {
            for (SubscriptionOfferDetails offer : offers) {
                if (offer.getBasePlanId().equals(basePlanId)
                        && (offerId == null ? offer.getOfferId() == null : offerId.equals(offer.getOfferId()))) {
                    return new ProductOffer(offer);
                }
            }
        }
        return null;
    }
}
