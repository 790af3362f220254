/*
 * Starts the system picker over external-storage images. FilePathResolver can turn the Uri it
 * returns into a file path.
 */
package com.nortedor.akash.utilities;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class ImagePicker {

    /** Asks a gallery app for an image; the activity gets it under request code 1003. */
    public void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 1003);
    }
}
