package model;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * The stored part of a product's details: its type and, for a subscription, the billing period
 * of its first offer's recurring phase ("P1W", "P1M", "P1Y"...; "" when there is none).
 */
public class ProductDetailsModel {
    private final String productId;
    private final String productType;
    private final String subscriptionPeriod;

    public ProductDetailsModel(ProductDetails details) {
        this.productId = details.getProductId();
        this.productType = details.getProductType();
        String period = "";
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
            if (!phases.isEmpty()) {
                period = phases.get(phases.size() - 1).getBillingPeriod();
            }
        }
        this.subscriptionPeriod = period;
    }

    public ProductDetailsModel(String productId, String productType, String subscriptionPeriod) {
        this.productId = productId;
        this.productType = productType;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
