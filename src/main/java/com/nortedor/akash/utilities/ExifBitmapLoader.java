/*
 * Decodes an image file and rotates it by its EXIF orientation tag so it displays upright.
 */
package com.nortedor.akash.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ExifBitmapLoader {

    /** The image at path, turned upright by its EXIF orientation; null when it can't be loaded. */
    public Bitmap loadOrientedBitmap(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int orientation;
        try {
            // A missing tag reads as ORIENTATION_NORMAL, which falls to the default branch.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Only the three pure rotations are handled. Normal and mirrored orientations return the
        // decoded bitmap itself, with no copy made.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            default:
                return bitmap;
        }
        // The final true filters pixels while rotating. For 90 and 270 the result swaps width and
        // height, e.g. 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
