package com.galderel.http.download;

import android.content.Context;

import java.io.File;

/**
 * Settings of FileDownloader, built once by Builder.
 */
public class DownloadConfiguration {
    /**
     * Fixed at build. Changing a setting means building a new configuration and passing it to
     * FileDownloader.init.
     */
    private final File cacheDir;

    private DownloadConfiguration(Builder builder) {
        cacheDir = builder.cacheDir;
    }

    /**
     * Where a download is written until it is complete.
     */
    public File getCacheDir() {
        return cacheDir;
    }

    /** Builder for {@link DownloadConfiguration} */
    public static class Builder {
        private File cacheDir;

        public Builder(Context context) {
            // The app's own cache directory unless setCacheDir says otherwise.
            cacheDir = context.getApplicationContext().getCacheDir();
        }

        /**
         * The directory need not exist yet, because FileDownloader creates it before each write.
         */
        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public DownloadConfiguration build() {
            return new DownloadConfiguration(this);
        }
    }
}
