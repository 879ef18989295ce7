/*
 * Wraps the outcome of a device operation as a coarse UpDeviceError category plus a readable
 * description. It can be built directly from a category and text, or from an SDK error constant.
 * The SDK constructor folds the many SDK codes into the few categories callers check, and keeps
 * the SDK code's name and number in the description.
 */
package com.galdarix.uhome.updevice;

import com.galdarix.uhome.usdk.api.uSDKErrorConst;

/**
 * 设备相关操作执行结果
 *
 * @see com.galdarix.uhome.updevice.device.UpDevice
 */
public class UpDeviceResult {

    private final String           description;
    private final UpDeviceError error;

    /**
     * 以错误类型和描述创建操作结果
     *
     * @param error       异常
     * @param description 描述
     */
    public UpDeviceResult(UpDeviceError error, String description) {
        this.error = error;
        this.description = description;
    }

    /**
     * 以 SDK 返回的返回值创建一个 对象，此处明确一下两个值各自代表的含义：
     * - description：SDK 错误码名称及其编号。
     * - error：从 SDK 错误码进一步确认到的异常类型。
     *
     * @param errorConst SDK 通知的返回值
     * @see uSDKErrorConst
     */
    public UpDeviceResult(uSDKErrorConst errorConst) {
        // The description is the constant's name followed by its numeric id in parentheses, so the
        // exact SDK code survives even when the category is the generic FAIL.
        description = errorConst.name() + " (" + errorConst.getErrorId() + ")";
        // Only RET_USDK_OK, ERR_USDK_TIMEOUT, ERR_USDK_INVALID_PARAM and ERR_USDK_NOT_SUPPORT get
        // their own category; every other constant falls to FAIL, and LOWPOWER is never produced
        // by this constructor.
        switch (errorConst) {
            case RET_USDK_OK:
                error = UpDeviceError.OK;
                break;
            case ERR_USDK_TIMEOUT:
                error = UpDeviceError.TIMEOUT;
                break;
            case ERR_USDK_INVALID_PARAM:
            case ERR_USDK_NOT_SUPPORT:
                error = UpDeviceError.INVALID;
                break;
            default:
                error = UpDeviceError.FAIL;
                break;
        }
    }

    public String getDescription() {
        return description;
    }

    public UpDeviceError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "UpDeviceResult: " + error.name() +  " " + description;
    }
}
