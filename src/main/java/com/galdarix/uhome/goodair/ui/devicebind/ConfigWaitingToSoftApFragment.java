/*
 * Waits for a device's hotspot while a timeout counts down on screen, then hands off to the next
 * binding page. onCreateView starts a one-second countdown and, for device types 1, 5 and 6,
 * subscribes to CheckSoftApUtil's hotspot check. Whichever finishes first calls goNextStep, which
 * stops both and asks the listener for page 9. Back also stops both and returns to page 7 for
 * types 5 and 6, or to tips page 2 for other types. The timer thread and the UI thread share
 * mConfigTimeout and mTimer.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.utils.HaierLogger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import java.util.Timer;
import java.util.TimerTask;

public class ConfigWaitingToSoftApFragment extends BaseFragment {
    public static final String TAG = "ConfigWaitingToSoftApFragment";

    private onBtnClickListener mBtnClickListener;
    private TextView mTimerTextView;
    private String mBindType;
    private DeviceTypeInfo mTypeInfo;
    /**
     * Holds the hotspot-check subscription. It is created in onCreate only when saved state or
     * arguments exist, and stopConfig clears it.
     */
    CompositeSubscription mSubscriptions;

    Timer mTimer;
    /**
     * Seconds left. The timer thread decrements it and the UI thread reads it to update the label.
     * It is not reset when the view is rebuilt, so a new countdown continues from the remaining
     * value.
     */
    int mConfigTimeout = 60; // 60s


    public interface onBtnClickListener {
        void onNextClick(int nextPage, Bundle bundle, boolean showWarningOverlay);
        void onBackClick(int nextPage, Bundle bundle);
    }


    public void setOnBtnClickListener(onBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    /**
     * Only types 6, 5 and 1 wait on the hotspot check; other types advance only when the countdown
     * ends. Each emitted SoftAp cancels the countdown and moves on.
     */
    private void checkSoftAp() {
        if (mTypeInfo.getType() == 6 || mTypeInfo.getType() == 5 || mTypeInfo.getType() == 1) {
            Subscription subscription = CheckSoftApUtil.checkSoftAp(getActivity())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CheckSoftApUtil.SoftAp>() {
                        @Override
                        public void call(CheckSoftApUtil.SoftAp netWorkInfo) {
                            mTimer.cancel();
                            goNextStep();
                        }
                    });
            mSubscriptions.add(subscription);
        }
    }

    public ConfigWaitingToSoftApFragment() {

    }

    public static ConfigWaitingToSoftApFragment newInstance(Bundle args) {
        ConfigWaitingToSoftApFragment fragment = new ConfigWaitingToSoftApFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    private void stopConfig() {
        if(mTimer != null) {
            mTimer.cancel();
        }
        if (mSubscriptions != null) {
            // Clearing keeps the CompositeSubscription usable, so the hotspot check can be
            // restarted on this instance.
            mSubscriptions.clear();
        }
    }
    /**
     * Cancels any earlier timer before starting a new one, so only one countdown runs at a time.
     * The task first runs after one second and then every second. With timeout 60, the label reads
     * 59s after the first tick and 0s after the sixtieth. At that point the timer cancels itself
     * and posts goNextStep to the UI thread.
     */
    private synchronized void timeTracker(int timeout) {
        mConfigTimeout = timeout;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mConfigTimeout--;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTimerTextView.setText(mConfigTimeout + "s");
                        }
                    });
                }
                // Any value at or below zero counts as timed out.
                if(mConfigTimeout <= 0) {
                    HaierLogger.d(TAG, "config timeout!");
                    mTimer.cancel();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goNextStep();
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    /**
     * Stops the countdown and the hotspot check, then asks the listener for page 9 with the bind
     * type, the device type info and showWarningOverlay set to true.
     */
    public void goNextStep() {
        stopConfig();
        Bundle args = new Bundle();
        int nextPage = 0;
        args.putString("bindType", mBindType);
        args.putSerializable("device_type_item", mTypeInfo);
        nextPage = 9;
        if (mBtnClickListener != null) {
            mBtnClickListener.onNextClick(nextPage, args, true);
        }
    }

    boolean handleBackPress() {
        if (getActivity() == null) return false;
        stopConfig();
        Bundle args = new Bundle();
        args.putString("bindType", mBindType);
        args.putSerializable("device_type_item", mTypeInfo);
        if(mTypeInfo.getType() == 5 || mTypeInfo.getType() == 6) {
            if (mBtnClickListener != null) {
                mBtnClickListener.onBackClick(7, args);
            }
        } else {
            // LAST_SETP makes the tips fragment reopen on its last reachable tip instead of the
            // first.
            args.putInt(ConfigTipsFragment.KEY_STEP, ConfigTipsFragment.LAST_SETP);
            if (mBtnClickListener != null) {
                mBtnClickListener.onBackClick(2, args);
            }
        }
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = savedInstanceState;
        if (args == null) {
            args = getArguments();
            if (args == null) return;
        }
        mBindType = args.getString("bindType", "smartlink");
        mTypeInfo = (DeviceTypeInfo) args.getSerializable("device_type_item");
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bindType", mBindType);
        outState.putSerializable("device_type_item", mTypeInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waiting_to_softap, container, false);

        mTimerTextView = view.findViewById(R.id.id_tv_loadingmsg1);
        timeTracker(mConfigTimeout);
        checkSoftAp();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopConfig();
        CheckSoftApUtil.wifiUnRegister(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
