package com.pritatra.dreamlive.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.galderel.imagepicker.ImageUtils;
import com.galderel.imagepicker.PhotoPicker;
import com.pritatra.dreamlive.global.StoragePaths;

import java.io.File;

/**
 * Makes upload-sized copies of images.
 */
public class ImageUtil {
    private static final int MAX_PIXELS = 1280 * 1280;
    private static final int QUALITY = 80;

    /**
     * Writes a downsampled, upright JPEG copy into the image cache and returns its path; if the
     * image cannot be decoded or written, the source path is returned. Runs off the main thread.
     */
    public static String compressImage(Context context, String srcPath) {
        // MAX_PIXELS caps the decoded area at 1,638,400 pixels; a null bitmap means the file could
        // not be decoded.
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(srcPath, -1, MAX_PIXELS);
        if (bitmap == null) {
            return srcPath;
        }
        File out = new File(StorageUtil.getStorageDir(context, StoragePaths.IMAGE_DIR),
                PhotoPicker.generateFileName(false));
        boolean saved = ImageUtils.saveBitmap(bitmap, QUALITY, out);
        // The bitmap is recycled in both cases, whether it was written or not.
        bitmap.recycle();
        return saved ? out.getAbsolutePath() : srcPath;
    }
}
