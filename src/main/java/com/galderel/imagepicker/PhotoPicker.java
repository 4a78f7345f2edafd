/*
 * Drives picking an image through other apps. takePhoto launches the camera (request 8888),
 * pickImage launches the gallery (8889), and when an output size is set the picked or taken image
 * goes on to a crop activity (8890). The host must forward its onActivityResult here, and the
 * boolean return says whether the request code belonged to this class. outputFile is named before
 * each launch and shared by the later steps. Failures delete it and report a numbered error, while
 * results go to the Callback.
 */
package com.galderel.imagepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Random;

public class PhotoPicker {
    protected Callback callback;
    protected Activity activity;
    /**
     * When non-null, launches go through the fragment, so its onActivityResult receives the result
     * instead of the activity's.
     */
    protected Fragment fragment;
    protected File directory;
    /**
     * When true, camera output names get no ".JPEG" suffix.
     */
    private boolean rawName = false;
    /**
     * When true, the taken or picked file is handed on without re-encoding.
     */
    private boolean skipCompress = false;
    /**
     * Target file of the request in progress; each launch replaces it.
     */
    protected File outputFile;
    /**
     * Cropping happens only when both outputWidth and outputHeight are positive; 0 disables it.
     */
    protected int outputWidth;
    protected int outputHeight;


    public PhotoPicker(Activity activity, File directory) {
        this(activity, null, directory);
    }

    public PhotoPicker(Activity activity, Fragment fragment, File directory) {
        this(activity, fragment, directory, 0, 0);
    }

    public PhotoPicker(Activity activity, Fragment fragment, File directory,
                       int outputWidth, int outputHeight) {
        this.activity = activity;
        this.fragment = fragment;
        this.directory = directory;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * Both values must be positive for later results to go through the crop step.
     */
    public void setOutputSize(int w, int h) {
        this.outputWidth = w;
        this.outputHeight = h;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8888) {
            // Any non-OK result, including the user cancelling, deletes the output and reports
            // error 4.
            if (resultCode != Activity.RESULT_OK) {
                deleteOutput();
                if (callback != null)
                    callback.onError(4, null);
                return true;
            }

            if (outputWidth > 0 && outputHeight > 0) {
                // The crop reads and overwrites the camera file. The callback fires later, from
                // the 8890 branch.
                cropImage(Uri.fromFile(outputFile), outputFile, outputWidth, outputHeight);
            } else if (skipCompress) {
                if (callback != null)
                    callback.onResult(data, outputFile);
                return true;
            } else {
                // Re-encodes at quality 100 within screen limits; for a 1080x1920 screen that is
                // maxDimension 1080 and maxPixels 2073600. If decoding fails, the callback still
                // receives the untouched camera file.
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                int w = metrics.widthPixels;
                int h = metrics.heightPixels;

                Bitmap bitmap = ImageUtils.decodeSampledBitmap(outputFile.getAbsolutePath(),
                        Math.min(w, h), w * h);
                if (bitmap != null) {
                    ImageUtils.saveBitmap(bitmap, 100, outputFile);
                    bitmap.recycle();
                }
                if (callback != null)
                    callback.onResult(data, outputFile);
                return true;
            }
            // Reached only after the crop has been launched.
            return true;
        } else if (requestCode == 8889) {
            if (resultCode != Activity.RESULT_OK) {
                deleteOutput();
                if (callback != null)
                    callback.onError(4, null);
                return true;
            }

            // A result with no URI reports error 0.
            if (data == null || data.getData() == null) {
                deleteOutput();
                if (callback != null)
                    callback.onError(0, null);
                return true;
            }

            Uri uri = data.getData();
            ContentResolver resolver = activity.getContentResolver();
            // The MediaStore DATA column is read to turn the content URI into a file path.
            Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    String path = cursor.getString(0);

                    //处理不同的情况
                    if (outputWidth > 0 && outputHeight > 0) {
                        // The picked file is the crop source, and the crop output goes to the
                        // generated outputFile.
                        cropImage(Uri.fromFile(new File(path)), outputFile, outputWidth, outputHeight);
                    } else if (skipCompress) {
                        // The picked file itself is handed on, so the generated output is removed
                        // if it exists.
                        deleteOutput();
                        if (callback != null) {
                            callback.onResult(data, new File(path));
                        }
                    } else {
                        //重新压缩图片，否则原图可能很大
                        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                        int w = metrics.widthPixels;
                        int h = metrics.heightPixels;

                        // The picked file at path is decoded and saved into outputFile, which the
                        // callback receives; if it can't be decoded, the picked path is passed on.
                        Bitmap bitmap = ImageUtils.decodeSampledBitmap(path,
                                Math.min(w, h), w * h);
                        File result = new File(path);
                        if (bitmap != null) {
                            ImageUtils.saveBitmap(bitmap, 100, outputFile);
                            bitmap.recycle();
                            result = outputFile;
                        }
                        if (callback != null)
                            callback.onResult(data, result);
                    }

                } else {
                    // The URI could not be turned into a file path (none, or a null data column),
                    // so error 5 is reported.
                    deleteOutput();
                    if (callback != null)
                        callback.onError(5, null);
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return true;
        } else if (requestCode == 8890) {
            if (resultCode != Activity.RESULT_OK) {
                deleteOutput();
                if (callback != null) {
                    callback.onError(4, null);
                }
                return true;
            }

            // The crop activity wrote into outputFile through EXTRA_OUTPUT, so that file is the
            // result.
            if (callback != null)
                callback.onResult(data, outputFile);
            return true;
        }
        // Other request codes are left for the host to handle.
        return false;
    }

    /**
     * only select a picture
     */
    public void pickImage() {
        // Gallery output names carry no suffix, even though compression later writes JPEG into
        // them. A launch failure reports error 2.
        try {
            outputFile = createOutputFile(true);
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (fragment != null) {
                fragment.startActivityForResult(i, 8889);
            } else {
                activity.startActivityForResult(i, 8889);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            deleteOutput();
            if (callback != null)
                callback.onError(2, ex.getMessage());
        }
    }


    public void takePhoto() {
        // With no capture activity available, error 1 is reported before anything is launched.
        if (!ImageUtils.isCameraAvailable(activity)) {
            deleteOutput();
            if (callback != null)
                callback.onError(1, null);
        } else {
            try {
                outputFile = createOutputFile(rawName);
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                // The camera is told to write the full image into outputFile, which the 8888
                // branch then reads.
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
                if (fragment != null) {
                    fragment.startActivityForResult(i, 8888);
                } else {
                    activity.startActivityForResult(i, 8888);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                deleteOutput();
                if (callback != null) {
                    callback.onError(1, ex.getMessage());
                }
            }
        }
    }

    /**
     * Always asks for a 1:1 aspect, even when outputWidth and outputHeight differ. It asks for a
     * JPEG written to outputFile rather than returned data. A launch failure reports error 3.
     */
    private void cropImage(Uri uri, File outputFile, int outputWidth, int outputHeight) {
        try {
            final Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", outputWidth);
            intent.putExtra("outputY", outputHeight);

            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));

            if (fragment != null) {
                fragment.startActivityForResult(intent, 8890);
            } else {
                activity.startActivityForResult(intent, 8890);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            deleteOutput();
            if (callback != null) {
                callback.onError(3, ex.getMessage());
            }
        }
    }

    private File createOutputFile(boolean rawName) {
        // Only the directory is created; the returned file is just named, not created on disk.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, generateFileName(rawName));
    }


    public static String generateFileName(boolean raw) {
        // The name is the current milliseconds, a dash and a random 0–999 number, so two names in
        // the same millisecond differ only by that number.
        return System.currentTimeMillis() + "-" + new Random().nextInt(1000) + (raw ? "" : ".JPEG");
    }


    private void deleteOutput() {
        // Safe to call when no request has started or the file was never written.
        if (outputFile != null && outputFile.exists())
            outputFile.delete();
    }

    /**
     * 拍照、相册回调
     */
    public interface Callback {
        /**
         * when get the result of take a picture or choose one from gallery
         */
        void onResult(Intent data, File outputFile);


        /**
         * Codes used: 0 no data returned, 1 camera unavailable or failed to launch, 2 gallery
         * launch failed, 3 crop launch failed, 4 result not OK, 5 picked URI gave no file path.
         */
        void onError(int errorCode, String msg);
    }
}
