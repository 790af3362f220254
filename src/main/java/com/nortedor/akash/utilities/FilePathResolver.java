/*
 * Resolves a picked image's Uri to a file path: a file Uri gives its own path, and any other Uri
 * is looked up through the content resolver.
 */
package com.nortedor.akash.utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FilePathResolver {

    /** The file behind a picked image: a file Uri's own path, or the media store's record of it. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the first row's DATA column is read. The result stays null when the query returns
        // no cursor or no rows, and a returned cursor is closed either way.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
