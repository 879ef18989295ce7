/*
 * Maps a device type id to the matching AirDevice subclass, built from the protocol, cloud device
 * and context. Three branches also pass an integer device type read from the cloud device, and
 * type ids that match no case yield null.
 */
package com.galdarix.uhome.goodair.devices;

import android.content.Context;

import com.galdarix.uhome.goodair.data.bean.CloudDevice;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceFactory;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.updevice.protocol.UpSdkProtocol;

public class AirDeviceFactory extends UpDeviceFactory {

    @Override
    protected UpDevice generate(Context context, UpSdkProtocol upSdkProtocol, UpCloudDevice cloudDevice, String typeId) {
        // Switching on a String requires typeId to be non-null, and matching is exact and
        // case-sensitive.
        switch (typeId) {
            case "111c120024000810020200118000010000000000000000000000000000000000":
            case "111c120024000810030200118000010000000000000000000000000000000000":
                // Device type defaults to 1 and is replaced only when the cloud device is a
                // CloudDevice whose devType parses as an integer; "3" gives 3, while null, "" or
                // "abc" keep 1 because parseInt throws NumberFormatException, which is ignored.
                int devType = 1;
                if (cloudDevice instanceof CloudDevice) {
                    String devTypeString = ((CloudDevice) cloudDevice).getDevType();
                    try {
                        devType = Integer.parseInt(devTypeString);
                    } catch (NumberFormatException e) {
                    }
                }
                return new AcDeviceV218(upSdkProtocol, cloudDevice, context, devType);
            case "2008610800820324021200118009090000000000000000000000000000000040":
                // Same default-and-parse rule as above, feeding AcDeviceV218SNew.
                int devTypeNew = 1;
                if (cloudDevice instanceof CloudDevice) {
                    String devTypeString = ((CloudDevice) cloudDevice).getDevType();
                    try {
                        devTypeNew = Integer.parseInt(devTypeString);
                    } catch (NumberFormatException e) {
                    }
                }
                return new AcDeviceV218SNew(upSdkProtocol, cloudDevice, context, devTypeNew);
            case "111c120024000810330200118999990000000000000000000000000000000000":
                return new AirMagicCubeDevice(upSdkProtocol, cloudDevice, context);
            case "111c120024000810210100118999960000000000000000000000000000000000":
            case "01c1200240008100c100000000000000":
            case "01c12002400081084040000000000000":
                return new MagicPurifierDevice(upSdkProtocol, cloudDevice, context);
            case "00000000000000008080000000041410":
            case "0000000000000000C040000000041410":
                // Same default-and-parse rule again, feeding AirConditionDevice.
                int deviceType = 1;
                if (cloudDevice instanceof CloudDevice) {
                    String devTypeStr = ((CloudDevice) cloudDevice).getDevType();
                    try {
                        deviceType = Integer.parseInt(devTypeStr);
                    } catch (NumberFormatException e) {
                    }
                }
                return new AirConditionDevice(upSdkProtocol, cloudDevice, context, deviceType);

        }
        // Reached for every type id not listed above, so callers must handle a null device.
        return null;
    }
}
