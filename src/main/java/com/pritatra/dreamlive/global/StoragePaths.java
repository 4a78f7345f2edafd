/*
 * Relative storage paths built with the platform separator, all under DreamLive; image, video and
 * audio sit inside the cache folder, so IMAGE_DIR is DreamLive/cache/image on Android.
 */
package com.pritatra.dreamlive.global;

import java.io.File;

public class StoragePaths {

    public static final String CACHE_DIR = "DreamLive" + File.separator + "cache";
    
    public static final String DOWNLOAD_DIR = "DreamLive" + File.separator + "download";
    
    public static final String IMAGE_DIR = CACHE_DIR + File.separator + "image";
    
    public static final String VIDEO_DIR = CACHE_DIR + File.separator + "video";
    
    public static final String AUDIO_DIR = CACHE_DIR + File.separator + "audio";
}
