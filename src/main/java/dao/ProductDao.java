/*
 * Reads and writes the products table through the given SQLiteOpenHelper, opening a writable
 * database for each insert and a readable one for each lookup. getProductType is a thin wrapper
 * over getProductDetails.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.ProductDetailsModel;

/**
 * Product details stored in BillingCache, one row per product id.
 */
public class ProductDao {
    private final SQLiteOpenHelper db;

    public ProductDao(SQLiteOpenHelper db) {
        this.db = db;
    }

    public void insertProductDetails(ProductDetailsModel model) {
        ContentValues values = new ContentValues();
        values.put("product_id", model.getProductId());
        values.put("product_type", model.getProductType());
        values.put("subscription_period", model.getSubscriptionPeriod());
        // With CONFLICT_REPLACE, an insert that clashes with the table's key deletes the old row
        // first, so saving details again for the same product id updates them.
        db.getWritableDatabase().insertWithOnConflict("products", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Null when no details are stored for the product.
     */
    public ProductDetailsModel getProductDetails(String productId) {
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT product_type, subscription_period FROM products WHERE product_id = ?", new String[]{productId})) {
            // Column indexes follow the SELECT order (0 is the type, 1 the period); only the first
            // matching row is read.
            return c.moveToFirst() ? new ProductDetailsModel(productId, c.getString(0), c.getString(1)) : null;
        }
    }

    public String getProductType(String productId) {
        ProductDetailsModel model = getProductDetails(productId);
        return model == null ? null : model.getProductType();
    }
}
