/*
 * Stores PurchaseEntity values as rows of the purchases table and reads them back, opening the
 * database through the shared SQLiteOpenHelper on each call. Inserts replace rows on key clashes,
 * acknowledgement is changed per token, and pruning works per product type, so clearing one type
 * leaves rows of other types untouched.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.PurchaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Verified purchases stored in BillingCache, one row per purchase token and product id.
 */
public class PurchaseDao {
    private final SQLiteOpenHelper db;

    public PurchaseDao(SQLiteOpenHelper db) {
        this.db = db;
    }

    public void insertPurchase(PurchaseEntity purchase) {
        ContentValues values = new ContentValues();
        values.put("purchase_token", purchase.getPurchaseToken());
        values.put("product_id", purchase.getProductId());
        values.put("product_type", purchase.getProductType());
        // The boolean is stored as SQLite integer 1 or 0; getAllPurchases turns it back with
        // getInt(3) != 0.
        values.put("acknowledged", purchase.isAcknowledged());
        db.getWritableDatabase().insertWithOnConflict("purchases", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void setAcknowledged(String purchaseToken, boolean acknowledged) {
        ContentValues values = new ContentValues();
        values.put("acknowledged", acknowledged);
        // Matches on the token alone, so every row sharing it, whatever its product id, gets the
        // new flag.
        db.getWritableDatabase().update("purchases", values, "purchase_token = ?", new String[]{purchaseToken});
    }

    public List<PurchaseEntity> getAllPurchases() {
        List<PurchaseEntity> purchases = new ArrayList<>();
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT purchase_token, product_id, product_type, acknowledged FROM purchases", null)) {
            while (c.moveToNext()) {
                purchases.add(new PurchaseEntity(c.getString(0), c.getString(1), c.getString(2), c.getInt(3) != 0));
            }
        }
        return purchases;
    }

    /**
     * Deletes the purchases of the type whose product id is not among the given ones.
     */
    public void retainPurchases(String[] productIds, String productType) {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and add(0,
        // ...) on it would throw. The type goes first to match the first placeholder: for ids
        // {"a","b"} and type "inapp" the clause is product_type = ? AND product_id NOT IN (?,?)
        // with args inapp, a, b.
        List<String> args = new ArrayList<>(Arrays.asList(productIds));
        args.add(0, productType);
        String marks = String.join(",", Collections.nCopies(productIds.length, "?"));
        db.getWritableDatabase().delete("purchases", "product_type = ? AND product_id NOT IN (" + marks + ")",
                args.toArray(new String[0]));
    }

    public void deletePurchases(String productType) {
        db.getWritableDatabase().delete("purchases", "product_type = ?", new String[]{productType});
    }
}
