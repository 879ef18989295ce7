/*
 * Shows a Celsius or Fahrenheit choice for one air conditioner, found by the MAC address in the
 * starting intent. Tapping either row marks it and updates a local TemperatureInfo. The save text
 * in the custom action bar hands that info to TemperaturePresenter, which calls back into the view
 * methods here. The screen finishes only when the device confirms the save; on failure it redraws
 * the held unit and shows a toast. If no matching AirConditionDevice is found, no presenter is
 * made and saving does nothing.
 */
package com.galdarix.uhome.goodair.temperature;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.widget.MessageDialog;
import com.galdarix.uhome.updevice.device.UpDevice;

/**
 * Lets the user choose between Celsius and Fahrenheit for an air conditioner.
 */
public class TemperatureSettingActivity extends BaseActivity implements View.OnClickListener, ITemperatureInfoView {
    private ImageView mCelsiusImageView;
    private ImageView mFahrenheitImageView;

    /**
     * Tracks the row the user picked; it is what save sends, and it is reset whenever presenter
     * results are drawn.
     */
    private TemperatureInfo mTemperatureInfo = new TemperatureInfo();
    /**
     * Intent extra key for the device MAC that onCreate looks up.
     */
    public static final String MAC_KEY = "mac";
    private TemperaturePresenter mTemperaturePresenter;
    private MessageDialog mMessageDialog;

    private void changeCurrentTemperature(TemperatureInfo info) {
        // Anything other than a non-null CELSIUS info, including null, selects the Fahrenheit row.
        boolean isCelsius = info != null && info.getType().equals(TemperatureInfo.Type.CELSIUS);
        onItemClicked(isCelsius);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionBarView = inflater.inflate(R.layout.actionbar_title_layout, null);
        TextView title = (TextView) actionBarView.findViewById(R.id.action_title);
        title.setText(R.string.temperature_hint);
        title.setTextColor(getResources().getColor(R.color.light_blue));
        TextView saveButton = (TextView) actionBarView.findViewById(R.id.right_icon);
        saveButton.setText(R.string.string_save);
        saveButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        saveButton.setOnClickListener(this);
        TextView back = (TextView) actionBarView.findViewById(R.id.left_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBar.setCustomView(actionBarView);
    }

    private void initViews() {
        mCelsiusImageView = (ImageView) findViewById(R.id.celsius);
        mFahrenheitImageView = (ImageView) findViewById(R.id.fahrenheit);

        findViewById(R.id.fahrenheit_part).setOnClickListener(this);
        findViewById(R.id.celsius_part).setOnClickListener(this);
    }

    /**
     * Swaps which check image is visible and records the matching type, so the shown mark and the
     * info sent on save stay in step.
     */
    private void onItemClicked(boolean isCelsius) {
        if (isCelsius) {
            mCelsiusImageView.setVisibility(View.VISIBLE);
            mFahrenheitImageView.setVisibility(View.GONE);
            mTemperatureInfo.setType(TemperatureInfo.Type.CELSIUS);
        } else {
            mCelsiusImageView.setVisibility(View.GONE);
            mFahrenheitImageView.setVisibility(View.VISIBLE);
            mTemperatureInfo.setType(TemperatureInfo.Type.FAHRENHEIT);
        }
    }

    @Override
    public void dismissProgressDialog() {
        stopProgressDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.celsius_part:
                onItemClicked(true);
                break;
            case R.id.fahrenheit_part:
                onItemClicked(false);
                break;
            // right_icon is the save text placed in the action bar by initActionBar; it is ignored
            // when onCreate found no air conditioner.
            case R.id.right_icon:
                if (mTemperaturePresenter != null) {
                    mTemperaturePresenter.saveTemperatureInfo(mTemperatureInfo);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_setting_layout);
        initActionBar();
        initViews();
        // The device is looked up by MAC through the current user's device manager; any result
        // that is not an AirConditionDevice leaves the presenter null.
        String mac = getIntent().getStringExtra(MAC_KEY);
        UserManager userManager = UserManager.getInstance(getApplicationContext());
        UpDevice device = userManager.getAirUser().deviceManager.getDevice(mac);
        if (device instanceof AirConditionDevice) {
            mTemperaturePresenter = new TemperaturePresenter((AirConditionDevice) device, this);
            // Runs after initViews, since drawing the current unit needs the two check images
            // already found.
            mTemperaturePresenter.getTemperatureInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetTemperatureInfo(TemperatureInfo info) {
        changeCurrentTemperature(info);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSetTemperatureInfo(TemperatureInfo info) {
        // After a failed save this receives the model's earlier info, so the user's unsaved pick
        // is overwritten on screen and in mTemperatureInfo.
        changeCurrentTemperature(info);
    }

    @Override
    public void onSuccess() {
        // Called only after a successful save, so the screen closes once the device has accepted
        // the unit.
        finish();
    }

    @Override
    public void showErrorMessage(int errorResult) {
        // Resolves a string resource id, such as the error ids chosen by TemperatureModelImpl,
        // before showing it.
        showErrorMessage(getString(errorResult));
    }

    @Override
    public void showErrorMessage(String info) {
        Toast.makeText(AirDeviceApplication.getContext(), info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog() {
        super.showProgressDialog();
    }
}
