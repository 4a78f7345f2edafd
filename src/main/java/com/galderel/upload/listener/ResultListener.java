package com.galderel.upload.listener;

import com.galderel.fileupload.task.UploadTask;

import java.io.File;

/**
 * 请求结果回调
 */
public interface ResultListener {
    /**
     * 成功事件回调
     *
     * @param task     上传维度的事件
     * @param filePath 结果文件
     */
    void onSuccess(UploadTask task, File filePath);

    /**
     * 失败事件回调
     *
     * @param task    上传维度的事件
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onFailure(UploadTask task, int errCode, String errMsg);
}
