/*
 * Saves desktop slots as rows of one SQLite table and rebuilds the slot list from them. open must
 * run first: it creates the helper that saveItem and deleteItem then reach through the static
 * field. open reads rows in position order and pads the missing positions with empty ViewItems.
 * saveItem writes an item's fields and a PNG of its icon into the row for its position, and
 * deleteItem removes that row.
 */
package desktop.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import desktop.b.ViewItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The desktop store: one row per filled slot, keyed by its position. The latest one opened serves
 * the static calls.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set only by open; saveItem and deleteItem throw on null until open has run once.
     */
    private static DatabaseHelper store;

    private DatabaseHelper(Context context) {
        // Version 1 with no upgrade steps, so the table only ever has the shape that onCreate
        // gives it.
        super(context, "desktop.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // position is the primary key, so each slot index holds at most one row and replace can
        // overwrite it in place.
        db.execSQL("CREATE TABLE items (position INTEGER PRIMARY KEY, label TEXT, pkg TEXT,"
                + " type TEXT, time TEXT, icon BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the store and gives the slots up to the last filled one, gaps as "AppEmpty". */
    public static List<ViewItem> open(Context context) {
        // Reopening closes the previous helper, so only one connection to desktop.db stays open
        // across repeated open calls.
        if (store != null)
            store.close();
        // The application context lets the helper outlive the context that passed it in.
        store = new DatabaseHelper(context.getApplicationContext());
        List<ViewItem> slots = new ArrayList<>();
        // A null column list returns every column in table order, which gives the indexes 0 to 5
        // read below; ordering by position lets the gap filling append in a single pass.
        Cursor c = store.getReadableDatabase().query("items", null, null, null, null, null, "position");
        while (c.moveToNext()) {
            ViewItem item = new ViewItem();
            item.position = c.getInt(0);
            item.label = c.getString(1);
            item.pkg = c.getString(2);
            item.type = c.getString(3);
            item.time = c.getString(4);
            // getBlob gives null when no icon was stored, and then the item keeps a null icon.
            byte[] icon = c.getBlob(5);
            if (icon != null)
                item.icon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
            // Pads up to this row's index; with rows at positions 0 and 3 the list becomes item 0,
            // empty 1, empty 2, item 3, so each slot's list index equals its position.
            while (slots.size() < item.position) {
                ViewItem empty = new ViewItem();
                empty.position = slots.size();
                slots.add(empty);
            }
            slots.add(item);
        }
        c.close();
        // Nothing follows the last filled slot, and an empty table gives an empty list.
        return slots;
    }

    /** Adds the item, or replaces the row at its position. */
    public static void saveItem(ViewItem item) {
        ContentValues values = new ContentValues();
        values.put("position", item.position);
        values.put("label", item.label);
        values.put("pkg", item.pkg);
        values.put("type", item.type);
        values.put("time", item.time);
        if (item.icon != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the stored bytes.
            item.icon.compress(Bitmap.CompressFormat.PNG, 100, png);
            values.put("icon", png.toByteArray());
        }
        // On a position conflict, replace deletes the old row and inserts this one, so an item
        // without an icon leaves the icon column NULL rather than keeping the earlier icon.
        store.getWritableDatabase().replace("items", null, values);
    }

    /**
     * Removes only the row with this item's position; if no row matches, nothing changes.
     */
    public static void deleteItem(ViewItem item) {
        store.getWritableDatabase().delete("items", "position = ?",
                new String[]{String.valueOf(item.position)});
    }
}
