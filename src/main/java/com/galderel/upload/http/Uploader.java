/*
 * Base for strategies that send an UploadInfo and return the server's response text. They report
 * progress to a listener and signal failure with IOException.
 */
package com.galderel.upload.http;

import com.galderel.upload.UploadInfo;
import com.galderel.upload.callback.ProgressListener;

import java.io.IOException;

public abstract class Uploader {

    /**
     * return server response.
     */
    public abstract String upload(UploadInfo uploadInfo, ProgressListener listener) throws IOException;

}
