/*
 * Immutable settings shared by FileUploader and UploadRegistry: the application context, the
 * executor, the Uploader and the Resolver. Builder collects values, and build fills any that are
 * still null with ThreadPools defaults. As a result, all three getters on a built object return
 * non-null.
 */
package com.galderel.upload;

import android.content.Context;

import com.galderel.upload.resolver.Resolver;
import com.galderel.upload.http.Uploader;

import java.util.concurrent.Executor;

public class UploadConfiguration {

    private final Context context;
    private final Executor executor;

    private final Uploader requestHandler;
    private final Resolver interceptor;

    /**
     * True only when the builder already had an executor at build time.
     */
    private final boolean customExecutor;
    private UploadConfiguration(Builder builder) {
        context=builder.context;
        executor = builder.executor;
        customExecutor = builder.customExecutor;
        requestHandler=builder.requestHandler;
        interceptor=builder.interceptor;
    }

    public Executor getExecutor() {
        return executor;
    }


    public Uploader getRequestHandler() {
        return requestHandler;
    }

    public Resolver getInterceptor() {
        return interceptor;
    }

    /** Builder for {@link UploadConfiguration} */
    public static class Builder {

        private Context context;

        // 线程优先级
        private int threadPriority = 4;
        private int corePoolSize = 3;

        private Executor executor;
        private boolean customExecutor;
        private Uploader requestHandler;
        private Resolver interceptor;

        public Builder(Context context) {
            // Keeps the application context rather than the one passed in, so a shorter-lived
            // context is not retained. A null context throws NullPointerException here.
            this.context = context.getApplicationContext();
        }

        public Builder setInterceptor(Resolver interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        /** Builds configured {@link UploadConfiguration} object */
        public UploadConfiguration build() {
            initEmptyFields();
            return new UploadConfiguration(this);
        }

        private void initEmptyFields() {
            if (executor == null) {
                // Each build without an executor creates a new pool of 3 threads at priority 4.
                executor = ThreadPools.newExecutor(corePoolSize,threadPriority);
            } else {
                customExecutor=true;
            }

            if (requestHandler == null) {
                requestHandler = ThreadPools.newDefaultRequestHandler();
            }
            if (interceptor == null) {
                interceptor = ThreadPools.newDefaultInterceptor();
            }
        }

    }

}
