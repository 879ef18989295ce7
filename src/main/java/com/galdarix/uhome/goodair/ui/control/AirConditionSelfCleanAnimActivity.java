/*
 * Starts an air conditioner self-clean cycle and shows its progress. onCreate sets up the action
 * bar and views, reads the device mac and a "cleaning already" flag from the intent, and registers
 * a local receiver for "self_clean" broadcasts. The start button runs a chain of checks, then
 * sends an EXTRA_OPT_CLEAN ON command on a background thread. On success, a one-second Timer
 * counts elapsed seconds, maps them to a phase and a percentage of 24 minutes, and a rotation
 * animation runs. The fromApp flag makes the receiver ignore the first broadcast after the app
 * itself starts cleaning. Later broadcasts stop the countdown and show going or finished.
 * onDestroy stops the timer and unregisters the receiver.
 */
package com.galdarix.uhome.goodair.ui.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.devices.AcDeviceV218SNew;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.devices.enumerate.ACModeEnum;
import com.galdarix.uhome.goodair.devices.enumerate.DeviceSwitchEnum;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.utils.NetUtils;
import com.galdarix.uhome.goodair.utils.TimeUtils;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceStatusConst;

import java.util.Timer;
import java.util.TimerTask;

public class AirConditionSelfCleanAnimActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ac SelfClean a";
    private ImageView bigCircle, smallCircle;
    private Button mBtnStartClean;
    private Context mContext;
    private RelativeLayout animLayout;
    private TextView statusText, progressText;
    private BroadcastReceiver mReceiver;
    private String mMac;
    /**
     * Only the string "true" selects the two-phase first-clean schedule in
     * getSelfCleanCurrentStatus; any other value selects the five-phase one. It is updated from
     * the cloud device after a successful start.
     */
    private String isFirstType = "false";
    private android.support.v7.app.ActionBar mActionBar;

    private RelativeLayout mRlAnim;//主动清洁View

    /**
     * Filled from the intent's "selfCleanStatus" extra. Defaults to false when the extra is
     * absent.
     */
    private boolean mSelfCleanStatus;
    private Timer mTimer;
    private TimerTask mTimerTask;

    private DeviceManager deviceManager;

    /**
     * Values 0 to 5 are the timed phases returned by getSelfCleanCurrentStatus. Value 6 is a
     * generic "self cleaning" label, used when no elapsed time is known.
     */
    private final int indoorfrosting = 0;    //室内冷凝器结霜
    private final int indoordefrosting = 1;    //室内冷凝器除霜
    private final int outdoorfrosting = 2;
    private final int outdoordefrosting = 3;
    private final int equilibrium = 4;
    private final int finished = 5;
    private final int selfcleaning = 6;

    /**
     * Treats every answer except "NO" from NetUtils as connected.
     */
    private boolean checkNet() {//true 有网
        return !"NO".equals(NetUtils.getNetConnect(mContext));
    }

    /**
     * Maps elapsed seconds to a phase index. Example with second = 700 on the non-first schedule:
     * 700 > 600 and 700 > 690 (11.5 * 60), but 700 <= 1230, so the result is outdoorfrosting. On
     * the first-clean schedule, 700 <= 1200 gives indoorfrosting. Anything above 1440 gives
     * finished on both schedules.
     */
    private int getSelfCleanCurrentStatus(long second) {
        int stauts = indoorfrosting;
        //第一次清洁的模式
        if ("true".equals(isFirstType)) {
            //indoorfrosting(0,20):室内冷凝器结霜
            if (second <= 20 * 60) {
                stauts = indoorfrosting;
                //indoordefrosting(20,24):室内冷凝器除霜
            } else if (second > 20 * 60 && second <= 24 * 60) {
                stauts = indoordefrosting;
                //finished
            } else {
                stauts = finished;
            }

            //非第一次清洁模式
        } else {
            //indoorfrosting(0,10):室内冷凝器结霜
            if (second <= 10 * 60) {
                stauts = indoorfrosting;
                //indoordefrosting(10,11.5):室内冷凝器除霜
            } else if (second > 10 * 60 && second <= 11.5 * 60) {
                stauts = indoordefrosting;
                //outdoorfrosting(11.5,20.5):   室外冷凝器结霜
            } else if (second > 11.5 * 60 && second <= 20.5 * 60) {
                stauts = outdoorfrosting;
                //outdoordefrosting(20.5,21)：  室外冷凝器除霜
            } else if (second > 20.5 * 60 && second <= 21 * 60) {
                stauts = outdoordefrosting;
                //equilibrium (21,24)
            } else if (second > 21 * 60 && second <= 24 * 60) {
                stauts = equilibrium;
                //finished
            } else {
                stauts = finished;
            }
        }

        return stauts;
    }

    /**
     * If the device is already cleaning, the elapsed time is unknown here. So the generic
     * selfcleaning phase is shown and the circles spin, but no timer starts. Requires initView to
     * have run, since it touches those views.
     */
    private void initAction() {
        // 如果自清洁已经启动过, 显示自清洁中并开始转动,否则,显示未开启自清洁
        Intent intent = getIntent();
        mMac = getIntent().getStringExtra("mMAC");
        mSelfCleanStatus = intent.getBooleanExtra("selfCleanStatus", false);
        if (mSelfCleanStatus) {
            mBtnStartClean.setVisibility(View.GONE);
            mRlAnim.setVisibility(View.VISIBLE);
            progressText.setText(getString(R.string.self_clean_going));
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            statusText.setVisibility(View.INVISIBLE);
            setStatusView(selfcleaning);
            startAnim();
        } else {
            statusText.setVisibility(View.VISIBLE);
            mBtnStartClean.setVisibility(View.VISIBLE);
            mRlAnim.setVisibility(View.GONE);
        }
    }

    /**
     * Returns quietly when the theme supplies no support action bar. Otherwise it installs a
     * custom bar whose left button acts as back.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (null == mActionBar) {
            return;
        }

        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View customView = inflater.inflate(R.layout.actionbar_layout,
                null);
        TextView titleView = (TextView) customView.findViewById(R.id.action_title);
        titleView.setText(R.string.self_clean_title);
        ImageButton leftBtn = (ImageButton) customView.findViewById(R.id.left_icon);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageButton rightBtn = (ImageButton) customView.findViewById(R.id.right_icon);
        rightBtn.setImageDrawable(getResources().getDrawable(R.drawable.actionbar_right_placeholder));
        mActionBar.setCustomView(customView);
    }

    /**
     * Must run before initAction and before any click, because later methods use these fields
     * without null checks.
     */
    private void initView() {
        //主动清洁
        mRlAnim = (RelativeLayout) findViewById(R.id.self_clean_anim_layout);

        animLayout = (RelativeLayout) findViewById(R.id.self_clean_anim);
        bigCircle = (ImageView) findViewById(R.id.self_clean_big_circle);
        smallCircle = (ImageView) findViewById(R.id.self_clean_small_circle);
        statusText = (TextView) findViewById(R.id.self_clean_status_txt);
        progressText = (TextView) findViewById(R.id.self_clean_progress_txt);


        mBtnStartClean = (Button) findViewById(R.id.btn_start_self_clean);
        mBtnStartClean.setOnClickListener(this);
    }

    /**
     * Set just before the app sends its own start command. The receiver uses it to swallow the
     * matching device broadcast once; a failed command resets it.
     */
    private boolean fromApp = false;

    /**
     * Builds the receiver only once per lifetime and listens through LocalBroadcastManager, so
     * only in-process "self_clean" intents arrive. A missing "ON" extra counts as off.
     */
    private void registerReceiver() {
        if (null == mReceiver) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("self_clean".equals(intent.getAction())) {
                        if (fromApp){
                            fromApp = false;
                        }else {
                            // A device-reported state replaces the local countdown, so the timer
                            // stops first. The text then shows going or finished without a
                            // percentage.
                            stopTimer();
                            boolean status = intent.getBooleanExtra("ON", false);
                            String txt = status ? getString(R.string.self_clean_going) : getString(R.string.self_clean_finished);
                            progressText.setText(txt);
                            progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            setStatusView(selfcleaning);
                            if (status) {
                                startAnim();
                            } else {
                                stopAnim();
                            }
                        }

                    }
                }
            };
        }
        // Registration errors are only logged. The screen then works without device updates.
        try {
            android.support.v4.content.LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver,
                    new IntentFilter("self_clean"));
        } catch (Exception e) {
            Log.e(TAG, "registerReceiver: " + e.getMessage());
        }
    }

    /**
     * Each phase sets the status text, its colour and a matching pair of circle images. The two
     * indoor phases and the generic phase share the indoor images, and the two outdoor phases
     * share the outdoor images. An index outside 0 to 6 leaves the views unchanged.
     */
    private void setStatusView(int index) {
        switch (index) {
            case indoorfrosting:
                statusText.setText(getResources().getString(R.string.self_clean_indoor_frosting));
                statusText.setTextColor(getResources().getColor(R.color.self_clean_first_step));
                bigCircle.setImageResource(R.drawable.pic_zqj_indoor_big);
                smallCircle.setImageResource(R.drawable.pic_zqj_indoor_small);
                break;
            case indoordefrosting:
                statusText.setText(getResources().getString(R.string.self_clean_indoor_defrosting));
                statusText.setTextColor(getResources().getColor(R.color.self_clean_first_step));
                bigCircle.setImageResource(R.drawable.pic_zqj_indoor_big);
                smallCircle.setImageResource(R.drawable.pic_zqj_indoor_small);
                break;
            case outdoorfrosting:
                statusText.setText(getResources().getString(R.string.self_clean_outdoor_frosting));
                statusText.setTextColor(getResources().getColor(R.color.self_clean_second_step));
                bigCircle.setImageResource(R.drawable.pic_zqj_outdoor_big);
                smallCircle.setImageResource(R.drawable.pic_zqj_outdoor_small);
                break;
            case outdoordefrosting:
                statusText.setText(getResources().getString(R.string.self_clean_outdoor_defrosting));
                statusText.setTextColor(getResources().getColor(R.color.self_clean_second_step));
                bigCircle.setImageResource(R.drawable.pic_zqj_outdoor_big);
                smallCircle.setImageResource(R.drawable.pic_zqj_outdoor_small);
                break;
            case equilibrium:
                statusText.setText(getResources().getString(R.string.self_clean_pressure_equilibrium));
                statusText.setTextColor(getResources().getColor(R.color.self_clean_third_step));
                bigCircle.setImageResource(R.drawable.pic_zqj_pressurebalance_big);
                smallCircle.setImageResource(R.drawable.pic_zqj_pressurebalance_small);
                break;
            case finished:
                statusText.setText(getResources().getString(R.string.self_clean_finished));
                statusText.setTextColor(getResources().getColor(R.color.energy_blue));
                bigCircle.setImageResource(R.drawable.pic_zqj_over_big);
                smallCircle.setImageResource(R.drawable.pic_zqj_over_small);
                break;
            case selfcleaning:
                statusText.setText(getResources().getString(R.string.haier_ac_self_clean));
                statusText.setTextColor(getResources().getColor(R.color.self_clean_first_step));
                bigCircle.setImageResource(R.drawable.pic_zqj_indoor_big);
                smallCircle.setImageResource(R.drawable.pic_zqj_indoor_small);
                break;
        }

    }

    /**
     * The linear interpolator keeps the spin at constant speed. The animation runs on the
     * container, so both circles turn together.
     */
    private void startAnim() {
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.self_clean_rotation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        animLayout.startAnimation(operatingAnim);
    }

    /**
     * Elapsed seconds of the current cycle. It is seeded by startTimer and incremented only inside
     * the UI-thread runnable.
     */
    private long usedTime = 0;

    /**
     * 从已用秒数开始每秒更新进度和状态
     */
    private void startTimer(long second) {
        // Reuses an existing Timer and task when present and builds new ones only after stopTimer
        // has cleared them. The first tick fires at once, then every second.
        usedTime = second;
        if (null == mTimer) {
            mTimer = new Timer();
        }
        if (null == mTimerTask) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            usedTime++;
                            int status = getSelfCleanCurrentStatus(usedTime);
                            // Percent of a 1440-second cycle in integer arithmetic. For example,
                            // usedTime 720 gives 50, and 1441 gives 144100 / 1440 = 100. Clamping
                            // keeps the text within 0 to 100.
                            int progress = (int) (usedTime * 100 / (24 * 60));

                            if (progress < 0) {
                                progress = 0;
                            }

                            if (progress > 100) {
                                progress = 100;
                            }

                            // The nested small tags shrink the percent sign relative to the
                            // number.
                            progressText.setText(Html.fromHtml(progress+ "<font><small><small><small>%</small></small></small></font>"));
                            setStatusView(status);
                            // At usedTime 1441 this tick has already shown 100 and the finished
                            // phase, so the countdown ends on that display.
                            if (usedTime > 24 * 60) {
                                stopTimer();
                            }
                        }
                    });
                }
            };
        }
        mTimer.schedule(mTimerTask, 0, 1000); //1000ms
    }

    private void stopAnim() {
        animLayout.clearAnimation();
    }

    /**
     * Cancels and clears both objects so the next startTimer builds fresh ones. When nothing is
     * running it does nothing.
     */
    private void stopTimer() {
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Clears the reference so a later registerReceiver would create a new receiver.
     */
    private void unregisterReceiver() {
        if (null != mReceiver) {
            try {
                android.support.v4.content.LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            } catch (Exception e) {
                Log.e(TAG, "registerReceiver: " + e.getMessage());
            }
            mReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (mBtnStartClean == v) {
            openSelfClean();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_self_clean_anim);
        mContext = this;
        // The device lookup in openSelfClean depends on this manager from the air user.
        deviceManager = UserManager.getInstance(this).getAirUser().deviceManager;

        initActionBar();
        initView();
        initAction();
        registerReceiver();
        // Starts with no pending app-initiated command, so the first device broadcast is handled.
        fromApp = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here prevents later ticks from updating views of a destroyed screen.
        stopTimer();
        unregisterReceiver();
    }


    /**
     * toastId starts as the no-network message and is narrowed by each check: alarm status, then
     * PMV or SMART mode, then offline net status. A device that is not an AcDeviceV218SNew returns
     * with no toast. Only READY or CONNECTED sends the command, and that path returns early so no
     * toast is shown.
     */
    public void openSelfClean() {
        int toastId = R.string.net_no;
        if (checkNet()) {
            UpDevice mDevice = deviceManager.getDevice(mMac);
            if (!(mDevice instanceof AcDeviceV218SNew))
                return;
            final AcDeviceV218SNew deviceAc = (AcDeviceV218SNew) mDevice;
            if (UpDeviceStatusEnu.ALARM == deviceAc.getDeviceStatus()) {
                toastId = R.string.can_not_open_self_clean;
            } else if (deviceAc.getMode() == ACModeEnum.PMV || deviceAc.getMode() == ACModeEnum.SMART) {
                toastId = R.string.control_result4;
            } else {
                if (deviceAc.getNetStatus().equals(UpSdkDeviceStatusConst.READY) || deviceAc.getNetStatus().equals(UpSdkDeviceStatusConst.CONNECTED)){
                    //启动自清洁
                    fromApp =true;
                    // The dialog is dismissed in both result branches of the callback.
                    showProgressDialog();
                    final BasicCommand command = new BasicCommand(ACCommandEnum.EXTRA_OPT_CLEAN.name(), DeviceSwitchEnum.ON.name());
                    new Thread(() -> {
                        deviceAc.execCommand(mContext, command, new UpExecOperationResultCallBack() {
                            @Override
                            public void onResult(UpDeviceResult upDeviceResult) {
                                if (upDeviceResult.getError().equals(UpDeviceError.OK)) {
                                    stopProgressDialog();
                                    if (deviceAc.getCloudDevice() != null)
                                        isFirstType = deviceAc.getCloudDevice().getFirstCleanDevice();
                                    mBtnStartClean.setVisibility(View.GONE);
                                    mRlAnim.setVisibility(View.VISIBLE);
                                    progressText.setText(Html.fromHtml("0<font ><small><small><small>%</small></small></small></font>"));
                                    // The large size fits the percentage display. The receiver and
                                    // initAction use smaller sizes for their text labels.
                                    progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
                                    String sysTime = TimeUtils.systemTime("yyyyMMddHHmmss");
                                    // Both timestamps come from the same clock in the same format,
                                    // taken a moment apart. Their difference is the offset that
                                    // startTimer counts up from.
                                    long second = TimeUtils.between(TimeUtils.systemTime("yyyyMMddHHmmss"), sysTime, "yyyyMMddHHmmss", 1);
                                    startTimer(second);
                                    startAnim();
                                } else {
                                    // Clearing the flag on failure keeps the next real device
                                    // broadcast from being ignored.
                                    fromApp = false;
                                    stopProgressDialog();
                                    showToast(R.string.control_result3);
                                }

                            }
                        });
                    }).start();
                    return;
                }else {
                    toastId = R.string.string_function_unavailable_when_offline;
                }
            }

        }

        showToast(toastId);


    }
}
