/*
 * Resolves a host name to its IP addresses through one DnsResolver shared by the singleton
 * manager, and reports the outcome to an IuSDKResultCallback. lookup rejects an empty host by
 * posting ERR_USDK_INVALID_PARAM to the main-thread queue. Otherwise it runs the resolve in an
 * AsyncTask2 and turns an empty result into ERR_USDK_HTTP_DNS_ERROR. A null callback is tolerated
 * on both paths.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.uhome.base.annotation.ApiMarker;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import app.async.AsyncTask2;
import app.async.MainThreadQueue;
import app.log.Logger;
import app.util.CollectionUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

@ApiMarker
public class uSDKHTTPDNSManager {
    /**
     * As the manager is a singleton, every lookup goes through this one resolver.
     */
    app.sdk.core.net.dns.DnsResolver resolver = new app.sdk.core.net.dns.DnsResolver();

    public static uSDKHTTPDNSManager getInstance() {
        return InstanceHolder.instance;
    }

    private uSDKHTTPDNSManager() {
    }

    /**
     * The instance is created when getInstance first touches this holder class, and JVM class
     * initialisation makes that creation happen only once.
     */
    private static class InstanceHolder {

        private static uSDKHTTPDNSManager instance = new uSDKHTTPDNSManager();

    }

    private boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    @ApiMarker
    public void lookup(final String host, final IuSDKResultCallback<List<InetAddress>> callback) {

        // TextUtils.isEmpty rejects both null and "".
        if (!isNotEmpty(host)) {
            // report the invalid host asynchronously on the main thread
            MainThreadQueue.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFail(uSDKErrorConst.ERR_USDK_INVALID_PARAM);
                    }

                }
            });
            // Returning here keeps the resolver task from starting, so only the failure callback
            // runs for this call.
            return;
        }

        new AsyncTask2<Void, Void, List<InetAddress>>(-2) {

            @Override
            protected List<InetAddress> doInBackground2(Void... args) {
                try {
                    // An UnknownHostException is printed and turned into a null result, which is
                    // left to the empty check in onPostExecute.
                    return resolver.resolve(host);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<InetAddress> result) {

                // Without a callback the outcome is only logged, although the resolve has already
                // run.
                if (callback == null) {
                    Logger.info("lookupIp callback is null,so give up this callback.");
                    return;
                }

                if (CollectionUtils.isEmpty(result)) {
                    callback.onFail(uSDKErrorConst.ERR_USDK_HTTP_DNS_ERROR);
                    return;
                }
                callback.onSuccess(result);

            }

        }.execute();
    }

}
