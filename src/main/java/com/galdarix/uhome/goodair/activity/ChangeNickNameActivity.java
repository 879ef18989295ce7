/*
 * Lets the user edit their nickname and save it through the common repository. The field is
 * prefilled from the stored nickname, and a text watcher keeps Save enabled only while the field
 * is non-empty. Tapping Save checks that the length is 3 to 10 characters. A name outside that
 * range posts a message to a handler, which shows an error toast. A valid name shows a progress
 * dialog and subscribes to the profile update, which then either finishes with a success toast or
 * shows an error toast. The subscription is held in a field so onDestroy can unsubscribe it.
 */
package com.galdarix.uhome.goodair.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.utils.InputUtils;
import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;
import com.galdarix.uhome.goodair.widget.ImageEditText;

import rx.Subscriber;
import rx.Subscription;

public class ChangeNickNameActivity extends BaseActivity implements DialogInterface.OnCancelListener {
    /**
     * 昵称无效的消息标识
     */
    private static final int INVALID_NAME = 0x0;

    private ImageEditText mNickname;
    private Button mSaveButton;
    private Handler mHandler;
    private android.support.v7.app.ActionBar mActionBar;
    private RxPreference mPreference;
    private Resources mResources;
    /**
     * Held so onDestroy can cancel a pending update.
     */
    private Subscription mUpdateSubscription;

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        // Without a support action bar the custom title view is skipped entirely and the screen
        // keeps its default bar.
        mActionBar = getSupportActionBar();
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        //不显示返回键
        mActionBar.setDisplayShowHomeEnabled(false);
        //不显示home
        mActionBar.setDisplayShowTitleEnabled(false);
        //能够显示自定义actionbar
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        final View actionView = inflater.inflate(R.layout.actionbar_layout, null);
        //标题初始化
        TextView actionTitle = (TextView) actionView.findViewById(R.id.action_title);
        actionTitle.setText(R.string.name);
        ImageButton rightBtn = (ImageButton) actionView.findViewById(R.id.right_icon);
        // Clearing the drawable leaves the shared action-bar layout's right button blank on this
        // screen.
        rightBtn.setImageDrawable(null);
        ImageButton leftButton = (ImageButton) actionView.findViewById(R.id.left_icon);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mActionBar.setCustomView(actionView);
    }

    private void initViews() {
        mNickname = (ImageEditText) findViewById(R.id.name);
        mNickname.setFilters(new InputFilter[]{
                InputUtils.sInputFilter
        });
        mSaveButton = (Button) findViewById(R.id.save);

        /**
         * 监听输入框变化 为空禁用确定按钮
         */
        mNickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every edit, including the prefill, so Save tracks the field's contents from
            // the start.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mSaveButton.setEnabled(true);
                } else {
                    mSaveButton.setEnabled(false);
                }
            }
        });
        // 初始化，获得当前用户昵称
        String realNickname = PreferenceConstant.getUserNickname();

        // With no stored nickname, setText is skipped and Save keeps whatever enabled state the
        // layout gives it.
        if (!TextUtils.isEmpty(realNickname)) {
            mNickname.setText(realNickname);
        }
        // 点击保存按钮
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newNickname = mNickname.getText().toString();
                // 检查新名字有效性
                if (newNickname.length() < 3 || newNickname.length() > 10) {
                    // mHandler is assigned in onCreate after initViews returns, but clicks can
                    // only arrive after onCreate, so it is set by then.
                    mHandler.sendEmptyMessage(INVALID_NAME);
                } else {
                    showProgressDialog("");
                    // Used only when no UserInfo is stored; otherwise the stored profile receives
                    // the new nickname.
                    UserProfile mUserProfile = new UserProfile();
                    UserInfo mUserInfo = PreferenceConstant.getUserInfo();
                    if (mUserInfo != null) {
                        mUserProfile = mUserInfo.getUserProfile();
                    }
                    mUserProfile.setNickName(newNickname);
                    mUpdateSubscription = DataManager.instance().getCommonRepository().updateUserProfile(
                            mUserProfile).subscribe(new Subscriber<UserProfile>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            stopProgressDialog();
                            // ManagerError turns the Throwable into a message string for this
                            // context.
                            String errorInfo = ManagerError.getErrorInfo(ChangeNickNameActivity.this, e);
                            showToast(errorInfo);
                        }

                        @Override
                        public void onNext(UserProfile userProfile) {
                            // The dialog is closed before finishing, on success and failure alike.
                            stopProgressDialog();
                            showToast(R.string.string_change_nickename_success);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Closes the progress dialog when it is cancelled; it does not unsubscribe the update.
     */
    public void onCancel(DialogInterface dialog) {
        stopProgressDialog();
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name_layout);
        mPreference = DataManager.instance().getPreference();
        initActionBar();
        initViews();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == INVALID_NAME) {
                    showToast(R.string.string_nickname_error);
                }
            }
        };
        mResources = getResources();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops onNext or onError from touching this activity after it is destroyed.
        if (mUpdateSubscription != null && !mUpdateSubscription.isUnsubscribed()) {
            mUpdateSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
