/*
 * Drives the home screen's room and device list: it turns the model's device rooms into room
 * items, hands them to a RecyclerView adapter, and handles clicks on rooms, devices, groups, power
 * toggles and refresh buttons. getDeviceRooms refreshes through the model, rebuilds the shared
 * room item list and marks a refresh as running. A repeating timer started by
 * bindAdapterAndRecyclerView then notifies the adapter of rooms the list manager reports as
 * changed. It does so only while the list is idle, no refresh is running and the activity is
 * visible. stopTimerUpdate cancels that timer, so it must follow bindAdapterAndRecyclerView, where
 * the timer is created.
 */
package com.galdarix.uhome.goodair.ui.home.devicelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.result.ClassInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.AirConditionDevice;
import com.galdarix.uhome.goodair.devices.bean.DeviceRoom;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.http.IUiCallback;
import com.galdarix.uhome.goodair.ui.groupcontrol.GroupControlActivity;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;
import com.galdarix.uhome.goodair.ui.home.devicelist.model.HomeModel;
import com.galdarix.uhome.goodair.ui.home.devicelist.model.HomeModelImpl;
import com.galdarix.uhome.goodair.ui.home.homedevice.DeviceListManager;
import com.galdarix.uhome.goodair.ui.home.homedevice.HandleItemClickedListener;
import com.galdarix.uhome.goodair.ui.home.homedevice.HomeRoomListAdapter;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.DeviceItem;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.HomeDeviceError;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.RoomItem;
import com.galdarix.uhome.goodair.utils.DeviceActivityHelper;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceStatusEnu;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class HomeDevicePresenterImpl implements HomeDeviceContract.HomeDevicePresenter<List<UpDevice>> {
    private static final String TAG = "HomeDevice p lyl1234";
    /**
     * Used as both the initial delay and the repeat interval of the timer: 3 * 1000 = 3000 ms, so
     * changed rooms reach the adapter at most once every three seconds.
     */
    private static final int TIMER_UPDATE_PERIOD = 3 * 1000;

    private HomeRoomListAdapter mHomeRoomListAdapter;
    /**
     * Given to the adapter in the constructor; getDeviceRooms clears and refills this same
     * instance rather than assigning a new list.
     */
    private List<RoomItem> mRoomItemList = new ArrayList<>();
    /**
     * True only while the RecyclerView scroll state is idle; updateDevicesList posts no item
     * changes while it is false.
     */
    private boolean isAllowUpdateListView = true;
    private HomeDeviceContract.HomeDeviceView<HomeDeviceContract.HomeDevicePresenter> mHomeDeviceView;
    private Activity mActivity;
    private DeviceListManager mDeviceListManager;
    private Handler mHandler;
    private Timer mTimer;
    private HomeModel<UpDevice> mHomeDeviceModel;
    /**
     * Volatile flag set when getDeviceRooms builds its observable and cleared when the model
     * refresh completes or fails; while true, timer updates are skipped because the room list is
     * being rebuilt.
     */
    private volatile boolean isUpdatingDevicesList;

    /**
     * Handed to the adapter so each kind of row click is routed to one of these callbacks.
     */
    private HandleItemClickedListener mItemClickedListener = new HandleItemClickedListener() {
        @Override
        public void onRoomClicked(View view, RoomItem roomItem) {
            // A room click only asks the adapter to show that room's devices; no screen is opened.
            mHomeRoomListAdapter.showDeviceList(roomItem);
        }

        @Override
        public void onDeviceClicked(String deviceMac) {
            // A null or empty MAC ends the click without opening anything.
            if (TextUtils.isEmpty(deviceMac)) {
                return;
            }

            Intent intent = DeviceActivityHelper.getTargetDeviceActivityIntent(mActivity, deviceMac);
            // A null intent means no screen is opened; otherwise the MAC is attached under the
            // "MAC" extra before starting it.
            if (intent != null) {
                intent.putExtra("MAC", deviceMac);
                mActivity.startActivity(intent);
            }
        }

        @Override
        public void onGroupClicked(final String cityId, final ClassInfo classInfo) {
            /*首先判断温控器空调是否全部在线，否则无法群控*/
            mHomeDeviceModel.getDeviceMap()
                    .subscribe(new Subscriber<LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure to load the device map is only logged; the user sees no
                            // dialog.
                            HaierLogger.d(TAG, "onGroupClicked: getDeviceMap failed " + e);
                        }

                        @Override
                        public void onNext(LinkedHashMap<String, LinkedHashMap<ClassInfo, List<UpDevice>>> deviceMap) {
                            int offlineCount = 0;
                            // Devices are looked up by city and then by class; only
                            // AirConditionDevice instances are counted, so other device types in
                            // the group never block group control.
                            List<UpDevice> devices = deviceMap.get(cityId).get(classInfo);
                            for (UpDevice upDevice : devices) {
                                if (upDevice instanceof AirConditionDevice &&
                                        upDevice.getDeviceStatus() == UpDeviceStatusEnu.OFFLINE) {
                                    offlineCount++;
                                }
                            }

                            // Example: three air conditioners with one offline give offlineCount
                            // 1, so the failure dialog appears instead of GroupControlActivity
                            // with the cityId and classInfo extras.
                            if (offlineCount == 0) {
                                Intent intent = new Intent(mActivity, GroupControlActivity.class);
                                intent.putExtra("cityId", cityId);
                                intent.putExtra("classInfo", classInfo);
                                mActivity.startActivity(intent);
                            } else {
                                mHomeDeviceView.showDialog(mActivity.getString(R.string.failure),
                                        mActivity.getString(R.string.group_control_device_offline));
                            }
                        }
                    });
        }

        @Override
        public void onHomeDevicePowerChanged(ToggleButton button, DeviceItem deviceItem) {
            // The toggle's checked state is only logged; which command is sent depends on the
            // item's own power state.
            boolean powerOn = button.isChecked();
            mHomeDeviceView.showLoadingView();
            HaierLogger.d("isChecked " + powerOn);
            HaierLogger.d("statuts is " + deviceItem.getAirDevice().getDeviceStatus());

            Observable<HomeDeviceError> powerControl;
            Subscriber<HomeDeviceError> powerSubscriber;
            // A device reported as on gets powerOff, otherwise powerOn; both run on the io
            // scheduler and deliver on the main thread, so the view calls in the subscriber run on
            // the UI thread.
            if (deviceItem.getIsPowerOn()) {
                powerControl = deviceItem.powerOff()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
                powerSubscriber = new Subscriber<HomeDeviceError>() {
                    @Override
                    public void onCompleted() {
                        mHomeDeviceView.stopLoadingView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHomeDeviceView.stopLoadingView();
                        // On error the whole adapter is notified so every row is rebound from its
                        // item data.
                        mHomeRoomListAdapter.notifyDataSetChanged();
                        HaierLogger.d(e.getCause());
                    }

                    @Override
                    public void onNext(HomeDeviceError deviceError) {
                        // The loading view is closed only in onCompleted or onError, not per
                        // result value.
                        switch (deviceError) {
                            case TIMEOUT:
                                break;
                            case INVALID:
                                break;
                            case FAIL:
                                break;
                            case OK:
                                break;
                        }
                    }
                };
            } else {
                powerControl = deviceItem.powerOn()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
                powerSubscriber = new Subscriber<HomeDeviceError>() {
                    @Override
                    public void onCompleted() {
                        mHomeDeviceView.stopLoadingView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mHomeDeviceView.stopLoadingView();
                        mHomeRoomListAdapter.notifyDataSetChanged();
                        HaierLogger.d(e.getCause());
                    }

                    @Override
                    public void onNext(HomeDeviceError deviceError) {
                        switch (deviceError) {
                            case TIMEOUT:
                                break;
                            case INVALID:
                                break;
                            case FAIL:
                                break;
                            case OK:
                                break;
                        }
                    }
                };
            }
            // Subscribes whichever observable and subscriber pair was chosen above.
            powerControl.subscribe(powerSubscriber);
        }

        @Override
        public void onRefreshClicked(View view, DeviceItem deviceItem) {
            // Each item allows two refreshes: with a count of 0 or 1 the count is raised and the
            // refresh shown, so the third tap, at count 2, shows the offline alert instead.
            if (deviceItem.getRefreshTimes() >= 2) {
                mHomeDeviceView.showAlert(mActivity.getString(R.string.failure),
                        mActivity.getString(R.string.device_offline_warn));
            } else {
                deviceItem.addRefreshTimes();
                mHomeDeviceView.showRefresh(view, deviceItem);
            }
        }
    };

    /**
     * Attached to the RecyclerView in bindAdapterAndRecyclerView.
     */
    RecyclerView.OnScrollListener mListViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 0: scroll state idle
            isAllowUpdateListView = newState == 0;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public HomeDevicePresenterImpl(Activity activity, HomeDeviceContract.HomeDeviceView<HomeDeviceContract.HomeDevicePresenter> view) {
        mActivity = activity;
        mHomeDeviceView = view;
        // The presenter registers itself with the view before the model, adapter and manager are
        // created.
        mHomeDeviceView.setPresenter(this);
        mHomeDeviceModel = new HomeModelImpl(activity);
        mHomeRoomListAdapter = new HomeRoomListAdapter(activity, mRoomItemList, mItemClickedListener);
        mDeviceListManager = new DeviceListManager(activity);
        // Bound to the main looper so runnables posted from the timer thread run on the UI thread.
        mHandler = new Handler(mActivity.getMainLooper());
    }

    /**
     * The task runs on the Timer's own thread and posts to the main-looper handler so adapter
     * notifications happen on the main thread. stopTimerUpdate cancels it.
     */
    private void setupTimerUpdate() {
        mTimer = new Timer();
        // Fixed-delay schedule: the first run comes after 3000 ms and each later one 3000 ms after
        // the previous.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        HaierLogger.d(TAG, "run: updateDevicesList()");
                        updateDevicesList();
                    }
                });
            }
        }, TIMER_UPDATE_PERIOD, TIMER_UPDATE_PERIOD);
    }

    private void updateDevicesList() {
        // The cast needs the presenter to be built with a HomeActivity; any other activity throws
        // ClassCastException on the first update.
        boolean isVisible = ((HomeActivity) mActivity).isVisible();
        // All four conditions must hold; if any fails the changed indexes are left in place for a
        // later tick.
        if (mHomeRoomListAdapter != null && isAllowUpdateListView && !isUpdatingDevicesList && isVisible) {
            Set<Integer> changedRoomIndexes = mDeviceListManager.getChangedRoomIndexes();
            if (changedRoomIndexes != null && changedRoomIndexes.size() > 0) {
                for (Integer index : changedRoomIndexes) {
                    mHomeRoomListAdapter.notifyItemChanged(index);
                    HaierLogger.d(TAG, "item " + index);
                }
                // Example: for indexes {0, 2}, rows 0 and 2 are notified and then the set is
                // emptied, so they are not notified again on the next tick.
                changedRoomIndexes.clear();
            }
        }
    }

    @Override
    public void bindAdapterAndRecyclerView(RecyclerView recyclerView) {
        // The scroll listener is added before the adapter is set and the timer started, so the
        // idle flag tracks scrolling from the first tick.
        recyclerView.addOnScrollListener(mListViewOnScrollListener);
        recyclerView.setAdapter(mHomeRoomListAdapter);
        setupTimerUpdate();
    }

    @Override
    public void stopTimerUpdate() {
        // mTimer is only assigned in setupTimerUpdate, so this needs bindAdapterAndRecyclerView to
        // have run; a cancelled Timer cannot be reused, and a new one is created on the next bind.
        mTimer.cancel();
    }

    @Override
    public void notifyDataChanged() {
        // Takes the same guarded path as a timer tick, so a manual call is also skipped while
        // scrolling, refreshing or hidden.
        updateDevicesList();
    }

    @Override
    public Observable<List<DeviceRoom>> getDeviceRooms(final String userId) {
        HaierLogger.d(TAG, "getDeviceRooms: showDialog = " + PreferenceConstant.getShowDialog()
                + ", userId = " + userId);
        // The flag is set when the observable is built, not when it is subscribed.
        isUpdatingDevicesList = true;
        return Observable.create(new Observable.OnSubscribe<List<DeviceRoom>>() {
            @Override
            public void call(final Subscriber<? super List<DeviceRoom>> subscriber) {
                // Each subscription to the returned observable starts a fresh model refresh and
                // forwards its events to that subscriber.
                mHomeDeviceModel.refreshDeviceList(userId)
                        .subscribe(new Subscriber<List<DeviceRoom>>() {
                            @Override
                            public void onCompleted() {
                                mHomeDeviceView.stopLoadingView();
                                isUpdatingDevicesList = false;
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On error the downstream subscriber is told before the loading
                                // view stops and the flag clears; on completion that order is
                                // reversed.
                                subscriber.onError(e);
                                mHomeDeviceView.stopLoadingView();
                                isUpdatingDevicesList = false;
                            }

                            @Override
                            public void onNext(List<DeviceRoom> deviceRoomList) {
                                // The shared list is replaced, not merged: emptied, then filled
                                // with room items built by the list manager, before the raw
                                // DeviceRoom list is passed on.
                                mRoomItemList.clear();
                                mRoomItemList.addAll(mDeviceListManager.updateRoomListFromDeviceRoomList(deviceRoomList));
                                subscriber.onNext(deviceRoomList);
                            }
                        });
            }
        });
    }

    @Override
    public void getUpdateVersion() {
        IUiCallback<String> version = new IUiCallback<String>() {
            @Override
            public void onSuccess(String version) {
            }

            @Override
            public void onFailure(BaseException e) {
            }
        };
        // The version result is handed to the callback above rather than returned.
        mHomeDeviceModel.getNewVersionCode(version);
    }

    @Override
    public void updateDeviceList(IUiCallback<List<UpDevice>> callback) {
        // Shows the loading view, then leaves the request and its result to the model and the
        // caller's callback; nothing in this method stops the loading view.
        mHomeDeviceView.showLoadingView();
        mHomeDeviceModel.getDeviceList(callback);
    }
}
