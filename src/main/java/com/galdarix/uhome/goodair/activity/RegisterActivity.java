/*
 * Runs account registration by email. On creation it sets a custom action bar, wires the form and
 * requests an image captcha; the user then requests an emailed code and submits the form.
 * Requesting the emailed code starts a 60-second countdown driven by delayed messages on
 * mCountDownHandler, which keeps the resend control disabled until the count runs out. Submission
 * checks the account and password with LoginUtils, then calls one of two backends chosen by
 * LocalUtil.useUWS. On success it moves to the login or email-confirmation screen. A shared
 * TextWatcher enables the register button only while all four inputs are non-empty and the
 * agreement box is ticked.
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
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {
    private static final String TAG = "RegisterActivity";
    
    /**
     * Length of the resend countdown in seconds; ticks are one second apart.
     */
    private static final int CNT_NUM = 60;
    
    private EditText mPasswordEditText;
    private ImageEditText mCaptcha;
    private EditText mAccountEditText;
    private CheckBox mCheckBox;
    private CheckBox mPassCheck;
    private Button mRegisterButton;
    private String mAccount;
    private String mPassword;
    private TextView mTvAgreePri;
    private TextView mTvReadme;
    private TextView mTvHaveAccount;
    private ImageEditText mEmailVerCode;
    private TextView mCountDown;
    /**
     * Seconds left in the current countdown, set by getEmailVerCode, then shown and decremented by
     * mCountDownHandler on each tick.
     */
    private int cnt;
    private Context mContext;
    private ImageView mCaptchaIv;
    
    private Handler mHandler;
    
    private Animation operatingAnim;
    
    private View mVLine;
    
    private ImageView mLoading;
    
    
    /**
     * Each message with what == 1 is one tick. getEmailVerCode sets cnt to 60 and sends the first
     * tick at once, so the label shows 60, then 59 a second later, and so on down to 1. The next
     * tick finds cnt at 0, restores the resend control instead of rescheduling, and leaves cnt at
     * -1, so no further ticks run.
     */
    private Handler mCountDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            if (msg.what == 1) {
                // Also reached when cnt is below zero, so the resend control is restored even if a
                // stray tick arrives late.
                if (cnt <= 0) {
                    //提供重发中
                    resetEmailVerCode();
                } else {
                    mCountDown.setText(getString(R.string.sencond_resend, cnt + ""));
                    // Each tick posts exactly one successor, which is what keeps the countdown
                    // alive.
                    mCountDownHandler.sendEmptyMessageDelayed(1, 1000);
                }
        
                // Runs after both branches, so the number shown on a tick is the value before it
                // is decremented.
                cnt--;
            }
        }
    };
    
    
    /**
     * 获取图形验证码
     */
    private void getCaptcha() {
        // Shows a gray placeholder and the spinning loader while the image loads; a successful
        // decode in setCaptcha later replaces the background.
        mCaptchaIv.setBackground(getDrawable(R.drawable.login_gray_bg));
        
        mLoading.setVisibility(View.VISIBLE);
        mLoading.startAnimation(operatingAnim);
        
        // Network work runs on the IO scheduler and results are delivered on the main thread,
        // where the views are touched.
        DataManager.instance().getmGdprRepository().captcha()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(s -> setCaptcha(s), e -> {
                    // On failure only the animation is stopped. The loader view stays visible and
                    // the placeholder remains until the user taps the image again.
                    mLoading.clearAnimation();
                    HaierLogger.e(TAG, "onError: " + e.getMessage());
                    showToast(ManagerError.getErrorInfo(RegisterActivity.this, e));
                });
    }
    
    
    /**
     * 请求获得邮箱验证码，邮箱必须合法（即不为空并且符合email规则）
     */
    private void getEmailVerCode() {
        mAccount = mAccountEditText.getText().toString().trim();
        if (!legal(mAccount)) {
            return;
        }
        
        // The countdown and the disabled resend control start before the request is sent, and the
        // failure path below does not reset them, so a failed send still waits out the full count.
        cnt = CNT_NUM;
        mCountDown.setEnabled(false);
        mCountDown.setBackground(null);
        mCountDown.setTextColor(getResources().getColor(R.color.group_control_gray));
        mVLine.setVisibility(View.VISIBLE);
        
        mCountDownHandler.sendEmptyMessage(1);
        
        showProgressDialog(getString(R.string.sending));
        //获取询问发送到email
        String rsaAccount = RSAHelper.getRSAHelper().encode(mAccount);
        // The account is RSA-encoded before it is sent; the second argument 1 is passed through
        // unchanged.
        DataManager.instance().getmGdprRepository().getVerificationCode(rsaAccount, 1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    stopProgressDialog();
                    //提示邮件已发送
                    String tip = getString(R.string.ver_code_sent_email, mAccount);
                    // Uses the application context, so the toast does not depend on this activity
                    // still being shown.
                    Toast.makeText(AirDeviceApplication.getContext(), tip, Toast.LENGTH_SHORT).show();
                    //保持验证码CD计时
                    HaierLogger.d(TAG, "邮件已发送");
                    // Marks the activity result as OK for any caller that started this screen for
                    // a result.
                    setResult(RESULT_OK);
                }, e -> {
                    stopProgressDialog();
                    HaierLogger.e(TAG, "onError: " + e.getMessage());
                    showToast(ManagerError.getErrorInfo(RegisterActivity.this, e));
                });
    }
    
    
    private void resetEmailVerCode() {
        // Drops any pending tick so the countdown also stops when this is called before it reaches
        // zero.
        mCountDownHandler.removeCallbacksAndMessages(null);
        mCountDown.setText(getString(R.string.resend));
        mCountDown.setTextColor(getResources().getColor(R.color.white));
        mCountDown.setEnabled(true);
        mCountDown.setBackground(getDrawable(R.drawable.corner_gray_btn));
        mVLine.setVisibility(View.INVISIBLE);
    }
    
    
    /**
     * Receives the raw captcha response. Bodies of 200 bytes or more are decoded as an image;
     * shorter ones are parsed as an error reply and shown as a toast.
     */
    private void setCaptcha(ResponseBody s) {
        mLoading.clearAnimation();
        
        HaierLogger.d(TAG, "onNext: " + s);
        if (s == null) {
            return;
        }
        //转换为图形
        BufferedSource source = s.source();
        // Copies the whole stream into memory in 1024-byte chunks. read returns how many bytes it
        // filled, and that count bounds each write.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // If reading fails, the error is shown and nothing is decoded.
        try {
            while (!source.exhausted()) {
                data.write(buffer, 0, source.read(buffer));
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast(ManagerError.getErrorInfo(RegisterActivity.this, e));
            return;
        }
        byte[] d = data.toByteArray();
        // Short bodies are treated as text of the form key:value,key:value. For a:"b",c:d the
        // first part a:"b" yields b once the surrounding quotes are cut, and the second part c:d
        // yields d. These become the code and message passed to ManagerError.
        if (d.length < 200) {
            String re = new String(d, 0, d.length);
            String[] ret = re.split(",");
            // A reply with no comma cannot supply both values, so it is dropped without any
            // message.
            if (ret.length < 2) {
                return;
            }
            String retCode = ret[0].split(":")[1];
            if (retCode.startsWith("\"")) {
                retCode = retCode.substring(1, retCode.length() - 1);
            }
            String retInfo = ret[1].split(":")[1];
            HaierLogger.d(TAG, "retCode: " + retCode + ", retInfo = " + retInfo);
            String errorInfo = ManagerError.getErrorInfo(RegisterActivity.this, retCode, retInfo);
            Toast.makeText(AirDeviceApplication.getContext(), errorInfo, Toast.LENGTH_SHORT)
                    .show();
            // The loader stays visible on this path; it is hidden only when an image is decoded
            // below.
            return;
        }
        mLoading.setVisibility(View.GONE);
        Bitmap bitmap = BitmapFactory.decodeByteArray(d, 0, d.length);
        HaierLogger.d(TAG, "get ver code success");
        // Replacing the background removes the gray placeholder set by getCaptcha.
        mCaptchaIv.setBackground(new BitmapDrawable(getResources(), bitmap));
    }
    
    
    @Override
    public void onBackPressed() {
        // Finishes directly, so back leaves this screen without the inherited back handling.
        finish();
    }
    
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismisses the progress dialog when a dialog using this activity as its cancel listener
        // is cancelled.
        stopProgressDialog();
    }
    
    
    @Override
    public void onClick(View view) {
        // One listener serves the back icon, the have-account link, the resend control, the
        // register button, the password toggle and the captcha image.
        switch (view.getId()) {
            case R.id.tv_have_account:
            case R.id.left_icon:
                onBackPressed();
                break;
            case R.id.count_down:
                getEmailVerCode();
                break;
            case R.id.btn_register:
                mAccount = mAccountEditText.getText().toString().trim();
                // Writes the trimmed account back, so the field shows exactly what is submitted.
                mAccountEditText.setText(mAccount);
                mPassword = mPasswordEditText.getText().toString();
                String captcha = mCaptcha.getText().toString();
                String emailVer = mEmailVerCode.getText().toString();
    
                HaierLogger.d(TAG, "register: " + mAccount + ", " + captcha + ", " + emailVer);
                
                // The captcha and emailed code are not checked here; they only need to be
                // non-empty for the button to be enabled.
                if (!LoginUtils.checkUserInfoValid(mContext, mAccount, mPassword)) {
                    return;
                }
                
                CommonDataSource repository = DataManager.instance().getCommonRepository();
                //验证通过，请求注册
                showProgressDialog(getString(R.string.string_registering));
                // Selects the backend. The UWS path sends RSA-encoded credentials together with
                // both codes and opens the login screen on success. The other path sends the
                // account and password as read and opens the email-confirmation screen.
                if (LocalUtil.useUWS) {
                    String rsaAccount = RSAHelper.getRSAHelper().encode(mAccount);
                    String rsaPasswd = RSAHelper.getRSAHelper().encode(mPassword);
                    DataManager.instance()
                            .getmGdprRepository()
                            .registerUws(rsaAccount, rsaPasswd, captcha, emailVer)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(baseResult -> {
                                HaierLogger.d(TAG, "注册成功");
                                stopProgressDialog();
                                Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.register_success_pls_login),
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                // Passes the registered address and a verification flag on to the
                                // login screen.
                                intent.putExtra("email", mAccount);
                                intent.putExtra("verification", true);
                                startActivity(intent);
                                finish();
                            }, e -> {
                                stopProgressDialog();
                                HaierLogger.e(TAG, "onError: " + e.getMessage());
                                showToast(ManagerError.getErrorInfo(RegisterActivity.this, e));
                            });
                } else {
                    repository.register(mAccount, mPassword).subscribe(new Subscriber<BaseResult>() {
                        @Override
                        public void onCompleted() {
                            // Both onCompleted and onNext stop the progress dialog, so it is
                            // closed whether or not a result item arrives.
                            stopProgressDialog();
                        }
            
                        @Override
                        public void onError(Throwable throwable) {
                            stopProgressDialog();
                            String errorInfo = ManagerError.getErrorInfo(mContext,
                                    throwable);
                            Toast.makeText(AirDeviceApplication.getContext(), errorInfo, Toast.LENGTH_SHORT).show();
                        }
            
                        @Override
                        public void onNext(BaseResult baseResult) {
                            stopProgressDialog();
                            Intent intent = new Intent(RegisterActivity.this, ConfirmEmailActivity.class);
                            intent.putExtra("email", mAccount);
                            intent.putExtra("verification", true);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                
                break;
            // HideReturnsTransformationMethod shows the password as plain text while the box is
            // ticked; PasswordTransformationMethod masks it again.
            case R.id.password_checkbox:
                // 是否显示密码输入框的密文
                if (mPassCheck.isChecked()) {
                    //显示密码
                    mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //光标位置不变
                mPasswordEditText.setSelection(mPasswordEditText.getText().length());
                // Focus is requested so the user can keep typing straight after the toggle.
                mPasswordEditText.setFocusable(true);
                mPasswordEditText.requestFocus();
                break;
            
            case R.id.iv_register_captcha:
                // Tapping the image fetches a fresh captcha, which is also the way to retry after
                // a failure.
                getCaptcha();
                break;
            default:
                break;
        }
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        mContext = this;
        initActionBar();
        initViews();
        
        mHandler = new Handler();
        // The first captcha is requested as soon as the views exist, so initViews must run before
        // this call.
        getCaptcha();
    }
    
    
    @Override
    protected void onDestroy() {
        // Removes pending countdown ticks so none run after the activity is gone.
        mCountDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    
    /**
     * Opens the privacy agreement in WebNewActivity with a page chosen by the device language. It
     * is triggered by the clickable span built in initReadme.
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
     * Returns false, after a toast, for an empty account or one that LoginUtils.isEmail rejects.
     * Only the emailed-code request uses it.
     */
    private boolean legal(String account) {
        if (TextUtils.isEmpty(account)) {
            HaierLogger.e(TAG, "legal: 邮箱为空");
            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.string_account_is_null),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    
        if (!LoginUtils.isEmail(account)) {
            HaierLogger.e(TAG, "legal: 邮箱无效");
            Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.string_invalid_email),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    
    
    private void initActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater factory = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the same shared action bar layout that other screens use, here titled for
        // registration and with the right icon cleared.
        View v = factory.inflate(R.layout.actionbar_layout, null);
        TextView mTitle = v.findViewById(R.id.action_title);
        mTitle.setText(R.string.register);
        ImageButton mRightButton = v.findViewById(R.id.right_icon);
        mRightButton.setImageDrawable(null);
        ImageButton mLeftButton = v.findViewById(R.id.left_icon);
        // The back icon goes through onClick, which maps it to onBackPressed.
        mLeftButton.setOnClickListener(this);
        mActionBar.setCustomView(v);
    }
    
    
    /**
     * Maps the language code from LocalUtil to the agreement page for that language. "zh" and
     * "zh-tw" share one page, "iw" selects the page tagged "he", and any unlisted code falls back
     * to English.
     */
    private String getUrl() {
        String language = LocalUtil.getLanguage(this);
        switch (language) {
            case "zh":
            case "zh-tw":
                return "https://service.example/userweb/agreement?v=v1.0.0&lg=zh-tw";
            case "fr":
                return "https://service.example/userweb/agreement?v=v1.0.0&lg=fr";
            case "pl":
                return "https://service.example/userweb/agreement?v=v1.0.0&lg=pl";
            case "pt":
                return "https://service.example/userweb/agreement?v=v1.0.0&lg=pt";
            case "ru":
                return "https://service.example/userweb/agreement?v=v1.0.0&lg=ru";
            case "cs":
                return "https://service.example/userweb/agreement?v=v1.0.0&lg=cs";
            case "el":
                return "https://service.example/userweb/agreement?v=v1.0.0&lg=el";
                
            case "it":
                return "https://service.example/userweb/agreement?v=v1.0.0&lg=it";
                
            case "iw":
                return "https://service.example/userweb/agreement?v=v1.0.0&lg=he";
            case "es":
                return "https://service.example/userweb/agreement?v=v1.0.0&lg=es";
            default:
                return "https://service.example/userweb/agreement?v=v1.0.0&lg=en";
        }
    }
    
    
    private void initViews() {
        mTvAgreePri = findViewById(R.id.tv_agree_private);
        mTvReadme = findViewById(R.id.readme);
        initReadme();
        
        mRegisterButton = (Button)findViewById(R.id.btn_register);
        mRegisterButton.setOnClickListener(this);
        mAccountEditText = findViewById(R.id.account);
        mAccountEditText.addTextChangedListener(textWatcher);
        // The form starts with focus on the account field.
        mAccountEditText.requestFocus();
        mPasswordEditText = findViewById(R.id.password);
        mPasswordEditText.addTextChangedListener(textWatcher);
        mCheckBox=findViewById(R.id.cb_agree_private);
        mCheckBox.addTextChangedListener(textWatcher);
        mPassCheck=findViewById(R.id.password_checkbox);
        mPassCheck.setOnClickListener(this);
        
        mTvHaveAccount = findViewById(R.id.tv_have_account);
        mTvHaveAccount.setOnClickListener(this);
        
        // 获取验证码视图
        mCaptchaIv = findViewById(R.id.iv_register_captcha);
        mCaptchaIv.setOnClickListener(this);
        mLoading = findViewById(R.id.register_load_view);
        
        // The rotation animation uses a linear interpolator so the loader spins at a constant
        // speed.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotation);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        
        mCaptcha = findViewById(R.id.register_captcha);
        mCaptcha.addTextChangedListener(textWatcher);
        mEmailVerCode = findViewById(R.id.email_verification_code);
        mEmailVerCode.addTextChangedListener(textWatcher);
        
        mCountDown = findViewById(R.id.count_down);
        mCountDown.setOnClickListener(this);
        // Enabled at start so the first emailed code can be requested without waiting.
        mCountDown.setEnabled(true);
        
        mVLine = findViewById(R.id.register_line);
    }
    
    
    private void initReadme() {
        // Two integer resources bound the clickable part of the agreement sentence, so the link
        // can cover different words in each language.
        int startPos = getResources().getInteger(R.integer.login_span_start);
        int endPos = getResources().getInteger(R.integer.login_span_end);
    
        SpannableStringBuilder mspan = new SpannableStringBuilder(getResources().getString(
                R.string.string_agree_private));
        try {
            int len = mspan.length();
            // Only the end is clamped: with a 30-character string and an end of 40, the span ends
            // at 30. A start position out of range still throws and is caught below.
            if (endPos > len) {
                endPos = len;
            }
        
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    onShowPrivate();
                }
            };
            mspan.setSpan(clickableSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
            HaierLogger.e(TAG, e.getMessage());
        }
        mTvAgreePri.setText(mspan);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        mTvAgreePri.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    
    /**
     * Attached to the account, password, captcha and emailed-code fields and to the agreement
     * checkbox. Only onTextChanged does any work.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean enabled=false;
    
            // A checked-change listener is installed on the agreement box only once all four
            // fields are non-empty, and each install replaces the earlier one. Until then, ticking
            // the box alone does not change the button.
            if (mAccountEditText.getText().length()>0&&mPasswordEditText.getText().length()>0&&mCaptcha.getText().length()>0&&mEmailVerCode.getText().length()>0) {
                //是否接受隐私条款
                mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Re-evaluates the four fields on each tick or untick, so the button
                        // follows the checkbox without another edit.
                        mRegisterButton.setEnabled(isChecked&&mAccountEditText.getText().length()>0&&mPasswordEditText.getText().length()>0&&mCaptcha.getText().length()>0&&mEmailVerCode.getText().length()>0);
                    }
                });
                if (mCheckBox.isChecked()) {
                    enabled=true;
                }
            }
            // Runs on every edit, so emptying any field disables the button again.
            mRegisterButton.setEnabled(enabled);
        }
        
        
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
