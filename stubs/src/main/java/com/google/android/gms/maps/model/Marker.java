// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (a marker shown on a GoogleMap stand-in).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions mOptions;
    private final List<Object> mShapes;

    public Marker(MarkerOptions options, List<Object> shapes) {
        mOptions = options;
        mShapes = shapes;
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public String getTitle() {
        return mOptions.title;
    }

    public void remove() {
        mShapes.remove(this);
    }
}
