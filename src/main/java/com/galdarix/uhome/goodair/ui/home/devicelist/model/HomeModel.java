package com.galdarix.uhome.goodair.ui.home.devicelist.model;

import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.devices.bean.DeviceRoom;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.updevice.device.UpDevice;

import rx.Observable;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Home interactor
 */
public interface HomeModel<T> {
    /**
     * load device List
     */
    void getDeviceList(IUiCallback<List<T>> callback);

    /**
     * get device List
     */
    Observable<List<DeviceRoom>> refreshDeviceList(String userId);

    /**
     * get new version num
     */
    void getNewVersionCode(final IUiCallback<String> iroCallback);

    /**
     * get deviceMap
     * @return rxJava Observable
     */
    Observable<LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>>> getDeviceMap();
}
