/*
 * Runs firmware update jobs and gateway check jobs on one shared pool of two worker threads. Each
 * submit method logs the device MAC, builds its job from the context and device, and returns the
 * Future through which the caller reads the job's String result or cancels it.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import android.content.Context;

import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UpdateThreadPool {

    private static final String TAG = "UpdateThreadPool";

    private static final int THREAD_POOL_SIZE = 2;

    private ExecutorService mExecutorService = null;

    public UpdateThreadPool() {
        // Core and maximum are both two and the queue is unbounded, so at most two jobs run at
        // once and the rest wait in order.
        mExecutorService = new ThreadPoolExecutor(THREAD_POOL_SIZE, THREAD_POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public Future<String> submit(Context context, UpDevice upDevice, FirmWareUpdateMessageHandler handler) {
        // The MAC is read for logging before the job is built, so a null device throws here and
        // nothing is submitted.
        HaierDebug.log(TAG, "submit mac " + upDevice.getMac());
        FirmwareUpdateJob job = new FirmwareUpdateJob(context, upDevice, handler);
        return mExecutorService.submit(job);
    }

    public Future<String> submitGatewayCheckJob(Context context, AirConditionDevice device){
        HaierDebug.log(TAG, "submitGatewayCheckJob mac " + device.getMac());
        GatewayCheckJob job = new GatewayCheckJob(context, device);
        return mExecutorService.submit(job);
    }
}
