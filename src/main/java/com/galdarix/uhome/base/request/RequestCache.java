/*
 * Singleton registry of requests awaiting responses, keyed by sequence number, plus the counter
 * that issues those numbers. ResponseDispatcher claims a request by sn when its response arrives,
 * and clearAll wakes all waiters and resets the counter.
 */
package com.galdarix.uhome.base.request;

import app.log.Logger;

import com.galdarix.uhome.base.json.BasicReq;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求缓存中心
 */
public class RequestCache {

    /**
     * 待处理的请求
     */
    private ConcurrentHashMap<Integer, BasicReq> requests = new ConcurrentHashMap<>();

    /**
     * 单例增长的sn值
     */
    private AtomicInteger snCounter = new AtomicInteger(0);

    private RequestCache() {

    }

    public static RequestCache getInstance() {
        return RequestHolder.instance;
    }

    /**
     * 根据sn找到对应请求
     */
    public BasicReq takeRequest(int sn) {
        // remove looks up and claims in one atomic step, so a response for an sn is matched at
        // most once; a repeated or late response gets null.
        BasicReq req = requests.remove(sn);
        if (req == null) {
            Logger.info("request <" + sn + "> already handled,so give up this request");
            return null;
        }
        return req;
    }

    public void addRequest(BasicReq req) {
        // init runs before getSn is read for the key; a request with an sn already present
        // replaces the earlier entry.
        req.init();
        requests.put(req.getSn(), req);
    }

    public void clearAll() {
        for (BasicReq request : requests.values()) {
            synchronized (request) {
                request.notifyAll();
            }
        }
        requests.clear();
        snCounter.set(0);
    }

    public int nextSn() {
        // Wraps instead of overflowing: once the counter reaches MAX_VALUE it restarts, so the
        // next sn returned is 1.
        if (snCounter.get() == Integer.MAX_VALUE) {
            snCounter.set(0);
        }
        return snCounter.incrementAndGet();
    }

    private static class RequestHolder {
        public static RequestCache instance = new RequestCache();
    }
}
