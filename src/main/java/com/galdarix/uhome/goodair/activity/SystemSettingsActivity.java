/*
 * Shows the system settings screen: rows for about, logout, account cancellation and privacy, plus
 * two toggles that read their state from PreferenceConstant and write it back on each click.
 * onCreate sets the layout, builds a custom action bar and wires the listeners, then shows or
 * hides the logout and cancellation entries by login state. Logout always passes through a
 * confirmation dialog (showDialog) before doLogout runs. doLogout subscribes to the repository
 * logout call, then opens the login screen, broadcasts the logout, clears the per-device
 * self-clean preferences and finishes this screen after a delay.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.widget.DialogHelper;

import rx.Subscriber;

import java.util.List;

/**
 * Acts as the click listener for the four setting rows and as a dialog cancel listener, so
 * cancelling the progress dialog takes it down through stopProgressDialog.
 */
public class SystemSettingsActivity extends BaseActivity
        implements View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String TAG = "SystemSettingsActivity";

    private android.support.v7.app.ActionBar mActionBar;
    private RelativeLayout mAboutUs;
    private Button mLogout;
    private View mCancellation;
    private RelativeLayout mPrivacy;
    private ToggleButton tbControlVibration, tbHour24;
    /**
     * Holds the confirmation dialog built in showDialog so that both button listeners can dismiss
     * it; only the cancel path clears it back to null.
     */
    Dialog dlg;

    /**
     * mUrl and mTitle are filled by languageType just before showProtocol puts them into the
     * intent extras.
     */
    private String mUrl;
    private String mTitle;

    /**
     * Returns true when a user is logged in; otherwise it opens the login screen as a side effect
     * and returns false, so a caller can guard an action with a single call.
     */
    private boolean checkLoginStatus() {
        if (AirDeviceApplication.isLogin()) {
            return true;
        }
        startLoginActivity();
        return false;
    }

    /**
     * The progress dialog is shown before subscribing, and both onCompleted and onError stop it,
     * so it is never left up when the stream ends. All navigation and cleanup happen in onNext,
     * once per result emitted.
     */
    private void doLogout() {
        showProgressDialog(getString(R.string.string_exiting));

        DataManager.instance().getCommonRepository().logout()
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {
                        stopProgressDialog();
                        showToast(R.string.logout_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopProgressDialog();
                        showToast(ManagerError.getErrorInfo(SystemSettingsActivity.this, e));
                    }

                    @Override
                    public void onNext(BaseResult result) {
                        Intent intent = new Intent(SystemSettingsActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Re-reads AirDeviceApplication.isLogin at this moment, so the two buttons
                        // are hidden only if the login state has already changed by the time
                        // onNext runs.
                        updateLogoutButtonIfNecessary();
                        android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext())
                                .sendBroadcast(new Intent().setAction("com.haieruhome.internationanl.ACTION.logout"));
                        // Preference cleanup runs only for an OK result. Each key joins a prefix,
                        // the device MAC and the current user id, so with two MACs four entries
                        // are reset: two self_clean_inproduct entries to an empty string and two
                        // self_clean_assembly entries to 0.
                        if (result.isResultOk()) {
                            List<String> macList = UserManager.getInstance(SystemSettingsActivity.this).getAirUser().getUserMacList();
                            HaierLogger.d(TAG, "clearUser: mac list" + macList);
                            for (String mac : macList) {
                                DataManager.instance().getPreference().put("self_clean_inproduct_" + mac + "_" + PreferenceConstant.getUserId(), "");
                                DataManager.instance().getPreference().put("self_clean_assembly_" + mac + "_" + PreferenceConstant.getUserId(), 0);

                            }
                        }
                        // The Handler is bound to the looper of the thread onNext runs on, and
                        // finish() runs 3000 ms later, not at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);
                    }
                });
    }

    /**
     * Replaces the default title with a custom view whose title is the settings string. The right
     * icon's drawable is cleared so only the left back icon and the title show, and the left icon
     * goes through onBackPressed. Without an action bar the method returns and nothing is
     * inflated.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        View cv = LayoutInflater.from(this)
                .inflate(R.layout.actionbar_layout, null);
        TextView tv = cv.findViewById(R.id.action_title);
        tv.setText(R.string.system_settings);
        ImageButton ib = cv.findViewById(R.id.right_icon);
        ib.setImageDrawable(null);
        ib = cv.findViewById(R.id.left_icon);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mActionBar.setCustomView(cv);
    }

    /**
     * Each toggle is set from its stored preference before any listener is attached, and it saves
     * through a click listener rather than a checked-change listener. So setChecked here never
     * writes back; only a user tap, after the toggle has flipped, stores the new isChecked value.
     */
    private void initViews() {
        mAboutUs = findViewById(R.id.about_us);
        mAboutUs.setOnClickListener(SystemSettingsActivity.this);
        mLogout = findViewById(R.id.logout_btn);
        mLogout.setOnClickListener(SystemSettingsActivity.this);
        mCancellation = findViewById(R.id.cancellation);
        mCancellation.setOnClickListener(SystemSettingsActivity.this);
        mPrivacy = findViewById(R.id.private_protocol);
        mPrivacy.setOnClickListener(SystemSettingsActivity.this);

        tbControlVibration = findViewById(R.id.tb_device_vibration);
        tbHour24 = findViewById(R.id.tb_hour_24);
        tbControlVibration.setChecked(PreferenceConstant.isControlDeviceVibrator());
        tbHour24.setChecked(PreferenceConstant.isHour24());
        tbControlVibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceConstant.setIsControlDeviceVibrator(tbControlVibration.isChecked());
            }
        });
        tbHour24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceConstant.setIsHour24(tbHour24.isChecked());
            }
        });

    }

    /**
     * Picks the agreement URL by phone language. Both "zh" and "zh-tw" give the zh-tw parameter,
     * and "iw" gives "he". For any unlisted code mUrl keeps its earlier value, which is null on
     * the first call. The title is set every time. A switch on a null String throws
     * NullPointerException, so LocalUtil.getLanguage must return non-null here.
     */
    private void languageType() {
        mTitle = getString(R.string.privary_statement_title1);
        String language = LocalUtil.getLanguage(this);
        //Select different language according to phone language
        switch (language) {
            case "en":
                mUrl = "https://agreement.example/userweb/agreement?v=v1.0.0&lg=en";
                break;
            case "fr":
                mUrl = "https://agreement.example/userweb/agreement?v=v1.0.0&lg=fr";
                break;
            case "it":
                mUrl = "https://agreement.example/userweb/agreement?v=v1.0.0&lg=it";
                break;
            case "es":
                mUrl = "https://agreement.example/userweb/agreement?v=v1.0.0&lg=es";
                break;
            case "pl":
                mUrl = "https://agreement.example/userweb/agreement?v=v1.0.0&lg=pl";
                break;
            case "ru":
                mUrl = "https://agreement.example/userweb/agreement?v=v1.0.0&lg=ru";
                break;
            case "cs":
                mUrl = "https://agreement.example/userweb/agreement?v=v1.0.0&lg=cs";
                break;
            case "zh":
                mUrl = "https://agreement.example/userweb/agreement?v=v1.0.0&lg=zh-tw";
                break;
            case "zh-tw":
                mUrl = "https://agreement.example/userweb/agreement?v=v1.0.0&lg=zh-tw";
                break;
            case "iw":
                mUrl = "https://agreement.example/userweb/agreement?v=v1.0.0&lg=he";
                break;
            case "el":
                mUrl = "https://agreement.example/userweb/agreement?v=v1.0.0&lg=el";
                break;
            case "pt":
                mUrl = "https://agreement.example/userweb/agreement?v=v1.0.0&lg=pt";
                break;
        }

    }


    private void showDeclaration() {
        Intent intent = new Intent(SystemSettingsActivity.this, DeclareActivity.class);
        startActivity(intent);
    }

    private void showPrivate() {
        Intent intent = new Intent(SystemSettingsActivity.this, PrivateActivity.class);
        startActivity(intent);
    }

    /**
     * Calls languageType first so the URL and title extras match the current phone language each
     * time the protocol page opens.
     */
    private void showProtocol() {
        languageType();

        Intent intent = new Intent(SystemSettingsActivity.this, PrivacyContentActivity.class);
        intent.putExtra("url", mUrl);
        intent.putExtra("title", mTitle);
        startActivity(intent);
    }

    private void startLoginActivity() {
        Intent intent = new Intent(SystemSettingsActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden buttons keep their space and the layout does
     * not shift.
     */
    private void updateLogoutButtonIfNecessary() {
        int state;
        if (AirDeviceApplication.isLogin()) {
            state = View.VISIBLE;
        } else {
            state = View.INVISIBLE;
        }
        mLogout.setVisibility(state);
        mCancellation.setVisibility(state);
    }

    /**
     * Only request code 3000 with RESULT_OK hides both account buttons and finishes this screen.
     * Any other result changes nothing here, and super is called in every case after the check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //返回到登入界面不显示注销按钮，同时finish
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            mLogout.setVisibility(View.INVISIBLE);
            mCancellation.setVisibility(View.INVISIBLE);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        stopProgressDialog();
    }

    /**
     * The privacy row opens PrivateActivity and the cancellation row opens DeclareActivity. Logout
     * does not call doLogout directly but goes through the confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_us:
                startActivity(new Intent(SystemSettingsActivity.this, AboutUsActivity.class));
                break;
            case R.id.logout_btn:
                showDialog();
                break;
            case R.id.cancellation:
                showDeclaration();
                break;
            case R.id.private_protocol:
                showPrivate();
                break;
            default:
                break;
        }
    }

    /**
     * The content view must be set before initViews looks up its views, and
     * updateLogoutButtonIfNecessary must come after initViews because it uses mLogout and
     * mCancellation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings_layout);
        initActionBar();
        initViews();
        updateLogoutButtonIfNecessary();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The confirm button dismisses the dialog and starts doLogout; the cancel button dismisses it
     * and clears dlg. The confirm listener reads dlg, which is assigned from bindHintDialog's
     * return before the dialog is shown, so it is set by the time any button can be clicked.
     * Touching outside the dialog does not close it, so the user has to choose a button.
     */
    void showDialog() {
        DialogHelper dh = new DialogHelper(this);
        dlg = dh.bindHintDialog(R.string.no_message, R.string.string_whether_to_exit, R.string.btn_str_yes, R.string.string_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                        doLogout();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != dlg) {
                            dlg.dismiss();
                            dlg = null;
                        }
                    }
                });
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }


}
