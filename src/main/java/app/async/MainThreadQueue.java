/*
 * Singleton queue that runs runnables on the Android main thread. Posts made on the main thread
 * run at once; others go through the SerialTaskQueue worker, which forwards each to a main-looper
 * Handler in post order with a 10 ms pause between forwards.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程中执行的行为队列
 */
public class MainThreadQueue extends SerialTaskQueue {

    private static class InstanceHolder {
        private static MainThreadQueue INSTANCE = new MainThreadQueue();
    }

    public static MainThreadQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Handler _handler;

    private MainThreadQueue() {
        _handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void clear() {
        super.clear();
        // Also drops tasks already forwarded to the handler but not yet run.
        _handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void post(Runnable task) {
        if (null == task)
            return;
        // Running inline means a main-thread post can run before tasks queued earlier from other
        // threads.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            super.post(task);
        }
    }

    @Override
    protected long getTaskDelay() {
        return 10;
    }

    @Override
    protected void executeTask(Runnable task) {
        _handler.post(task);
    }
}
