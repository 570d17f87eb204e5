/*
 * Reads products from the database that DatabaseHelper makes. Each call opens a helper, queries
 * and closes it, and the shared query step turns each row into a Product.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrifen.helper.models.Product;

import java.util.ArrayList;
import java.util.List;

public class RoomDAO {

    // The room's products in stored order, in a list that the caller may change.
    public static List<Product> getProductForRoom(Context context, String roomId) {
        // The list is filled before try-with-resources closes the helper, so it can still be used
        // afterwards.
        try (DatabaseHelper helper = new DatabaseHelper(context)) {
            // ORDER BY rowid keeps insert order, which is the line order of products.csv.
            return query(helper.getReadableDatabase(), "SELECT id, name FROM product WHERE room_id = ? ORDER BY rowid", roomId);
        }
    }

    // The products with the given ids, in the order of the ids.
    public static List<Product> getProductsByIds(Context context, List<String> ids) {
        // One query runs per id. An unknown id adds nothing, a repeated id adds its product again,
        // and an empty list returns an empty result.
        List<Product> products = new ArrayList<>();
        try (DatabaseHelper helper = new DatabaseHelper(context)) {
            SQLiteDatabase db = helper.getReadableDatabase();
            for (String id : ids) {
                products.addAll(query(db, "SELECT id, name FROM product WHERE id = ?", id));
            }
        }
        return products;
    }

    private static List<Product> query(SQLiteDatabase db, String sql, String arg) {
        List<Product> products = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, new String[]{arg})) {
            while (cursor.moveToNext()) {
                // Column 0 is the id and column 1 the name, as both callers' SELECTs list them.
                products.add(new Product(cursor.getString(0), cursor.getString(1)));
            }
        }
        return products;
    }
}
