/*
 * Models one device entry from a device-list response: identifiers, name, type, online flag, Wi-Fi
 * type, a combined permission block and a list of per-grant permissions, plus BaseResult's result
 * fields. The nested beans each hold three flags, view, set and control; PermissionsBean attaches
 * an authType string to an AuthBean. Every boolean is primitive, so an unset flag reads false,
 * never null. toString chains through List and the nested toString methods to print the permission
 * tree.
 */
package com.galdarix.uhome.goodair.devices.bean;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.goodair.data.bean.BaseResult;

import java.io.Serializable;
import java.util.List;

public class DevicesInfoBean extends BaseResult implements Serializable {

    /**
     * The same number as DevicesInfoListResult's; each class checks only its own stream data, so
     * the match has no effect.
     */
    private static final long serialVersionUID = -2480405901632424935L;

    private String deviceId;
    private String deviceName;
    private String deviceType;
    private boolean online;
    @SerializedName("totalPermission")
    private TotalPermissionBean totalPermission;
    private String wifiType;
    /**
     * Null until set; the list is stored and returned as the same reference.
     */
    @SerializedName("permissions")
    private List<PermissionsBean> permissions;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public List<PermissionsBean> getPermissions() {
        return permissions;
    }

    public TotalPermissionBean getTotalPermission() {
        return totalPermission;
    }

    public String getWifiType() {
        return wifiType;
    }

    public boolean isOnline() {
        return online;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setPermissions(List<PermissionsBean> permissions) {
        this.permissions = permissions;
    }

    public void setTotalPermission(TotalPermissionBean totalPermission) {
        this.totalPermission = totalPermission;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    /**
     * Strings are quoted and nulls print as null, e.g. deviceId='null'; the permissions list
     * prints through List.toString, giving
     * permissions=[PermissionsBean{auth=AuthBean{control=true, set=true, view=true},
     * authType='owner'}] for the sample in the nested comments.
     */
    @Override
    public String toString() {
        return "DevicesInfoBean{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", online=" + online +
                ", totalPermission=" + totalPermission +
                ", wifiType='" + wifiType + '\'' +
                ", permissions=" + permissions +
                '}';
    }

    /**
     * Holds the combined flags; they are only written through setters, with no rule tying them to
     * the per-grant flags in permissions.
     */
    public static class TotalPermissionBean implements Serializable {
        /**
         * control : true
         * set : true
         * view : true
         */

        private boolean control;
        private boolean set;
        private boolean view;

        public boolean isControl() {
            return control;
        }

        public boolean isSet() {
            return set;
        }

        public boolean isView() {
            return view;
        }

        public void setControl(boolean control) {
            this.control = control;
        }

        public void setSet(boolean set) {
            this.set = set;
        }

        public void setView(boolean view) {
            this.view = view;
        }
    }

    /**
     * One grant: authType is a free string, owner in the sample, and auth holds its three flags;
     * auth stays null until set.
     */
    public static class PermissionsBean implements Serializable {
        /**
         * auth : {"control":true,"set":true,"view":true}
         * authType : owner
         */

        @SerializedName("auth")
        private AuthBean auth;
        private String authType;

        public AuthBean getAuth() {
            return auth;
        }

        public String getAuthType() {
            return authType;
        }

        public void setAuth(AuthBean auth) {
            this.auth = auth;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        @Override
        public String toString() {
            return "PermissionsBean{" +
                    "auth=" + auth +
                    ", authType='" + authType + '\'' +
                    '}';
        }

        /**
         * Same three flags as TotalPermissionBean but a separate type, so one cannot be assigned
         * to the other; only this one overrides toString.
         */
        public static class AuthBean implements Serializable {
            /**
             * control : true
             * set : true
             * view : true
             */

            private boolean control;
            private boolean set;
            private boolean view;

            public boolean isControl() {
                return control;
            }

            public boolean isSet() {
                return set;
            }

            public boolean isView() {
                return view;
            }

            public void setControl(boolean control) {
                this.control = control;
            }

            public void setSet(boolean set) {
                this.set = set;
            }

            public void setView(boolean view) {
                this.view = view;
            }

            /**
             * Prints the three flags unquoted, e.g. AuthBean{control=true, set=false, view=true}.
             */
            @Override
            public String toString() {
                return "AuthBean{" +
                        "control=" + control +
                        ", set=" + set +
                        ", view=" + view +
                        '}';
            }
        }
    }
}
