/*
 * Closes a cursor only when it is non-null and still open, so calling this twice is harmless.
 */
package com.tp.velvotro.ultils;

import android.database.Cursor;

public class DbUtils {

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
