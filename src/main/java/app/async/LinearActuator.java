/*
 * Turns an action that reports its outcome later through setResult into a blocking call with a
 * timeout. actuate is synchronized, so calls on one instance run one at a time; it runs the action
 * on an AsyncTask2 pool thread, which polls the shared volatile result and then wakes the caller
 * waiting on a private lock object.
 */
package app.async;

import app.log.Logger;

/**
 * 线性执行器
 * 保证execute行为无乱序或并发（Serial execution）。
 *
 * @param <RET> 执行结果类型
 */
public class LinearActuator<RET> {
	private volatile Runnable action;
	private volatile RET result;

    /**
     * 不能马上返回（异步返回类型）的执行接口。
     * 通过设置超时参数，来同步结果，防止执行调用方无响应。
     *
     * @param action   执行过程，外部通过调用{@link #setResult(Object)}来结束
     * @param timeout  超时返回(ms)
     * @param retOnFailure 失败或超时时的默认返回
     * @return 线性化执行后的返回
     */
	public synchronized RET actuate(final Runnable action, final RET retOnFailure, final long timeout) {
		// These inputs return null, not retOnFailure.
		if (null == action || timeout <= 0)
			return null;
		this.action = action;
		result = null;
		final Object sign = new Object();
		AsyncTask2<Void, Void, Void> asyncTask = new AsyncTask2<Void, Void, Void>() {
			@Override
			protected Void doInBackground2(Void... params) {
				result = null; // init
				action.run();

				long sleep;
				long loop = 0;
				long elapsedTime = 0; // ms
				// Example: timeout 200 gives 4 rounds sleeping 50, 51, 52 and 53 ms, about 206 ms
				// in all; each sleep is capped at 500 ms.
				long retryCount = timeout / 50;
				while ((result == null) && (elapsedTime < timeout) && (loop < retryCount)) {
					// 每轮等待时间为 50ms 加上已循环次数
					sleep = loop + 50;
					loop++;
					if (0 == loop % 16)
						Logger.debug("LinearActuator loop %d ...", loop);
					sleep = (sleep > 500) ? 500 : sleep;
					try {
						Thread.sleep(sleep);
						elapsedTime += sleep;
					} catch (InterruptedException e) {
						e.printStackTrace();
						Thread.currentThread().interrupt();
						break;
					}
				}

				Logger.debug("LinearActuator notify...");
				synchronized (sign) {
					sign.notifyAll();
				}

				return null;
			}
		};

		asyncTask.execute();
		synchronized (sign) {
			try {
				// 主动结束或超时后由 sign.notifyAll 唤醒，最多等待 timeout
				if (null == result)
					sign.wait(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Interrupts the polling thread if the caller woke first, which ends its loop.
		asyncTask.cancel(true); // 可以在wait的状态取消
		// With no action set, later setResult calls are ignored.
		this.action = null;

		if (null == result) { // 超时，或手动返回retOnFailure
			result = retOnFailure;
		}
		return result;
	}

	/**
	 * 设置执行结果，结束等待
	 * 
	 * @param result 执行结果
	 */
	public void setResult(RET result) {
		// 没有执行中的行为时忽略
		if (null == action)
			return;
		this.result = result;
	}
}
