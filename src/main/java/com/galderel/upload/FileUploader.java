/*
 * Entry point that runs one upload at a time on the caller's thread. init stores the configuration
 * and builds an UploadRegistry, and every upload overload narrows to the eight-argument form. That
 * form tags the ReadState in the registry, wraps the request in UploadInfo with a ResultHolder as
 * its callback, runs an UploadRunnable synchronously and returns what the holder captured. init
 * must come before any upload, or checkInitialized throws.
 */
package com.galderel.upload;

import android.os.Handler;
import android.os.Looper;

import com.galderel.upload.callback.RequestCallback;
import com.galderel.upload.callback.TimedProgressListener;
import com.galderel.upload.state.ReadState;

import java.util.Map;

/**
 * 单例模式
 */

public class FileUploader {
    /**
     * volatile so that the unlocked read in getInstance sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile FileUploader instance = null;

    //初始化配置
    private UploadConfiguration config;
    //上传注册表，控制运行logic
    private UploadRegistry registry;
    //用于执行UI事件Callback
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking: the outer check skips the lock after creation, and the inner check
     * stops two threads that both saw null from each building an instance.
     */
    public static FileUploader getInstance() {
        if (instance == null) {
            synchronized (FileUploader.class) {
                if (instance == null) {
                    instance = new FileUploader();
                }
            }
        }
        return instance;
    }

    private FileUploader() {
    }

    /**
     * 初始化Api配置
     *
     * @param configuration Api配置
     */
    public synchronized void init(UploadConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("FileUploadConfiguration can not be null.");
        }
        this.config = configuration;
        // Calling init again replaces the registry, so tags stored by earlier uploads are no
        // longer reachable.
        this.registry = new UploadRegistry(configuration);
    }


    /**
     * Only config is checked, because init sets config and registry together, so a non-null config
     * implies a usable registry.
     */
    private void checkInitialized() {
        if (config == null) {
            throw new IllegalStateException("Please call init() before use.");
        }
    }


    public Object upload(Map<String, String> formParamMap, String id, String filePath, String mimeType, String url) {
        return upload(formParamMap, id, filePath, mimeType, url, null);
    }

    public Object upload(Map<String, String> formParamMap, String id, String filePath, String mimeType, String url, UploadOptions options) {
        return upload(null, formParamMap, id, filePath, mimeType, url, options);
    }

    public Object upload(ReadState readState, Map<String, String> formParamMap, String id, String filePath, String mimeType, String url, UploadOptions options) {
        return upload(readState, formParamMap, id, filePath, mimeType, url, null, options);

    }

    public Object upload(ReadState readState, Map<String, String> formParamMap, String id, String filePath, String mimeType, String url, TimedProgressListener progressListener, UploadOptions uploadOptions) {
        checkInitialized();
        // Maps this ReadState to the upload id; with no ReadState nothing is recorded.
        if (readState != null) {
            registry.putTag(readState, id);
        }
        ResultHolder holder=new ResultHolder();
        UploadInfo info = createInfo(formParamMap, id, filePath, mimeType, url, holder, progressListener, uploadOptions);
        UploadRunnable runnable = new UploadRunnable(registry, info, readState, handler);
        // 在当前线程同步执行，结果由 holder 收集
        runnable.setSynchronous(true);
        runnable.run();
        // Returns the content last passed to onSuccess, or null if onSuccess was never called
        // during run.
        return holder.getResult();
    }

    private UploadInfo createInfo(Map<String, String> formParams, String id, String filePath, String mimeType, String url, RequestCallback callback, TimedProgressListener progressListener, UploadOptions uploadOptions) {
        return new UploadInfo(formParams, id, filePath, mimeType, url, callback, progressListener,uploadOptions);
    }

    /**
     * A new instance is made for each upload call, so concurrent uploads never share a result.
     */
    private class ResultHolder implements RequestCallback {
        private Object result;

        @Override
        public void onSuccess(UploadInfo task, Object content) {
        result= content;
        }

        @Override
        public void onFailure(UploadInfo task, int errCode, String errMsg) {

        }

        public Object getResult() {
            return result;
        }

    }
}
