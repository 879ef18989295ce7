// Stand-in for Google Maps' com.google.android.gms.maps.model.Circle (a circle shown on a GoogleMap stand-in).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final CircleOptions mOptions;
    private final List<Object> mShapes;

    public Circle(CircleOptions options, List<Object> shapes) {
        mOptions = options;
        mShapes = shapes;
    }

    public LatLng getCenter() {
        return mOptions.center;
    }

    public double getRadius() {
        return mOptions.radius;
    }

    public void remove() {
        mShapes.remove(this);
    }
}
