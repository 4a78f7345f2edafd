package com.pritatra.dreamlive.ui.upgrade;

import android.content.Context;

import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.entity.common.VersionInfo;
import com.pritatra.dreamlive.data.entity.common.VersionResponse;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.util.AppUtils;

/**
 * Asks the server for the latest version and tells the listener whether it is newer than the
 * installed one. The answer always comes later, from the network callback, so the listener may be
 * set after checkUpdate.
 */
public class UpdateChecker {
    private Context context;

    private UpdateListener listener;

    public UpdateChecker(Context context) {
        // The application context is kept so the checker does not hold on to an activity after it
        // is gone.
        this.context = context.getApplicationContext();
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * With cancelIfNoUpdate set, a check that finds nothing newer ends quietly instead of calling
     * onUpToDate. A failed request tells the listener nothing.
     */
    public void checkUpdate(final boolean cancelIfNoUpdate) {
        ApiRequests.getVersion(new ResponseCallback<VersionResponse>() {
            @Override
            public void onSuccess(VersionResponse response) {
                VersionInfo info = response.getResult();
                // An unsuccessful response or a missing result counts as no update, so it reaches
                // onUpToDate unless cancelIfNoUpdate is set.
                if (response.isSuccessfull() && info != null
                        && isNewer(info.getVersion(), AppUtils.getAppVersion(context))) {
                    if (listener != null) {
                        listener.onUpdateAvailable(info, info.getFileUrl());
                    }
                } else if (!cancelIfNoUpdate && listener != null) {
                    listener.onUpToDate();
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String message) {
            }
        });
    }

    /**
     * Compares dotted versions number by number, so "1.10" is newer than "1.9"; a missing part
     * counts as 0.
     */
    private static boolean isNewer(String remote, String local) {
        // The dot is escaped because split takes a regex, where a bare "." matches any character.
        String[] remoteParts = remote.split("\\.");
        String[] localParts = local.split("\\.");
        // The loop runs to the longer length; remote "2.1" against local "2.1.0" compares 2-2,
        // 1-1, then 0-0, so it is not newer.
        for (int i = 0; i < Math.max(remoteParts.length, localParts.length); i++) {
            int diff = versionPart(remoteParts, i) - versionPart(localParts, i);
            if (diff != 0) {
                return diff > 0;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    /**
     * Only the digits of a part count, so a suffix such as "-beta" is ignored.
     */
    private static int versionPart(String[] parts, int index) {
        String digits = index < parts.length ? parts[index].replaceAll("\\D", "") : "";
        // An empty part, or one with no digits such as "beta", counts as 0.
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public interface UpdateListener {
        void onUpdateAvailable(VersionInfo versionInfo, String downloadUrl);

        void onUpToDate();
    }
}
