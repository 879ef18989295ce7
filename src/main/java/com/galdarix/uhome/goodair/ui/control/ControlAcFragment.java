/*
 * Hosts the air-conditioner control screen and acts as the View half of ControlAcContract: it
 * inflates the layout, forwards taps on the temperature dial, the three bottom buttons and the
 * advanced-function grid to the presenter, and redraws itself when the presenter calls back. The
 * device MAC must be supplied through setMac before onActivityCreated, because init uses it to
 * fetch the device's function list from DataManager. It stores two flags from that list and passes
 * the self-clean flag to the presenter. Every device command goes through mPresenter.execCommand
 * with one shared callback, which closes the progress dialog and shows a toast for failure
 * results.
 */
package com.galdarix.uhome.goodair.ui.control;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.TCity;
import com.galdarix.uhome.goodair.activity.AirConditionDetecterActivity;
import com.galdarix.uhome.goodair.activity.MessageCenterActivity;
import com.galdarix.uhome.goodair.activity.SleepTimerListActivity;
import com.galdarix.uhome.goodair.activity.WebActivity;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.bean.AdvancedFunctionItem;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.AdvAddFunctionResult;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.data.source.remote.services.H5HybirdUrl;
import com.galdarix.uhome.goodair.devices.AcDeviceV218SNew;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.BasicCommand;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.devices.enumerate.ACCommandEnum;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.qrcode.ModelAssociationActivity;
import com.galdarix.uhome.goodair.timer.TimingSwitchListActivity;
import com.galdarix.uhome.goodair.utils.DimensionPixelUtil;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.utils.NetUtils;
import com.galdarix.uhome.goodair.utils.RtlUtil;
import com.galdarix.uhome.goodair.widget.MyGridView;
import com.galdarix.uhome.goodair.widget.ProgressTimerHUD;
import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;
import com.galdarix.uhome.updevice.device.UpExecOperationResultCallBack;
import com.galdarix.uhome.updevice.protocol.model.UpSdkDeviceStatusConst;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public class ControlAcFragment extends BaseFragment implements ControlAcContract.View,
        View.OnClickListener, OnControlTempClick {

    private static final String TAG = "ControlAcFragment";
    /**
     * Built empty in onCreate so the grid in onCreateView always has an adapter; the presenter
     * fills it later through showAdvancedFunction.
     */
    private AdvancedAdapter advancedAdapter;
    private MoonSeekBar moonSeekBar;
    /**
     * Can be set before the view exists; setPresenter returns early until iBtnModelAssociate is
     * bound, and onActivityCreated then calls it again.
     */
    private ControlAcContract.Presenter mPresenter;

    private LinearLayout tvControlLay, controLlayShelter;
    private ImageButton tvControl1, tvControl2, tvControl3;
    private LinearLayout llHorizontalControLlay;
    private ImageButton iBtnModelAssociate;
    private TextView tvRoomName, tvRoomTemp, tvRoomTempUnit, tvAlarmText;
    private TextView tvControl1Text, tvControl2Text, tvControl3Text, controLlayShelterText;
    /**
     * Holds whichever progress HUD was shown last; each command path replaces it, and
     * dismissDialog closes only that one.
     */
    private ProgressTimerHUD mProgressDialog;
    /**
     * Set by setMac; onActivityCreated runs init only when this is non-empty and differs from the
     * fixed string checked there.
     */
    private String mac;

    private onUpdateTitleListener mUpdateTitleListener;
    /**
     * Reset to false on every init and set again from the function list; it is true when the
     * ordinary attributes include windDirectionVertical.
     */
    private boolean bLeroyMerlin = false;

    public static ControlAcFragment newInstance() {
        Bundle args = new Bundle();
        ControlAcFragment fragment = new ControlAcFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list starts with zero capacity; replaceData swaps in the presenter's items later.
        advancedAdapter = new AdvancedAdapter(getContext(), new ArrayList<AdvancedFunctionItem>(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_control_ac, container, false);
        // The view is cast to MyGridView and then used only through the plain GridView type.
        GridView gridView = (MyGridView) root.findViewById(R.id.advanced_gridview);
        gridView.setAdapter(advancedAdapter);
        gridView.setOnItemClickListener(mItemListener);


        tvRoomName = (TextView) root.findViewById(R.id.room_name);
        tvRoomTemp = (TextView) root.findViewById(R.id.room_temp);
        tvRoomTempUnit = (TextView) root.findViewById(R.id.room_temp_unit);
        tvAlarmText = (TextView) root.findViewById(R.id.alarm_text);

        moonSeekBar = (MoonSeekBar) root.findViewById(R.id.moon_seek_bar);
        moonSeekBar.setOnControlTempClick(this);

        tvControlLay = (LinearLayout) root.findViewById(R.id.frame_control);
        // The same wide or normal background choice is repeated whenever the control bar returns
        // to its default state, so all three places must stay in step.
        tvControlLay.setBackgroundResource(LocalUtil.isNeedWideBG(AirDeviceApplication.getContext()) ?
                R.drawable.pic_equipment_bg_or : R.drawable.pic_equipment_bg);
        tvControl1 = (ImageButton) root.findViewById(R.id.frame_control1);
        tvControl1Text = (TextView) root.findViewById(R.id.frame_control1_text);
        tvControl2 = (ImageButton) root.findViewById(R.id.frame_control_wind);
        tvControl2Text = (TextView) root.findViewById(R.id.frame_control2_text);
        tvControl3 = (ImageButton) root.findViewById(R.id.frame_control3);
        tvControl3Text = (TextView) root.findViewById(R.id.frame_control3_text);
        llHorizontalControLlay = (LinearLayout) root.findViewById(R.id.horizontal_control_lay);

        // The field name refers to model association, but the view id is ibtn_self_clean; its
        // visibility is set in setPresenter.
        iBtnModelAssociate = (ImageButton) root.findViewById(R.id.ibtn_self_clean);
        iBtnModelAssociate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //空调模型关联 跳至模型关联页面
                if (getContext() != null) {
                    Intent intent = new Intent(getContext(), ModelAssociationActivity.class);
                    intent.putExtra("mac", mac);
                    // Request code 1000 makes onActivityResult run init again, so support flags
                    // are fetched anew after the association page closes.
                    startActivityForResult(intent, 1000);
                }
            }
        });

        tvControl1.setOnClickListener(this);
        tvControl2.setOnClickListener(this);
        tvControl3.setOnClickListener(this);
        // The fragment itself handles taps on the three control buttons, the alarm text and the
        // shelter layout; onClick(View) tells them apart by reference.
        tvAlarmText.setOnClickListener(this);

        controLlayShelter = (LinearLayout) root.findViewById(R.id.control_shelter);
        controLlayShelterText = (TextView) root.findViewById(R.id.control_shelter_text);
        controLlayShelter.setOnClickListener(this);

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        HaierLogger.d("ControlAcFragment", "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        HaierLogger.d("ControlAcFragment", "onDetach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HaierLogger.d("ControlAcFragment", "onActivityCreated: " + mac);
        // Runs the presenter setup now that the views exist, in case setPresenter was called
        // before onCreateView and returned early.
        if (mPresenter != null)
            setPresenter(mPresenter);
        if (!TextUtils.isEmpty(mac) && !"VFFFFFFFFFFF".equals(mac))
            init();
    }

    /**
     * Fetches the device's function list for the current user and MAC, then sets two flags from
     * it. bSelfClean becomes true if any advanced function has code or name
     * airConditioningCleaning, ignoring case. bLeroyMerlin becomes true if any ordinary attribute
     * is named windDirectionVertical. A null result leaves both flags false.
     */
    public void init() {
        // The dialog opened here is closed in the subscriber's first statement, so it stays up
        // until the request returns.
        showProgressDialog();
        DataManager.instance().getBusinessRepository().getAdvAddFunctionList(
                PreferenceConstant.getUserId(), mac, 1).subscribe(new Action1<AdvAddFunctionResult>() {
            @Override
            public void call(AdvAddFunctionResult result) {
                stopProgressDialog();
                HaierLogger.d(TAG, "AdvAddFunctionResult: " + result);
                bLeroyMerlin = false;
                boolean bSelfClean = false; // 是否支持自清洁功能
                if (null != result) {
                    // 解析高级功能列表
                    for (int i = 0; i < result.getAdvancedFunctionList().size(); i++) {
                        // Either field may carry the marker, so code and name are both compared;
                        // the first match ends the loop.
                        if ("airConditioningCleaning".equalsIgnoreCase(
                                result.getAdvancedFunctionList().get(i).getFunctionCode())
                                || "airConditioningCleaning".equalsIgnoreCase(
                                result.getAdvancedFunctionList().get(i).getFunctionName())) {
                            bSelfClean = true;
                            break;
                        }
                    }
                    // 解析基本功能列表
                    AdvAddFunctionResult.OrdinaryFunctionListBean ordinaryFunction
                            = result.getOrdinaryFunctionListBean();
                    // The ordinary list and its attributes are checked for null before the loop;
                    // when either is missing, bLeroyMerlin stays false.
                    if (ordinaryFunction != null && ordinaryFunction.getAttributes() != null) {
                        for (int i = 0; i < ordinaryFunction.getAttributes().size(); i++) {
                            if ("windDirectionVertical".equalsIgnoreCase(
                                    ordinaryFunction.getAttributes().get(i).getName())) {
                                bLeroyMerlin = Boolean.valueOf(true);
                                break;
                            }
                        }
                    }
                }
                UpDevice device = getDeviceManager().getDevice(mac);
                // The flag is applied to the device and saved only when the manager returns an
                // AirConditionDevice; for other types it still reaches nothing but the local
                // variable.
                if (device instanceof AirConditionDevice) {
                    ((AirConditionDevice) device).initSupportedFunction(bLeroyMerlin);
                    // The key combines MAC and user id; for example MAC ABC and user 42 give
                    // self_leroy_merlin_ABC_42, so each user and device pair has its own saved
                    // flag.
                    String leroymerlinkey = "self_leroy_merlin_" + mac + "_" + PreferenceConstant.getUserId();
                    DataManager.instance().getPreference().put(leroymerlinkey, bLeroyMerlin);
                }
                // The self-clean flag goes to the presenter before updateDeviceData, so the
                // refresh that follows already knows whether self-clean is supported.
                if (null != mPresenter) {
                    mPresenter.setSupportSelfClean(bSelfClean);
                    mPresenter.updateDeviceData();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before the fragment is torn down; the presenter subscription is
        // released afterwards.
        dismissDialog();
        super.onDestroy();

        if (mPresenter != null)
            mPresenter.unsubscribe();
    }

    /**
     * Treats the network as connected unless NetUtils reports exactly NO.
     */
    private boolean checkNet() {
        return !"NO".equals(NetUtils.getNetConnect(getContext()));
    }

    @Override
    public void openFilter(String mac) {
        setUpWebActivity(H5HybirdUrl.getACFilterH5Url(mac), getString(R.string.haier_ac_filter));
    }


    /**
     * Opens the hybrid web page with request code 100; onActivityResult then asks the presenter
     * for the filter state again.
     */
    private void setUpWebActivity(String url, String title) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isShow", true);
        intent.putExtra("type", "1");
        startActivityForResult(intent, 100);
    }

    @Override
    public void setPresenter(ControlAcContract.Presenter presenter) {
        // This uses iBtnModelAssociate, so it must run after onCreateView: before that (the host
        // sets the presenter while the fragment is still being added) onActivityCreated runs it.
        mPresenter = presenter;
        if (iBtnModelAssociate == null)
            return;
        // Order matters here: the function list is built, the presenter subscribes to device
        // updates, and the filter state is requested before the visibility check.
        mPresenter.initFunctionList(LocalUtil.isSpecial());
        mPresenter.subscribe();
        mPresenter.getDeviceFilterState();
        // The association button is shown only for a real device and hidden with GONE for a
        // virtual one.
        boolean visibility = !mPresenter.isVirtualAirDevice();
        HaierLogger.d(TAG, "setPresenter: visibility = " + visibility);
        iBtnModelAssociate.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void openSleep(String mac, boolean isStatusFtof) {
        // Passes the Fahrenheit flag so the sleep-timer screen can show the right unit.
        Intent intent = new Intent().setClass(getContext(), SleepTimerListActivity.class);
        intent.putExtra("device_fahrenheit_type", isStatusFtof);
        intent.putExtra("device_mac", mac);
        startActivity(intent);
    }

    @Override
    public void openDetecter(String mac) {
        Intent intent = new Intent(getContext(), AirConditionDetecterActivity.class);
        intent.putExtra("device_mac", mac);
        startActivity(intent);
    }

    @Override
    public void openTimmer(String mac, int deviceType) {
        Intent intent = new Intent(getContext(), TimingSwitchListActivity.class);
        intent.putExtra("device_mac", mac);
        intent.putExtra("device_type", deviceType);
        startActivity(intent);
    }

    @Override
    public void openSelfClean(String mac, boolean selfCleanStatus) {
        HaierLogger.d(TAG, "openSelfClean: selfCleanStatus = " + selfCleanStatus);
        // Only AcDeviceV218SNew devices can open self-clean; for any other device type, or no
        // device, the call does nothing.
        UpDevice device = getDeviceManager().getDevice(mac);
        if (device instanceof AcDeviceV218SNew) {
            AcDeviceV218SNew acDevice = (AcDeviceV218SNew) device;
            if (UpDeviceStatusEnu.ALARM == acDevice.getDeviceStatus()) {
                // 显示告警状态下不允许自清洁操作
                showTostStr(R.string.can_not_open_self_clean);
                return;
            }

            // Any net status other than READY or CONNECTED counts as offline and blocks the page.
            if (!acDevice.getNetStatus().equals(UpSdkDeviceStatusConst.READY)
                    && !acDevice.getNetStatus().equals(UpSdkDeviceStatusConst.CONNECTED)) {
                // 设备不在线时，功能不可操作
                showTostStr(R.string.string_function_unavailable_when_offline);
                return;
            }
            Intent selfCleanIntent = new Intent(getContext(), AirConditionSelfCleanAnimActivity.class);
            selfCleanIntent.putExtra("selfCleanStatus", selfCleanStatus);
            selfCleanIntent.putExtra("mMAC", mac);
            startActivity(selfCleanIntent);
        }
    }

    @Override
    public void updateFilterState(String percent) {
        // The filter percent is kept by the adapter, and notifyDataSetChanged redraws the grid so
        // the new value appears.
        advancedAdapter.setState(percent);
        advancedAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAdvancedFunction(List<AdvancedFunctionItem> functionItems) {
        advancedAdapter.replaceData(functionItems);
    }

    @Override
    public DeviceManager getDeviceManager() {
        return UserManager.getInstance(getContext()).getAirUser().deviceManager;
    }

    @Override
    public void setTempure(int tempure) {
        // Passes the presenter's heat-and-humidification flag with the value, so the dial can show
        // the temperature for that mode.
        moonSeekBar.setTempture(tempure, mPresenter.isHeatAndHumidification());
    }

    @Override
    public void setRoomNameAndTempure(String citycode, String roomName, String roomTemper, int roomTemperUnitResId, boolean isDeviceOffline) {
        // The city lookup runs before the isAdded check and uses getContext, so the fragment must
        // still have a context here.
        TCity city = DataBaseManager.getInstance(getContext().getApplicationContext()).getCityByAreaId(citycode);

        if (isAdded()) {
            // A found city prefixes its name with a dot, for example Qingdao and Bedroom give
            // Qingdao.Bedroom; otherwise only the room name is shown.
            if (city != null) {
                tvRoomName.setText(city.getNamecn() + "." + roomName);
            } else {
                tvRoomName.setText(roomName);
            }
            tvRoomTemp.setText(roomTemper);
            tvRoomTempUnit.setText(getString(roomTemperUnitResId));
        }

        // INVISIBLE rather than GONE keeps the layout space, so the room name does not move when
        // the device goes offline.
        int visibility = isDeviceOffline ? View.INVISIBLE : View.VISIBLE;

        tvRoomTemp.setVisibility(visibility);
        tvRoomTempUnit.setVisibility(visibility);
    }

    @Override
    public void initAlarm(boolean isAlarm) {
        // INVISIBLE keeps the alarm text's space reserved when there is no alarm.
        tvAlarmText.setVisibility(isAlarm ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void initControlShelter(boolean isSustainedMute, int resId) {
        if (isSustainedMute) {
            controLlayShelter.setVisibility(View.VISIBLE);
            controLlayShelterText.setText(getString(resId));
        } else {
            controLlayShelter.setVisibility(View.GONE);
        }
    }

    @Override
    public void setIsTempCanControl(boolean canControl) {
        moonSeekBar.setIsCanControl(canControl);
    }

    @Override
    public LinearLayout createControlBtn(int resId, int textId, int textColorId, boolean enabled, final BasicCommand command, boolean isReadOnly) {
        final LinearLayout llB = new LinearLayout(getContext());
        HaierLogger.d(TAG, "createControlBtn: basicCommand = " + command.getName());
        llB.setGravity(Gravity.CENTER);
        llB.setOrientation(LinearLayout.VERTICAL);
        // The item is inflated with a null parent and then added to llB with wrap-content params,
        // so its own root layout params are not used.
        final View itemView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_control_btn, null);
        final ImageButton imgBtn = (ImageButton) itemView.findViewById(R.id.item_control_btn__tvImage);
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final TextView textView = (TextView) itemView.findViewById(R.id.item_control_btn_tvName);
        textView.setText(getString(textId));
        textView.setGravity(Gravity.CENTER);
        imgBtn.setBackgroundResource(resId);
        imgBtn.setSelected(enabled);
        imgBtn.setEnabled(isReadOnly);
        final int currentColor = getResources().getColor(textColorId);
        textView.setTextColor(currentColor);
        llB.addView(itemView, itemLp);

        if (isReadOnly) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Animates scaleX through 1.2, 0.5 and 1 over 300 ms; the listener below
                    // copies each value to scaleY so the icon scales evenly.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(imgBtn, "scaleX", 1.2f, 0.5f, 1f).setDuration(300);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            if (valueAnimator != null) {
                                float scaleValue = (float) valueAnimator.getAnimatedValue();
                                if (imgBtn != null) {
                                    imgBtn.setScaleX(scaleValue);
                                    imgBtn.setScaleY(scaleValue);
                                }
                            }

                        }
                    });
                    animator.start();
                    // The dialog opens before the command is sent; upExecOperationResultCallBack
                    // dismisses it when the device answers.
                    mProgressDialog = ProgressTimerHUD.show(getContext(), getString(R.string.show_wait), true, false, null);
                    mPresenter.execCommand(getContext().getApplicationContext(), command, upExecOperationResultCallBack);
                }
            });
        }
        return llB;
    }

    @Override
    public void startControlBarAnimate(final int visibleIndex) {
        // The height is read when the animation starts, so the bar must already be laid out; an
        // extra 50 pixels moves it fully out of view.
        final int height = llHorizontalControLlay.getHeight() + 50;
        PropertyValuesHolder propertyX = PropertyValuesHolder.ofFloat("translationY", 0, -height);
        final ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(propertyX);
        valueAnimator.setDuration(200);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator1) {
                if (valueAnimator1 == null) {
                    return;
                }

                float value = (float) valueAnimator1.getAnimatedValue("translationY");
                llHorizontalControLlay.setTranslationY(value);
                // Contents are swapped only at the frame equal to the end value, so the reload
                // happens while the bar is off-screen.
                if (value == -height) {
                    // With no presenter the bar stays at the top, because the return slide below
                    // is skipped too.
                    if (mPresenter == null) {
                        return;
                    }

                    if (1 == visibleIndex) {
                        mPresenter.loadWindData();
                    } else if (2 == visibleIndex) {
                        mPresenter.loadModeData();
                    } else {
                        tvControlLay.setBackgroundResource(LocalUtil.isNeedWideBG(AirDeviceApplication.getContext()) ?
                                R.drawable.pic_equipment_bg_or : R.drawable.pic_equipment_bg);
                        mPresenter.loadAdvanceFunData();
                    }

                    final ObjectAnimator animator = ObjectAnimator.ofFloat(llHorizontalControLlay, "translationY", -height, 0).setDuration(200);
                    animator.start();
                }
            }
        });
    }

    @Override
    public void updateControlBtns(int visibleIndex, int resId, int textId, int textColorId, boolean isReadOnly) {
        switch (visibleIndex) {
            case 0:
                tvControl1.setSelected(true);
                tvControl1.setBackgroundResource(resId);
                tvControl1Text.setText(textId);
                tvControl1Text.setTextColor(getResources().getColor(textColorId));
                break;
            case 1:
                tvControl2.setBackgroundResource(resId);
                tvControl2Text.setText(textId);
                tvControl2Text.setTextColor(getResources().getColor(textColorId));

                if (isReadOnly) {
                    tvControl2.setEnabled(true);
                    tvControl2.setSelected(true);
                } else {
                    tvControl2.setEnabled(false);
                }
                break;
            case 2:
                tvControl3.setBackgroundResource(resId);
                tvControl3Text.setText(textId);
                tvControl3Text.setTextColor(getResources().getColor(textColorId));
                if (isReadOnly) {
                    tvControl3.setEnabled(true);
                    tvControl3.setSelected(true);
                } else {
                    tvControl3.setEnabled(false);
                }
                break;
        }
    }


    @Override
    public void showCtrlBtns(List<LinearLayout> linearLayouts) {
        int count = linearLayouts.size();
        llHorizontalControLlay.removeAllViews();
        if (linearLayouts.size() >= 5) {
            count = 5;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthScreen = metrics.widthPixels;
        int itemWidth = (widthScreen - ((int) DimensionPixelUtil.dip2px(getContext(), 10)) * 2) / count;
        // In right-to-left locales the items are added in reverse order, so their visual order is
        // mirrored.
        if (RtlUtil.isRtl(getContext())) {
            for (int i = linearLayouts.size() - 1; i >= 0; i--) {
                LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(itemWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llHorizontalControLlay.addView(linearLayouts.get(i), itemLp);
            }
        } else {
            for (int i = 0; i < linearLayouts.size(); i++) {
                LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(itemWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llHorizontalControLlay.addView(linearLayouts.get(i), itemLp);
            }
        }
    }

    @Override
    public void onClick(int tempure) {
        if (mPresenter != null) {
            BasicCommand command = new BasicCommand(ACCommandEnum.TEMPERATURE.name(), "" + tempure);
            mProgressDialog = ProgressTimerHUD.show(getContext(), getString(R.string.show_wait), true, false, null);
            mPresenter.execCommand(getContext().getApplicationContext(), command, upExecOperationResultCallBack);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tvControl1) {
            switchDevice();
        } else if (view == tvControl2) {
            tvControlLay.setBackgroundResource(LocalUtil.isNeedWideBG(AirDeviceApplication.getContext()) ?
                    R.drawable.pic_equipment_bg_mid_or : R.drawable.pic_equipment_bg_mid);
            startControlBarAnimate(1);
        } else if (view == tvControl3) {
            tvControlLay.setBackgroundResource(LocalUtil.isNeedWideBG(AirDeviceApplication.getContext()) ?
                    R.drawable.pic_equipment_bg_right_or : R.drawable.pic_equipment_bg_right);
            startControlBarAnimate(2);
        } else if (view == tvAlarmText) {
            Intent intent = new Intent(getContext(), MessageCenterActivity.class);
            // Type 1 is passed to the message center screen when it opens from the alarm text.
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    /**
     * The listener is optional; updateTitle drops titles while none is set.
     */
    public void setonUpdateTitleListener(onUpdateTitleListener listener) {
        this.mUpdateTitleListener = listener;
    }

    @Override
    public void updateTitle(String title) {
        if (mUpdateTitleListener != null)
            mUpdateTitleListener.onUpdateTitle(title);
    }


    @Override
    public void showTostStr(int resId) {
        showToast(resId);
    }

    private void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Dispatches grid taps by the tapped item's name string id, so the presenter decides what each
     * function opens; ids not listed are ignored.
     */
    AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long aLong) {

            AdvancedAdapter adapter = (AdvancedAdapter) adapterView.getAdapter();
            AdvancedFunctionItem item = (AdvancedFunctionItem) adapter.getItem(position);

            switch (item.getNameId()) {
                case R.string.string_air_condition_detect:
                    mPresenter.onDetectClicek();
                    break;
                case R.string.haier_ac_filter:
                    mPresenter.onFilterClicek();
                    break;
                case R.string.haier_ac_self_clean:
                    mPresenter.onSelfCleanClick();
                    break;
                case R.string.sleep_line_title:
                    mPresenter.onSleepClick();
                    break;
                case R.string.default_timing_task_name:
                    mPresenter.onTimmerClick();
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Sends POWER with the name of the enum that the presenter's getDeviceSwitch returns, and
     * shows the wait dialog until the shared callback answers.
     */
    private void switchDevice() {
        if (mPresenter != null) {
            mProgressDialog = ProgressTimerHUD.show(getContext(), getString(R.string.show_wait), true, false, null);
            BasicCommand command = new BasicCommand(ACCommandEnum.POWER.name(), mPresenter.getDeviceSwitch().name());
            mPresenter.execCommand(getContext().getApplicationContext(), command, upExecOperationResultCallBack);
        }
    }

    /**
     * Shared by every command this fragment sends. It always closes the progress dialog first. On
     * success it only logs. For FAIL, TIMEOUT and INVALID it posts a matching toast to the UI
     * thread, and it returns early for an error when the fragment has no activity. Other error
     * values show nothing.
     */
    UpExecOperationResultCallBack upExecOperationResultCallBack = new UpExecOperationResultCallBack() {
        @Override
        public void onResult(UpDeviceResult result) {
            dismissDialog();
            if (result.getError() != UpDeviceError.OK && getActivity() == null) {
                return;
            }
            if (result.getError() == UpDeviceError.OK) {
                HaierLogger.e("kongtiaoControl", "指令发送成功");
            } else if (result.getError() == UpDeviceError.FAIL) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTostStr(R.string.control_result2);
                    }
                });
            } else if (result.getError() == UpDeviceError.TIMEOUT) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTostStr(R.string.control_result3);
                    }
                });
            } else if (result.getError() == UpDeviceError.INVALID) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTostStr(R.string.control_result4);
                    }
                });
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the filter web page, so the filter percent is read again; code 1000
        // comes from the model association page and repeats init.
        if (requestCode == 100 && mPresenter != null) {
            mPresenter.getDeviceFilterState();
        }
        if (requestCode == 1000) {
            init();
        }
    }

    /**
     * Must be called before onActivityCreated for init to run on creation; it does not trigger a
     * reload by itself.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }


    /**
     * Lets the host receive title text that the presenter pushes through updateTitle.
     */
    public interface onUpdateTitleListener {
        void onUpdateTitle(String title);
    }
}
