package app.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the product details the billing client returned last, by product id. The client answers
 * on its own threads, hence the concurrent map.
 */
class ProductMapper {
    private final Map<String, ProductDetails> products = new ConcurrentHashMap<>();

    void addProducts(List<ProductDetails> list) {
        if (list == null) {
            return;
        }
        for (ProductDetails details : list) {
            products.put(details.getProductId(), details);
        }
    }

    /**
     * The product seen through the given base plan, or null when its details never came.
     */
    product.ProductDetails findOffer(String productId, String basePlanId) {
        ProductDetails details = products.get(productId);
        return details == null ? null : new product.ProductDetails(details, basePlanId);
    }
}
