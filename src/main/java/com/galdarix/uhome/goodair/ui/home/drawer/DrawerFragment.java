/*
 * Drawer page that lists the app's menu entries and keeps the avatar and nickname in step with
 * stored preference values. onCreateView builds the list, binds the views, then subscribes to the
 * avatar_url and nickname values, each new subscription replacing any earlier one; onResume renews
 * the nickname subscription and onDestroy releases the bindings and both subscriptions. Tapping
 * the avatar or the name sends a logged-out user to the login screen and otherwise asks the drawer
 * presenter to change the profile.
 */
package com.galdarix.uhome.goodair.ui.home.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.LoginActivity;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.base.BasePresenter;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.widget.CircularImage;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer page showing the user's avatar, nickname and option list
 */
public class DrawerFragment extends BaseFragment implements DrawerContract.DrawerView {
    @BindView(R.id.name)
    TextView mNickNameTV;
    @BindView(R.id.avatar)
    CircularImage mAvatarIV;

    private Subscription mAvatarSubscription;
    private RecyclerView mRecyclerView;
    /**
     * Created in onCreate, before any view exists, so it is normally set by the time a click
     * reaches changeUserProfile; the null check there still guards it.
     */
    private DrawerContract.DrawerPresenter mDrawerPresenter;
    private Subscription mNicknameSubscription;
    private Unbinder mUnbinder;
    private String mUserNickNameString;

    private DrawerListAdapter mDrawerListAdapter;

    private String mAvatarUrl;

    private void changeUserProfile() {
        // Login state is checked at click time, so a user who logged in since the drawer opened
        // goes straight to the profile change.
        if (!AirDeviceApplication.isLogin()) {
            startLoginActivity();
        } else {
            if (mDrawerPresenter != null) {
                mDrawerPresenter.changeProfile();
            }
        }
    }

    private void getUserInfoFromServer() {
        DataManager.instance().getCommonRepository().getUserInfo(false)
                .subscribe(new rx.Observer<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        if (userInfo != null) {
                            UserProfile userProfile = userInfo.getUserProfile();
                            if (userProfile != null) {
                                showAvatar(userProfile.getAvatarUrl());
                                showUserNickName(userProfile.getNickName());
                            }
                        }
                    }
                });
    }

    //builds the option items shown in the drawer list
    private List<DrawerUserCenterItem> initDrawerListData() {
        // Order decides each entry's adapter position: six entries normally, seven when the
        // Spanish locale adds smart life second, which moves device management from position 1 to
        // 2 and shifts every later entry down by one.
        List<DrawerUserCenterItem> list = new ArrayList<>();
        //add the Part of Message Centre
        list.add(new DrawerUserCenterItem(
                getResources().getDrawable(R.drawable.drawer_message),
                getString(R.string.message_center)));

        if (LocalUtil.isSpain(getContext())) {
            //only shown for the Spanish locale
            list.add(new DrawerUserCenterItem(
                    getResources().getDrawable(R.drawable.drawer_smart_life),
                    getString(R.string.smart_life)));
        }
        //add the Part of Device Management
        list.add(new DrawerUserCenterItem(
                getResources().getDrawable(R.drawable.drawer_devicemanagement),
                getString(R.string.device_manage)));
        //add the Part of Demo Mode
        list.add(new DrawerUserCenterItem(
                getResources().getDrawable(R.drawable.drawer_demo_mode),
                getString(R.string.demo_mode)));
        //add the Part of System Settings
        list.add(new DrawerUserCenterItem(
                getResources().getDrawable(R.drawable.drawer_system_settings),
                getString(R.string.system_settings)));
        //add the Part of Help
        list.add(new DrawerUserCenterItem(
                getResources().getDrawable(R.drawable.drawer_help),
                getString(R.string.help)));
        //add the Part of Common Problem
        list.add(new DrawerUserCenterItem(
                getResources().getDrawable(R.drawable.drawer_common_problem),
                getString(R.string.common_problem)));
        return list;
    }

    private void onAvatarChanged() {

        // Cancelling the old subscription before the field is overwritten keeps a single avatar
        // observer alive and never loses the handle of one still running.
        if (mAvatarSubscription != null && !mAvatarSubscription.isUnsubscribed()) {
            mAvatarSubscription.unsubscribe();
        }
        // An empty string is the requested default; preference work runs on the io scheduler and
        // each emitted URL reaches showAvatar on the main thread, where Glide's into call and the
        // image view have to be used.
        mAvatarSubscription = DataManager.instance().getPreference().getAndObserve("avatar_url", String.class, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(final String s) {
                        showAvatar(s);
                    }
                });
    }

    private void onNicknameChanged() {
        // drop the previous observation before observing again
        if (mNicknameSubscription != null && !mNicknameSubscription.isUnsubscribed()) {
            mNicknameSubscription.unsubscribe();
        }
        // Unlike the avatar stream no schedulers are set here, so showUserNickName runs on
        // whatever thread the preference observable emits on.
        mNicknameSubscription = DataManager.instance().getPreference().getAndObserve("nickname", String.class, "")
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String nickname) {
                        showUserNickName(nickname);
                    }
                });
    }

    private void startLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * The click wiring for the avatar and name views is in DrawerFragment_ViewBinding.
     */
    @OnClick(R.id.avatar)
    void changeAvatar() {
        changeUserProfile();
    }

    @OnClick(R.id.name)
    void changeNickName() {
        changeUserProfile();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment creation with the fragment's context, not once per created view.
        mDrawerPresenter = new DrawerPresenterImpl(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_drawer_layout, container, false);

        // The list is built by hand before ButterKnife.bind, which only wires the avatar and name
        // fields; the RecyclerView is found directly.
        mDrawerListAdapter = new DrawerListAdapter(initDrawerListData());
        mRecyclerView = (RecyclerView) view.findViewById(R.id.center_option);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mDrawerListAdapter);
        mUnbinder = ButterKnife.bind(this, view);

        // Subscribing after bind matters: the callbacks write to mAvatarIV and mNickNameTV, which
        // stay null until the binding sets them.
        onAvatarChanged();
        onNicknameChanged();
        return view;
    }

    @Override
    public void onDestroy() {
        // Bindings are released here rather than when the view is destroyed; both subscriptions
        // are cancelled too, so no later emission calls showAvatar or showUserNickName.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        if (mNicknameSubscription != null && !mNicknameSubscription.isUnsubscribed()) {
            mNicknameSubscription.unsubscribe();
            mNicknameSubscription = null;
        }

        if (mAvatarSubscription != null && !mAvatarSubscription.isUnsubscribed()) {
            mAvatarSubscription.unsubscribe();
            mAvatarSubscription = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume replaces the nickname subscription, and showUserNickName reads the login
        // state again whenever the new stream feeds it, so returning from another screen such as
        // login can change the label.
        onNicknameChanged();// refresh nickname
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void showAvatar(String avatarUrl) {
        // The placeholder shows while the image loads; DiskCacheStrategy.ALL keeps both the source
        // and the resized image on disk so later loads of the same URL can reuse either.
        Glide.with(getContext())
                .load(avatarUrl)
                .placeholder(R.drawable.usercenter_default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mAvatarIV);
    }

    @Override
    public void showUserNickName(String nickname) {
        // Three outcomes: logged out shows the login label in dark gray whatever the nickname;
        // logged in with a null or empty nickname shows the edit prompt in dark gray; any other
        // nickname is shown as it is in black.
        if (!AirDeviceApplication.isLogin()) {
            mNickNameTV.setText(R.string.login_btn);
            mNickNameTV.setTextColor(getResources().getColor(R.color.dark_gray));
        } else {
            if (!TextUtils.isEmpty(nickname)) {
                mNickNameTV.setText(nickname);
                mNickNameTV.setTextColor(getResources().getColor(R.color.black));
            } else {
                mNickNameTV.setText(R.string.please_click_to_edit_name);
                mNickNameTV.setTextColor(getResources().getColor(R.color.dark_gray));
            }
        }
    }
}
