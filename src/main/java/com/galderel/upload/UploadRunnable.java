/*
 * run() takes the configuration from the registry and skips the upload when the reader has already
 * stopped. Otherwise it uploads through the request handler, wrapping progress events so they also
 * carry the elapsed milliseconds. It picks the per-upload interceptor, or else the configured one,
 * to turn the response text into an Outcome, and passes that to deliver. The finally block removes
 * the task, and its read state when there is one, from the registry on every path. setSynchronous
 * must be called before run() to take effect.
 */
package com.galderel.upload;

import android.os.Handler;

import com.galderel.upload.callback.ProgressListener;
import com.galderel.upload.callback.TimedProgressListener;
import com.galderel.upload.resolver.Outcome;
import com.galderel.upload.resolver.Resolver;
import com.galderel.upload.state.ReadState;

/**
 * Uploads one file with the configured Uploader, resolves the response and reports the outcome to
 * the info's callback: on the calling thread when synchronous, else through the handler.
 */
public class UploadRunnable implements Runnable {
    /** Error numbers passed to RequestCallback.onFailure. */
    private static final int ERROR_UPLOAD = 1;
    private static final int ERROR_REJECTED = 2;

    private final UploadRegistry registry;
    private final UploadInfo info;
    private final ReadState readState;
    private final Handler handler;
    /**
     * Defaults to false. When it stays false, results are posted to handler; when it is true,
     * handler is never used.
     */
    private boolean synchronous;

    public UploadRunnable(UploadRegistry registry, UploadInfo info, ReadState readState, Handler handler) {
        this.registry = registry;
        this.info = info;
        this.readState = readState;
        this.handler = handler;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    @Override
    public void run() {
        UploadConfiguration config = registry.getConfig();
        try {
            // A reader that stopped before the upload began gets neither an upload nor a callback;
            // the finally block still unregisters the task.
            if (isStopped()) {
                return;
            }
            // Taken just before the upload, so the elapsed time counts only the transfer: a
            // progress event 1500 ms after this passes 1500.
            final long start = System.currentTimeMillis();
            String content = config.getRequestHandler().upload(info, new ProgressListener() {
                @Override
                public void onProgress(long progress, long total) {
                    // The listener is read on each event, so a null one only skips the report and
                    // does not stop the upload.
                    TimedProgressListener listener = info.getProgressListener();
                    if (listener != null) {
                        listener.onTimedProgress(progress, total, (int) (System.currentTimeMillis() - start));
                    }
                }
            });
            UploadOptions options = info.getUploadOptions();
            // A per-upload interceptor wins over the configured one. With no options, or with
            // options but no interceptor, the configuration's resolver is used.
            Resolver resolver = options != null && options.getInterceptor() != null
                    ? options.getInterceptor() : config.getInterceptor();
            Outcome outcome = resolver.resolve(content);
            if (outcome.isSuccess()) {
                deliver(true, outcome.value, 0, null);
            } else {
                // The server answered but the resolver rejected the reply, so the failure carries
                // ERROR_REJECTED and the resolver's message.
                deliver(false, null, ERROR_REJECTED, outcome.getMessage());
            }
        } catch (Exception e) {
            // Any exception from the upload or from resolving ends here as ERROR_UPLOAD, with the
            // exception's message, which may be null.
            deliver(false, null, ERROR_UPLOAD, e.getMessage());
        } finally {
            registry.removeTask(this);
            if (readState != null) {
                registry.removeTag(readState);
            }
        }
    }

    private boolean isStopped() {
        return readState != null && readState.isStopped();
    }

    /**
     * A result that arrives after the reader stopped is dropped.
     */
    private void deliver(final boolean success, final Object value, final int errorNo, final String msg) {
        if (isStopped()) {
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (success) {
                    info.getApiCallback().onSuccess(info, value);
                } else {
                    info.getApiCallback().onFailure(info, errorNo, msg);
                }
            }
        };
        // When synchronous, the callback runs on the thread that called run(). Otherwise it is
        // queued on the handler's thread.
        if (synchronous) {
            report.run();
        } else {
            handler.post(report);
        }
    }
}
