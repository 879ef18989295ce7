package com.galdarix.uhome.base.request;

import app.async.MainThreadQueue;
import app.async.SerialTaskQueue;

/**
 * TaskPoster to handle post runnable tasks
 * SerialTaskQueue for executor
 * MainThreadQueue for handler
 */
public class TaskPoster {
	
	/**
	 * post Executor
	 */
	private SerialTaskQueue executor = new SerialTaskQueue();

	protected TaskPoster() {
	}
	
	/**
	 * Null runnables are ignored rather than passed to the serial queue.
	 */
	protected void postToExecutor(Runnable runnable) {
		if (runnable != null) {
			executor.post(runnable);
		}
	}
	
	/**
	 * Null runnables are ignored here too, so callers need not check before posting.
	 */
	protected void postToHandler(Runnable runnable) {
		if (runnable != null) {
			MainThreadQueue.getInstance().post(runnable);
		}
	}
}
