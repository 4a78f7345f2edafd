/*
 * Reads the EXIF orientation tag of an image file and turns it into a rotation in degrees plus a
 * horizontal-mirror flag, which a caller applies to the decoded pixels. A file that cannot be
 * read, or that has no recognised tag value, yields no rotation and no flip.
 */
package com.galderel.imagepicker;

import android.media.ExifInterface;

import java.io.IOException;

public class ImageOrientation {
    /**
     * fromExif only produces 0, 90, 180 or 270 here, while the two-argument constructor accepts
     * any value.
     */
    public final int degrees;
    /**
     * When true, the image must be mirrored as well as rotated; ImageUtils mirrors first, then
     * rotates.
     */
    public final boolean flipped;

    protected ImageOrientation() {
        degrees = 0;
        flipped = false;
    }

    protected ImageOrientation(int degrees, boolean flipped) {
        this.degrees = degrees;
        this.flipped = flipped;
    }


    public static ImageOrientation fromExif(String path) {
        int degrees;
        boolean f;
        try {
            // A missing tag reads as ORIENTATION_NORMAL and, like any unknown value, falls to
            // default; for example, value 5 gives a flip plus 270 degrees.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION
                    , ExifInterface.ORIENTATION_NORMAL)) {
                case 2:
                    degrees = 0;
                    f = true;
                    break;
                case 3:
                    degrees = 180;
                    f = false;
                    break;
                case 4:
                    degrees = 180;
                    f = true;
                    break;
                case 5:
                    degrees = 270;
                    f = true;
                    break;
                case 6:
                    degrees = 90;
                    f = false;
                    break;
                case 7:
                    degrees = 90;
                    f = true;
                    break;
                case 8:
                    degrees = 270;
                    f = false;
                    break;
                default:
                    degrees = 0;
                    f = false;
            }
        } catch (IOException e) {
            // An unreadable file is treated the same as an upright image, so callers always get an
            // instance.
            degrees = 0;
            f = false;
            e.printStackTrace();
        }

        return new ImageOrientation(degrees, f);
    }

}
