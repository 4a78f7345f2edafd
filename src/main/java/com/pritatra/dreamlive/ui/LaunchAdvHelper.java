/*
 * Refreshes the cached launch advert. It asks CommonApi for adverts, keeps only the first result
 * in AdvCache, and makes sure that advert's image is stored on local storage. When the advert is
 * new, the image is downloaded in an AsyncTask, and the advert is written to the cache only once
 * the download returns a file, so the previously cached advert stays in place until then. When the
 * cached advert already has the same image URL, its local path is carried over instead of
 * downloading again.
 */
package com.pritatra.dreamlive.ui;

import android.content.Context;
import android.text.TextUtils;

import com.galderel.http.download.FileDownloader;
import com.pritatra.dreamlive.api.CommonApi;
import com.pritatra.dreamlive.data.entity.common.AdvInfo;
import com.pritatra.dreamlive.data.entity.common.AdvResponse;
import com.pritatra.dreamlive.data.file.AdvCache;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.util.StorageUtil;

import java.io.File;

public class LaunchAdvHelper {

    public static void loadLaunchAdvert(final Context context) {
        final AdvCache cache = new AdvCache(context);
        CommonApi.getAdvertisements(3, new ResponseCallback<AdvResponse>() {
            @Override
            public void onSuccess(AdvResponse response) {
                if (response.isSuccessfull()) {
                    if ((response.getResult() == null || response.getResult().isEmpty())) {
                        // A successful reply with a null or empty list hands null to the cache in
                        // place of the stored advert.
                        cache.saveAdvInfo(null);
                    } else {
                        AdvInfo oldInfo = cache.loadAdvInfo();
                        AdvInfo newInfo = response.getResult().get(0);
                        // Same image as the cached advert: keep the already downloaded file
                        if (oldInfo != null && (!TextUtils.isEmpty(oldInfo.getImgurl()))
                                && oldInfo.getImgurl().equals(newInfo.getImgurl())) {
                            newInfo.setLocalPath(oldInfo.getLocalPath());
                            cache.saveAdvInfo(newInfo);
                            // The same URL with no stored path means the earlier download never
                            // completed, so the image is fetched again. Until that finishes, the
                            // advert stays saved without a path.
                            if (TextUtils.isEmpty(newInfo.getLocalPath())) {
                                cacheLaunchImage(context, newInfo);
                            }
                        } else {
                            cacheLaunchImage(context, newInfo);
                        }
                    }

                }
            }

            @Override
            public void onFailure(ErrorType type, String error) {

            }
        });
    }

    private static void cacheLaunchImage(final Context context, final AdvInfo info) {
        final AdvCache cache = new AdvCache(context);
        // Only URLs starting with "http", which includes https, are downloaded. For any other URL
        // the advert is not cached.
        if (!TextUtils.isEmpty(info.getImgurl()) && info.getImgurl().startsWith("http")) {
            new AsyncTask<Void, Void, File>() {
                @Override
                protected File doInBackground(Void... params) {
                    File dir = StorageUtil.getStorageDir(context, StoragePaths.DOWNLOAD_DIR);
                    // The timestamp suffix gives each download its own file name.
                    File file = new File(dir, "Launch_Image" + System.currentTimeMillis());
                    FileDownloader downloader = FileDownloader.getInstance(context);
                    return downloader.download(file, hashCode() + "", info.getImgurl());
                }

                @Override
                protected void onPostExecute(File file) {
                    super.onPostExecute(file);
                    // When the downloader returns null, nothing is saved.
                    if (file != null) {
                        info.setLocalPath(file.getAbsolutePath());
                        cache.saveAdvInfo(info);
                    }
                }
            }.execute();
        }

    }

}
