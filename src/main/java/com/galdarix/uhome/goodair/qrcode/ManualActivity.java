/*
 * A screen that shows the manual model-selection layout under a custom action bar. onCreate sets
 * the content, builds the action bar (a fixed title, an empty right icon and a left icon that acts
 * as back), and then reads the boolean "inner" extra. ManualFrgment reads that flag back through
 * getInnerValue and returns it, together with the chosen model, as this activity's result.
 */
package com.galdarix.uhome.goodair.qrcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;

public class ManualActivity extends AppCompatActivity {

    private ActionBar mActionBar;
    private boolean mInner;

    @SuppressLint("InflateParams")
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        // Without a support action bar, for example under a theme that has none, the custom bar is
        // skipped entirely.
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, which the lint suppression above covers, so the
        // root's layout params from XML are not applied.
        View mActionBarView = inflater.inflate(R.layout.actionbar_layout, null);

        TextView textTitle = (TextView) mActionBarView
                .findViewById(R.id.action_title);
        textTitle.setText(getResources().getString(
                R.string.self_clean_related_model));

        ImageButton rightImageBtn = (ImageButton) mActionBarView
                .findViewById(R.id.right_icon);
        // Clearing the drawable leaves the right icon blank on this screen.
        rightImageBtn.setImageDrawable(null);

        ImageButton leftImageBtn = (ImageButton) mActionBarView
                .findViewById(R.id.left_icon);
        // The left icon behaves like the system back key, so leaving this way sets no result and
        // the caller sees a cancel.
        leftImageBtn.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManualActivity.this.onBackPressed();
            }
        });

        mActionBar.setCustomView(mActionBarView);
    }

    private void initView() {
        // A missing extra reads as false. getInnerValue gives the real value only after onCreate
        // has run.
        mInner = getIntent().getBooleanExtra("inner", false);
    }

    public boolean getInnerValue() {
        return mInner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        initActionBar();
        initView();
    }
}
