/*
 * Realm model for one update history record: a device MAC, a time kept as a string, and a success
 * flag. The public getters and setters go through the realmGet$/realmSet$ accessors, which a Realm
 * proxy subclass can override to read and write the database instead of these plain fields.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class UpdateHistory extends RealmObject {

    private String mac;
    private String time;
    /**
     * Boxed, so a record may hold null as well as true or false.
     */
    private Boolean isSuccess;

    /**
     * Only a proxy instance gets its object context injected; a plain new UpdateHistory() keeps
     * its data in these fields.
     */
    public UpdateHistory() {
        // Realm proxy initialisation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getMac() {
        return realmGet$mac();
    }

    public void setMac(String mac) {
        realmSet$mac(mac);
    }

    public Boolean getSuccess() {
        return realmGet$isSuccess();
    }

    public void setSuccess(Boolean success) {
        realmSet$isSuccess(success);
    }

    public String getTime() {
        return realmGet$time();
    }

    public void setTime(String time) {
        realmSet$time(time);
    }

    public Boolean realmGet$isSuccess() {
        return this.isSuccess;
    }

    public String realmGet$mac() {
        return this.mac;
    }

    public String realmGet$time() {
        return this.time;
    }

    public void realmSet$isSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void realmSet$mac(String mac) {
        this.mac = mac;
    }

    public void realmSet$time(String time) {
        this.time = time;
    }

}
