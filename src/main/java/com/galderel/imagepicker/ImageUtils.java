/*
 * Decodes an image file scaled down to size limits, straightens it by its EXIF orientation, writes
 * bitmaps out as JPEG, and checks whether a camera app exists. decodeSampledBitmap first reads
 * only the image bounds and derives a sample size through calculateInSampleSize and
 * computeSampleSize. It then decodes the pixels and applies a mirror/rotate Matrix built from
 * ImageOrientation. In the size helpers, -1 switches off a limit.
 */
package com.galderel.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    public static Bitmap decodeSampledBitmap(String path, int maxDimension, int maxPixels) {

        Bitmap bitmap = null;
        try {
            //计算缩放比例
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = calculateInSampleSize(options, maxDimension, maxPixels);
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // If this decode fails, null is returned, either directly or through the outer catch
            // when the rotation step uses the null bitmap.
            bitmap = BitmapFactory.decodeFile(path, options);

            //处理图片方向
            ImageOrientation orientation = ImageOrientation.fromExif(path);
            if (orientation.degrees != 0 || orientation.flipped) {
                Matrix matrix = new Matrix();
                if (orientation.flipped) {
                    // postScale then postRotate means the mirror is applied before the rotation,
                    // matching how fromExif pairs flips with angles.
                    matrix.postScale(-1, 1);
                }
                if (orientation.degrees != 0.0f) {
                    matrix.postRotate(orientation.degrees);
                }
                try {
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                    // createBitmap may hand back the same instance, and recycling it would destroy
                    // the result, so only a distinct source is recycled.
                    if (bitmap != newBitmap)
                        bitmap.recycle();
                    bitmap = newBitmap;
                } catch (OutOfMemoryError ex) {
                    // On OutOfMemoryError the unrotated bitmap is kept and returned.
                    ex.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any other failure, including a null bitmap, ends in a null return.
            bitmap = null;
        }
        return bitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int maxDimension, int maxPixels) {
        // Targets up to 8 round up to a power of two, for example 3→4 and 5→8. Larger targets
        // round up to a multiple of 8, for example 13→16 and 17→24. A target of 0 or less gives 1.
        int target = computeSampleSize(options, maxDimension, maxPixels);

        int roundedSize;
        if (target <= 8) {
            roundedSize = 1;
            while (roundedSize < target) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (target + 7) / 8 * 8;
        }
        return roundedSize;
    }


    private static int computeSampleSize(BitmapFactory.Options options, int maxDimension, int maxPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBound is the smallest factor that keeps the pixel count within maxPixels.
        // upperBound is the largest factor that keeps both sides at least maxDimension. For a
        // 4000x3000 image with limits 1080 and 2073600: lower = ceil(sqrt(5.79)) = 3 and upper =
        // min(3, 2) = 2. Since upper < lower, 3 is returned, and calculateInSampleSize rounds it
        // to 4.
        int lowerBound = (maxPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxPixels));
        int upperBound = (maxDimension == -1) ? 128 :
                (int) Math.min(Math.floor(w / maxDimension),
                        Math.floor(h / maxDimension));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxPixels == -1) && (maxDimension == -1)) {
            return 1;
        } else if (maxDimension == -1) {
            return lowerBound;
        } else {
            // When both limits apply and overlap, the dimension bound wins, giving the smallest
            // decode that still keeps both sides at least maxDimension.
            return upperBound;
        }
    }


    /**
     * Always writes JPEG whatever the file name says. Returns compress's result, or false if the
     * file cannot be opened; the stream is closed in every case.
     */
    public static boolean saveBitmap(Bitmap bitmap, int quality, File outputFile) {
        FileOutputStream fos = null;
        boolean success = false;
        try {
            fos = new FileOutputStream(outputFile);
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return success;
    }


    public static boolean isCameraAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        // True when at least one activity handles the image-capture intent with the default
        // category.
        return pm.queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

}
