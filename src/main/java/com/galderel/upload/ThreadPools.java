/*
 * Factory for the upload library's defaults: a fixed-size executor whose threads carry a given
 * priority and readable names, plus the default Uploader and Resolver. UploadConfiguration.Builder
 * calls these when the caller supplied none.
 */
package com.galderel.upload;

import com.galderel.upload.resolver.DefaultResolver;
import com.galderel.upload.resolver.Resolver;
import com.galderel.upload.http.MultipartUploader;
import com.galderel.upload.http.Uploader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static ExecutorService newExecutor(int coreSize, int priority) {
        LinkedBlockingDeque<Runnable> pool=new LinkedBlockingDeque<>();
        PriorityThreadFactory threadFactory = createThreadFactory(priority);
        // Core and maximum sizes are equal and the deque is unbounded, so the pool never grows
        // past coreSize and extra tasks wait in the queue. The 30 ms keep-alive only applies to
        // threads above the core size, which never exist here.
        return new ThreadPoolExecutor(coreSize, coreSize,  30, TimeUnit.MILLISECONDS,
                pool,threadFactory);
    }

    public static Uploader newDefaultRequestHandler() {
        return new MultipartUploader();
    }

    public static Resolver newDefaultInterceptor() {
        return new DefaultResolver();
    }

    private static PriorityThreadFactory createThreadFactory(int priority) {
        return new PriorityThreadFactory(priority);
    }

    private static class PriorityThreadFactory implements ThreadFactory {
        /**
         * Static, so it is shared across factories and each pool gets its own number: the first
         * pool's second thread is named fileupload-1-thread-2.
         */
        private final static AtomicInteger POOL_SEQUENCE = new AtomicInteger(1);

        private AtomicInteger threadCounter =new AtomicInteger(1);
        private int priority;
        private ThreadGroup group;
        private String namePrefix;

        public PriorityThreadFactory(int priority) {
            this.priority =  priority;
            group = Thread.currentThread().getThreadGroup();
            namePrefix = "fileupload-" + POOL_SEQUENCE.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadCounter.getAndIncrement());
            // Thread.setPriority rejects values outside 1 to 10 with IllegalArgumentException.
            t.setPriority(priority);
            // A new thread inherits daemon status from the thread creating it, so the flag is
            // cleared explicitly here.
            if (t.isDaemon())
                t.setDaemon(false);
            return t;
        }
    }
}
