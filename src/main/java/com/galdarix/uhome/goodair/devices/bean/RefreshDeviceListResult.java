/*
 * Top of the city, room and device tree: a result whose list holds ClassDevInfoPo entries, each
 * carrying a city identifier and its rooms, which in turn hold DeviceInfoPo entries.
 */
package com.galdarix.uhome.goodair.devices.bean;

import com.galdarix.uhome.goodair.data.bean.BaseResult;

import java.io.Serializable;
import java.util.List;

public class RefreshDeviceListResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = 8276039236127692845L;
    private List<ClassDevInfoPo> cityListResult;

    public List<ClassDevInfoPo> getCityListResult() {
        return cityListResult;
    }

    public void setCityListResult(List<ClassDevInfoPo> cityListResult) {
        this.cityListResult = cityListResult;
    }
}
