/*
 * Saves a bitmap as a PNG file in the AppConfig.imageDir directory, creating that directory first
 * when it is missing.
 */
package com.android.sdklibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.sdklibrary.presenter.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Writes the bitmap as a PNG file under AppConfig.imageDir and returns that file.
     */
    public static File saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File dir = new File(AppConfig.imageDir);
        // When the directory is absent and mkdirs fails, this throws instead of writing into a
        // missing folder.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The file name is the current time in milliseconds followed by .png.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The finally block closes the stream even when compress throws.
            out.close();
        }
        return file;
    }
}
