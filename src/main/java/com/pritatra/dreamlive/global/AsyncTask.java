/*
 * Generic background task: execute runs onPreExecute on the caller's thread, then hands a
 * FutureTask wrapping doInBackground to a shared thread pool. When the future completes, done()
 * packs the task and its result into a message for one static Handler, which calls onPostExecute,
 * or onCancelled if the future was cancelled. The status field moves from PENDING to RUNNING in
 * execute and to FINISHED only after onPostExecute, which is why each instance can be executed
 * only once.
 */
package com.pritatra.dreamlive.global;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs doInBackground on a shared pool and delivers the result, progress and cancellation through
 * a Handler.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final BlockingQueue<Runnable> workQueue;
    private static final ThreadFactory threadFactory;
    private static final ThreadPoolExecutor executor;
    private static final ResultHandler resultHandler;
    private volatile Status status;

    private final WorkerCallable<Params, Result> worker;
    private final FutureTask<Result> future;

    static {
        workQueue = new LinkedBlockingQueue<Runnable>();
        threadFactory = new ThreadFactory() {
            private final AtomicInteger threadCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                // Worker threads are numbered from 1 in creation order.
                return new Thread(runnable, "ImageLoader #" + threadCount.getAndIncrement());
            }
        };
        // Five core threads, ten at most, and a four-second idle timeout; with an unbounded queue
        // the pool only starts threads beyond the core when the queue refuses a task, so further
        // tasks wait in the queue behind five running ones.
        executor = new ThreadPoolExecutor(5, 10, 4, TimeUnit.SECONDS, workQueue, threadFactory);
        // Handler's no-argument constructor binds to the Looper of the thread that first loads
        // this class, so that thread is where all onPostExecute and onCancelled calls run.
        resultHandler = new ResultHandler();
    }

    public AsyncTask() {
        status = Status.PENDING;
        worker = new WorkerCallable<Params, Result>() {

            @Override
            public Result call() throws Exception {
                // Lowers the worker thread's priority before the user code runs.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                return doInBackground(params);
            }
        };

        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                Message message;
                Result result = null;

                try {
                    // done() runs only after the future has completed, so get() returns at once or
                    // throws the reason it did not produce a value.
                    result = get();
                } catch (InterruptedException e) {
                    Log.w("AsyncTask", e);
                } catch (ExecutionException e) {
                    // A failure in doInBackground is rethrown on the worker thread, and
                    // onPostExecute is never called for it.
                    throw new RuntimeException("An error occured while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // Cancellation passes a null array as data, and the handler only reads the
                    // task from it.
                    message = resultHandler.obtainMessage(MESSAGE_CANCELLED, new TaskResult<Result>(AsyncTask.this,
                            (Result[]) null));
                    message.sendToTarget();
                    // Returning here keeps a cancelled task from also posting a result.
                    return;
                } catch (Throwable t) {
                    throw new RuntimeException("An error occured while executing doInBackground()", t);
                }

                // A normal result is sent as a one-element array, read back as data[0].
                message = resultHandler.obtainMessage(MESSAGE_POST_RESULT, new TaskResult<Result>(AsyncTask.this,
                        result));
                message.sendToTarget();
            }
        };
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        // Only a PENDING task may start; a RUNNING or FINISHED one throws IllegalStateException.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:" + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        // Set before onPreExecute so that a second execute from inside that hook is refused.
        status = Status.RUNNING;

        onPreExecute();

        // Params are stored on the callable before the future is submitted, so call() always sees
        // them.
        worker.params = params;
        executor.execute(future);

        return this;
    }

    protected abstract Result doInBackground(Params... params);

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_PROGRESS_UPDATE = 0x2;
    private static final int MESSAGE_CANCELLED = 0x03;

    private void finish(Result result) {
        // If the future was cancelled after its result was posted, onPostExecute receives null.
        if (isCancelled()) {
            result = null;
        }
        onPostExecute(result);
        // FINISHED is set only here, so a task that was cancelled stays RUNNING and can still not
        // be executed again.
        status = AsyncTask.Status.FINISHED;
    }

    public enum Status {
        PENDING, RUNNING, FINISHED,
    }

    private static class ResultHandler extends Handler {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message message) {
            TaskResult result = (TaskResult) message.obj;
            switch (message.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_PROGRESS_UPDATE:
                    result.task.onProgressUpdate(result.data);
                    break;
                // Only onCancelled runs; the status does not change.
                case MESSAGE_CANCELLED:
                    result.task.onCancelled();
                default:
                    break;
            }
        }
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        /**
         * Filled by execute just before the future is submitted.
         */
        Params[] params;
    }

    /**
     * Message payload carrying the task to call back and a varargs array of values, one result or
     * several progress values.
     */
    private static class TaskResult<Data> {
        final AsyncTask task;
        final Data[] data;

        TaskResult(AsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

}
