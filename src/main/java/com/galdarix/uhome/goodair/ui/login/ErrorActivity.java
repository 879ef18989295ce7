/*
 * Screen shown when a verification code could not be sent to an email address; it displays that
 * address and lets the user retry. The address comes from the "email" intent extra. A retry
 * RSA-encodes the address, requests a code on an IO thread and handles the result on the main
 * thread. Success returns RESULT_OK and closes the screen, while the back key or the action bar's
 * left icon return RESULT_CANCELED. VerifyEmailActivity uses that result to decide whether to keep
 * its own screen open.
 */
package com.galdarix.uhome.goodair.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.secure.RSAHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ErrorActivity extends BaseActivity {
    /**
     * Set once in onCreate from the intent and read by the hint text and every retry; it may be
     * null if the extra is absent.
     */
    private String mEmail;
    private Button mRetryBT;
    private TextView mHintTV;
    private ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        Intent intent = getIntent();
        mEmail = intent.getStringExtra("email");
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Set before calling super so the result is already in place when the activity finishes.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void getMsgCode() {
        // With no address, only a toast is shown: no request is made and the result is not
        // changed, so the screen stays open for another try.
        if (TextUtils.isEmpty(mEmail)) {
            showToast(getString(R.string.request_error, "1000"));
            return;
        }
        // encode() is treated as failed when it yields null or empty text, and the same toast is
        // shown.
        String email = RSAHelper.getRSAHelper().encode(mEmail);
        if (TextUtils.isEmpty(email)) {
            showToast(getString(R.string.request_error, "1000"));
            return;
        }
        showProgressDialog();
        DataManager.instance().getmGdprRepository().getVerificationCode(email, 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                       @Override
                       public void call(BaseResult voidBaseResult) {
                           stopProgressDialog();
                           // Any emitted result counts as success here; the BaseResult content is
                           // not inspected.
                           setResult(RESULT_OK);
                           finish();
                       }
                   },

                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                stopProgressDialog();
                                // On error the screen stays open, so the user can press retry
                                // again.
                                showToast(ManagerError.getErrorInfo(ErrorActivity.this, throwable));
                            }
                        }
                );
    }

    private void initViews() {
        initActionBar();
        mHintTV = findViewById(R.id.hint);
        mHintTV.setText(getString(R.string.verify_email_send_failed_holder, mEmail));
        mRetryBT = findViewById(R.id.retry_btn);
        mRetryBT.setOnClickListener(v -> getMsgCode());
    }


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
            // The left icon goes through onBackPressed, so it also reports RESULT_CANCELED; the
            // right icon is hidden and has no listener.
            leftIcon.setOnClickListener(v -> onBackPressed());
            right.setOnClickListener(null);
            mActionBar.setCustomView(locationActionBar);
        }
    }
}
