/*
 * Per-request record carrying the form parameters, id, file path, MIME type, URL, result callback,
 * progress listener and options from FileUploader to UploadRunnable. All fields are set once in
 * the constructor, except the optional file name override.
 */
package com.galderel.upload;

import com.galderel.upload.callback.RequestCallback;
import com.galderel.upload.callback.TimedProgressListener;

import java.util.Map;

public class UploadInfo {
    private RequestCallback apiCallback;
    private String id;

    private String filePath;
    private String fileNameOverride;
    private String mimeType;
    private String url;

    private Map<String, String> formParams;

    private UploadOptions uploadOptions;

    private TimedProgressListener progressListener;

    public UploadInfo(Map<String, String> formParamMap, String id, String filePath, String mimeType, String url, RequestCallback apiCallback, TimedProgressListener progressListener, UploadOptions options) {

        // The map reference is stored as given, so later changes by the caller show through
        // getFormParams.
        this.formParams = formParamMap;
        this.id = id;

        this.filePath = filePath;

        this.mimeType = mimeType;

        this.url = url;
        this.apiCallback = apiCallback;
        this.progressListener = progressListener;
        uploadOptions = options;
    }

    @Override
    public String toString() {
        // The file name override is left out of this text.
        return "FileUploadInfo{" +
                "apiCallback=" + apiCallback +
                ", formParamMap=" + formParams +
                ", id='" + id + '\'' +
                ", filePath='" + filePath + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", url='" + url + '\'' +
                ", progressListener=" + progressListener +
                ", uploadOptions=" + uploadOptions +
                '}';
    }


    public String getFilePath() {
        return filePath;
    }


    /**
     * An override that is null, empty or only whitespace falls back to filePath. For example, an
     * override of "  " trims to "" and returns filePath, while "a.jpg" is returned as is. The
     * fallback is the whole path, not just its last segment.
     */
    public String getFileName() {
        if (fileNameOverride == null || fileNameOverride.trim().equals("")) {
            return filePath;
        } else {
            return fileNameOverride;
        }
    }

    public RequestCallback getApiCallback() {
        return apiCallback;
    }

    public Map<String, String> getFormParams() {
        return formParams;
    }

    public String getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setFileNameOverride(String fileNameOverride) {
        this.fileNameOverride = fileNameOverride;
    }

    public TimedProgressListener getProgressListener() {
        return progressListener;
    }

    public UploadOptions getUploadOptions() {
        return uploadOptions;
    }

    public String getUrl() {
        return url;
    }
}
