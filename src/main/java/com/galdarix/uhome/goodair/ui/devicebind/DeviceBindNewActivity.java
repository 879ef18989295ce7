/*
 * Runs the multi-step device-binding flow in one container, showing one fragment per step, and
 * keeps the current step, bind type and starting arguments across recreation. onCreate builds a
 * custom action bar, then initFragment reads state from the saved Bundle or the launching Intent
 * and shows the starting step. showFragment sets the title, reuses a fragment found by tag or
 * creates one, and builds presenters for some steps. It then attaches a listener through
 * setFragmentListener and replaces the container. Each listener calls showFragment again, so the
 * fragments drive forward and backward navigation; back presses go to the current fragment's
 * handleBackPress.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 新的设备绑定主界面
 *
 */
public class DeviceBindNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This IntDef has source retention, so lint checks step arguments but nothing is enforced at
     * run time. showFragment throws IllegalArgumentException for any value outside this set.
     */
    @IntDef({SELECT_DEVICE_TYPE, CONFIG_TIPS, SELECT_WIFI, CONFIG_DEVICE, BIND_SUCCESS, BIND_FAIL,
            CONFIG_WINDOW_AC_TIPS, WAIT_TO_SOFTAP, SOFTAP_CHOOSE_NET_TIPS, SOFTAP_CHOOSE_NET})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Step {
    }

    /**
     * These keys are used in the launching Intent extras, in the saved-state Bundle and inside the
     * argument Bundles passed between steps.
     */
    public static final String BIND_TYPE_KEY = "bindType";
    public static final String BIND_TYPE_VALUE_SMART = "smartlink";
    public static final String BIND_TYPE_VALUE_SOFT = "softap";
    public static final String FRAGMENT_ARG_KEY = "fragment_arg";
    public static final String CURRENT_STEP_KEY = "current_step";
    public static final String DEVICE_TYPE_KEY = "device_type_item";

    /**
     * The values run from 1 to 0xA. onActivityResult also compares incoming request codes against
     * CONFIG_DEVICE and BIND_FAIL.
     */
    public static final int SELECT_DEVICE_TYPE = 0x1;  // 设备类型选择画面
    public static final int CONFIG_TIPS = 0x2;         // 设备配置指示灯说明画面
    public static final int SELECT_WIFI = 0x3;         // WiFi列表画面
    public static final int CONFIG_DEVICE = 0x4;       // 正在配网画面
    public static final int BIND_SUCCESS = 0x5;        // 配网成功画面
    public static final int BIND_FAIL = 0x6;           // 配网失败画面
    public static final int CONFIG_WINDOW_AC_TIPS = 0x7;  // 窗机指示灯说明画面
    public static final int WAIT_TO_SOFTAP = 0x8;      //软AP模式下连接到设备的WIFI
    public static final int SOFTAP_CHOOSE_NET_TIPS = 0x9; //软AP流程下选择网络的步骤1
    public static final int SOFTAP_CHOOSE_NET = 0xA;   // 软AP流程下选择网络的步骤2

    /**
     * showFragment reads these keys from the Bundle when moving to CONFIG_DEVICE and hands the
     * values to the presenter.
     */
    public static final String KEY_WIFI_NAME = "wifi_name";
    public static final String KEY_WIFI_PWD = "wifi_pwd";

    private ImageButton btnRight;
    private TextView mTitleView;
    private ActionBar mActionBar;

    /**
     * showFragment sets this together with mCurrentFragment. onBackPressed casts mCurrentFragment
     * according to this value, so the two must stay in step.
     */
    private int mCurrentStep = SELECT_DEVICE_TYPE;
    private Fragment mCurrentFragment;

    private String mBindType;
    /**
     * Holds the starting arguments, which are saved and restored and always carry the bind type
     * after initFragment. Later steps receive the Bundles that their fragments pass back through
     * the listeners instead.
     */
    private Bundle mArguments;
    /**
     * Only set for SELECT_DEVICE_TYPE, and replaced each time that step is shown. That step's
     * navigation listener is attached to this presenter rather than to the fragment.
     */
    private SelectDeviceTypePresenter mPresenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches require RESULT_OK; any other result code is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // 如果是设备配置画面和配置失败选择退出则结束画面
        if (Activity.RESULT_OK == resultCode && (CONFIG_DEVICE == requestCode || BIND_FAIL == requestCode)) {
            finish();
        } else if (Activity.RESULT_OK == resultCode && 2000 == requestCode) {
            // 从设置画面返回后重新检查GPS
            if (mCurrentFragment instanceof SelectDeviceTypeFragment) {
                ((SelectDeviceTypeFragment)mCurrentFragment).checkGps();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 在主界面Activity重写返回键的功能
        switch (mCurrentStep) {
            // The first step uses the default back behaviour. Every other step hands the press to
            // the current fragment, whose handleBackPress reports the previous step through its
            // listener, which calls showFragment.
            case SELECT_DEVICE_TYPE:
                super.onBackPressed();
                break;
            case CONFIG_TIPS:
                if (mCurrentFragment == null) {
                    break;
                }

                // This step accepts either of two tips fragment classes and ignores a fragment of
                // any other class, although showFragment itself only creates ConfigTipsFragment.
                if (mCurrentFragment instanceof ConfigTipsFragment) {
                    ((ConfigTipsFragment) mCurrentFragment).handleBackPress();
                } else if (mCurrentFragment instanceof ConfigTipsOldFragment) {
                    ((ConfigTipsOldFragment) mCurrentFragment).handleBackPress();
                }
                break;
            case SELECT_WIFI:
                // This cast relies on showFragment having set mCurrentFragment for this same step.
                if (mCurrentFragment != null) {
                    ((SelectWiFiFragment) mCurrentFragment).handleBackPress();
                }
                break;
            case CONFIG_DEVICE:
                if (mCurrentFragment != null) {
                    ((ConfigDeviceFragment) mCurrentFragment).handleBackPress();
                }
                break;
            case BIND_SUCCESS:
                if (mCurrentFragment != null) {
                    ((ConfigSuccessFragment) mCurrentFragment).handleBackPress();
                }
                break;
            case BIND_FAIL:
                if (mCurrentFragment != null) {
                    ((ConfigFailedFragment) mCurrentFragment).handleBackPress();
                }
                break;
            case CONFIG_WINDOW_AC_TIPS:
                if (mCurrentFragment != null) {
                    ((ConfigWindowAcTipsFragment) mCurrentFragment).handleBackPress();
                }
                break;
            case WAIT_TO_SOFTAP:
                if (mCurrentFragment != null) {
                    ((ConfigWaitingToSoftApFragment) mCurrentFragment).handleBackPress();
                }
                break;
            case SOFTAP_CHOOSE_NET_TIPS:
                if (mCurrentFragment != null) {
                    ((ConfigSoftApChooseNetTipsFragment) mCurrentFragment).handleBackPress();
                }
                break;
            case SOFTAP_CHOOSE_NET:
                if (mCurrentFragment != null) {
                    ((ConfigSoftApChooseNetFragment) mCurrentFragment).handleBackPress();
                }
                break;
            default:

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                onBackPressed();
                break;
            case R.id.right_icon:
                // showTitle makes the right icon visible only for SOFTAP_CHOOSE_NET, and the click
                // only acts when that step's fragment is current.
                if (mCurrentFragment instanceof ConfigSoftApChooseNetFragment) {
                    ((ConfigSoftApChooseNetFragment) mCurrentFragment).refreshWifi();
                }
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_binding_main);
        // initActionBar has to run first, because showFragment calls showTitle, which uses the
        // mTitleView and btnRight set there.
        initActionBar();
        initFragment(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the step together with the starting arguments lets initFragment rebuild the same
        // screen after recreation.
        outState.putString(BIND_TYPE_KEY, mBindType);
        outState.putInt(CURRENT_STEP_KEY, mCurrentStep);
        outState.putBundle(FRAGMENT_ARG_KEY, mArguments);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Stores the same state as the one-argument overload, for the persistable variant.
        outState.putString(BIND_TYPE_KEY, mBindType);
        outState.putInt(CURRENT_STEP_KEY, mCurrentStep);
        outState.putBundle(FRAGMENT_ARG_KEY, mArguments);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * 初始化ActionBar（上方左边返回，中间标题，右边有隐藏能力）
     */
    private void initActionBar() {
        mActionBar = this.getSupportActionBar();

        if (mActionBar == null ) {
            return;
        }

        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customizeActionbar = inflater.inflate(R.layout.actionbar_layout, null);

        // 得到自定义的title框
        mTitleView = customizeActionbar.findViewById(R.id.action_title);
        mTitleView.setText(R.string.add_device);

        btnRight = customizeActionbar.findViewById(R.id.right_icon);
        // The right button starts hidden and without an image; showTitle later shows it only for
        // SOFTAP_CHOOSE_NET.
        btnRight.setImageDrawable(null);
        btnRight.setVisibility(View.INVISIBLE);
        ImageButton leftBtn = customizeActionbar.findViewById(R.id.left_icon);
        // 设置左右按钮的事件
        leftBtn.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        mActionBar.setCustomView(customizeActionbar);
    }


    private void initFragment(Bundle savedInstanceState) {
        // Saved state takes precedence over the Intent, and restored values default to smartlink
        // and the first step.
        if (savedInstanceState != null) {
            mArguments = savedInstanceState.getBundle(FRAGMENT_ARG_KEY);
            mBindType = savedInstanceState.getString(BIND_TYPE_KEY, BIND_TYPE_VALUE_SMART);
            mCurrentStep = savedInstanceState.getInt(CURRENT_STEP_KEY, SELECT_DEVICE_TYPE);
        } else {
            Intent intent = this.getIntent();
            mArguments = intent.getBundleExtra(FRAGMENT_ARG_KEY);
            // Unlike the restored path, this read has no default, so the bind type can be null.
            // Readers that use Bundle.getString(key, default) still get smartlink, because that
            // method returns the default for a null value.
            mBindType = intent.getStringExtra(BIND_TYPE_KEY);
            mCurrentStep = intent.getIntExtra(CURRENT_STEP_KEY, SELECT_DEVICE_TYPE);
        }

        // Neither source has to carry arguments; an empty Bundle is used so the bind type can
        // always be stored.
        if (mArguments == null) {
            mArguments = new Bundle();
        }

        mArguments.putString(BIND_TYPE_KEY, mBindType);

        showFragment(mCurrentStep, mArguments);
    }

    /**
     * Normal navigation commits with commit().
     */
    void showFragment(@Step int step, Bundle data) {
        showFragment(step, data, false);
    }

    /**
     * isImmediately selects commitAllowingStateLoss, which the CONFIG_DEVICE and WAIT_TO_SOFTAP
     * callbacks can request. Plain commit() throws if it is called after the activity's state has
     * been saved.
     */
    void showFragment(@Step int step, Bundle data, boolean isImmediately) {
        mCurrentStep = step;

        showTitle(step);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        String tag;
        switch (step) {
            case SELECT_DEVICE_TYPE:
                tag = "SelectDeviceType f";
                // Each step has a fixed tag. A fragment already registered under that tag, such as
                // one restored after recreation, is reused with its own arguments, and data is not
                // applied to it.
                Fragment fragment = fm.findFragmentByTag(tag);

                if (fragment == null) {
                    fragment = SelectDeviceTypeFragment.newInstance();
                }
                // A new presenter is bound to the view on every call, even when the fragment was
                // reused.
                mPresenter = new SelectDeviceTypePresenter((SelectDeviceTypeContract.View) fragment);

                mCurrentFragment = fragment;
                break;
            case CONFIG_TIPS:
                tag = "CTF lyl";
                Fragment fragmentTips = fm.findFragmentByTag(tag);
                if (fragmentTips == null) {
                    fragmentTips = ConfigTipsFragment.newInstance(data);
                }
                mCurrentFragment = fragmentTips;
                break;
            case SELECT_WIFI:
                tag = "SWFF lyl123";
                Fragment fragmentWifi = fm.findFragmentByTag(tag);
                if (fragmentWifi == null) {
                    fragmentWifi = SelectWiFiFragment.newInstance(data);
                }

                mCurrentFragment = fragmentWifi;
                break;
            case CONFIG_DEVICE:
                tag = "CDF lyl";
                Fragment configDeviceFragment = fm.findFragmentByTag(tag);
                if (configDeviceFragment == null) {
                    configDeviceFragment = ConfigDeviceFragment.newInstance();
                }

                // The presenter, not the fragment, receives the configuration inputs. The bind
                // type defaults to smartlink, and the network name and password are null if the
                // caller did not include them.
                String bindType = data.getString(BIND_TYPE_KEY, BIND_TYPE_VALUE_SMART);
                DeviceTypeInfo typeInfo = (DeviceTypeInfo) data.getSerializable(DEVICE_TYPE_KEY);
                String ssid = data.getString(KEY_WIFI_NAME);
                String pwd = data.getString(KEY_WIFI_PWD);
                new ConfigDevicePresenter(bindType, typeInfo, ssid, pwd,
                        (ConfigDeviceContract.View) configDeviceFragment);

                mCurrentFragment = configDeviceFragment;
                break;
            case BIND_SUCCESS:
                tag = "ConfigSuccessFragment";
                Fragment configSuccessFragment = fm.findFragmentByTag(tag);
                if (configSuccessFragment == null) {
                    configSuccessFragment = ConfigSuccessFragment.newInstance();
                }

                // Follows the same pattern as CONFIG_DEVICE, but without network credentials.
                String bindType2 = data.getString(BIND_TYPE_KEY, BIND_TYPE_VALUE_SMART);
                DeviceTypeInfo mTypeInfo = (DeviceTypeInfo) data.getSerializable(DEVICE_TYPE_KEY);
                new ConfigSuccessPresenter(bindType2, mTypeInfo, (ConfigSuccessContract.View) configSuccessFragment);

                mCurrentFragment = configSuccessFragment;
                break;
            case BIND_FAIL:
                tag = "ConfigFailedFragment";
                Fragment configFailedFragment = fm.findFragmentByTag(tag);
                if (configFailedFragment == null) {
                    configFailedFragment = ConfigFailedFragment.newInstance(data);
                }

                mCurrentFragment = configFailedFragment;
                break;
            case CONFIG_WINDOW_AC_TIPS:
                tag = "ConfigWindowAcTipsFragment";
                Fragment configWindowAcTipsFragment = fm.findFragmentByTag(tag);
                if (configWindowAcTipsFragment == null) {
                    configWindowAcTipsFragment = ConfigWindowAcTipsFragment.newInstance(data);
                }

                mCurrentFragment = configWindowAcTipsFragment;
                break;
            case WAIT_TO_SOFTAP:
                tag = "ConfigWaitingToSoftApFragment";
                Fragment configWatingTosoftapFragment = fm.findFragmentByTag(tag);
                if (configWatingTosoftapFragment == null) {
                    configWatingTosoftapFragment = ConfigWaitingToSoftApFragment.newInstance(data);
                }

                mCurrentFragment = configWatingTosoftapFragment;
                break;
            case SOFTAP_CHOOSE_NET_TIPS:
                tag = "CSACNTF lyl";
                Fragment softApChooseNetTips = fm.findFragmentByTag(tag);

                if (softApChooseNetTips == null) {
                    softApChooseNetTips = ConfigSoftApChooseNetTipsFragment.newInstance(data);
                }

                mCurrentFragment = softApChooseNetTips;
                break;
            case SOFTAP_CHOOSE_NET:
                tag = "CSACNF lyl";
                Fragment softApChooseNet = fm.findFragmentByTag(tag);

                if (softApChooseNet == null) {
                    softApChooseNet = ConfigSoftApChooseNetFragment.newInstance(data);
                }

                mCurrentFragment = softApChooseNet;
                break;
                default:
                    // Only reached for a value outside Step; by then mCurrentStep and the title
                    // have already been changed.
                    throw new IllegalArgumentException();
        }

        // The listener is attached on every call, reused fragments included, because it is not
        // part of the fragment's saved state.
        setFragmentListener(mCurrentFragment, step);

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // replace removes whatever occupies R.id.bind_main, so only one step's fragment is
        // attached at a time. It also registers the fragment under the step's tag so the next
        // lookup finds it.
        ft = ft.replace(R.id.bind_main, mCurrentFragment, tag);

        if (isImmediately) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    /**
     * 设置fragment监听器。注意，相同类型的Fragment的监听器，接口必须相同。
     * @param fragment fragment
     * @param step 步骤
     */
    private void setFragmentListener(Fragment fragment, @Step int step) {
        // Every callback passes the step and Bundle supplied by the fragment straight to
        // showFragment. Only CONFIG_DEVICE and WAIT_TO_SOFTAP also forward the immediate-commit
        // flag. The casts follow the step and match the classes showFragment creates.
        switch (step) {
            case SELECT_DEVICE_TYPE:
                // For this step, showFragment assigns mPresenter just before calling this method.
                if (mPresenter != null) {
                    mPresenter.setOnBtnClickListener(new SelectDeviceTypePresenter.onBtnClickListener() {
                        @Override
                        public void onBackClick(@Step int step, Bundle data) {
                            showFragment(step, data);
                        }

                        @Override
                        public void onNextClick(@Step int step, Bundle data) {
                            showFragment(step, data);
                        }
                    });
                }

                break;
            case CONFIG_TIPS:
                ((ConfigTipsFragment) fragment).setOnBtnClickListener(new ConfigTipsFragment.onBtnClickListener() {
                    @Override
                    public void onBackClick(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }

                    @Override
                    public void onNextClick(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }
                });
                break;
            case SELECT_WIFI:
                ((SelectWiFiFragment) fragment).setOnBtnClickListener(new SelectWiFiFragment.onBtnClickListener() {
                    @Override
                    public void onBackClick(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }

                    @Override
                    public void onNextClick(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }
                });
                break;
            case CONFIG_DEVICE:
                ((ConfigDeviceFragment) fragment).setOnBtnClickListener(new ConfigDeviceFragment.onBtnClickListener() {
                    @Override
                    public void onConfigSuccess(@Step int step, Bundle data, boolean isReplaceOldFragment) {
                        showFragment(step, data, isReplaceOldFragment);
                    }

                    @Override
                    public void onConfigFailed(@Step int step, Bundle data, boolean isReplaceOldFragment) {
                        showFragment(step, data, isReplaceOldFragment);
                    }
                });
                break;
            case BIND_SUCCESS:
                ((ConfigSuccessFragment) fragment).setOnBtnClickListener(new ConfigSuccessFragment.onBtnClickListener() {
                    @Override
                    public void onBindFailed(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }
                });
                break;
            case BIND_FAIL:
                ((ConfigFailedFragment) fragment).setOnBtnClickListener(new ConfigFailedFragment.onBtnClickListener() {
                    @Override
                    public void onRetryClick(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }
                });
                break;
            case CONFIG_WINDOW_AC_TIPS:
                ((ConfigWindowAcTipsFragment) fragment).setOnBtnClickListener(new ConfigWindowAcTipsFragment.onBtnClickListener() {
                    @Override
                    public void onBackClick(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }

                    @Override
                    public void onNextClick(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }
                });
                break;
            case WAIT_TO_SOFTAP:
                ((ConfigWaitingToSoftApFragment) fragment).setOnBtnClickListener(new ConfigWaitingToSoftApFragment.onBtnClickListener() {
                    @Override
                    public void onBackClick(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }

                    @Override
                    public void onNextClick(@Step int step, Bundle data, boolean isReplaceOldFragment) {
                        showFragment(step, data, isReplaceOldFragment);
                    }
                });
                break;
            case SOFTAP_CHOOSE_NET_TIPS:
                ((ConfigSoftApChooseNetTipsFragment) fragment).setOnBtnClickListener(new ConfigSoftApChooseNetTipsFragment.onBtnClickListener() {
                    @Override
                    public void onBackClick(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }

                    @Override
                    public void onNextClick(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }
                });
                break;
            case SOFTAP_CHOOSE_NET:
                ((ConfigSoftApChooseNetFragment) fragment).setOnBtnClickListener(new ConfigSoftApChooseNetFragment.onBtnClickListener() {
                    @Override
                    public void onBackClick(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }

                    @Override
                    public void onNextClick(@Step int step, Bundle data) {
                        showFragment(step, data);
                    }
                });
                break;
            default:
        }
    }

    void showTitle(@Step int step) {
        // Hiding the right button first means only the SOFTAP_CHOOSE_NET case leaves it visible.
        btnRight.setVisibility(View.INVISIBLE);

        switch (step) {
            case SELECT_DEVICE_TYPE:
                mTitleView.setText(R.string.add_device);
                break;
            case CONFIG_TIPS:
            // The tips and soft-AP waiting screens share one title resource; SELECT_WIFI and
            // CONFIG_DEVICE share another.
            case CONFIG_WINDOW_AC_TIPS:
            case WAIT_TO_SOFTAP:
            case SOFTAP_CHOOSE_NET_TIPS:
                mTitleView.setText(R.string.add_devices_title_2);
                break;
            case SELECT_WIFI:
            case CONFIG_DEVICE:
                mTitleView.setText(R.string.add_devices_title_3);
                break;
            case BIND_SUCCESS:
                mTitleView.setText(R.string.config_success);
                break;
            case BIND_FAIL:
                mTitleView.setText(R.string.config_failed);
                break;
            case SOFTAP_CHOOSE_NET:
                mTitleView.setText(R.string.select_wifi);
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setImageDrawable(getResources().getDrawable(R.drawable.actionbar_update));
                break;
            default:
        }
    }

}
