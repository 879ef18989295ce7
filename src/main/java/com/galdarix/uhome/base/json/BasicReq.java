/*
 * Base for outgoing requests that expect one reply. The sequence number is serialized as "sn",
 * while the callback, handler and result fields stay out of the JSON. Callers build the payload
 * with init and arm the timeout with prepare, and handle registers the request with RequestCache.
 * Either setResponse or the delayed timeoutRunnable then gives the callback at most one result:
 * the first to win compareAndSet on the shared responded flag delivers, and the other returns
 * quietly.
 */
package com.galdarix.uhome.base.json;

import android.os.Handler;

import app.sdk.core.json.annotation.JsonField;
import app.log.Logger;

import com.galdarix.uhome.base.api.ErrorConst;
import com.galdarix.uhome.base.api.ResponseCallback;
import com.galdarix.uhome.base.request.RequestCache;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class  BasicReq extends OutGoing {

    protected BasicReq() {
    }

    @JsonField(name = "sn")
    private int sn = RequestCache.getInstance().nextSn();

    @JsonField(serialize = false)
    private AtomicBoolean responded = new AtomicBoolean(false);

    @JsonField(serialize = false)
    private String mContent;

    @JsonField(serialize = false)
    private ResponseCallback respCallback;


    @JsonField(serialize = false)
    public BasicResp response;

    @JsonField(serialize = false)
    private Class<?> mReqClass;

    @JsonField(serialize = false)
    private Handler handler;

    public String getContent() {
        return mContent;
    }

    public int getSn() {
        return sn;
    }

    /**
     * Receives an incoming reply; the reply is stored first, then the responded flag decides
     * whether it is delivered or dropped.
     */
    public void setResponse(BasicResp response) {
        this.response = response;
        if (!responded.compareAndSet(false, true)) {
            //timeout,discard data
            return;
        } else {
            responded.set(true);
        }


        if (handler != null) {
            // Removes the scheduled timeout so it cannot also report after a real reply has been
            // delivered.
            handler.removeCallbacks(timeoutRunnable);
        }
        Class<BasicResp> respClass = ProtocolProcessor.getResponseClass(getClass());
        Logger.debug("sendRequest [%d] ok,return [%s]", getSn(), this.response);
        try {
            // A null reply, or one whose class differs from the response class mapped for this
            // request, reaches the callback as a timeout error reply instead.
            if (this.response != null && respClass.equals(this.response.getClass())) {
                respCallback.onResponse(this.response);
            } else {
                respCallback.onResponse(ProtocolProcessor.createResponseByErrorConst(respClass, ErrorConst.ERR_USDK_TIMEOUT));
            }
        } catch (Exception e) {
            Logger.error("response error!!! protocol req:" + mReqClass + "-resp:" + respClass);
            e.printStackTrace();
        }
    }


    /**
     * Only registers the request with RequestCache; the timeout and callback come from prepare.
     */
    public void handle() {
        RequestCache.getInstance().addRequest(this);
    }

    /**
     * Builds the JSON once and caches it, so getContent returns null before init and does not
     * reflect field changes made after it.
     */
    public void init() {
        mContent = buildJson();
    }

    public void prepare(Handler handler, long timeout, ResponseCallback callback) {
        respCallback = callback;
        this.handler = handler;
        mReqClass = getClass();
        // Both result paths call the respCallback stored here, so prepare has to run before a
        // reply can arrive or the delay expires.
        handler.postDelayed(timeoutRunnable, timeout);
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!responded.compareAndSet(false, true)) {
                //has return
                return;
            }
            responded.set(true);

            // Uses the request class captured in prepare to pick the response type the callback
            // expects.
            Class<BasicResp> respClass = ProtocolProcessor.getResponseClass(mReqClass);
            Logger.error("sendRequest [%d] timeout ", getSn());
            try {
                respCallback.onResponse(ProtocolProcessor.createResponseByErrorConst(respClass, ErrorConst.ERR_USDK_TIMEOUT));

            } catch (Exception e) {
                Logger.error("timeout error!!! protocol req:" + mReqClass + "-resp:" + respClass);
                e.printStackTrace();
            }
        }
    };


}
