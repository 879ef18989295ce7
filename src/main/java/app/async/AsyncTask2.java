/*
 * Runs a subclass's doInBackground2 once on a shared, bounded thread pool and delivers progress
 * and the final result to callbacks on the Android main thread. execute moves status from PENDING
 * to RUNNING, calls onPreExecute on the caller's thread, stores the params in the worker and hands
 * the FutureTask to the executor. The worker marks taskInvoked, runs doInBackground2 and posts the
 * result itself. The FutureTask's done() posts a null result only when cancellation came before
 * the worker started, so at most one result message is posted per task. One shared main-looper
 * handler turns that message into onPostExecute or onCancelledResult and then sets FINISHED.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 类似android.os.AsyncTask的异步任务，使用独立的线程池
 * {@link java.util.concurrent.ThreadPoolExecutor}执行。
 *
 * @param <Params>
 *            doInBackground的入射参数类型
 * @param <Progress>
 *            onProgressUpdate的入射参数类型
 * @param <Result>
 *            doInBackground 以及AsyncTask#&lt;Result&gt;的返回类型
 */
public abstract class AsyncTask2<Params, Progress, Result> {
    private static final String TAG = "uSDKAsyncTask";

    public enum Status2 {
        /**
         * 刚创建
         */
        PENDING,
        /**
         * execute 提交到线程开始
         */
        RUNNING,
        /**
         * 结果已处理
         */
        FINISHED,}

    /**
     * Pool threads are numbered from 1 in creation order, e.g. "uSDKAsyncTask #1", "uSDKAsyncTask
     * #2".
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "uSDKAsyncTask #" + mCount.getAndIncrement());
        }
    };

    private static final int CORE_POOL_SIZE = 20;
    private static final int MAXIMUM_POOL_SIZE = 40;
    private static final int KEEP_ALIVE_SECONDS = 1;
    /**
     * Shared by every task of every subclass and by executeRunnable; extra threads beyond the core
     * 20 are only created once these 500 slots are full.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(500);

    /**
     * Standard ThreadPoolExecutor order: up to 20 threads are started first, then tasks queue (up
     * to 500), then the pool grows toward 40, and idle threads above the core count exit after 1
     * second.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new RejectedTaskHandler());

    /**
     * 异步任务默认通道, 非android.os.AsyncTask
     */
    private static volatile Executor sDefaultExecutor = THREAD_POOL_EXECUTOR;

    /**
     * Created lazily by getHandler under the class lock and then shared by all instances.
     */
    private static InternalHandler sHandler;

    /**
     * Message codes that handleMessage switches on; each message's obj is an AsyncTaskResult.
     */
    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;

    /**
     * Its params field is assigned in executeOnExecutor before the future is submitted.
     */
    private final WorkerCallable<Params, Result> worker;

    private final FutureTask<Result> future;

    /**
     * Written on the calling thread at execute and on the main thread in handleResult; volatile so
     * getStatus sees it from any thread.
     */
    private volatile Status2 status = Status2.PENDING;

    /**
     * Set by cancel(); read by isCancelled, publishProgress and handleResult to choose the cancel
     * path.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Lets finish tell whether call() already posted the result, so none is posted twice.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();

    /**
     * 线程池已满时扩大最大线程数后重新提交
     */
    private static class RejectedTaskHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Reached only when all 40 (or current max) threads are busy and the 500-slot queue is
            // full: the maximum doubles (40 to 80 to 160) and the runnable is resubmitted so a new
            // thread can take it. On a shut-down pool the runnable is dropped without error.
            if (!executor.isShutdown()) {
                int max = executor.getMaximumPoolSize();
                executor.setMaximumPoolSize(max * 2);
                executor.execute(r);
            }
        }

    }

    public AsyncTask2() {
        // Background priority unless a subclass passes its own, as SerialTaskQueue does with
        // foreground.
        this(Process.THREAD_PRIORITY_BACKGROUND);
    }

    public AsyncTask2(final int priority) {
        worker = new WorkerCallable<Params, Result>() {
            public Result call() throws Exception {
                taskInvoked.set(true); // 标识Task允许在独立线程运行了

                // Applies to the pool thread, which keeps this priority for whatever it runs next,
                // including runnables from executeRunnable.
                Process.setThreadPriority(priority); // 线程优先级
                // Returning the posted value also makes it the FutureTask's result for awaitResult
                // and get2.
                return postResult(doInBackground2(params));
            }
        };

        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                try {
                    // done() runs only once the future has completed, so get() returns or throws
                    // at once.
                    finish(get());
                } catch (InterruptedException e) {
                    Log.w(TAG, e);
                } catch (ExecutionException e) {
                    // doInBackground2 threw; the exception is rethrown on the pool thread, no
                    // result message is posted, so neither onPostExecute nor onCancelledResult
                    // runs and status stays RUNNING.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());

                } catch (CancellationException e) {
                    // For cancellation, done() runs on the thread that called cancel; finish posts
                    // null only if the worker never started.
                    finish(null);
                }
            }
        };
    }

    /**
     * 执行异步task
     */
    public final AsyncTask2<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    /**
     * 以便可以使用其他的线程池调度，比如在一个单线程队列运用异步task
     */
    private final AsyncTask2<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // A task may run only once: any status other than PENDING is rejected.
        if (status != Status2.PENDING) {
            switch (status) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task:" + " the task has already been executed (a task can be executed only once)");
            default:
                break;
            }
        }

        // 设置运行状态
        status = Status2.RUNNING;
        // Runs synchronously on the thread calling execute, before the params are stored.
        onPreExecute();
        // Set before submission; handing the task to the executor makes this write visible to the
        // pool thread that calls the worker.
        worker.params = params;
        exec.execute(future);
        return this;
    }

    /**
     * 执行一条任务
     */
    public static void executeRunnable(Runnable runnable){
        // Runs a plain runnable on the same pool with no status, handler or cancel handling.
        sDefaultExecutor.execute(runnable);
    }

    private void finish(Result result) {
        // taskInvoked true means call() has already posted its result; only a task cancelled
        // before starting reaches postResult here, with null.
        if (!taskInvoked.get()) { // # 在无法执行future之前，
            postResult(result); // 可能被取消了， #get 抛CancellationException
        }
    }

    /**
     * 一般不主动调用, 将结果直接发送到主线程的 {@link #onPostExecute(Object)}
     */
    private Result postResult(Result result) {
        // The result is wrapped as a one-element data array; handleMessage reads data[0].
        @SuppressWarnings("unchecked")
        Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    /**
     * Runs on the main thread through InternalHandler.
     */
    private void handleResult(Result result) {
        // A task cancelled while doInBackground2 was running still delivers its result, but to
        // onCancelledResult instead of onPostExecute.
        if (isCancelled()) {
            onCancelledResult(result);
        } else {
            onPostExecute(result);
        }

        // 设置任务是已经完成状态
        status = Status2.FINISHED;
    }

    private static Handler getHandler() {
        synchronized (AsyncTask2.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }
            return sHandler;
        }
    }

    @SuppressWarnings({"unchecked"})
    private static class InternalHandler extends Handler {
        public InternalHandler() {
            // Bound to the main looper, so callbacks run on the main thread whatever thread sent
            // the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult<?> result = (AsyncTaskResult<?>) msg.obj;
            switch (msg.what) {
            case MESSAGE_POST_RESULT:
                result.task.handleResult(result.data[0]);
                break;
            case MESSAGE_POST_PROGRESS:
                // Progress passes the whole varargs array from publishProgress.
                result.task.onProgressUpdate(result.data);
                break;
            }
        }
    }

    /**
     * 最终调用这个结果的AsyncTask
     * 
     * @param <Data> 结果数据类型
     */
    private static class AsyncTaskResult<Data> {
        final AsyncTask2 task;
        final Data[] data;

        AsyncTaskResult(AsyncTask2 task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * Indicates the current status of the task. Each status will be set only
     * once during the lifetime of a task.
     */
    public final Status2 getStatus() {
        return status;
    }

    /**
     * 在开始异步task之前调用
     */
    protected void onPreExecute() {
    }

    /**
     * 在后台线程执行, 在{@link #onPreExecute()}后
     */
    protected abstract Result doInBackground2(Params... params);

    /**
     * 异步调用执行的onPostExecute, 在{@link #doInBackground2(Object[]) }后进行调用
     */
    protected void onPostExecute(Result result) {

    }

    protected void onProgressUpdate(Progress... values) {

    }

    /**
     * 未取消时将进度发送到主线程的 {@link #onProgressUpdate(Object[])}
     */
    @SuppressWarnings("unchecked")
    protected final void publishProgress(Progress... values) {
        // The flag is checked only when posting; an update sent just before cancel is still
        // delivered.
        if (!isCancelled()) {
            getHandler().obtainMessage(MESSAGE_POST_PROGRESS, new AsyncTaskResult<Progress>(this, values)).sendToTarget();
        }
    }

    /**
     * 异步调用执行的onCancelled
     * {@link #onCancelled()}前调用，子类只需要实现onCancelled就行.
     */
    protected void onCancelledResult(Result result) {
        // Default routing drops the result and calls the no-argument hook.
        onCancelled();
    }

    protected void onCancelled() {

    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * 停止异步任务
     * 
     * @param mayInterruptIfRunning
     *            true if the thread executing this task should be interrupted;
     *            otherwise, in-progress tasks are allowed to complete.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set even when future.cancel returns false because the task already
        // completed, so a result not yet handled on the main thread still goes to
        // onCancelledResult.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * 等待异步任务返回
     * 
     * @see java.util.concurrent.Future#get()
     */
    public final Result awaitResult() throws InterruptedException, ExecutionException {
        // Blocks until done; throws CancellationException after cancel and ExecutionException if
        // doInBackground2 threw.
        return future.get();
    }

    /**
     * 等待异步任务返回
     * 
     * @param timeout
     *            the timeout value
     * @param unit
     *            the time unit to apply to the timeout
     * @see java.util.concurrent.Future#get(long, java.util.concurrent.TimeUnit)
     */
    public final Result get2(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    /**
     * Callable that carries the execute params into call().
     */
    private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

}
