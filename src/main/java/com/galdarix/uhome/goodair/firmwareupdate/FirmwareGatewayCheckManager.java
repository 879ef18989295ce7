/*
 * Records in memory which device MACs have had their gateway checked since the process started.
 * The list is static, so every instance shares it, and nothing is persisted.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专门用来管理每次app启动之后，每个设备网关检测之后的数据情况
 * 这个manager只是管理网关检测的，所以不需要持久化和uid绑定等功能
 * 仅用来标记该设备检测过一次
 * 
 */

public class FirmwareGatewayCheckManager {

    /**
     * setChecked does not skip duplicates, so a MAC may appear more than once; isChecked still
     * returns true.
     */
    public static List<String> sDeviceMacChecked = new ArrayList<>();

    public FirmwareGatewayCheckManager() {
    }

    /**
     * 判断该设备是否已经检测过了
     * @param MAC
     * @return  true - 已经检测过了
     *
     */
    public boolean isChecked(String MAC){
        // isChecked throws on a null or empty MAC, while setChecked silently ignores one.
        if (TextUtils.isEmpty(MAC)){
            throw new IllegalArgumentException("mac is null!");
        }
        if (sDeviceMacChecked.contains(MAC)){
            return true;
        }else {
            return false;
        }
    }

    public void setChecked(String MAC) {
        if (TextUtils.isEmpty(MAC)){
            return;
        }
        sDeviceMacChecked.add(MAC);
    }
}
