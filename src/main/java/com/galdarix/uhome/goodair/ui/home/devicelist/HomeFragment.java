/*
 * Shows the home screen's device list and the user's avatar. The device presenter is created in
 * onCreate, and every room-list load only asks it to notify that its data changed. onCreateView
 * binds the views, hands the list to that presenter, wires pull-to-refresh, starts the first load,
 * observes the stored avatar URL and registers three local broadcast receivers. onDestroyView
 * stops the presenter's timer and unregisters those receivers, so the two methods must stay
 * paired. Avatar taps go to a main presenter set from outside, and the add button leads to binding
 * or login depending on login state.
 */
package com.galdarix.uhome.goodair.ui.home.devicelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.HandleMessagePushDialog;
import com.galdarix.uhome.goodair.activity.LoginActivity;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.bean.DeviceRoom;
import com.galdarix.uhome.goodair.http.BaseException;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.ui.devicebind.DeviceBindNewActivity;
import com.galdarix.uhome.goodair.ui.home.HomeMainContract;
import com.galdarix.uhome.goodair.ui.home.homedevice.RoomItemDecoration;
import com.galdarix.uhome.goodair.ui.home.homedevice.item.DeviceItem;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.WarnActivityManager;
import com.galdarix.uhome.goodair.widget.CircularImage;
import com.galdarix.uhome.goodair.widget.ptr.PtrClassicFrameLayout;
import com.galdarix.uhome.goodair.widget.ptr.PtrDefaultHandler;
import com.galdarix.uhome.goodair.widget.ptr.PtrFrameLayout;
import com.galdarix.uhome.goodair.widget.ptr.PtrHandler;
import com.galdarix.uhome.updevice.device.UpDevice;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.List;

/**
 * Implements the device view contract, so the presenter can call back here to reload the list,
 * spin a refresh icon, open message dialogs and show or hide loading.
 */
public class HomeFragment extends BaseFragment implements
        HomeDeviceContract.HomeDeviceView {
    private static final String TAG = "HomeFragment lyl1234";

    /**
     * Set only through setHomeMainPresenter, and null until then.
     */
    private HomeMainContract.HomeMainPresenter mHomeMainPresenter;
    /**
     * Created in onCreate, before onCreateView uses it without a null check.
     */
    private HomeDeviceContract.HomeDevicePresenter<List<UpDevice>> mHomeDevicePresenter;
    /**
     * Assigned by ButterKnife.bind in onCreateView and set back to null by unbind.
     */
    @BindView(R.id.device_list)         RecyclerView mDeviceListView;
    @BindView(R.id.left_icon)           CircularImage mAvatarIV;
    @BindView(R.id.ptr_frame)           PtrClassicFrameLayout mPtrFrame;

    private Unbinder mUnbinder;
    private WarnActivityManager mWarnActivityManager;
    /**
     * Both receivers are created with the fragment, so the instance registered in onCreateView is
     * the same one unregistered in onDestroyView.
     */
    private LogoutBroadcastReceiver logoutBroadcastReceiver = new LogoutBroadcastReceiver();
    private DeviceListChangedBroadcastReceiver deviceListChangedBroadcastReceiver = new DeviceListChangedBroadcastReceiver();
    /**
     * Built lazily on registration and nulled after unregistering, so a later onCreateView creates
     * a new one.
     */
    private BroadcastReceiver deviceConnectedReceiver = null;

    private Subscription mNicknameSubscription;
    private Subscription mAvatarSubscription;
    /**
     * Holds only the latest room-list load: each reload overwrites it, and onDestroy cancels only
     * that one.
     */
    private Subscription mRoomListSubscription;

    /**
     * Only checked for null in showRefresh, where it shows that onCreateView has run; the spinning
     * itself uses new instances.
     */
    private Animation animation;

    public HomeFragment() {
    }

    /*
     * from user info
     */
    private void getUserInfoFromServer(){

        // Passes false through to the repository and ignores any error. The avatar changes only
        // when both the info and its profile are non-null. No observeOn is applied here, so
        // showAvatar runs on whatever thread the repository's observable emits on.
        DataManager.instance()//
                .getCommonRepository()//
                .getUserInfo(false)
                .subscribe(new rx.Observer<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserInfo userInfo) {
                if (userInfo != null){
                    UserProfile userProfile = userInfo.getUserProfile();
                    if (userProfile != null){
                        showAvatar(userProfile.getAvatarUrl());
                    }
                }
            }
        });
    }

    @OnClick(R.id.add_device_home)
    void addDeviceHome(){
        goToBindDevice();
    }

    /**
     * Reads the application-wide login flag at tap time: when logged in it opens device binding,
     * otherwise the login screen.
     */
    private void goToBindDevice(){
        boolean loginState = AirDeviceApplication.isLogin();
        if (loginState) {
            setUpAddDeviceActivity();
        } else {
            startLoginActivity();
        }
    }

    /**
     * Loads the rotation animation and sets a linear interpolator so the spin keeps a constant
     * speed. Each call returns a new instance.
     */
    private Animation initAnim() {
        Animation a = AnimationUtils.loadAnimation(getContext(), com.galdarix.uhome.goodair.R.anim.anim_retate);
        LinearInterpolator lin = new LinearInterpolator();
        a.setInterpolator(lin);
        return a;
    }

    //avatar change
    private void onAvatarChanged() {
        // Reads the preference under the avatar URL key on the io scheduler and delivers each
        // value on the main thread, where showAvatar can touch the ImageView. Errors are ignored.
        mAvatarSubscription = DataManager.instance().getPreference()
                .getAndObserve("avatar_url", String.class, "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String svavar) {
                        showAvatar(svavar);
                    }
                });
    }

    @Override
    public void showAvatar(String avatarUrl) {
        // Glide caches both source and transformed images on disk and shows the default user
        // picture until the load finishes. It uses getContext(), so it expects the fragment to be
        // attached.
        Glide.with(getContext()).load(avatarUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.usercenter_default_img)
                .into(mAvatarIV);
    }

    /**
     * The same reload as the public updateDeviceListView, except that a true isLogout suppresses
     * the error toast. The logout receiver passes true, so a failed load after logout stays
     * silent.
     */
    private void updateDeviceListView(final boolean isLogout) {
        if (mHomeDevicePresenter != null) {
            mRoomListSubscription = mHomeDevicePresenter.getDeviceRooms("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<DeviceRoom>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // With isLogout true the failure is dropped entirely.
                            if (!isLogout) {
                                // getContext() is null once the fragment is detached, and then a
                                // late failure skips the toast.
                                Context context = getContext();
                                if (context != null) {
                                    String errorMessage;
                                    // A BaseException supplies a code and message for ManagerError
                                    // to turn into display text; any other throwable is mapped
                                    // whole.
                                    if (e instanceof BaseException) {
                                        BaseException be = (BaseException) e;
                                        errorMessage = ManagerError.getErrorInfo(context, be.getCode(), be.getMessage());
                                    } else {
                                        errorMessage = ManagerError.getErrorInfo(context, e);
                                    }
                                    showToast(errorMessage);
                                }
                            }
                        }

                        @Override
                        public void onNext(List<DeviceRoom> roomList) {
                            if (mHomeDevicePresenter != null) {
                                mHomeDevicePresenter.notifyDataChanged();
                            }
                        }
                    });
        }
    }

    @Override
    public void updateDeviceListView() {
        if (mHomeDevicePresenter != null) {
            // Overwrites the previous subscription without cancelling it, so overlapping reloads
            // can each deliver; each delivery just triggers another notifyDataChanged.
            mRoomListSubscription = mHomeDevicePresenter.getDeviceRooms("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<DeviceRoom>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Context context = getContext();
                            if (context != null) {
                                String errorMessage;
                                if (e instanceof BaseException) {
                                    BaseException be = (BaseException) e;
                                    errorMessage = ManagerError.getErrorInfo(context, be.getCode(), be.getMessage());
                                } else {
                                    errorMessage = ManagerError.getErrorInfo(context, e);
                                }
                                showToast(errorMessage);
                            }
                        }

                        @Override
                        public void onNext(List<DeviceRoom> roomList) {
                            if (mHomeDevicePresenter != null) {
                                mHomeDevicePresenter.notifyDataChanged();
                            }
                        }
                    });
        }
    }

    @Override
    public void setPresenter(Object presenter) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and not in onCreateView, so it exists before inflation and is kept when the
        // view is recreated; this fragment is passed as its view.
        mHomeDevicePresenter = new HomeDevicePresenterImpl(getActivity(),this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home_layout, container, false);

        // Must come before the calls below, which use the bound fields.
        mUnbinder = ButterKnife.bind(this, view);

        mHomeDevicePresenter.bindAdapterAndRecyclerView(mDeviceListView);
        mDeviceListView.addItemDecoration(new RoomItemDecoration(30));
        mDeviceListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // With no item animator, rows update without the default change animation when
        // notifyDataChanged runs often.
        mDeviceListView.setItemAnimator(null);

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(false);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can refresh only when the content can't scroll further up, as judged by
                // the widget's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                HaierLogger.d(TAG, "onRefreshBegin: setShowDialog true");
                // Raises the show-dialog preference before each manual reload, just as the first
                // load below does.
                PreferenceConstant.setShowDialog(true);
                // The pulled header is closed later by stopLoadingView calling refreshComplete.
                updateDeviceListView();

                // Each pull also fetches the avatar again from the server.
                getUserInfoFromServer();
            }
        });

        animation = initAnim();

        //first start
        HaierLogger.d(TAG, "onCreateView: setShowDialog true");
        // The first load uses the same preference setting as a manual pull.
        PreferenceConstant.setShowDialog(true);
        updateDeviceListView();

        onAvatarChanged();

        // Registered here and unregistered in onDestroyView, once for each view lifetime.
        registerLogoutReceiver();
        registerDeviceListChangedReceiver();
        registerDeviceConnectedReceiver();

        return view;
    }

    @OnClick(R.id.left_icon)
    void openDrawer(){
        // A tap made before setHomeMainPresenter is called is ignored.
        if (mHomeMainPresenter != null) {
            mHomeMainPresenter.showDrawer();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the view bindings, then cancels the latest room-list load if it is still running.
        mUnbinder.unbind();
        if (mRoomListSubscription != null && !mRoomListSubscription.isUnsubscribed()) {
            mRoomListSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops the presenter's timed updates and unregisters all three receivers while
        // getActivity() is still available.
        mHomeDevicePresenter.stopTimerUpdate();
        unregisterDeviceConnectedReceiver();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(logoutBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceListChangedBroadcastReceiver);
        super.onDestroyView();
    }

    public void setHomeMainPresenter(HomeMainContract.HomeMainPresenter homeMainPresenter) {
        mHomeMainPresenter = homeMainPresenter;
    }

    @Override
    public void showRefresh(final View view, DeviceItem deviceItem) {
        // Only ImageViews are animated; other views stay unchanged and deviceItem is not used.
        if (view instanceof ImageView) {
            final ImageView v = (ImageView) view;
            // Swaps in the refreshing icon; the idle icon comes back only when the animation ends.
            v.setImageResource(R.drawable.refreshing);
            if (animation != null) {
                final Animation anim = initAnim();
                v.startAnimation(anim);
                // Each refresh icon gets its own Animation instance, with its own listener.
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        HaierLogger.d(TAG, "onAnimationEnd: ");
                        // Restores the idle icon and detaches the finished animation from the
                        // view.
                        v.setImageResource(R.drawable.home_refresh);
                        v.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
    }

    @Override
    public void showDialog(String title, String name) {
        // Opens the push-message dialog activity with the title, message and type 1; showAlert
        // sends exactly the same extras.
        Intent intent = new Intent(getActivity(), HandleMessagePushDialog.class);
        intent.putExtra("_push_title", title);
        intent.putExtra("_push_message", name);
        intent.putExtra("_push_type", 1);
        startActivity(intent);
    }

    @Override
    public void showAlert(String title, String name) {
        Intent intent = new Intent(getActivity(), HandleMessagePushDialog.class);
        intent.putExtra("_push_title", title);
        intent.putExtra("_push_message", name);
        intent.putExtra("_push_type", 1);
        startActivity(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Shows the host activity's window again after onPause hid it.
        getActivity().setVisible(true);
        if (mHomeDevicePresenter != null) {
            // Redraws from the presenter's current data without starting a new load.
            mHomeDevicePresenter.notifyDataChanged();
        }
    }

    private void registerLogoutReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.haieruhome.internationanl.ACTION.logout");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(logoutBroadcastReceiver, intentFilter);
    }

    private void registerDeviceListChangedReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.haieruhom.internationanl.ACTION.device_changed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceListChangedBroadcastReceiver, intentFilter);
    }

    class LogoutBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the overload that suppresses error toasts.
            boolean isLogout = true;
            updateDeviceListView(isLogout);
        }
    }

    class DeviceListChangedBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                String action = intent.getAction();
                // The filter already limits delivery to this action; the check also covers a null
                // or empty action.
                if (!TextUtils.isEmpty(action) && "com.haieruhom.internationanl.ACTION.device_changed".equals(action)){
                    updateDeviceListView();
                }
            }
        }
    }

    private void registerDeviceConnectedReceiver(){
        // Creates the receiver only when none exists.
        if(deviceConnectedReceiver == null){
            deviceConnectedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        if (!TextUtils.isEmpty(action) && "com.haieruhom.internationanl.ACTION.device_connected".equals(action)) {

                            HaierLogger.d(TAG, "receive broadcast ,will updateDeviceListView");
                            updateDeviceListView();
                        }
                    }
                }
            };
        }

        IntentFilter intentFilter = new IntentFilter("com.haieruhom.internationanl.ACTION.device_connected");

        // A failure to register is logged and ignored, so the fragment still opens without this
        // receiver.
        try{
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceConnectedReceiver, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void unregisterDeviceConnectedReceiver(){
        if(deviceConnectedReceiver != null){
            try{
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceConnectedReceiver);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Nulled so the next registration builds a new receiver and a repeat call here does
            // nothing.
            deviceConnectedReceiver = null;
        }
    }


    private void setUpAddDeviceActivity() {
        Intent intent = new Intent(getActivity(), DeviceBindNewActivity.class);
        startActivity(intent);
    }

    private void startLoginActivity(){
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void showLoadingView() {
        // stopLoadingView ends both this dialog and any pull-to-refresh in progress.
        showProgressDialog();

    }

    @Override
    public void stopLoadingView() {
        // mPtrFrame is null after unbind, and then only the dialog is closed.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        stopProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the host activity's window while paused; onResume shows it again.
        getActivity().setVisible(false);
    }
}
