/*
 * Shows the hotline, service provider and service email from the cached UserInfo, and opens
 * EditActivity for one of them when its row is tapped. onCreate builds the views and starts
 * getCurrentUserInfo, which stores the avatar and nickname in preferences and then calls initData.
 * onResume also calls initData, so values saved in EditActivity appear on return. Tapping a row
 * while logged out opens LoginActivity instead.
 */
package com.galdarix.uhome.goodair.ui.helpcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.LoginActivity;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.RtlUtil;
import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;

import rx.Subscriber;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout hotLineLay;
    private RelativeLayout serviceLay;
    private RelativeLayout emailLay;

    private TextView mTvHotline;
    private TextView mTvServiceProvider;
    private TextView mTvServiceEmail;

    /**
     * This layout uses ImageButtons for both side icons; the right icon's drawable is cleared so
     * only the back button remains active.
     */
    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater ll = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titleView = ll.inflate(R.layout.actionbar_layout, null);
        TextView actionTitle = (TextView) titleView.findViewById(R.id.action_title);
        actionTitle.setText(R.string.help);
        ImageButton right = (ImageButton) titleView.findViewById(R.id.right_icon);
        right.setImageDrawable(null);
        ImageButton back = (ImageButton) titleView.findViewById(R.id.left_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        actionBar.setCustomView(titleView);
    }

    /**
     * Reads the same user_info_json preference that EditActivity uses; with no info or no profile,
     * nothing is set and the views keep their current text.
     */
    private void initData() {
        RxPreference xp = DataManager.instance().getPreference();
        UserInfo info = xp.get("user_info_json", UserInfo.class, null);
        if (info != null) {
            UserProfile userProfile = info.getUserProfile();
            if (userProfile != null) {
                mTvHotline.setText(userProfile.getHotline());
                mTvServiceProvider.setText(userProfile.getServiceProviders());
                mTvServiceEmail.setText(userProfile.getServiceEmail());
            }
        }
    }

    /**
     * Fetches only when both the stored user id and the token are longer than one character;
     * otherwise the screen relies on cached data.
     */
    public void getCurrentUserInfo() {
        String userId = PreferenceConstant.getUserId();
        String userToken = PreferenceConstant.getUserToken();
        if (userId.length() > 1 && userToken.length() > 1) {
            DataManager.instance().getCommonRepository().getUserInfo(false).subscribe(new Subscriber<UserInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged, and the screen keeps showing the cached values.
                    HaierLogger.e("HelpCenterActivity", e.getMessage());
                }

                @Override
                public void onNext(UserInfo userInfo) {
                    RxPreference xp = DataManager.instance().getPreference();
                    String icon_avatar_url = userInfo.getUserProfile().getAvatarUrl();
                    String nickname = userInfo.getUserProfile().getNickName();
                    // Null avatar and nickname values are stored as empty strings.
                    xp.put("avatar_url", icon_avatar_url == null ? "" : icon_avatar_url);
                    xp.put("nickname", nickname == null ? "" : nickname);
                    // Redraws the three values from preferences once the fetch succeeds.
                    initData();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setContentView(R.layout.activity_help_center);
        hotLineLay = (RelativeLayout) findViewById(R.id.hotline_lay);
        serviceLay = (RelativeLayout) findViewById(R.id.service_lay);
        emailLay = (RelativeLayout) findViewById(R.id.email_lay);
        mTvHotline = (TextView) findViewById(R.id.hotline);
        mTvServiceProvider = (TextView) findViewById(R.id.service_providers);
        mTvServiceEmail = (TextView) findViewById(R.id.service_email);

        // Aligns the values to the row's end edge: left in right-to-left layouts and right
        // otherwise.
        if (RtlUtil.isLayoutDirectionRtl(getApplicationContext())) {
            mTvHotline.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mTvServiceProvider.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mTvServiceEmail.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            mTvHotline.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mTvServiceProvider.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mTvServiceEmail.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }

        hotLineLay.setOnClickListener(this);
        serviceLay.setOnClickListener(this);
        emailLay.setOnClickListener(this);
        getCurrentUserInfo();
    }

    /**
     * onResume runs after onCreate, so cached values are shown before the network fetch completes
     * and again on every return to the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onClick(View v) {
        // Without a login, any of the three rows opens the login screen.
        if (!AirDeviceApplication.isLogin()) {
            startActivity(new Intent(HelpCenterActivity.this, LoginActivity.class));
        } else {
            switch (v.getId()) {
                case R.id.hotline_lay:
                    // The rows differ only in the title, sub_title and img_res resource ids.
                    // EditActivity uses the title id to decide which profile attribute it shows
                    // and saves.
                    Intent intent = new Intent().setClass(HelpCenterActivity.this, EditActivity.class);
                    intent.putExtra("title", R.string.help_hotline);
                    intent.putExtra("sub_title", R.string.help_hotline_sub);
                    intent.putExtra("img_res", R.drawable.icon_hotline);
                    startActivity(intent);
                    break;
                case R.id.service_lay:
                    intent = new Intent().setClass(HelpCenterActivity.this, EditActivity.class);
                    intent.putExtra("title", R.string.help_service);
                    intent.putExtra("sub_title", R.string.help_service_sub);
                    intent.putExtra("img_res", R.drawable.icon_serviceproviders);
                    startActivity(intent);
                    break;
                case R.id.email_lay:
                    intent = new Intent().setClass(HelpCenterActivity.this, EditActivity.class);
                    intent.putExtra("title", R.string.help_email);
                    intent.putExtra("sub_title", R.string.help_email_sub);
                    intent.putExtra("img_res", R.drawable.icon_email);
                    startActivity(intent);
                    break;
            }
        }
    }
}
