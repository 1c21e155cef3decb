package app.billing;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dao.ProductDao;
import dao.PurchaseDao;

/**
 * Local copy of the product details and the verified purchases, in one SQLite database. Queries
 * run on the calling thread.
 */
public class BillingCache extends SQLiteOpenHelper {
    private static volatile BillingCache instance = null;
    private final ProductDao productDao = new ProductDao(this);
    private final PurchaseDao purchaseDao = new PurchaseDao(this);

    private BillingCache(Context context) {
        super(context.getApplicationContext(), "billing_cache.db", null, 1);
    }

    public static BillingCache getInstance(Context context) {
        if (instance == null) {
            synchronized (BillingCache.class) {
                if (instance == null) {
                    instance = new BillingCache(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE products (product_id TEXT PRIMARY KEY, product_type TEXT, subscription_period TEXT)");
        db.execSQL("CREATE TABLE purchases (purchase_token TEXT, product_id TEXT, product_type TEXT,"
                + " acknowledged INTEGER, PRIMARY KEY (purchase_token, product_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ProductDao getSubscriptionDao() {
        return productDao;
    }

    public PurchaseDao getPurchaseDao() {
        return purchaseDao;
    }

    /**
     * Flushes SQLite's memory caches after a batch of writes; the stored rows stay.
     */
    public void clear() {
        SQLiteDatabase.releaseMemory();
    }

    /**
     * True when a verified purchase of the product is stored.
     */
    public boolean isEntitled(String productId) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "purchases", "product_id = ?",
                new String[]{productId}) > 0;
    }

    /**
     * Stored purchases carry no base plan or offer id, so only a product id key can match.
     */
    public boolean isPurchased(String key) {
        return isEntitled(key);
    }
}
