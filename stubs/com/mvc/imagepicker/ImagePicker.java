// Stand-in for ImagePicker (com.mvc.imagepicker, not served here): starts the system's image
// picker for a result and decodes the picked image, no smaller than the minimum set.
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ImagePicker {
    public static final int PICK_IMAGE_REQUEST_CODE = 234;
    private static int minWidth = 1, minHeight = 1;

    public static void setMinQuality(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    /**
     * Offers only apps that return content, whereas the ImagePicker library's chooser also lists
     * camera apps.
     */
    public static void pickImage(Activity activity, String title) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, title), PICK_IMAGE_REQUEST_CODE);
    }

    /** The picked image, or null when the pick was cancelled or could not be read. */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, data.getData(), options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= minWidth
                    && options.outHeight / (options.inSampleSize * 2) >= minHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decode(context, data.getData(), options);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
