/*
 * Hosts the home screen: a drawer layout around the content and a HomeFragment, which gets the
 * presenter created here so it can open or close the drawer through this activity. On creation it
 * binds views, attaches the drawer listener, asks the server for the latest app version and, if
 * newer, starts an upgrade screen after five seconds, then initialises RSAHelper. Opening the
 * drawer looks up its avatar and name views and fills them from a user-info request. One
 * main-thread Handler serves both the delayed upgrade launch and the double-back exit window.
 */
package com.galdarix.uhome.goodair.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.LoginActivity;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.base.BasePresenter;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.AppVersionInfo;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.secure.RSAHelper;
import com.galdarix.uhome.goodair.ui.home.devicelist.HomeFragment;
import com.galdarix.uhome.goodair.utils.RtlUtil;
import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;
import com.galdarix.uhome.goodair.widget.CircularImage;

import com.nineoldandroids.view.ViewHelper;

import rx.Observer;
import rx.Subscriber;

public class HomeActivity extends BaseActivity implements HomeMainContract.HomeMainView {
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    private Unbinder mUnbinder;
    private HomeMainContract.HomeMainPresenter mHomePresenter;
    private HomeFragment mHomeFragment;


    private CircularImage mAvatar;
    private TextView mNickName;

    /**
     * True during the 2.5 second window after a first back press; a second press inside that
     * window leaves the screen.
     */
    private boolean isExiting;//是否退出
    /**
     * Bound to the main looper, so posted runnables (starting the upgrade screen, resetting the
     * exit flag) run on the UI thread.
     */
    private Handler mHandler;
    private boolean mIsVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_layout);

        mUnbinder = ButterKnife.bind(this);

        // This activity is passed as both the context and the view, so the presenter's drawer
        // calls come back to closeDrawer and showDrawer below.
        mHomePresenter = new HomeMainPresenterImpl(this, this);
        mHomeFragment =
                (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        // The lookup returns null if the layout holds no fragment with that id; the presenter is
        // then simply not handed over.
        if (null != mHomeFragment) {
            mHomeFragment.setHomeMainPresenter(mHomePresenter);
        }
        initViews();

        // Must exist before getUpdateVersion runs, because its onNext posts to this handler.
        mHandler = new Handler(getMainLooper());

        getUpdateVersion();

        RSAHelper.getRSAHelper().init();
    }

    private void getUpdateVersion() {
        // The local version code as a decimal string, for the string comparison in onNext.
        final String versionCode=String.valueOf(((AirDeviceApplication) getApplication()).getVersionCode());
        DataManager.instance().getCommonRepository()
                .getAppVersion(DataManager.instance().getAppId())
                .subscribe(new Subscriber<AppVersionInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(final AppVersionInfo appVersion) {
                        // Compared as digit strings: an upgrade is offered only when the server
                        // version is longer, or equally long and sorts after the local version code.
                        String serverVersion = appVersion.getVersion();
                        // For example, server "120" against local "99" is longer, so an upgrade is
                        // offered; "105" against "110" has equal length but sorts first, so none
                        // is.
                        if (serverVersion.length() > versionCode.length()
                                || (serverVersion.length() == versionCode.length()
                                && serverVersion.compareTo(versionCode) > 0)) {
                            // Runs 5000 ms later on the main thread; errors from the request are
                            // ignored, so no upgrade screen appears then.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    // An implicit intent resolved by action, carrying the download
                                    // resource id, the force flag and the server version.
                                    intent.setAction("com.haieruhome.internationanl.ACTION.upgrade");
                                    intent.putExtra("url", appVersion.getResId());
                                    intent.putExtra("force", appVersion.isForce());
                                    intent.putExtra("version", appVersion.getVersion());
                                    // Needed if the target belongs to another task; it also keeps
                                    // the launch valid when started from this delayed runnable.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            },5000);
                        }
                    }
                });
    }

    private void initViews() {

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // 得到content view
                View content = mDrawerLayout.getChildAt(0);
                // slideOffset runs from 0 (closed) to 1 (open), so offset runs from 1 to 0.
                float offset = 1.0F - slideOffset;
                ViewHelper.setScaleX(drawerView, 1.0F);
                ViewHelper.setScaleY(drawerView, 1.0F);
                // Alpha equals 0.6 + 0.4 * slideOffset: 0.6 when closed, 0.8 half open, 1.0 fully
                // open.
                ViewHelper.setAlpha(drawerView, 0.6F + (0.4F * (1 - offset)));
                boolean rtl = RtlUtil.isLayoutDirectionRtl(HomeActivity.this);
                // Equals width * slideOffset, negated in right-to-left layouts; a 300 px drawer
                // half open shifts the content by 150 px, or -150 px in RTL.
                float translationX = drawerView.getMeasuredWidth() * (!rtl ? (1 - offset) : (offset - 1.0f));

                //动画代码如下：
                ViewHelper.setTranslationX(content, translationX);
                // Pivot at the left edge, mid-height; scale stays 1, so only the translation is
                // visible.
                ViewHelper.setPivotX(content, 0);
                ViewHelper.setPivotY(content, content.getMeasuredHeight() / 2.0F);
                content.invalidate();
                // 对content view进行缩放
                ViewHelper.setScaleX(content, 1.0F);

                ViewHelper.setScaleY(content, 1.0F);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The drawer's views are found on every open; showAvatar and showUserNickName
                // write into these fields, so they need at least one open first.
                mAvatar = (CircularImage) drawerView.findViewById(R.id.avatar);
                mNickName = (TextView) drawerView.findViewById(R.id.name);
                getUserInfoFromServer();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // lock mode 1 (locked closed) for the right-hand drawer
                mDrawerLayout.setDrawerLockMode(1, Gravity.RIGHT);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void getUserInfoFromServer() {
        DataManager.instance().getCommonRepository()
                .getUserInfo(false)
                .subscribe(new Observer<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        // Null user info or profile, and any error, leave the avatar and name as
                        // they were.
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

    public void showAvatar(String uri) {
        // Uses the application context so the load is not tied to this activity; the placeholder
        // shows until the image arrives or if it fails.
        com.bumptech.glide.Glide.with(AirDeviceApplication.getContext())
                .load(uri)
                .placeholder(R.drawable.usercenter_default_img)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                .into(mAvatar);
    }

    public void showUserNickName(String nickName) {
        // Logged out shows the login label in gray; logged in with a name shows it in black;
        // logged in with no name shows the edit prompt in gray.
        if (!AirDeviceApplication.isLogin()) {
            mNickName.setText(R.string.login_btn);
            mNickName.setTextColor(getResources().getColor(R.color.dark_gray));
        } else if (!TextUtils.isEmpty(nickName)) {
            mNickName.setText(nickName);
            mNickName.setTextColor(getResources().getColor(R.color.black));
        } else  {
            mNickName.setText(R.string.please_click_to_edit_name);
            mNickName.setTextColor(getResources().getColor(R.color.dark_gray));
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press by closing; otherwise the first press arms the
        // exit window and the second within 2.5 s finishes.
        if (isDrawerOpened()) {
            closeDrawer();
        } else {
            if (!isExiting) {
                isExiting = true;
                showToast(R.string.string_again_to_exit);
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // Resets the window and drops the toast reference, so the next press
                        // starts over.
                        isExiting = false;
                        mToast = null;
                    }
                }, 2500);
            } else {
                cancelToast();
                super.onBackPressed();

            }
        }
    }

    /**
     * Both helpers return false when the layout is null, so closeDrawer and showDrawer then open
     * or close nothing.
     */
    private boolean isDrawerClosed() {
        return mDrawerLayout != null && !mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    private boolean isDrawerOpened() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void closeDrawer() {
        if (isDrawerOpened()) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void showDrawer() {
        if (isDrawerClosed()) {
            mDrawerLayout.openDrawer(Gravity.START);
        }
        DataManager dataManager = DataManager.instance();
        RxPreference preference = dataManager.getPreference();
        // If either cached value is empty, the application is asked to load the current user's
        // info again.
        String cachedAvatarUrl = preference.getString("avatar_url", "");
        String nickname = preference.getString("nickname", "");
        if (TextUtils.isEmpty(cachedAvatarUrl) ||
                TextUtils.isEmpty(nickname)) {
            ((AirDeviceApplication) getApplication()).getCurrentUserInfo();
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the drawer on pause so the screen returns with it shut.
        closeDrawer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings once; the null assignment keeps a repeat call from
        // unbinding twice.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void setVisible(boolean mIsVisible) {
        this.mIsVisible = mIsVisible;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
