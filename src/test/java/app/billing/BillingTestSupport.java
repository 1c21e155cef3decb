package app.billing;

import android.util.Base64;

import com.android.billingclient.api.Purchase;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.Signature;

/**
 * Test helpers: fresh billing singletons for each test, and store purchases built from JSON,
 * signed with a key the test owns.
 */
public class BillingTestSupport {

    public static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{BillingManager.class, BillingCache.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    public static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static String publicKey(KeyPair keys) {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /**
     * A purchased, unacknowledged purchase of the product, signed with the key pair.
     */
    public static Purchase purchase(KeyPair keys, String productId, String token) throws Exception {
        String json = "{\"orderId\":\"GPA." + token + "\",\"productId\":\"" + productId + "\","
                + "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"" + token + "\","
                + "\"acknowledged\":false}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }
}
