/*
 * Immutable record of one purchase. The token and acknowledgement flag come from a billing
 * Purchase, while the product id and type are passed in separately, because a billing Purchase can
 * list several products.
 */
package model;

import com.android.billingclient.api.Purchase;

/**
 * A stored purchase of one product.
 */
public class PurchaseEntity {
    private final String purchaseToken;
    private final String productId;
    private final String productType;
    private final boolean acknowledged;

    public PurchaseEntity(Purchase purchase, String productId, String productType) {
        this(purchase.getPurchaseToken(), productId, productType, purchase.isAcknowledged());
    }

    public PurchaseEntity(String purchaseToken, String productId, String productType, boolean acknowledged) {
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.productType = productType;
        this.acknowledged = acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Prints only the product id, so a logged list of entities reads as a list of product ids.
     */
    @Override
    public String toString() {
        return productId;
    }
}
