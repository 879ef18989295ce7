/*
 * Plain data holder for one entry of a cloud device list, with the fields id, ol and upid mapped
 * from JSON keys of the same names; it has no behavior beyond getters, setters and toString.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import app.sdk.core.json.annotation.JsonField;

public class CloudDeviceInfo {

    @JsonField(name = "id")
    private String id;

    @JsonField(name = "ol")
    private String ol;

    @JsonField(name = "upid")
    private String upid;

    public String getId() {

        return this.id;
    }

    public String getOl() {

        return this.ol;
    }

    public String getUpid() {

        return this.upid;
    }

    public void setId(final String id) {

        this.id = id;
    }

    public void setOl(final String ol) {

        this.ol = ol;
    }

    public void setUpid(final String upid) {

        this.upid = upid;
    }

    @Override
    public String toString() {

        // The upid value is printed under the label uplus.
        return "CloudDeviceInfo{" +
                "id='" + id + '\'' +
                ", ol='" + ol + '\'' +
                ", uplus='" + upid + '\'' +
                '}';
    }
}
