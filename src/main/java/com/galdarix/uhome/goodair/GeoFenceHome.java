package com.galdarix.uhome.goodair;

/**
 * Entity mapped to table "GEO_FENCE_HOME": the home of a user for the geofence scenes.
 */
public class GeoFenceHome {

    private Long id;
    private String userId;

    public GeoFenceHome() {
    }

    public GeoFenceHome(Long id, String userId) {
        this.id = id;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
