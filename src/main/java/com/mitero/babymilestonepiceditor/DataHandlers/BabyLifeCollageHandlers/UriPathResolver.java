/*
 * Maps an image uri to a filesystem path, either straight from a file uri or by asking the content
 * resolver for the _data column.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class UriPathResolver {

    /**
     * The file path behind a file: uri, or the MediaStore _data column of a content: uri; null
     * for other schemes or when the query finds no row.
     */
    public static String resolve(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // The projection asks for the _data column alone, so only that column is read from the
            // row.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor == null) {
                return null;
            }
            // The finally block closes the cursor even when getColumnIndexOrThrow throws because
            // the provider has no _data column.
            try {
                return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
