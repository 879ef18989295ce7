/*
 * Shows the agreement screen, which the user must accept before moving on. Disagree closes the
 * screen without recording anything. Tapping the text opens PrivacyAgreementActivity on top of
 * this screen. Agree stores the agreement marker through PreferenceConstant, opens FirstActivity
 * and finishes, so back navigation does not return here.
 */
package com.galdarix.uhome.goodair.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;

public class AgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        initActionBar();
        initViews();
    }

    /**
     * Sets a titled custom action bar and returns early when there is no action bar.
     */
    private void initActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }

        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowCustomEnabled(true);

        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // If the inflater is unavailable, it returns after the display flags are already set,
        // leaving no custom view.
        if (mInflater == null) {
            return;
        }

        @SuppressLint("InflateParams") View mCustomView = mInflater.inflate(R.layout.actionbar_title_layout, null);
        TextView title = mCustomView.findViewById(R.id.action_title);
        title.setText(R.string.privary_statement_title1);

        View left = mCustomView.findViewById(R.id.left_icon);
        View right = mCustomView.findViewById(R.id.right_icon);

        // INVISIBLE rather than GONE hides both icons while keeping their space in the layout.
        left.setVisibility(View.INVISIBLE);
        right.setVisibility(View.INVISIBLE);

        ab.setCustomView(mCustomView);
    }


    private void initViews() {
        // Disagree only finishes, so no agreement value is written.
        findViewById(R.id.disagree).setOnClickListener(v -> finish());
        findViewById(R.id.agree).setOnClickListener(v -> agree());
        TextView textView = findViewById(R.id.text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AgreementActivity.this, PrivacyAgreementActivity.class));
            }
        });
    }

    private void agree() {
        // The marker is written before FirstActivity starts, and finish() then removes this screen
        // from the back stack.
        PreferenceConstant.setReadAgreement("1.0");
        Intent intent = new Intent(this, FirstActivity.class);
        startActivity(intent);
        finish();
    }
}
