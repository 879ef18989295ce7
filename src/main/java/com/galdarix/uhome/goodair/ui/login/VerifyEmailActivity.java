/*
 * Confirms account deletion with an email verification code. On start it sends a code to the
 * address from the "email" extra, or to the stored user name if the extra is empty. It sends the
 * user to ErrorActivity (request code 2000) when there is no network or the send fails; if that
 * screen comes back without RESULT_OK, this one finishes as well. The user types the code and
 * confirms in CancellationDialogFragment, and the code then goes to deleteAccount1. On success the
 * session is cleared, the device and user managers are destroyed and LoginActivity is opened.
 */
package com.galdarix.uhome.goodair.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.LoginActivity;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.base.OnDialogFragmentClickListener;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.secure.RSAHelper;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.NetUtils;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.List;

public class VerifyEmailActivity extends BaseActivity {
    private ActionBar mActionBar;
    private Button mVerifyBTN;
    private EditText mCodeET;
    private String mEmail;
    private TextView mHintTV;
    private ImageView mDeleteIV;
    private static final String TAG = "VerifyEmailActivity tkr";
    /**
     * Holds this activity; it is used for UserManager lookups inside the anonymous subscriber.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);
        mContext = VerifyEmailActivity.this;
        Intent intent = getIntent();
        mEmail = intent.getStringExtra("email");
        // initViews must run before getMsgCode, because it fills mEmail from preferences when the
        // intent extra is empty.
        initViews();
        // With no network the send is not even tried; ErrorActivity's retry button sends the code
        // instead.
        if(NetUtils.isNetworkAvailable(this)) {
            getMsgCode();
        }else{
            Intent error = new Intent(this, ErrorActivity.class);
            error.putExtra("email", mEmail);
            startActivityForResult(error, 2000);
        }
    }
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    private void initViews() {
        initActionBar();
        mVerifyBTN = findViewById(R.id.verify_btn);
        mCodeET = findViewById(R.id.code_edit);
        mHintTV = findViewById(R.id.email_hint_tv);
        mDeleteIV = findViewById(R.id.code_delete);
        mDeleteIV.setOnClickListener(v -> mCodeET.setText(""));
        // The code is read when the button is pressed and captured as final by the dialog
        // callback, so later edits do not change what is sent.
        mVerifyBTN.setOnClickListener(v -> verify(mCodeET.getText().toString()));
        mCodeET.addTextChangedListener(mTextWatcher);
        // Falls back to the stored user name, so the hint and the code request still have an
        // address when the screen is opened without the extra.
        if(TextUtils.isEmpty(mEmail)) {
            mEmail = PreferenceConstant.getUserName();
        }
        mHintTV.setText(getString(R.string.confirm_email_hint_holder, mEmail));
    }

    private void verify(final String code) {
        // 二次确认
        CancellationDialogFragment dialog = CancellationDialogFragment.newInstance(this,
                new OnDialogFragmentClickListener<String>() {
                    @Override
                    public void onNegativeClicked(BaseActivity activity) {
                    }

                    @Override
                    public void onPositiveClicked(BaseActivity activity, String name) {
                        // Codes with a leading or trailing space are rejected only after the user
                        // confirms; inner spaces and length are not checked. The watcher disables
                        // the button whenever the field is emptied.
                        if (code.startsWith(" ") || code.endsWith(" ")) {
                            showToast(R.string.invalid_input);
                            return;
                        }
                        // The progress dialog is closed by onError or onNext in
                        // callMyServerDeleteAccount.
                        showProgressDialog();
                        callMyServerDeleteAccount(code);
                    }

                });
        dialog.show(getSupportFragmentManager(), "cancellation");
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing "1" gives length 1, which enables the button and shows the clear
            // icon. Deleting it gives 0, which disables the button and hides the icon with GONE,
            // so it takes no space.
            mVerifyBTN.setEnabled(s.length() > 0);
            if (s.length() > 0) {
                mDeleteIV.setVisibility(View.VISIBLE);
            } else {
                mDeleteIV.setVisibility(View.GONE);
            }
        }
    };

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayUseLogoEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View locationActionBar = inflater.inflate(R.layout.actionbar_layout, null);
            TextView title = locationActionBar.findViewById(R.id.action_title);
            title.setText(R.string.confirm_email_title);
            ImageButton right = locationActionBar.findViewById(R.id.right_icon);
            right.setImageDrawable(null);
            right.setVisibility(View.INVISIBLE);
            ImageButton leftIcon = locationActionBar.findViewById(R.id.left_icon);
            leftIcon.setOnClickListener(v -> onBackPressed());
            right.setOnClickListener(null);
            mActionBar.setCustomView(locationActionBar);
        }
    }

    private void callMyServerDeleteAccount(String code) {
        DataManager.instance().getBusinessRepository().deleteAccount1(code).subscribe(new Subscriber<BaseResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                stopProgressDialog();
                showToast(ManagerError.getErrorInfo(VerifyEmailActivity.this, e));
            }

            @Override
            public void onNext(BaseResult baseResult) {
                // RESULT_OK is set before finish, so the caller sees a successful deletion.
                setResult(RESULT_OK);
                stopProgressDialog();
                // clearUser reads the air user's MAC list and the next line also uses
                // getAirUser(), so both run before UserManager.destroy().
                clearUser();
                UserManager.getInstance(mContext).getAirUser().deviceManager.destroy();
                UserManager.getInstance(mContext).destroy();
                finish();
            }
        });
    }

    /**
     * 清除用户数据
     */
    private void clearUser() {
        // LoginActivity is started first; the logout broadcast reaches only receivers registered
        // with LocalBroadcastManager in this process.
        Intent backIntent = new Intent(this, LoginActivity.class);
        startActivity(backIntent);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
        manager.sendBroadcast(new Intent().setAction("com.haieruhome.internationanl.ACTION.logout"));
        // The stored id and token are blanked, so no signed-in session remains in preferences.
        PreferenceConstant.setUserId("");
        PreferenceConstant.setUserToken("");
        //当前用户所拥有的设备mac
        List<String> macList = UserManager.getInstance(this).getAirUser().getUserMacList();
        HaierLogger.d(TAG, "clearUser: mac list" + macList);
        // For each MAC owned by the user, two per-device preference entries are reset: the
        // self_clean_inproduct_ one to an empty string and the self_clean_assembly_ one to 0. An
        // empty list resets nothing.
        for (String mac : macList) {
            DataManager.instance().getPreference().put("self_clean_inproduct_" + mac + "_" + PreferenceConstant.getUserId(), "");
            DataManager.instance().getPreference().put("self_clean_assembly_" + mac + "_" + PreferenceConstant.getUserId(), 0);
        }
    }

    /**
     * Logs out through the common repository. On success it opens LoginActivity, broadcasts the
     * logout action and finishes this screen 3000 ms (3 s) later. The progress dialog is closed in
     * onCompleted or onError, not in onNext.
     */
    private void logout() {
        showProgressDialog();
        DataManager.instance().getCommonRepository().logout().subscribe(new Observer<BaseResult>() {
            @Override
            public void onCompleted() {
                stopProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                stopProgressDialog();
                showToast(ManagerError.getErrorInfo(VerifyEmailActivity.this, e));
            }

            @Override
            public void onNext(BaseResult baseResult) {
                Intent backIntent = new Intent(VerifyEmailActivity.this, LoginActivity.class);
                startActivity(backIntent);
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getApplicationContext());
                manager.sendBroadcast(new Intent().setAction("com.haieruhome.internationanl.ACTION.logout"));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getMsgCode() {
        // Any failure to start the request opens ErrorActivity with request code 2000 and shows a
        // toast, so the user can retry from there.
        if (TextUtils.isEmpty(mEmail)) {
            showToast(getString(R.string.request_error, "1000"));
            Intent error = new Intent(this, ErrorActivity.class);
            error.putExtra("email", mEmail);
            startActivityForResult(error, 2000);
            return;
        }
        String email = RSAHelper.getRSAHelper().encode(mEmail);
        if (TextUtils.isEmpty(email)) {
            Intent error = new Intent(this, ErrorActivity.class);
            error.putExtra("email", mEmail);
            startActivityForResult(error, 2000);
            showToast(getString(R.string.request_error, "1000"));
            return;
        }
        showProgressDialog();
        DataManager.instance().getmGdprRepository().getVerificationCode(email, 5)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                       @Override
                       public void call(BaseResult voidBaseResult) {
                           // On success only the progress dialog closes; the user then enters the
                           // emailed code.
                           stopProgressDialog();
                       }
                   },

                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                stopProgressDialog();
                                showToast(ManagerError.getErrorInfo(VerifyEmailActivity.this, throwable));
                                // A failed send also routes to ErrorActivity, whose result decides
                                // in onActivityResult whether this screen stays open.
                                Intent error = new Intent(VerifyEmailActivity.this, ErrorActivity.class);
                                error.putExtra("email", mEmail);
                                startActivityForResult(error, 2000);
                            }
                        }
                );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            // ErrorActivity returns RESULT_OK only after a successful resend. Pressing back or its
            // left icon gives RESULT_CANCELED, which closes this screen too. Other request codes
            // are ignored.
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }
}
