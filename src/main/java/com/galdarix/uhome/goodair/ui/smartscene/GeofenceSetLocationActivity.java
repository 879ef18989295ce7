/*
 * Lets the user pick a point on a Google map and returns it as the activity result. onCreate sets
 * a bare FrameLayout as the content, places a SupportMapFragment in it and requests the map
 * asynchronously. onMapReady then installs a tap listener that records the point and redraws the
 * marker and circle. The OK button in the custom action bar reads that recorded point, so a result
 * can only be produced once the map has loaded and been tapped.
 */
package com.galdarix.uhome.goodair.ui.smartscene;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map on which the user taps the centre of the home geofence. OK returns it to
 * GeofenceOptionAcitivity as "geoCenterLat"/"geoCenterLon" with result code 11111, the code that
 * screen checks.
 */
public class GeofenceSetLocationActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Set in onMapReady and used only by the tap listener installed there.
     */
    private GoogleMap mMap;
    /**
     * Last tapped point, replaced on every tap and read by the OK button.
     */
    private LatLng mCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id lets the map fragment be added into this container and looked up again by the
        // same id.
        container.setId(R.id.contentFrame);
        setContentView(container);
        // After a configuration change the fragment manager restores the earlier map fragment into
        // this container, so it is reused instead of a second map being stacked on top.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, mapFragment).commit();
        }
        // onMapReady runs later on the main thread; until then no tap listener exists and taps do
        // nothing.
        mapFragment.getMapAsync(this);
        initActionBar();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mCenter = latLng;
                // Clearing first drops the previous marker and circle, so only the latest centre
                // is drawn.
                mMap.clear();
                mMap.addMarker(new MarkerOptions().position(latLng));
                // CircleOptions takes the radius in metres.
                mMap.addCircle(new CircleOptions().center(latLng)
                        .radius(SmartSceneBaseActivity.GEOFENCE_RADIUS));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }
        });
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // The standard title, home and up parts are hidden so that only the custom view set at the
        // end shows.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_title_layout, null);
        view.findViewById(R.id.left_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.action_title);
        // A missing sceneType counts as 2. A value of 2 shows name1 and any other value shows
        // name2, the same mapping GeofenceToggleMessageActivity uses.
        title.setText(getIntent().getIntExtra("sceneType", 2) == 2
                ? R.string.scene_list_mode_name1 : R.string.scene_list_mode_name2);
        TextView right = (TextView) view.findViewById(R.id.right_icon);
        right.setText(R.string.ok);
        // Removing the drawables leaves the right slot as plain OK text.
        right.setCompoundDrawables(null, null, null, null);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is returned until a point has been tapped.
                if (mCenter == null) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("geoCenterLat", mCenter.latitude);
                data.putExtra("geoCenterLon", mCenter.longitude);
                setResult(11111, data);
                finish();
            }
        });
        actionBar.setCustomView(view);
    }
}
