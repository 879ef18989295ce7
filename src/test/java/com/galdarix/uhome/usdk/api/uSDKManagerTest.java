/*
 * Checks the SDK lifecycle through uSDKManager: the SDK is started by the base class, the log
 * level is passed on to SimCore, then the SDK is stopped.
 */
package com.galdarix.uhome.usdk.api;

import org.junit.Test;

import standin.core.SimCore;

import static org.junit.Assert.assertEquals;

public class uSDKManagerTest extends SdkTestBase {

    @Test
    public void startsSetsTheLogLevelAndStops() {
        uSDKManager sdk = uSDKManager.getSingleInstance();
        assertEquals(uSDKState.STATE_STARTED, sdk.getSDKState());

        Result log = new Result();
        sdk.initLog(uSDKLogLevelConst.USDK_LOG_ERROR, false, log);
        assertEquals(uSDKErrorConst.RET_USDK_OK, log.await());
        // The level reaches SimCore as its getLevelId number.
        assertEquals(uSDKLogLevelConst.USDK_LOG_ERROR.getLevelId(), SimCore.logLevel());

        Result stop = new Result();
        // Stopping here means the base class's stopSdk stops a second time, and it still expects
        // RET_USDK_OK.
        sdk.stopSDK(stop);
        assertEquals(uSDKErrorConst.RET_USDK_OK, stop.await());
        assertEquals(uSDKState.STATE_UNSTART, sdk.getSDKState());
    }
}
