/*
 * Describes one selectable device type: its icon resource, type code, display name and list of
 * model ids. It is Serializable so DeviceBindNewActivity and its fragments can carry it in a
 * Bundle under DEVICE_TYPE_KEY.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.support.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 设备类型实体类
 */


public class DeviceTypeInfo implements Serializable {

    /**
     * This IntDef has source retention, so lint checks setType arguments but nothing is enforced
     * at run time. The codes start at 1.
     */
    @IntDef({AC, AIR_PURIFIER, AIR_CUBE, DESK_AIR_PURIFIER, WINDOW_AC, WINDOW_SERENITY_AC, AIR_PURIFIER_CUBE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    /**
     * 分体挂机
     */
    public static final int AC = 0x1;

    /**
     * 净化器
     */
    public static final int AIR_PURIFIER = 0x2;

    /**
     * 冰益方
     */
    public static final int AIR_CUBE = 0x3;

    /**
     * 桌面净化器
     */
    public static final int DESK_AIR_PURIFIER = 0x4;

    /**
     * 窗机
     */
    public static final int WINDOW_AC = 0x5;

    /**
     * 静境
     */
    public static final int WINDOW_SERENITY_AC = 0x6;

    /**
     * 净控小方
     */
    public static final int AIR_PURIFIER_CUBE = 0x7;

    /**
     * A fixed value lets a serialized instance in saved state still match this class when it is
     * read back.
     */
    private static final long serialVersionUID = 2904036492686835270L;

    private int iconRes;                        // 设备图标

    @Type
    private int type;

    private String name;                        // 设备名称

    private List<String> typeIdList;            // 设备型号列表

    public DeviceTypeInfo() {}

    /**
     * This constructor does not set type, so it stays 0, which is none of the Type constants,
     * until setType is called. The list reference is stored as given.
     */
    public DeviceTypeInfo(int iconRes, List<String> typeIdList, String name) {
        this.iconRes = iconRes;
        this.typeIdList = typeIdList;
        this.name = name;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    @Type
    public int getType() {
        return type;
    }

    public void setTypeIdList(List<String> typeIdList) {
        this.typeIdList = typeIdList;
    }

    public List<String> getTypeIdList() {
        return typeIdList;
    }
}
