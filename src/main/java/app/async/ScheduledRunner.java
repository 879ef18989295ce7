/*
 * Runs submitted callables one at a time, in submission order, on one executor thread created by
 * the first submit and reused afterwards.
 */
package app.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 单线程执行器
 */
public class ScheduledRunner {
    private ScheduledExecutorService _commandScheduler;

    /**
     * 单线程队列执行callable
     * @param callable 要执行的任务
     * @param <T> callable的返回值
     * @return 任务的Future
     */
    public <T> Future<T> submit(Callable<T> callable) {
        if (null == _commandScheduler) {
            _commandScheduler = Executors.newSingleThreadScheduledExecutor();
        }

        // The Future yields the callable's value or its exception.
        return _commandScheduler.submit(callable);
    }
}
