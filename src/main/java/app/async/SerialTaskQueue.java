/*
 * Collects posted runnables in a locked list and lets at most one worker thread at a time drain it
 * in post order. Each drained task goes to executeTask, which by default runs it as a new
 * AsyncTask2 on the shared pool, so tasks start in order but may overlap. Subclasses change
 * dispatch through executeTask, removeTask and getTaskDelay.
 */
package app.async;

import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应该只在不需要同步结果返回，又不想开太多Thread的情况下使用。
 */
public class SerialTaskQueue {

    protected ArrayList<Runnable> tasks = new ArrayList<Runnable>();
    /**
     * True while a worker thread is draining; the compare-and-set in startWorker keeps it to one.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * 启动工作线程，依次执行队列中的行为
     */
    private synchronized void startWorker() {
    	 // 由于外面进行了synchronized唤醒控制，运行时只能允许一个线程
        if (!running.compareAndSet(false, true))
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) { // 循环机制，直到没有任务为止
                    ArrayList<Runnable> _tasks;
                    synchronized (tasks) {
                        // A snapshot lets post and clear proceed while tasks are dispatched and
                        // slept on outside the lock.
                        _tasks = new ArrayList<Runnable>(tasks); // copy
                    }
                    if (_tasks.isEmpty()) {
                        // Reset, then recheck: a post that arrived after the snapshot but still
                        // saw running true would otherwise sit unprocessed; the compare-and-set
                        // lets only this thread or a new startWorker take it.
                        running.set(false);
                        // 判断是否在此期间，往队列里再添了数据
                        if (tasks.size() > 0 && running.compareAndSet(false, true)) {
                            // Restarts the drain loop on this same thread.
                            run();
                        }
                        return;
                    }

                    // 有任务，执行
                    for (Runnable task : _tasks) {
                        // Removed before dispatch; tasks cleared after the snapshot was taken are
                        // still dispatched from it.
                        removeTask(task);
                        executeTask(task);

                        // Pause after every dispatched task, 10 ms by default.
                        SystemClock.sleep(getTaskDelay());
                    }
                }
            }
        }).start();
    }

    /**
     *  清除队列
     */
    public void clear() {
    	synchronized (tasks) {
    		tasks.clear();
    	}
    }
    
    public void post(Runnable task) {
        if (null == task)
            return;

        synchronized (tasks) {
            tasks.add(task);
        }
        startWorker();
    }

    protected long getTaskDelay() {
        return 10;
    }

    /**
     * 从队列中取走行为，可以做一些额外的任务，比如：过滤掉过期的行为。
     * {@link #executeTask(java.lang.Runnable)}则专注于任务执行。 如果实现跟默认实现一样，可以不用扩展。
     */
    protected void removeTask(Runnable task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    protected void executeTask(final Runnable task) {
        new AsyncTask2<Void, Void, Void>(Process.THREAD_PRIORITY_FOREGROUND) {

            @Override
            protected Void doInBackground2(Void... params) {
                task.run();
                return null;
            }
        }.execute();
    }
}
