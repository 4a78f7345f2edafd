/*
 * Reports an upload's parsed result, or its error number and message.
 */
package com.galderel.upload.callback;

import com.galderel.upload.UploadInfo;

public interface RequestCallback<T> {
    void onSuccess(UploadInfo info, T data);

    void onFailure(UploadInfo info, int errorNo, String msg);
}
