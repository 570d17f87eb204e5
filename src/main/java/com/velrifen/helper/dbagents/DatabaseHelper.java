/*
 * Makes the app's SQLite file velrifen.db at version 1. onCreate runs only when the file does not
 * exist yet, so the schema is created and every product line loaded once.
 */
package com.velrifen.helper.dbagents;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrifen.helper.R;

import java.util.Scanner;

// The app's own database of rooms' products, made on first use from res/raw/schema.sql and the
// rows of res/raw/products.csv (id,name,room_id).
public class DatabaseHelper extends SQLiteOpenHelper {

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, "velrifen.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (Scanner schema = new Scanner(context.getResources().openRawResource(R.raw.schema));
             Scanner rows = new Scanner(context.getResources().openRawResource(R.raw.products))) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // schema resource as one string.
            db.execSQL(schema.useDelimiter("\\A").next());
            while (rows.hasNextLine()) {
                // The three comma-separated fields of each line are bound in order, so a line
                // p1,Boiler,boiler_room becomes id p1, name Boiler, room boiler_room.
                db.execSQL("INSERT INTO product (id, name, room_id) VALUES (?, ?, ?)", rows.nextLine().split(","));
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
