package com.galderel.upload.listener;

import com.galderel.fileupload.task.UploadTask;

/**
 * 进度事件监听
 */
public interface ProgressListener {
    /**
     * 进度事件
     *
     * @param task         上传维度的事件
     * @param currentCount 当前上传的大小
     * @param totalCount   上传总大小
     */
    void onProgress(UploadTask task, long currentCount, long totalCount);
}
