/*
 * Password-reset screen that needs an email account, a new password, an image captcha and a code
 * sent by email. The captcha image loads on create and reloads when tapped. The count-down view
 * requests the email code and then disables itself for 60 seconds through mCountDownHandler, which
 * shares the cnt counter with getEmailVerCode. The send button is enabled only while every field
 * has text. On click, the account and password are checked, RSA-encoded and passed to
 * resetPassword. resetPassword picks the UWS request, which leads to LoginActivity on success, or
 * the common repository request, which leads to ConfirmEmailActivity.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.source.CommonDataSource;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.secure.RSAHelper;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.utils.LoginUtils;
import com.galdarix.uhome.goodair.widget.ImageEditText;

import okhttp3.ResponseBody;

import okio.BufferedSource;

import rx.Subscriber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener,
        DialogInterface.OnCancelListener {

    /**
     * Length of the resend count-down in seconds; it is loaded into cnt each time a code is
     * requested.
     */
    private static final int CNT_NUM = 60;
    private static final String TAG = ForgetPasswordActivity.class.getSimpleName();
    private ImageEditText mAccountEditText;
    private String mPassword;
    private String mAccount;
    private ImageEditText mCaptcha;
    private EditText mPasswordEditText;
    private CheckBox mPassCheck;
    private Button mBtnSend;
    private Context mContext;
    private ImageEditText mEmailVerCode;

    private TextView mCountDown;
    private View mVLine;
    private ImageView mCaptchaIv;
    private ImageView mLoading;
    private Animation operatingAnim;

    /**
     * Email passed in the intent extra "email"; it pre-fills the account field.
     */
    private String email;

    /**
     * Shared by all four input fields; each change re-checks every field, not just the one that
     * changed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean btnEnabled;
            // The button is enabled only if all four fields are non-empty. Example: the first
            // three are filled and the email code is empty, so the result is false.
            if (mAccountEditText.getText().length() <= 0) {
                btnEnabled = false;
            } else {
                if (mPasswordEditText.getText().length() <= 0) {
                    btnEnabled = false;
                } else {
                    if (Objects.requireNonNull(mCaptcha.getText()).length() <= 0) {
                        btnEnabled = false;
                    } else {
                        btnEnabled = Objects.requireNonNull(mEmailVerCode.getText()).length() > 0;
                    }
                }
            }
            HaierLogger.d(TAG, "onTextChanged: " + btnEnabled);
            mBtnSend.setEnabled(btnEnabled);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_new);
        mContext = this;
        initActionBar();
        initData();
        initViews();
        // Called after initViews because getCaptcha uses mCaptchaIv, mLoading and operatingAnim,
        // which are set there.
        getCaptcha();
    }

    private void getCaptcha() {
        // Shows a gray placeholder and a spinning loader while the request runs; setCaptcha or the
        // error handler stops the animation.
        mCaptchaIv.setBackground(getDrawable(R.drawable.login_gray_bg));
        mLoading.setVisibility(View.VISIBLE);
        mLoading.startAnimation(operatingAnim);

        // The request runs on the io scheduler and results are delivered on the main thread,
        // because both handlers touch views.
        DataManager.instance().getmGdprRepository()
                .captcha()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::setCaptcha, e -> {
                    mLoading.clearAnimation();
                    HaierLogger.e(TAG, "onError: " + e.getMessage());
                    showToast(ManagerError.getErrorInfo(this, e));
                });
    }

    private void getEmailVerCode() {

        // The trimmed account is stored in mAccount, which the success toast here and the UWS
        // reset success intent later read.
        mAccount = mAccountEditText.getText().toString().trim();
        if (!legal(mAccount)) {
            return;
        }

        // The count-down starts before the request result is known, so the resend view stays
        // disabled for the full period even if sending fails.
        cnt = CNT_NUM;
        mCountDown.setEnabled(false);
        mCountDown.setBackground(null);
        mCountDown.setTextColor(getResources().getColor(R.color.group_control_gray));
        mVLine.setVisibility(View.VISIBLE);

        // Message 1 starts the self-rescheduling tick loop in mCountDownHandler.
        mCountDownHandler.sendEmptyMessage(1);

        showProgressDialog(getString(R.string.sending));
        // Only the RSA-encoded account is sent, never the plain one.
        String encodeAccount = RSAHelper.getRSAHelper().encode(mAccount);
        DataManager.instance().getmGdprRepository()
                .getVerificationCode(encodeAccount, 2)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    stopProgressDialog();
                    String sent = getString(R.string.ver_code_sent_email, mAccount);
                    Toast.makeText(AirDeviceApplication.getContext(), sent,
                            Toast.LENGTH_SHORT).show();
                    HaierLogger.d(TAG, "邮件已发送");
                    // Marks RESULT_OK for whichever activity started this screen for a result.
                    setResult(RESULT_OK);
                }, e -> {
                    stopProgressDialog();
                    HaierLogger.e(TAG, "onError: " + e.getMessage());
                    showToast(ManagerError.getErrorInfo(this, e));
                });
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // Custom action-bar view; its left icon goes to onClick (left_icon → onBackPressed), and
        // the right icon image is cleared.
        View mCustomView = LayoutInflater
                .from((Context) this)
                .inflate(R.layout.actionbar_layout, null);
        TextView tvTitle = mCustomView.findViewById(R.id.action_title);
        tvTitle.setText(R.string.forget_password_title);
        ImageButton imgBack = mCustomView.findViewById(R.id.left_icon);
        imgBack.setOnClickListener(this);
        ImageButton setting = mCustomView.findViewById(R.id.right_icon);
        setting.setImageDrawable(null);
        actionBar.setCustomView(mCustomView);
    }

    private void initData() {
        Intent intent = getIntent();
        email = intent.getStringExtra("email");
    }

    /**
     * Count-down value shared by getEmailVerCode, which resets it, and mCountDownHandler, which
     * decrements it once per tick.
     */
    private int cnt;

    private void initViews() {
        mBtnSend = findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);

        mAccountEditText = findViewById(R.id.iet_email);
        mAccountEditText.setText(email);
        mAccountEditText.addTextChangedListener(textWatcher);
        mAccountEditText.requestFocus();

        mPasswordEditText = findViewById(R.id.password);
        mPasswordEditText.addTextChangedListener(textWatcher);
        mPassCheck = findViewById(R.id.password_checkbox);
        mPassCheck.setOnClickListener(this);

        mCaptchaIv = findViewById(R.id.iv_forget_pwd_captcha);
        mCaptchaIv.setOnClickListener(this);
        mLoading = findViewById(R.id.forget_pwd_load_view);
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        mCaptcha = findViewById(R.id.forget_pwd_captcha);
        mCaptcha.addTextChangedListener(textWatcher);
        mEmailVerCode = findViewById(R.id.email_verification_code);
        mEmailVerCode.addTextChangedListener(textWatcher);
        mCountDown = findViewById(R.id.count_down);
        mCountDown.setOnClickListener(this);
        mCountDown.setEnabled(true);
        mVLine = findViewById(R.id.forget_pwd_line);

        // Registered after textWatcher, so on account edits this runs last. It keeps the full
        // check's result and additionally requires the trimmed account to be non-empty.
        mAccountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String accountStr = mAccountEditText.getText().toString().trim();
                // ANDs with the state textWatcher just set. Example: an account of only spaces
                // passes textWatcher's length check but trims to empty, so the button is disabled.
                mBtnSend.setEnabled(mBtnSend.isEnabled() && !TextUtils.isEmpty(accountStr));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks run in order, empty and then email format; each failure shows its own toast and
     * returns false.
     */
    private boolean legal(String account) {
        if (TextUtils.isEmpty(account)) {
            HaierLogger.e(TAG, "legal: 邮箱为空");
            Toast.makeText(AirDeviceApplication.getContext(),
                    getString(R.string.string_account_is_null), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        if (!LoginUtils.isEmail(account)) {
            HaierLogger.e(TAG, "legal: 邮箱无效");
            Toast.makeText(AirDeviceApplication.getContext(),
                    getString(R.string.string_invalid_email), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * No-arg Handler, bound to the looper of the thread that creates the activity. With cnt = 60
     * it shows 60, 59, … 1 at one-second steps. On the tick where cnt is 0 it resets the view, and
     * cnt ends at -1.
     */
    private Handler mCountDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (cnt <= 0) {
                    resetEmailVerCode();
                } else {
                    mCountDown.setText(getString(R.string.sencond_resend, cnt + ""));
                    mCountDownHandler.sendEmptyMessageDelayed(1, 1000);
                }
                cnt--;
            }
        }
    };

    private void resetEmailVerCode() {
        // Clears any pending tick so no more countdown messages arrive after the reset.
        mCountDownHandler.removeCallbacksAndMessages(null);
        mCountDown.setText(getString(R.string.resend));
        mCountDown.setTextColor(getResources().getColor(R.color.white));
        mCountDown.setEnabled(true);
        mCountDown.setBackground(getDrawable(R.drawable.corner_gray_btn));
        mVLine.setVisibility(View.INVISIBLE);
    }

    private void resetPassword(String account, String password, String captcha, String verCode) {
        showProgressDialog();
        CommonDataSource repository = DataManager.instance().getCommonRepository();
        // The LocalUtil.useUWS flag picks the request; the common repository fetched above is used
        // only in the else branch.
        if (LocalUtil.useUWS) {
            DataManager.instance().getmGdprRepository()
                    .resetPasswordUws(account, password, captcha, verCode)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        stopProgressDialog();

                        // Only retCode "00000" counts as success; any other result just closes the
                        // progress dialog with no message.
                        if (result != null && "00000".equals(result.getRetCode())) {
                            Toast.makeText(mContext, getString(R.string.pwd_reset_success), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("email", mAccount);
                            intent.putExtra("verification", true);
                            startActivity(intent);
                            finish();
                        }
                    }, e -> {
                        stopProgressDialog();
                        HaierLogger.e(TAG, "onError: " + e.getMessage());
                        showToast(ManagerError.getErrorInfo(this, e));
                    });
        } else {
            // This branch sends only the account (with 2), not the password, captcha or code. It
            // sets no subscribeOn/observeOn, so callbacks run on whatever threads the repository
            // observable uses.
            repository
                    .resetPassword(account, 2)
                    .subscribe(new Subscriber<BaseResult>() {
                        @Override
                        public void onCompleted() {
                            stopProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            stopProgressDialog();
                            String msg = ManagerError.getErrorInfo(ForgetPasswordActivity.this, e);
                            Toast.makeText(ForgetPasswordActivity.this, msg,
                                    Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(BaseResult userInfoBaseResult) {
                            // Opens ConfirmEmailActivity without finishing this screen, so back
                            // returns here.
                            toNext(account);
                        }
                    });
        }
    }

    private void setCaptcha(ResponseBody response) {
        mLoading.clearAnimation();
        HaierLogger.d(TAG, "onNext: " + response);
        if (response == null) return;
        // Reads the whole body into memory in chunks of up to 1024 bytes.
        BufferedSource source = response.source();
        byte[] chunk = new byte[1024];
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            while (!source.exhausted()) {
                int size = source.read(chunk);
                bo.write(chunk, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        byte[] result = bo.toByteArray();
        // 短响应为错误信息，否则为验证码图片
        if (result.length < 200) {
            String errorText = new String(result, 0, result.length);
            String[] parts = errorText.split(",");
            // Returns without a message if the body has no comma.
            if (parts.length < 2) return;
            String retCode = parts[0].split(":")[1];
            if (retCode.startsWith("\"")) {
                retCode = retCode.substring(1, retCode.length() - 1);
            }

            String retInfo = parts[1].split(":")[1];
            HaierLogger.d(TAG, "retCode: " + retCode + ", retInfo = " + retInfo);
            Toast.makeText(AirDeviceApplication.getContext(),
                    ManagerError.getErrorInfo(this, retCode, retInfo), Toast.LENGTH_SHORT).show();
        } else {
            // The image case hides the loader and shows the decoded bitmap as the view background.
            mLoading.setVisibility(View.GONE);
            Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
            HaierLogger.d(TAG, "get ver code success");
            mCaptchaIv.setBackground(new BitmapDrawable(getResources(), bitmap));
        }
    }

    private void toNext(String account) {
        Intent intent = new Intent(this, ConfirmEmailActivity.class);
        intent.putExtra("email", account);
        intent.putExtra("verification", false);
        startActivity(intent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Closes the progress dialog when the dialog is cancelled.
        stopProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the count-down handler does not update views after the activity
        // is destroyed.
        mCountDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        String account;
        switch (v.getId()) {
            case R.id.btn_send:

                account = mAccountEditText.getText().toString().trim();
                String password = mPasswordEditText.getText().toString().trim();
                String captcha = mCaptcha.getText().toString().trim();
                String verCode = mEmailVerCode.getText().toString().trim();
                // Only the account and password are validated and RSA-encoded; the captcha and
                // email code are sent as typed (trimmed).
                if (LoginUtils.checkUserInfoValid(mContext, account, password)) {
                    String aes = RSAHelper.getRSAHelper().encode(account);
                    resetPassword(aes, RSAHelper.getRSAHelper().encode(password),
                            captcha, verCode);
                }

                break;
            case R.id.password_checkbox:

                if (mPassCheck.isChecked()) {
                    mPasswordEditText.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                } else {
                    mPasswordEditText.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor, so it is placed back at the
                // end of the text.
                mPasswordEditText.setSelection(mPasswordEditText.getText().length());
                mPasswordEditText.setFocusable(true);
                mPasswordEditText.requestFocus();
                break;
            case R.id.iv_forget_pwd_captcha:
                getCaptcha();
                break;
            case R.id.count_down:
                getEmailVerCode();
                break;
            case R.id.left_icon:
                onBackPressed();
                break;
        }
    }
}
