// Stand-in for the BLE client kit's client (client kit lib.common.kit.ble, not on Maven Central), an adapter over android.bluetooth.
package lib.common.kit.ble.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import lib.common.kit.ble.GattEvents;
import lib.common.kit.ble.gatt.GattCharacteristic;
import lib.common.kit.ble.gatt.GattDescriptor;
import lib.common.kit.ble.gatt.GattService;
import lib.common.kit.ble.gatt.GattServices;
import lib.common.kit.ble.scan.ScanEvents;
import lib.common.kit.ble.scan.ScanParams;
import lib.common.kit.ble.scan.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BLE client: LE scan, GATT connect, read, write and notify, one GATT connection per MAC.
 */
public class BleSdk {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int STATUS_CONNECTED = 32;
    private static final int STATUS_DISCONNECTED = 16;
    private static final int STATUS_FAILED = -1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConcurrentHashMap<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, GattEvents.Callbacks.ConnectGattListener> connectListeners = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, GattEvents.Callbacks.ReadGattListener> readListeners = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, GattEvents.Callbacks.WriteGattListener> writeListeners = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, GattEvents.Callbacks.NotifyCharacterListener> notifyListeners = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, GattEvents.ConnectStatusEvents.ConnectStatusListener> statusListeners = new ConcurrentHashMap<>();
    private ScanCallback scanCallback;
    private ScanEvents.ScanCallback scanListener;
    private Runnable scanTimeout;

    public BleSdk(Context context) {
        this.context = context;
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private static String key(String mac) {
        return mac == null ? "" : mac.toUpperCase();
    }

    /**
     * Scans for duration × times milliseconds, then reports onStop.
     */
    public void startScan(ScanParams params, final ScanEvents.ScanCallback callback) {
        BluetoothAdapter adapter = getAdapter();
        final BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onError();
            return;
        }
        stopScan();
        scanListener = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                BluetoothDevice device = result.getDevice();
                byte[] data = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                callback.onFound(new ScanResult(device.getAddress(), device.getName(), data));
            }

            @Override
            public void onScanFailed(int errorCode) {
                scanCallback = null;
                scanListener = null;
                callback.onError();
            }
        };
        scanner.startScan(scanCallback);
        callback.onStart();
        scanTimeout = new Runnable() {
            @Override
            public void run() {
                stopScan();
            }
        };
        handler.postDelayed(scanTimeout, (long) params.getDuration() * params.getTimes());
    }

    public void stopScan() {
        if (scanTimeout != null) {
            handler.removeCallbacks(scanTimeout);
            scanTimeout = null;
        }
        ScanCallback running = scanCallback;
        ScanEvents.ScanCallback listener = scanListener;
        scanCallback = null;
        scanListener = null;
        if (running == null) {
            return;
        }
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(running);
        }
        if (listener != null) {
            listener.onStop();
        }
    }

    public void connect(String mac, GattEvents.Callbacks.ConnectGattListener listener) {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac.toUpperCase())) {
            listener.onConnected(STATUS_FAILED, null);
            return;
        }
        connectListeners.put(key(mac), listener);
        BluetoothDevice device = adapter.getRemoteDevice(mac.toUpperCase());
        BluetoothGatt gatt = device.connectGatt(context, false, new GattCallback(key(mac)));
        if (gatt == null) {
            connectListeners.remove(key(mac));
            listener.onConnected(STATUS_FAILED, null);
            return;
        }
        gatts.put(key(mac), gatt);
    }

    public void disconnect(String mac) {
        BluetoothGatt gatt = gatts.remove(key(mac));
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    public void registerConnectStatus(String mac, GattEvents.ConnectStatusEvents.ConnectStatusListener listener) {
        statusListeners.put(key(mac), listener);
    }

    private BluetoothGattCharacteristic findCharacteristic(String mac, UUID service, UUID characteristic) {
        BluetoothGatt gatt = gatts.get(key(mac));
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }

    public void readCharacteristic(String mac, UUID service, UUID characteristic, GattEvents.Callbacks.ReadGattListener listener) {
        BluetoothGattCharacteristic c = findCharacteristic(mac, service, characteristic);
        if (c == null) {
            listener.onRead(STATUS_FAILED, null);
            return;
        }
        readListeners.put(key(mac), listener);
        if (!gatts.get(key(mac)).readCharacteristic(c)) {
            readListeners.remove(key(mac));
            listener.onRead(STATUS_FAILED, null);
        }
    }

    public void writeCharacteristic(String mac, UUID service, UUID characteristic, byte[] value, GattEvents.Callbacks.WriteGattListener listener) {
        BluetoothGattCharacteristic c = findCharacteristic(mac, service, characteristic);
        if (c == null) {
            listener.onWrite(STATUS_FAILED);
            return;
        }
        writeListeners.put(key(mac), listener);
        c.setValue(value);
        if (!gatts.get(key(mac)).writeCharacteristic(c)) {
            writeListeners.remove(key(mac));
            listener.onWrite(STATUS_FAILED);
        }
    }

    public void registerNotifyCharacteristic(String mac, UUID service, UUID characteristic, GattEvents.Callbacks.NotifyCharacterListener listener) {
        BluetoothGattCharacteristic c = findCharacteristic(mac, service, characteristic);
        BluetoothGatt gatt = gatts.get(key(mac));
        if (c == null || !gatt.setCharacteristicNotification(c, true)) {
            listener.onFailed(STATUS_FAILED);
            return;
        }
        notifyListeners.put(key(mac), listener);
        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    private static GattServices toGattServices(List<BluetoothGattService> services) {
        List<GattService> result = new ArrayList<>();
        for (BluetoothGattService service : services) {
            List<GattCharacteristic> characteristics = new ArrayList<>();
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                List<GattDescriptor> descriptors = new ArrayList<>();
                for (BluetoothGattDescriptor d : c.getDescriptors()) {
                    descriptors.add(new GattDescriptor(d.getUuid(), d.getValue()));
                }
                characteristics.add(new GattCharacteristic(c.getUuid(), descriptors));
            }
            result.add(new GattService(service.getUuid(), characteristics));
        }
        return new GattServices(result);
    }

    private class GattCallback extends BluetoothGattCallback {
        private final String mac;

        GattCallback(String mac) {
            this.mac = mac;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            boolean connected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
            GattEvents.ConnectStatusEvents.ConnectStatusListener statusListener = statusListeners.get(mac);
            if (statusListener != null) {
                statusListener.onStatusChanged(gatt.getDevice().getAddress(), connected ? STATUS_CONNECTED : STATUS_DISCONNECTED);
            }
            if (connected) {
                gatt.discoverServices();
                return;
            }
            GattEvents.Callbacks.ConnectGattListener listener = connectListeners.remove(mac);
            if (listener != null) {
                listener.onConnected(status == BluetoothGatt.GATT_SUCCESS ? STATUS_FAILED : status, null);
            }
            gatts.remove(mac);
            gatt.close();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            GattEvents.Callbacks.ConnectGattListener listener = connectListeners.remove(mac);
            if (listener != null) {
                listener.onConnected(status, status == BluetoothGatt.GATT_SUCCESS ? toGattServices(gatt.getServices()) : null);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            GattEvents.Callbacks.ReadGattListener listener = readListeners.remove(mac);
            if (listener != null) {
                listener.onRead(status, characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            GattEvents.Callbacks.WriteGattListener listener = writeListeners.remove(mac);
            if (listener != null) {
                listener.onWrite(status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            GattEvents.Callbacks.NotifyCharacterListener listener = notifyListeners.get(mac);
            if (listener != null) {
                listener.onNotify(characteristic.getService().getUuid(), characteristic.getUuid(), characteristic.getValue());
            }
        }
    }
}
