/*
 * Singleton hub that moves protocol messages in both directions. Outgoing requests either go
 * through sendRequest, which prepares them on a dedicated handler thread and dispatches them at
 * once, or through enqueueRequest, which queues them for SendTrigger to drain on the
 * ScheduledRunner. Raw incoming text is parsed in receiveRaw, queued, and drained by
 * ReceiveTrigger into the listener. Both queues are shared with the triggers and are touched only
 * inside synchronized hub methods. Each direction has one trigger instance that loops until its
 * queue is empty, so one submission can flush several queued items.
 */
package com.galdarix.uhome.base.messaging;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import app.async.ScheduledRunner;
import app.log.Logger;

import com.galdarix.uhome.base.api.ResponseCallback;
import com.galdarix.uhome.base.channel.MessageChannel;
import com.galdarix.uhome.base.channel.MessageListener;
import com.galdarix.uhome.base.json.BasicReq;
import com.galdarix.uhome.base.json.BasicResp;
import com.galdarix.uhome.base.json.InComing;
import com.galdarix.uhome.base.json.ProtocolProcessor;
import com.galdarix.uhome.base.request.RequestCache;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

/**
 * 消息通讯Hub
 */
public class MessageHub implements MessageChannel {
	
	/**
	 * 接收消息列表
	 */
	private Queue<InComing> inQueue = new LinkedList<InComing>();
	
	/**
	 * 发送消息列表
	 */
	private Queue<BasicReq> outQueue = new LinkedList<BasicReq>();

	/**
	 * 消息调度类
	 */
	private ScheduledRunner serialExecutor = new ScheduledRunner();

	/**
	 * 发送触发任务
	 */
	private Callable<Object> sendTask = new SendTrigger<Object>(this);

	/**
	 * 接收触发任务
	 */
	private Callable<Object> receiveTask = new ReceiveTrigger<Object>(this);

	/**
	 * 默认接听对象
	 */
	private MessageListener listener = new DefaultMessageListener();

	/**
	 * 工作线程handler
	 */
	private Handler handler;

	/**
	 * Seconds a request waits for its response when the caller gives no timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 15;

	/**
	 * Starts one foreground-priority HandlerThread, whose looper backs the handler that
	 * sendRequest posts to and that is passed to each request in prepare.
	 */
	private MessageHub() {
		HandlerThread thread = new HandlerThread("MessageCommunication", Process.THREAD_PRIORITY_FOREGROUND);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static MessageHub getInstance() {
		return MessageHubHolder.instance; 
	}

	/**
	 * The parsed message records mid through setTo before it is queued; a parse failure reports
	 * the raw text to onParseError and is not rethrown.
	 */
	@Override
	public void receiveRaw(int mid, String raw) {
		try {
			InComing inComing = ProtocolProcessor.parser(raw);
			inComing.setTo(mid);
			enqueueInComing(inComing);
		} catch (Exception e) {
			if (listener != null) {
				listener.onParseError(raw);
			}
			Logger.error("receive InComing [%s] exception,Exception [%s]", raw, e);
		}
	}

	/**
	 * Throws on a null request or empty content; otherwise queues the request and submits the
	 * shared sendTask, which drains the whole queue when it runs.
	 */
	public synchronized void enqueueRequest(BasicReq request) {
		if (request == null || TextUtils.isEmpty(request.getContent())) {
			Logger.error("add request error,request is null!");
			throw new RuntimeException("request is null!");
		} else if (serialExecutor == null) {
			Logger.error("add request error,singleExecutor is null!");
			throw new RuntimeException("singleExecutor is null!");
		}

		outQueue.offer(request);
		Logger.debug("add queue offer request " + request.getContent());

		serialExecutor.submit(sendTask);
	}

	/**
	 * Sends with the default timeout of DEFAULT_TIMEOUT seconds.
	 */
	public void sendRequest(BasicReq request, ResponseCallback callback) {
		sendRequest(request, DEFAULT_TIMEOUT, callback);
	}

	public void sendRequest(final BasicReq request, final int timeout, final ResponseCallback callback) {
		Logger.debug("send request: %s  timeout is: %d", request, timeout);
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The timeout is in seconds and becomes milliseconds plus 80, so the default
					// 15 gives 15080; the wrapper callback means a null caller callback is simply
					// skipped.
					request.prepare(handler, timeout * 1000 + 80, new ResponseCallback() {
						@Override
						public void onResponse(BasicResp resp) {
							if (callback != null) {
								callback.onResponse(resp);
							}
						}
					});

					request.handle();
					// This path dispatches directly on the handler thread and bypasses the out
					// queue; any exception from prepare, handle or dispatch goes to onSendFailed
					// and the log.
					dispatchRequest(request);
				} catch (Exception e) {
					if (listener != null) {
						listener.onSendFailed(request);
					}

					Logger.error("sendRequest [%s] exception,Exception [%s]", request, e);
				}
			}
		});
	}

	/**
	 * Same pattern as enqueueRequest for received messages: throw on null, queue, then submit
	 * receiveTask to drain.
	 */
	public synchronized void enqueueInComing(InComing inComing) {
		if (inComing == null) {
			Logger.debug("receive inComing error,inComing is null !");
			throw new RuntimeException("inComing is null!");
		} else if (serialExecutor == null) {
			Logger.debug("receive inComing error,singleExecutor is null!");
			throw new RuntimeException("singleExecutor is null!");
		}

		inQueue.offer(inComing);

		Logger.debug("addInComing inComing to mReceiveQueue <%s>!", inComing);
		serialExecutor.submit(receiveTask);
	}

	public Handler getHandler() {
		return handler;
	}

	public void dispatchRequest(BasicReq request) {

		if (request == null) {
			Logger.error("submit request error,request is null !");
			throw new RuntimeException("mJNIConnect is null");
		}

		RequestHandler sender = request.getNativeSender();
		if (sender == null) {
			Logger.error("submit request error,sender is null !");
			throw new RuntimeException("mJNIConnect is null");
		}

		Logger.debug("%s sendReq <%d> ", sender.getClass().getName(), request.getSn());
		int ret = sender.send(request);
		Logger.debug("%s sendReq <%d> ret %d", sender.getClass().getName(), request.getSn(), ret);
		// Only a send result of 0 counts as success; any other value is logged and thrown as a
		// RuntimeException, which SendTrigger and sendRequest catch.
		if (ret == 0 && listener != null) {
			listener.onSendFinished(request);
		} else {
			Logger.error("submit request error,JNI send error <%d>!", ret);
			throw new RuntimeException("JNI send error");
		}

	}

	public void deliverInComing(InComing inComing) {
		Logger.debug("handlerInComing inComing <%s>!", inComing);
		if (listener != null) {
			listener.onInComing(inComing);
		}
	}

	/**
	 * Polled by SendTrigger in its loop; null means the queue is empty and ends the loop.
	 */
	public synchronized BasicReq pollRequest() {
		return outQueue.poll();
	}

	public synchronized InComing pollInComing() {
		return inQueue.poll();
	}

	/**
	 * Wakes every thread waiting on a pending request, empties the cache and resets sequence
	 * numbers to zero.
	 */
	public void clearPendingRequests() {
		RequestCache.getInstance().clearAll();
	}

	/**
	 * The JVM initializes the holder class on the first getInstance call, which creates the single
	 * hub lazily and thread-safely.
	 */
	private static class MessageHubHolder {
		private static MessageHub instance = new MessageHub();
	}
}
