package com.pritatra.dreamlive.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Resolves the app's relative storage paths (see StoragePaths) to directories.
 */
public class StorageUtil {

    /**
     * Returns the directory under the app's external files when storage is mounted, else under
     * its internal files; the directory is created if missing.
     */
    public static File getStorageDir(Context context, String relativePath) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir can return null even while storage is mounted, so the internal
            // directory is the fallback in both cases.
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, relativePath);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        return dir;
    }
}
