package com.galderel.http.download;

import android.content.Context;

import com.galderel.http.HttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Single instance that downloads a URL into a file on the calling thread.
 */
public class FileDownloader {
    /**
     * volatile makes the double-checked lock work. Without it, another thread could see the
     * instance before its constructor finished.
     */
    private static volatile FileDownloader instance;

    private DownloadConfiguration config;

    public static FileDownloader getInstance(Context context) {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    // Only the first context builds the default configuration; later contexts are
                    // ignored.
                    instance = new FileDownloader(context);
                }
            }
        }
        return instance;
    }

    private FileDownloader(Context context) {
        config = new DownloadConfiguration.Builder(context).build();
    }

    public synchronized void init(DownloadConfiguration configuration) {
        this.config = configuration;
    }

    /**
     * Writes the body of url into target, through a temporary file in the cache directory so a
     * broken download never replaces target. Returns target, or null when the download fails or
     * is cancelled with HttpManager.cancel(tag). Must not run on the main thread.
     */
    public File download(File target, String tag, String url) {
        // The temp file is named after the target: "clip.mp4" becomes "clip.mp4.tmp" in the cache
        // directory. Two downloads to targets of the same name therefore share it.
        File temp = new File(config.getCacheDir(), target.getName() + ".tmp");
        try {
            Response response = HttpClient.execute(new Request.Builder().url(url).tag(tag).build());
            if (response == null || !response.isSuccessful()) {
                return null;
            }
            // Created only after a successful response. The result is ignored because mkdirs
            // returns false when the directory already exists.
            config.getCacheDir().mkdirs();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // Both streams close even when copying fails. The exception then reaches the
                // catch, which deletes the partial temp file.
                out.close();
                in.close();
            }
            // renameTo does not promise to replace an existing file on every platform, so the old
            // target is deleted first.
            target.delete();
            return temp.renameTo(target) ? target : null;
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return null;
        }
    }
}
