/*
 * Models a response carrying one device's version details, on top of the shared result fields from
 * BaseResult. The nested beans mirror the JSON nesting: a version block with a base property, a
 * location and a list of modules, each module holding one block of software, hardware, protocol
 * and network details. With Gson, annotated fields match the key given and the others match by
 * field name under the instance's naming policy. Every field is a string, list or nested bean, so
 * an absent key leaves null rather than a default.
 */
package com.galdarix.uhome.goodair.devices.bean;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.goodair.data.bean.BaseResult;

import java.io.Serializable;
import java.util.List;

public class DeviceInfoResult extends BaseResult implements Serializable {
    /**
     * Explicit, so adding fields to this outer class does not by itself change the identifier the
     * stream checks.
     */
    private static final long serialVersionUID = -2480405901632424937L;

    /**
     * The key equals the field name, so the annotation only pins the JSON key against a later
     * rename of the field.
     */
    @SerializedName("deviceVersion")
    private DeviceVersionBean deviceVersion;

    public DeviceVersionBean getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(DeviceVersionBean deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * Has no explicit serialVersionUID, so the JVM derives one from the class shape; adding,
     * removing or retyping a field changes it and older serialized copies no longer load.
     */
    public static class DeviceVersionBean implements Serializable {
        @SerializedName("baseProperty")
        private BasePropertyBean baseProperty;
        /**
         * Device identifier and type stay plain strings; no parsing or validation happens here.
         */
        private String deviceId;
        private String deviceType;
        @SerializedName("location")
        private LocationBean location;
        @SerializedName("modules")
        private List<ModulesBean> modules;
        private String wifiType;

        public BasePropertyBean getBaseProperty() {
            return baseProperty;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public LocationBean getLocation() {
            return location;
        }

        public List<ModulesBean> getModules() {
            return modules;
        }

        public String getWifiType() {
            return wifiType;
        }

        public void setBaseProperty(BasePropertyBean baseProperty) {
            this.baseProperty = baseProperty;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setLocation(LocationBean location) {
            this.location = location;
        }

        public void setModules(List<ModulesBean> modules) {
            this.modules = modules;
        }

        public void setWifiType(String wifiType) {
            this.wifiType = wifiType;
        }

        /**
         * One element of the modules list, pairing two identifying strings with a single details
         * block.
         */
        public static class ModulesBean implements Serializable {
            private String moduleId;
            @SerializedName("moduleInfos")
            private ModuleInfosBean moduleInfos;
            private String moduleType;

            public String getModuleId() {
                return moduleId;
            }

            public ModuleInfosBean getModuleInfos() {
                return moduleInfos;
            }

            public String getModuleType() {
                return moduleType;
            }

            public void setModuleId(String moduleId) {
                this.moduleId = moduleId;
            }

            public void setModuleInfos(ModuleInfosBean moduleInfos) {
                this.moduleInfos = moduleInfos;
            }

            public void setModuleType(String moduleType) {
                this.moduleType = moduleType;
            }

            /**
             * All nine fields are strings, version numbers included, so they compare as text:
             * "1.10".compareTo("1.9") is negative because '1' sorts before '9'.
             */
            public static class ModuleInfosBean implements Serializable {
                private String configVers;
                private String hardwareType;
                private String hardwareVers;
                private String ip;
                private String platform;
                private String protocolVers;
                private String softwareType;
                private String softwareVers;
                /**
                 * Text rather than boolean, so a reader must compare the string;
                 * Boolean.parseBoolean accepts only "true", in any letter case, as true.
                 */
                private String supportUpgrade;

                public String getConfigVers() {
                    return configVers;
                }

                public String getHardwareType() {
                    return hardwareType;
                }

                public String getHardwareVers() {
                    return hardwareVers;
                }

                public String getIp() {
                    return ip;
                }

                public String getPlatform() {
                    return platform;
                }

                public String getProtocolVers() {
                    return protocolVers;
                }

                public String getSoftwareType() {
                    return softwareType;
                }

                public String getSoftwareVers() {
                    return softwareVers;
                }

                public String getSupportUpgrade() {
                    return supportUpgrade;
                }

                public void setConfigVers(String configVers) {
                    this.configVers = configVers;
                }

                public void setHardwareType(String hardwareType) {
                    this.hardwareType = hardwareType;
                }

                public void setHardwareVers(String hardwareVers) {
                    this.hardwareVers = hardwareVers;
                }

                public void setIp(String ip) {
                    this.ip = ip;
                }

                public void setPlatform(String platform) {
                    this.platform = platform;
                }

                public void setProtocolVers(String protocolVers) {
                    this.protocolVers = protocolVers;
                }

                public void setSoftwareType(String softwareType) {
                    this.softwareType = softwareType;
                }

                public void setSoftwareVers(String softwareVers) {
                    this.softwareVers = softwareVers;
                }

                public void setSupportUpgrade(String supportUpgrade) {
                    this.supportUpgrade = supportUpgrade;
                }
            }
        }

        /**
         * Coordinates are kept as strings; Double.parseDouble on one throws NullPointerException
         * if it is null and NumberFormatException if it is not numeric.
         */
        public static class LocationBean implements Serializable {
            private String cityCode;
            private String latitude;
            private String longitude;

            public String getCityCode() {
                return cityCode;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setCityCode(String cityCode) {
                this.cityCode = cityCode;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }
        }

        /**
         * Wraps a single model string, matching a JSON object under baseProperty rather than a
         * bare value.
         */
        public static class BasePropertyBean implements Serializable {
            private String model;

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }
        }
    }

}
