/*
 * Splash screen that shows its layout, waits two chained 1000 ms delays (2000 ms in all), then
 * opens FirstActivity and finishes itself.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_layout);

        mHandler = new Handler(getMainLooper());
        // The outer runnable only posts the inner one, so navigation happens 1000 + 1000 ms after
        // onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toFirstActivity();
                    }
                }, 1000);
            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        // Drops both pending runnables, so leaving the splash early does not start FirstActivity
        // later.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void toAgreement() {
        startActivity(new Intent(this, AgreementActivity.class));
        finish();
    }

    private void toFirstActivity() {
        startActivity(new Intent(this, FirstActivity.class));
        finish();
    }

    private void toPrivacyAgreement() {
        startActivity(new Intent(this, PrivacyAgreementWebActivity.class));
        finish();
    }
}
