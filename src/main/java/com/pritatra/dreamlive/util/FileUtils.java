package com.pritatra.dreamlive.util;

import java.io.File;

/**
 * Measures and empties directories.
 */
public class FileUtils {

    /**
     * Size in bytes of the file, or of every file under the directory.
     */
    public static long getFileSize(String path) {
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file and also for a missing path, whose length is 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Deletes everything under the directory, keeping the directory itself.
     */
    public static void clearFiles(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete removes only empty directories.
                clearFiles(child.getPath());
                child.delete();
            }
        }
    }
}
