/*
 * Identifies the calling app in requests by app id, app version and client id, and is embedded in
 * DevListReqData as sctx. The no-argument constructor leaves all three null until the setters run.
 * The three-argument constructor sets them in the order appId, appVersion, clientId without
 * validation, and since all three are strings, swapped arguments are not caught.
 */
package com.galdarix.uhome.goodair.data.bean.request;

import java.io.Serializable;

public class ServiceContext implements Serializable {

    private static final long serialVersionUID = 1700208009443937600L;
    private String appId;
    private String appVersion;
    private String clientId;

    public ServiceContext() {
    }

    public ServiceContext(String appId, String appVersion, String clientId) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.clientId = clientId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
