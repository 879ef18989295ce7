/*
 * Signs a user in by account and password or through Facebook or Twitter, then routes them to the
 * home screen, a privacy agreement page or an email activation flow. Button clicks pass through
 * onClick to handleLoginBtnClick, which validates input and calls either the encrypted-credential
 * login with optional captcha or the plain business login. Each login result flows into a
 * loginSuccess variant or an inline callback that branches on retCode and mType. The fields mName,
 * haierToken and uid hold the account, token and user id handed to toPrivacyAgreement. onCreate
 * must bind views and register the social-login callbacks before onActivityResult forwards results
 * to them.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.LoginResult;
import com.galdarix.uhome.goodair.data.bean.LoginUwsResult;
import com.galdarix.uhome.goodair.data.bean.UserInfoUwsResult;
import com.galdarix.uhome.goodair.data.source.BusinessDataSource;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.data.source.remote.exception.HttpException;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.secure.RSAHelper;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.utils.LoginUtils;
import com.galdarix.uhome.goodair.utils.NetUtils;
import com.galdarix.uhome.goodair.widget.ImageEditText;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import okhttp3.ResponseBody;

import okio.BufferedSource;

import rx.Subscriber;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as the click listener for its own views and as a dialog cancel listener, so one
 * onClick switch and one onCancel serve the whole screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {

    private static final String TAG = "LoginActivity dev001";

    private EditText mAccount;
    private EditText mPassword;
    private TextView mResetPassword;
    private CheckBox mAutoLogin;
    @BindView(R.id.cb_agree_private)
    CheckBox mCbAgreePri;
    @BindView(R.id.tv_agree_private)
    TextView mTvAgreePri;
    @BindView(R.id.btn_back)
    ImageView mBtnBack;
    @BindView(R.id.facebook)
    ImageView mFacebookLoginButton;
    private Button mLogin;
    private TextView mRegister;
    /**
     * Read from the launching intent's "type" extra, defaulting to 0; only values 0 and 99 let a
     * successful login open the home screen.
     */
    private int mType;
    private Context mContext;
    private android.os.Handler mHandler;
    private ImageEditText mCaptcha;
    private ImageView mCaptchaIv;
    private RelativeLayout mCaptchaLayout;
    private ImageView mLoading;
    private Animation operatingAnim;
    /**
     * Account name, access token and user id kept between a login result and
     * toPrivacyAgreement(1), which puts them into the agreement page's intent.
     */
    private String mName, haierToken, uid;

    /**
     * Must exist before onActivityResult runs, because Facebook login results come back through
     * that method.
     */
    private CallbackManager mFacebookCallbackManager;

    private TwitterAuthClient mTwitterAuthClient;

    /**
     * One watcher shared by the account, password and captcha fields, so editing any of them
     * re-checks the login button state.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the password and account lengths decide; captcha text is not checked, so the
            // button is enabled even with an empty captcha.
            if (mPassword.getText().length() > 0 && mAccount.getText().length() > 0) {
                mLogin.setEnabled(true);
            } else {
                mLogin.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private static final int ALI_LOGIN_OK = 1;
    private static final int ALI_LOGIN_FAILED = 2;

    /**
     * Asks the server to send an activation code to the given address and toasts the outcome,
     * while opening the email confirmation screen right away without waiting for that request.
     */
    private void activation(final String mobile) {
        DataManager.instance().getCommonRepository()
                .applyVerifyCodeToEmail(mobile).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                String code = ManagerError.getErrorInfo(LoginActivity.this, e);
                Toast.makeText(
                        LoginActivity.this,
                        code, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(String obj) {
                Toast.makeText(
                        LoginActivity.this,
                        R.string.string_register_activation,
                        Toast.LENGTH_LONG).show();
            }
        });
        Intent i = new Intent(this, ConfirmEmailActivity.class);
        // The "verification" flag tells ConfirmEmailActivity it was opened for activation of this
        // address.
        i.putExtra("email", mobile);
        i.putExtra("verification", true);
        startActivity(i);
    }

    /**
     * Shows a grey placeholder and a spinning loader, then downloads a new captcha image on an IO
     * thread and hands the raw body to setCaptcha on the main thread.
     */
    private void getCaptcha() {
        LoginActivity mLoginActivity = this;
        mCaptchaIv.setBackground(getDrawable(R.drawable.login_gray_bg));
        mLoading.setVisibility(View.VISIBLE);
        mLoading.startAnimation(operatingAnim);
        DataManager.instance().getmGdprRepository()
                .captcha()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> setCaptcha(response), e -> {
                    // On failure only the animation stops; the loader stays visible and the
                    // placeholder stays in place.
                    mLoading.clearAnimation();
                    HaierLogger.e(TAG, "onError: " + e.getMessage());
                    showToast(ManagerError.getErrorInfo(mLoginActivity, e));
                });
    }

    /**
     * Fetches the signed-in user's details after an encrypted-credential login and passes them
     * with the isGdprError flag to getUserInfo; either way the progress dialog started by the
     * login is closed here.
     */
    private void getCurrentUserInfoUws(boolean isGdprError) {
        DataManager.instance().getmGdprRepository()
                .getUserInfoUws()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(userInfoUwsResult -> {
                    stopProgressDialog();
                    getUserInfo(userInfoUwsResult, isGdprError);
                }, e -> {
                    stopProgressDialog();
                    HaierLogger.e(TAG, "onError: " + e.getMessage());
                    showToast(ManagerError.getErrorInfo(LoginActivity.this, e));
                });
    }

    /**
     * Maps the app language to the localized agreement page address; "zh" and "zh-tw" share one
     * page, "iw" is sent as the "he" page, and any other language, including an unlisted one, gets
     * the English page.
     */
    private String getUrl() {
        String language = LocalUtil.getLanguage(this);
        switch (language) {
            case "zh-tw":
            case "zh":
                return "https://uws.vendor.example/userweb/agreement?v=v1.0.0&lg=zh-tw";

            case "ru":
                return "https://uws.vendor.example/userweb/agreement?v=v1.0.0&lg=ru";

            case "it":
                return "https://uws.vendor.example/userweb/agreement?v=v1.0.0&lg=it";

            case "el":
                return "https://uws.vendor.example/userweb/agreement?v=v1.0.0&lg=el";

            case "fr":
                return "https://uws.vendor.example/userweb/agreement?v=v1.0.0&lg=fr";

            case "pl":
                return "https://uws.vendor.example/userweb/agreement?v=v1.0.0&lg=pl";

            case "cs":
                return "https://uws.vendor.example/userweb/agreement?v=v1.0.0&lg=cs";

            case "pt":
                return "https://uws.vendor.example/userweb/agreement?v=v1.0.0&lg=pt";

            case "es":
                return "https://uws.vendor.example/userweb/agreement?v=v1.0.0&lg=es";

            case "iw":
                return "https://uws.vendor.example/userweb/agreement?v=v1.0.0&lg=he";

            default:
                return "https://uws.vendor.example/userweb/agreement?v=v1.0.0&lg=en";
        }
    }

    /**
     * Completes an encrypted-credential login once user details are known; a null result or any
     * retCode other than "00000" ends the flow silently, leaving the user on this screen.
     */
    private void getUserInfo(UserInfoUwsResult userInfoUwsResult, boolean isGdprError) {
        HaierLogger.d(TAG, "onNext: " + userInfoUwsResult + ", isGdprError = " + isGdprError);

        if (userInfoUwsResult == null || !"00000".equals(userInfoUwsResult.getRetCode())) {
        } else {
            // The user id is saved before branching because the isGdprError branch reads it
            // straight back out of preferences.
            PreferenceConstant.setUserId(userInfoUwsResult.getUserId());
            if (isGdprError) {
                mName = mAccount.getText().toString();
                // Token and user id are copied out of preferences before the three clears below;
                // reversing the order would hand empty values to the agreement page.
                haierToken = PreferenceConstant.getUserToken();
                uid = PreferenceConstant.getUserId();
                PreferenceConstant.setUserName("");
                PreferenceConstant.setUserToken("");
                PreferenceConstant.setUserId("");
                toPrivacyAgreement(1);

            } else {
                ((AirDeviceApplication) getApplication()).getCurrentUserInfo();
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                Intent intent1 = new Intent().setAction("com.haieruhom.internationanl.ACTION.device_changed");
                localBroadcastManager.sendBroadcast(intent1);
                // Finishing is delayed by 3000 ms instead of happening right after startActivity,
                // so this screen stays alive briefly behind the home screen.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 3000);
            }
        }
    }

    /**
     * Only a retCode of "00000" leads to the agreement page; any other code does nothing.
     */
    private void goToPrivacyAgreement(LoginResult loginResult) {
        if ("00000".equals(loginResult.getRetCode())) {
            haierToken = loginResult.getAccessToken();
            uid = loginResult.getUserId();
            toPrivacyAgreement(1);
        }
    }

    /**
     * Validates input, then signs in through one of two back ends selected by LocalUtil.useUWS.
     */
    private void handleLoginBtnClick() {
        final String account = mAccount.getText().toString().trim();
        final String password = mPassword.getText().toString();
        HaierLogger.d(TAG, "login: " + mAccount + ", " + mPassword);

        // result codes of LoginUtils.loginCheckUserNameAndPassWord, 0 means the input is valid
        final int error = LoginUtils.loginCheckUserNameAndPassWord(account, password);
        // Codes 1, 6, 2 and 8 each show their own message, 0 starts the login, and any other code
        // falls through the switch without any feedback.
        switch (error) {
            case 1: {
                showToast(getString(R.string.string_check_account));
            }
            break;
            case 6: {
                showToast(getString(R.string.string_invalid_email));
            }
            break;
            case 2: {
                showToast(getString(R.string.add_devices_type_psd_hint));
            }
            break;
            case 8: {
                showToast(getString(R.string.string_register_password_count));
            }
            break;
            case 0: {
                // The auto-login choice is saved before the request so it is stored even if the
                // login then fails.
                setAutoLoginStatus();
                showProgressDialog(getString(R.string.string_logining));
                BusinessDataSource businessRepository = DataManager.instance().getBusinessRepository();
                if (LocalUtil.useUWS) {
                    // Account and password are both RSA-encoded before leaving the device; the
                    // captcha text is sent as entered.
                    String accountUws = RSAHelper.getRSAHelper().encode(account);
                    String passwordUws = RSAHelper.getRSAHelper().encode(password);
                    String vcode = "";
                    // A captcha value is sent only when the captcha row is visible; otherwise an
                    // empty string goes to the server.
                    if (mCaptchaLayout.getVisibility() == View.VISIBLE) {
                        vcode = mCaptcha.getText().toString();
                    }
                    DataManager.instance()
                            .getmGdprRepository()
                            .loginUws(accountUws, passwordUws, vcode)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(loginResult -> {
                                        HaierLogger.d(TAG, "登录成功");
                                        stopProgressDialog();
                                        loginSuccess(loginResult);
                                    },
                                    e -> {
                                        stopProgressDialog();
                                        HaierLogger.e(TAG, "onError: " + e.getMessage());
                                        // The error toast is shown first for every failure; the
                                        // code checks below add extra steps on top of it.
                                        showToast(ManagerError.getErrorInfo(LoginActivity.this, e));
                                        if (e instanceof HttpException) {
                                            HttpException httpException = (HttpException) e;
                                            // For code "10000" the user is sent to password
                                            // recovery with the typed account prefilled.
                                            if ("10000".equals(httpException.getCode())) {
                                                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                                                intent.putExtra("email", account);
                                                startActivity(intent);
                                            } else if ("D00009".equals(httpException.getCode())) {
                                                // Code "D00009" reveals the captcha row and loads
                                                // its first image, so the next attempt will include
                                                // a captcha value.
                                                mCaptchaLayout.setVisibility(View.VISIBLE);
                                                getCaptcha();
                                            } else if ("D00002".equals(httpException.getCode())) {
                                                // Code "D00002" fetches a fresh image only when a
                                                // captcha is already shown, since a used captcha
                                                // image is not reused.
                                                if (mCaptchaLayout.getVisibility() == View.VISIBLE) {
                                                    getCaptcha();
                                                }
                                            }
                                        }
                                    });
                } else {
                    // The plain login closes the progress dialog in onCompleted, so for this path
                    // the dialog stays up while loginSuccess runs in onNext.
                    businessRepository.login(account, password).subscribe(new Subscriber<LoginResult>() {
                        @Override
                        public void onCompleted() {
                            stopProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            stopProgressDialog();
                            showToast(ManagerError.getErrorInfo(LoginActivity.this, e));
                        }

                        @Override
                        public void onNext(LoginResult loginResult) {
                            loginSuccess(loginResult, account);
                        }
                    });
                }
            }
            break;
        }
    }

    /**
     * Makes part of the agreement sentence a link that opens the privacy statement; the span
     * bounds come from integer resources so each translation can set its own range.
     */
    private void initReadme() {
        int start = getResources().getInteger(R.integer.login_span_start);
        int end = getResources().getInteger(R.integer.login_span_end);

        SpannableStringBuilder style = new SpannableStringBuilder(
                getResources().getString(R.string.string_agree_private));
        // 设置文字的单击事件
        try {
            int len = style.length();
            // The end index is clamped to the text length, for example an end of 40 against a
            // 30-character translation becomes 30.
            if (end > len) {
                end = len;
            }
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onShowPrivate();
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            HaierLogger.e(TAG, e.getMessage());
        }
        mTvAgreePri.setText(style);
        // 设置TextView可点击
        mTvAgreePri.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Finds the plain views, wires listeners and restores saved state; it relies on
     * ButterKnife.bind having run because it uses mBtnBack and initReadme uses mTvAgreePri.
     */
    private void initView() {
        //设置邮箱或手机号
        mAccount = (EditText) findViewById(R.id.account);
        mAccount.addTextChangedListener(textWatcher);
        mAccount.requestFocus();
        //密码
        mPassword = (EditText) findViewById(R.id.password);
        mPassword.addTextChangedListener(textWatcher);
        //自动登录
        mAutoLogin = (CheckBox) findViewById(R.id.chk_auto_login);
        //帮助
        mResetPassword = (TextView) findViewById(R.id.tv_help);
        mResetPassword.setOnClickListener(this);
        //登录
        mLogin = (Button) findViewById(R.id.btn_login);
        mLogin.setOnClickListener(this);

        //注册
        mRegister = (TextView) findViewById(R.id.tv_sign);
        mRegister.setOnClickListener(this);
        //自动登录
        mAutoLogin = (CheckBox) findViewById(R.id.chk_auto_login);
        // Every toggle is written to preferences immediately, and setAutoLoginStatus writes the
        // same value again when login starts.
        mAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceConstant.setAutoLogin(isChecked);
            }
        });

        String userName = PreferenceConstant.getUserName();
        // A stored user name is prefilled with the cursor placed at its end, e.g. a 12-character
        // name gives selection 12.
        if (!TextUtils.isEmpty(userName)) {
            mAccount.setText(userName);

            int len = userName.length();
            mAccount.setSelection(len);
        }
        // With auto-login on, the password field gets the normal icon on the left and a delete
        // icon on the right.
        if (PreferenceConstant.isAutoLogin()) {
            mPassword.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.password_normal), null,
                    getResources().getDrawable(R.drawable.login_delete), null);
        }

        mBtnBack.setOnClickListener(this);

        mCaptchaLayout = (RelativeLayout) findViewById(R.id.rl_login_captcha);
        // The captcha row starts hidden and only appears after the server answers a login with
        // code "D00009".
        mCaptchaLayout.setVisibility(View.GONE);
        mCaptcha = (ImageEditText) findViewById(R.id.login_captcha);
        mCaptcha.addTextChangedListener(textWatcher);
        mCaptchaIv = (ImageView) findViewById(R.id.iv_login_captcha);
        mCaptchaIv.setOnClickListener(this);

        mLoading = (ImageView) findViewById(R.id.login_load_view);
        // The rotation animation uses a linear interpolator so the loader spins at a constant
        // speed.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);

        initReadme();
    }

    /**
     * Handles a plain-login result: it always broadcasts login success first, then branches on
     * retCode and the activation flag.
     */
    private void loginSuccess(LoginResult loginResult, String account) {
        Intent intent = new Intent().setAction("com.haieruhome.internationanl.ACTION.login.success");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        localBroadcastManager.sendBroadcast(intent);
        // retCode "00001" clears the stored credentials and sends the user to the agreement page
        // with this result's token and id instead of logging in.
        if ("00001".equals(loginResult.getRetCode())) {
            PreferenceConstant.setUserName("");
            PreferenceConstant.setUserToken("");
            PreferenceConstant.setUserId("");
            mName = mAccount.getText().toString();
            haierToken = loginResult.getAccessToken();
            uid = loginResult.getUserId();
            toPrivacyAgreement(1);
        } else if (loginResult.isActivated()) {
            // An activated account opens home only for mType 0 or 99; for other types the activity
            // simply stays open after the broadcast.
            if (mType == 0 || mType == 99) {
                ((AirDeviceApplication) getApplication()).getCurrentUserInfo();
                Intent intent0 = new Intent(this, HomeActivity.class);
                startActivity(intent0);
                PreferenceConstant.setUserName(mAccount.getText().toString());
                LocalBroadcastManager localBroadcastManager0 = LocalBroadcastManager.getInstance(getApplicationContext());
                Intent intent01 = new Intent().setAction("com.haieruhom.internationanl.ACTION.device_changed");
                localBroadcastManager0.sendBroadcast(intent01);
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 3000);
            }
        } else {
            // An account that is not activated gets a dialog offering to send the activation email
            // to the typed account.
            showActivateDialog(account);
        }

    }

    /**
     * Stores the account and token first, since getUserInfo later reads the token from preferences
     * when retCode is "00001" and that flag is passed on as isGdprError.
     */
    private void loginSuccess(LoginUwsResult loginResult) {
        HaierLogger.d(TAG, "loginSuccess: " + loginResult + "mType = " + mType);
        PreferenceConstant.setUserName(mAccount.getText().toString());
        PreferenceConstant.setUserToken(loginResult.getAccessToken());
        boolean isGdprError = "00001".equals(loginResult.getRetCode());
        getCurrentUserInfoUws(isGdprError);
    }

    private void setAutoLoginStatus() {
        PreferenceConstant.setAutoLogin(mAutoLogin.isChecked());
    }

    /**
     * Reads the whole captcha response and decides from its size whether it is an image or a short
     * text error.
     */
    private void setCaptcha(ResponseBody responseBody) {
        mLoading.clearAnimation();
        HaierLogger.d(TAG, "onNext: " + responseBody);
        if (responseBody == null) {
            return;
        }
        BufferedSource source = responseBody.source();
        // Copies the body in chunks of up to 1024 bytes into a growing buffer until the source
        // reports it is exhausted.
        byte[] temp = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            while (true) {
                if (source.exhausted()) {
                    // baos中已经有字节流缓存数据
                    break;
                } else {
                    // 1、读取e
                    // 2、写入ByteArrayOut
                    baos.write(temp, 0, source.read(temp));
                }
            }
        } catch (IOException ioe) {
            // A read failure shows the error text and leaves the loader visible and the old
            // captcha image in place.
            ioe.printStackTrace();
            showToast(ManagerError.getErrorInfo(this, ioe));
            return;
        }
        byte[] data = baos.toByteArray();
        // Bodies shorter than 200 bytes are treated as an error message rather than image data; a
        // 150-byte body is therefore parsed as text.
        if (data.length < 200) {
            //错误信息
            String error = new String(data, 0, data.length);
            // The text is split on commas and each part on colons, e.g.
            // {"retCode":"ABC","retInfo":"x"} gives retCode "ABC" after the quotes are stripped,
            // while retInfo keeps its quotes.
            String[] errors = error.split(",");
            if (errors.length < 2) {
                // A body with fewer than two comma-separated parts is dropped with no message.
                return;
            }
            String retCode = errors[0].split(":")[1];
            if (retCode.startsWith("\"")) {
                retCode = retCode.substring(1, retCode.length() - 1);
            }
            String retInfo = errors[1].split(":")[1];
            HaierLogger.d(TAG, "retCode: " + retCode + ", retInfo = " + retInfo);
            String errStr = ManagerError.getErrorInfo(this, retCode, retInfo);
            // The application context is used for this toast instead of the activity.
            Toast.makeText(AirDeviceApplication.getContext(), errStr, Toast.LENGTH_SHORT).show();
        } else {
            // The loader is hidden only on a successful image; the error branch above leaves it on
            // screen.
            mLoading.setVisibility(View.GONE);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            HaierLogger.d(TAG, "get ver code success");
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            mCaptchaIv.setBackground(drawable);
        }
    }

    /**
     * The positive button triggers activation for the given address; the negative button just
     * closes the dialog.
     */
    private void showActivateDialog(final String mobile) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                LoginActivity.this);
        dialog.setMessage(R.string.string_login_activation);
        dialog.setPositiveButton(
                R.string.string_login_activation_sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activation(mobile);
                    }
                });
        dialog.setNegativeButton(R.string.string_cancel, null);
        dialog.create().show();
    }

    /**
     * Type 0 opens the agreement for registration with no user data; type 1 also passes the staged
     * token, user id and account name.
     */
    private void toPrivacyAgreement(int type) {
        Intent intent = new Intent(this, PrivacyAgreementWebActivity.class);
        intent.putExtra("type", type);
        if (1 == type) {
            intent.putExtra("token", haierToken);
            intent.putExtra("uid", uid);
            intent.putExtra("name", mName);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_login:
                // Login requires the agreement box to be ticked and a network connection, checked
                // in that order.
                if (!mCbAgreePri.isChecked()) {
                    showToast(R.string.tick_and_allow);
                    return;
                }
                if (NetUtils.isNetworkAvailable(this) == false) {
                    showToast(getString(R.string.net_no));
                    return;
                }
                handleLoginBtnClick();
                break;
            case R.id.tv_sign:
                if (NetUtils.isNetworkAvailable(this) == false) {
                    showToast(getString(R.string.net_no));
                    return;
                }
                // Sign-up goes through the privacy agreement in its registration mode rather than
                // directly to a registration screen.
                toPrivacyAgreement(0);
                break;
            case R.id.tv_help:
                if (NetUtils.isNetworkAvailable(this) == false) {
                    showToast(getString(R.string.net_no));
                    return;
                }
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                // Whatever is in the account field, even empty text, is passed to password
                // recovery as the "email" extra.
                String account = mAccount.getText().toString();
                if (null != account) {
                    intent.putExtra("email", account);
                }
                startActivity(intent);
                break;
            case R.id.iv_login_captcha:
                // Tapping the captcha image loads a new captcha.
                getCaptcha();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised first; if that throws, the app id is set from resources
        // and initialisation is tried once more, with a second failure only logged.
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (FacebookException e) {
            FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
            try {
                FacebookSdk.sdkInitialize(getApplicationContext());
            } catch (FacebookException e2) {
                HaierLogger.e(e2.getMessage());
            }
        }

        setContentView(R.layout.activity_login_layout);
        mContext = this;
        // Binding must happen before initView, which uses ButterKnife-bound views.
        ButterKnife.bind(this);
        initView();
        // mType is read here, before any login callback can run and check it.
        mType = getIntent().getIntExtra("type", 0);
        mHandler = new android.os.Handler(getMainLooper());
        mTwitterAuthClient = new TwitterAuthClient();
        // Create a callbackManager to handle the login responses.
        mFacebookCallbackManager = CallbackManager.Factory.create();
        final LoginManager loginManager = LoginManager.getInstance();
        // Facebook login results reach this callback only after onActivityResult passes them to
        // mFacebookCallbackManager.
        loginManager.registerCallback(mFacebookCallbackManager,
                new FacebookCallback<com.facebook.login.LoginResult>() {
                    @Override
                    public void onCancel() {
                        // Application code for user cancel the login
                        // dialog
                        stopProgressDialog();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // Application code for login failed
                        stopProgressDialog();
                        showToast(
                                getString(R.string.string_login_failed));
                    }

                    @Override
                    public void onSuccess(com.facebook.login.LoginResult loginResult) {
                        // The stored user name is cleared because a social login has no typed
                        // account; the display name is fetched separately by getFacebookInfo.
                        PreferenceConstant.setUserName("");
                        getFacebookInfo(loginResult.getAccessToken());
                        showProgressDialog(getString(R.string.string_logining));
                        AccessToken token = loginResult.getAccessToken();
                        DataManager.instance()
                                .getBusinessRepository()
                                .login(token.getUserId(), 5001, "0", token.getToken())
                                .subscribe(new Subscriber<LoginResult>() {
                                    @Override
                                    public void onCompleted() {
                                        stopProgressDialog();
                                        showToast(R.string.string_login_success);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        stopProgressDialog();
                                        showToast(ManagerError.getErrorInfo(LoginActivity.this, e));
                                    }

                                    @Override
                                    public void onNext(LoginResult loginResult) {
                                        Intent intent = new Intent().setAction("com.haieruhome.internationanl.ACTION.login.success");
                                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                                        localBroadcastManager.sendBroadcast(intent);
                                        PreferenceConstant.setUserName("");
                                        // Same branching as the plain login except that there is
                                        // no activation check, and home opens without loading the
                                        // current user first.
                                        if ("00001".equals(loginResult.getRetCode())) {
                                            PreferenceConstant.setUserName("");
                                            PreferenceConstant.setUserToken("");
                                            PreferenceConstant.setUserId("");
                                            mName = mAccount.getText().toString();
                                            haierToken = loginResult.getAccessToken();
                                            uid = loginResult.getUserId();
                                            toPrivacyAgreement(1);
                                        } else if (mType == 0 || mType == 99) {
                                            Intent intent1 = new Intent(LoginActivity.this, HomeActivity.class);
                                            startActivity(intent1);
                                            LocalBroadcastManager localBroadcastManager1 = LocalBroadcastManager.getInstance(getApplicationContext());
                                            Intent intent2 = new Intent().setAction("com.haieruhom.internationanl.ACTION.device_changed");
                                            localBroadcastManager1.sendBroadcast(intent2);
                                            new android.os.Handler().postDelayed(
                                                    new Runnable() {
                                                        public void run() {
                                                            finish();
                                                        }
                                                    }, 3000);
                                        }
                                    }
                                });
                    }
                });

        // The set of read permissions asked for each time the Facebook image is tapped.
        List<String> permissionNeeds = Arrays.asList("user_photos",
                "friends_photos", "email", "user_birthday", "user_friends");
        mFacebookLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginManager.logInWithReadPermissions(LoginActivity.this, permissionNeeds);
            }
        });
    }

    /**
     * Asynchronously reads the Facebook profile and stores its "name" as the third-party login
     * name; optString gives an empty string when the field is absent.
     */
    public void getFacebookInfo(AccessToken aToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                aToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (object != null) {
                            try {
                                PreferenceConstant.setThirdPartLoginName(object.optString("name"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        request.executeAsync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both social clients get every activity result, so each can pick up the response meant
        // for it.
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        stopProgressDialog();
    }

    /**
     * Opens the localized privacy statement in the in-app web screen; the "type" extra here is the
     * string "1", not an int.
     */
    public void onShowPrivate() {
        Intent intent = new Intent(this, WebNewActivity.class);
        intent.putExtra("url", getUrl());
        intent.putExtra("title", getString(R.string.privary_statement_title1));
        intent.putExtra("isShow", true);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    /**
     * Bound to the Twitter image through ButterKnife, so it needs the bind call in onCreate.
     */
    @OnClick(R.id.twitter)
    public void twitterLogin() {
        mTwitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void failure(TwitterException exception) {
                stopProgressDialog();
                showToast(getString(R.string.string_login_failed));

            }

            @Override
            public void success(Result<TwitterSession> result) {
                showProgressDialog(getString(R.string.string_logining));
                TwitterAuthToken profileData = result.data.getAuthToken();
                DataManager.instance()
                        .getBusinessRepository()
                        .login(result.data.getUserId() + "", 5002, profileData.token, profileData.secret)
                        .subscribe(new Subscriber<LoginResult>() {
                            @Override
                            public void onCompleted() {
                                stopProgressDialog();
                                showToast(R.string.string_login_success);
                            }

                            @Override
                            public void onError(Throwable e) {
                                stopProgressDialog();
                                showToast(ManagerError.getErrorInfo(LoginActivity.this, e));
                            }

                            @Override
                            public void onNext(LoginResult loginResult) {
                                Intent intent1 = new Intent().setAction("com.haieruhome.internationanl.ACTION.login.success");
                                LocalBroadcastManager localBroadcastManager1 = LocalBroadcastManager.getInstance(getApplicationContext());
                                localBroadcastManager1.sendBroadcast(intent1);
                                // The Twitter user name is kept as the third-party login name
                                // before the result is branched on.
                                PreferenceConstant.setThirdPartLoginName(result.data.getUserName());
                                PreferenceConstant.setUserName("");
                                // Branches like the Facebook result: "00001" goes to the agreement
                                // page, otherwise mType 0 or 99 opens home.
                                if ("00001".equals(loginResult.getRetCode())) {
                                    PreferenceConstant.setUserName("");
                                    PreferenceConstant.setUserToken("");
                                    PreferenceConstant.setUserId("");
                                    mName = mAccount.getText().toString();
                                    haierToken = loginResult.getAccessToken();
                                    uid = loginResult.getUserId();
                                    toPrivacyAgreement(1);
                                } else if (mType == 0 || mType == 99) {
                                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                                    Intent intent2 = new Intent().setAction("com.haieruhom.internationanl.ACTION.device_changed");
                                    localBroadcastManager.sendBroadcast(intent2);
                                    new android.os.Handler().postDelayed(
                                            new Runnable() {
                                                public void run() {
                                                    finish();
                                                }
                                            }, 3000);
                                }
                            }
                        });

            }
        });
    }
}
