/*
 * Shows the screen a user sees after a confirmation email is sent, driven by two intent extras:
 * the address and a flag that picks account verification or password reset. The flag selects the
 * first note, whether the have-account link appears, and which server request the tappable part of
 * the second note sends again. Four webmail buttons open a web page inside WebActivity for a
 * result, and a RESULT_OK reply closes this screen. Data must be read before the views are built,
 * because the views read the flag.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.utils.HaierLogger;

import rx.Subscriber;

public class ConfirmEmailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ConfirmEmailActivity";

    /**
     * Indexes into eMailWebSet, so each value must match the position of its host in that array.
     */
    private static final int EMAIL_GMAIL = 0;
    private static final int EMAIL_YAHOO = 1;
    private static final int EMAIL_AOL = 2;
    private static final int EMAIL_OUTLOOK = 3;

    private TextView mTvConfirmNote1;
    private TextView mTvConfirmNote2;
    private ImageView mBtnGmail;
    private ImageView mBtnYahoo;
    private ImageView mBtnAol;
    private ImageView mBtnOutlook;

    private String email; // 邮箱账号.
    /**
     * Read from the "verification" extra; a missing extra gives false, which selects the password
     * reset texts and request.
     */
    private boolean isVerification; // 身份验证还是忘记密码.
    private TextView mTvHaveAccount;

    /**
     * The hosts carry no scheme, so openEmailWeb adds one before use.
     */
    private String eMailWebSet[] = {"mail.google.com","mail.yahoo.com","mail.aol.com","www.outlook.com"};
    /**
     * Request code that onActivityResult checks to know the reply came from the mail page.
     */
    private static final int TO_MAIL_WEB = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_email);

        // initData runs before initViews because the view setup reads isVerification and email.
        initActionBar();
        initData();
        initViews();
    }

    /**
     * 初始化ActionBar.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Without a support action bar the custom header, and with it the back button listener, is
        // skipped.
        if (actionBar == null) return;
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        View actionbarView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.actionbar_layout, null);
        TextView mTitle = (TextView) actionbarView.findViewById(R.id.action_title);
        mTitle.setText(R.string.confirm_email);
        ImageButton backBtn = (ImageButton) actionbarView.findViewById(R.id.left_icon);
        // The back icon goes through onClick under the left_icon id.
        backBtn.setOnClickListener(this);
        ImageButton noDataBtn = (ImageButton) actionbarView.findViewById(R.id.right_icon);
        // Clearing the drawable leaves the right slot of the shared header empty.
        noDataBtn.setImageDrawable(null);
        actionBar.setCustomView(actionbarView);
    }

    /**
     * 获取传递数据.
     */
    private void initData() {
        email = getIntent().getStringExtra("email");
        isVerification = getIntent().getBooleanExtra("verification",false);
    }

    private void initViews() {
        mTvConfirmNote1 = (TextView) findViewById(R.id.tv_confirm_note1);
        mTvConfirmNote1.setText(isVerification ? R.string.note1_confirm_from_act : R.string.note1_confirm_from_forget);
        mTvConfirmNote2 = (TextView) findViewById(R.id.tv_confirm_note2);
        initNote2();
        mTvHaveAccount = (TextView) findViewById(R.id.tv_have_account);
        // The have-account link is only shown in verification mode, and tapping it acts like back.
        mTvHaveAccount.setVisibility(isVerification ? View.VISIBLE : View.GONE );
        mTvHaveAccount.setOnClickListener(this);

        mBtnGmail = (ImageView) findViewById(R.id.email_gmail);
        mBtnGmail.setOnClickListener(this);
        mBtnYahoo = (ImageView) findViewById(R.id.email_yahoo);
        mBtnYahoo.setOnClickListener(this);
        mBtnAol = (ImageView) findViewById(R.id.email_aol);
        mBtnAol.setOnClickListener(this);
        mBtnOutlook = (ImageView) findViewById(R.id.email_outlook);
        mBtnOutlook.setOnClickListener(this);

    }

    /**
     * 初始化Note2.
     */
    private void initNote2() {
        // The clickable range comes from integer resources and must fit the note string; for
        // example, start 10 and end 20 on a 15-character string makes setSpan throw, which is
        // logged, and the note then shows as plain text.
        int start = getResources().getInteger(R.integer.confirm_span_start);
        int end = getResources().getInteger(R.integer.confirm_span_end);

        // Both modes use the same note2 string; only the action behind the link differs.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.note2_confirm_from_act));
        try {
            //设置部分文字点击事件
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(isVerification) {
                        activation(email);
                    } else {
                        resetPassword(email);
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Setting only the color, without calling the base method, draws the link in
                    // the link color but without the default underline.
                    ds.setColor(ds.linkColor);
                }
            };
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IndexOutOfBoundsException ex) {
            HaierLogger.e(ex.getMessage());
        }

        mTvConfirmNote2.setText(spannableString);
        //设置部分文字点击事件生效
        mTvConfirmNote2.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
            // Falls through, so the have-account link and the back icon both leave the screen.
            case R.id.tv_have_account:
                onBackPressed();
                break;
            case R.id.email_gmail:
                openEmailWeb(EMAIL_GMAIL);
                break;
            case R.id.email_yahoo:
                openEmailWeb(EMAIL_YAHOO);
                break;
            case R.id.email_aol:
                openEmailWeb(EMAIL_AOL);
                break;
            case R.id.email_outlook:
                openEmailWeb(EMAIL_OUTLOOK);
                break;
        }
    }

    /**
     * 发送验证码到邮箱
     */
    private void activation(String userName) {
        // Requests a new verification email for the address; failures are turned into readable
        // text by ManagerError and shown as a toast.
        DataManager.instance().getCommonRepository().applyVerifyCodeToEmail(userName)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        String errorInfo = ManagerError.getErrorInfo(ConfirmEmailActivity.this, e);
                        Toast.makeText(ConfirmEmailActivity.this, errorInfo, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(String result) {
                        // Success reuses the note1 text already on screen, which in this mode is
                        // the verification message.
                        Toast.makeText(ConfirmEmailActivity.this, mTvConfirmNote1.getText(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 重置密码
     */
    private void resetPassword(String email) {
        // Sends the reset request again for the same address that was passed in the intent.
        DataManager.instance().getCommonRepository().resetPassword(email, 2)
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        String errorInfo = ManagerError.getErrorInfo(ConfirmEmailActivity.this, e);
                        Toast.makeText(ConfirmEmailActivity.this, errorInfo, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(BaseResult result) {
                        // Success shows the reset message directly rather than reading it back
                        // from the view.
                        Toast.makeText(ConfirmEmailActivity.this, R.string.note1_confirm_from_forget, Toast.LENGTH_LONG).show();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both values must match, so cancelling the web page keeps this screen open.
        if(resultCode == RESULT_OK && requestCode == TO_MAIL_WEB) {
            finish();
        }
    }

    private void  openEmailWeb(int position) {
        // The position comes only from the four constants, so it stays within the array.
        String url = eMailWebSet[position];
        if(!url.contains("://")) {
            url = "http://" + url;
        }
        if(checkServerValid(url)) {
            Intent intent = new Intent(ConfirmEmailActivity.this,WebActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("type","email");
            // The result comes back through onActivityResult with TO_MAIL_WEB.
            startActivityForResult(intent, TO_MAIL_WEB);
        } else {
            showToast(R.string.input_web_mail);
        }
    }

    /** URL是否非空 */
    private boolean checkServerValid(String serverUrl) {
        // True for any string that is neither null nor empty.
        return !TextUtils.isEmpty(serverUrl);
    }

    @Override
    public void onBackPressed() {
        // Keeps the default behaviour, which finishes this activity.
        super.onBackPressed();
    }
}
