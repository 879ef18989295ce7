/*
 * Asks the user to confirm or choose a country, either before entering the home screen or when
 * called back from city selection. If GPS is on at creation, location starts, and a resolved
 * country name fills the text field. The choose button and the field both open
 * ChooseCountryActivity, and the country it returns replaces the text. Confirming shows a dialog;
 * yes saves the country. On a first open (IS_FIRST_OPEN missing or true) it then starts the SDK
 * and goes to HomeActivity; otherwise it returns RESULT_OK. The field dlg holds the single current
 * dialog and is dismissed before each new one.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.bean.AddressLocal;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;
import com.galdarix.uhome.goodair.utils.HaierDebug;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.widget.DialogHelper;

/**
 * @Description: 国家配置
 */

public class ConfirmCountryActivity extends LocationActivity implements View.OnClickListener{
    protected static final int REQUEST_CHOOSE_COUNTRY = 1003;
    private static final String TAG = "CCA lyl";
    private final int GPS_REQUEST_CODE = 1002;
    /**
     * When this extra is absent it is read as true; CitySelectActivity passes false to get a
     * result back instead of the home screen.
     */
    public static final String IS_FIRST_OPEN = "isFirstOpen";
    private TextView mTvCountry;
    /**
     * At most one dialog is tracked; each show method calls dialogDismiss before replacing it.
     */
    private Dialog dlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_country);

        mTvCountry = (TextView) findViewById(R.id.et_current_country);
        findViewById(R.id.btn_choose_country).setOnClickListener(this);
        findViewById(R.id.btn_country_confirm).setOnClickListener(this);
        findViewById(R.id.et_current_country).setOnClickListener(this);

        initActionBar();
        // With GPS off no location starts, and the user has to choose the country by hand.
        if (isGpsOpened()) {
            startLocation();
        }
    }

    @Override
    protected void onLocationChanged(AddressLocal location) {
        // Closes the progress dialog opened by onStartLocation, whether or not a location arrived.
        stopProgressDialog();
        if (location != null) {
            HaierDebug.log("ConfirmCountryActivity", "location = " + location.toString());
            // The country part of the address is matched in the database; without a match the
            // field keeps its current text.
            TCity tCity = DataBaseManager.getInstance(this).getCountryByName(location.getAddress0());
            if (tCity != null) {
                mTvCountry.setText(tCity.getCounen());
            }
        }
    }

    @Override
    protected void onStartLocation() {
        showProgressDialog();
    }

    /**
     * Runs after returning from location settings: with GPS now on it goes to the home screen,
     * otherwise it shows the GPS prompt again.
     */
    private void GPSSetting() {
        HaierLogger.d(TAG, "GPSSetting()");

        if (isGpsOpened()) {
            goNextActivity();
        } else {
            showGPSConfirmDlg();
        }
    }

    private void checkBeforeEnterHomeActivity() {
        HaierLogger.d(TAG, "checkBeforeEnterHomeActivity(), android ver = " + Build.VERSION.SDK_INT);

        // Only logs the SDK level before moving on.
        goNextActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HaierLogger.d(TAG, "onActivityResult: requestCode = " + requestCode);

        switch (requestCode) {
        case REQUEST_CHOOSE_COUNTRY:
            // Only an OK result carrying data replaces the field, using its "country" extra.
            if (resultCode == RESULT_OK && data != null) {
                String country = data.getStringExtra("country");
                mTvCountry.setText(country);
            }
            break;

        case GPS_REQUEST_CODE:
            // The settings screen's result code is ignored; only the GPS state decides what
            // happens next.
            GPSSetting();
            break;

        default:
            break;
        }
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            // 设置自定义的标题
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View actionBarView = inflater.inflate(R.layout.actionbar_layout, null);
            TextView title = (TextView) actionBarView.findViewById(R.id.action_title);
            ImageButton goBack = (ImageButton) actionBarView.findViewById(R.id.left_icon);
            ImageButton add = (ImageButton) actionBarView.findViewById(R.id.right_icon);
            title.setText(R.string.choose_country);
            // Both icons are hidden, so the action bar offers no way back from this screen.
            goBack.setVisibility(View.INVISIBLE);
            add.setVisibility(View.INVISIBLE);
            actionBar.setCustomView(actionBarView);
        }
    }

    private void showGPSConfirmDlg() {
        DialogHelper dialogHelper = new DialogHelper(this);

        dialogDismiss();
        // The first listener opens location settings under GPS_REQUEST_CODE, and the second ends
        // the app.
        dlg = dialogHelper.bindHintDialog(R.string.hint_str, R.string.location_hint,
            R.string.location_go_next, R.string.location_go_setting, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_REQUEST_CODE);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDismiss();
                    // Kills the app's own process, since the user declined to turn on location.
                    Process.killProcess(Process.myPid());
                }
            });
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    private void goNextActivity() {
        // Posting to the UI thread lets this be called from any thread; it closes the progress
        // dialog, opens HomeActivity and finishes.
        runOnUiThread(new Runnable() {
            public void run() {
                stopProgressDialog();
                HaierLogger.d(TAG, "goNextActivity:  HomeActivityClass");
                Intent intent = new Intent(ConfirmCountryActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
            }

        });
    }

    /**
     * @Description: 国家选择提示框
     * @param curCountry
     *            当前国家
     */
    private void showCountryConfirmDlg(String curCountry) {
        DialogHelper dialogHelper = new DialogHelper(this);

        dialogDismiss();
        String content = getString(R.string.confirm_country);
        dlg = dialogHelper.bindHintDialog(getString(R.string.hint_str), String.format(content, curCountry),
            getString(R.string.btn_str_yes), getString(R.string.btn_str_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDismiss();

                    // Saves the field's trimmed text as it is when yes is tapped.
                    saveCountry(mTvCountry.getText().toString().trim());

                    // On a first open the SDK starts and the home screen follows; otherwise the
                    // caller gets RESULT_OK, which makes CitySelectActivity reload its provinces.
                    if (getIntent().getBooleanExtra(IS_FIRST_OPEN, true)) {
                        // This progress dialog is closed in goNextActivity.
                        showProgressDialog();
                        HaierLogger.d(TAG, "will start sdk");
                        ((AirDeviceApplication) getApplication()).startSdk();
                        checkBeforeEnterHomeActivity();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDismiss();
                }
            });
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    private void showNoneCountryDlg() {
        DialogHelper dialogHelper = new DialogHelper(this);

        dialogDismiss();
        // Shown when the field is empty, and only dismisses itself.
        dlg = dialogHelper.bindHintDialog(R.string.hint_str, R.string.please_choose_country, R.string.btn_str_yes,
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogDismiss();
                }
            });
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    private void dialogDismiss() {
        // Safe to call repeatedly: with no dialog tracked it does nothing.
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.btn_country_confirm: {
            // 国家/地区选择确认
            String curCountry = mTvCountry.getText().toString().trim();

            // Text that is empty after trimming, such as all spaces, asks the user to choose a
            // country first.
            if (!TextUtils.isEmpty(curCountry)) {
                showCountryConfirmDlg(curCountry);
            } else {
                showNoneCountryDlg();
            }
        }
            break;

        case R.id.et_current_country:
        case R.id.btn_choose_country: {
            // 国家/地区选择
            Intent intent = new Intent(this, ChooseCountryActivity.class);
            // Passes the current text so the chooser can see the present selection.
            intent.putExtra("countryName", mTvCountry.getText().toString().trim());
            startActivityForResult(intent, REQUEST_CHOOSE_COUNTRY);
        }
            break;

        default:
            break;

        } // end switch
    }
}
