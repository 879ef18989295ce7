/*
 * Receives the SDK's connect result for one mac and request. On status 0 it flattens the
 * discovered GATT tree into JSON text for BleHalNative.sendConnectGattResponse: an array of
 * services, each with a name and a characters array. Each character has a name and a descriptors
 * array of name, value and value_len entries. Any non-zero status sends null in place of the JSON.
 */
package com.galdarix.uhome.ble.service;

import android.util.Base64;

import lib.common.kit.ble.GattEvents.Callbacks.ConnectGattListener;
import lib.common.kit.ble.gatt.GattCharacteristic;
import lib.common.kit.ble.gatt.GattDescriptor;
import lib.common.kit.ble.gatt.GattService;
import lib.common.kit.ble.gatt.GattServices;
import app.sdk.core.json.JsonArray2;
import app.sdk.core.json.JsonObject2;

public class ConnectGattCallback implements ConnectGattListener {

    private String mac;
    private long requestId;

    public ConnectGattCallback(String mac, long requestId) {
        this.mac = mac;
        this.requestId = requestId;
    }

    @Override
    public void onConnected(int status, GattServices gattServices) {
        String info = null;
        // Only status 0 builds the JSON; the status itself is forwarded unchanged in both cases.
        if (status == 0){
            JsonArray2 array = new JsonArray2();
            for (GattService service : gattServices.getServices()){
                JsonObject2 serviceObj = new JsonObject2();
                // Names are UUID.toString text; a service with one characteristic and no
                // descriptors yields a characters array of one object whose descriptors array is
                // empty.
                serviceObj.put("name", service.getUuid().toString());

                JsonArray2 characterArray = new JsonArray2();
                for (GattCharacteristic character : service.getCharacteristics()){
                    JsonObject2 characterObj = new JsonObject2();
                    characterObj.put("name", character.getUuid().toString());

                    JsonArray2 descriptorArray = new JsonArray2();
                    for (GattDescriptor descriptor : character.getDescriptors()){
                        JsonObject2 descriptorObj = new JsonObject2();
                        descriptorObj.put("name", descriptor.getUuid().toString());
                        byte[] valueBytes = descriptor.getValue();
                        // A null descriptor value is treated as an empty byte array, so value is
                        // the empty string and value_len is 0.
                        if (valueBytes == null){
                            valueBytes = new byte[0];
                        }
                        // "value" is the stored bytes Base64-encoded as a String.
                        descriptorObj.put("value", Base64.encodeToString(valueBytes, Base64.NO_WRAP));
                        // Counts the stored bytes before encoding, so an 8-byte value gives
                        // value_len 8.
                        descriptorObj.put("value_len", valueBytes.length);
                        descriptorArray.add(descriptorObj);
                    }
                    characterObj.put("descriptors", descriptorArray);
                    characterArray.add(characterObj);
                }
                serviceObj.put("characters", characterArray);
                array.add(serviceObj);
            }
            info = array.toString();
        } else {
            info = null;
        }
        // The requestId given to connectGatt is returned here with the result.
        BleHalNative.sendConnectGattResponse(status, mac, info, requestId);
    }
}
