/*
 * Shows a declaration screen with a custom action bar whose left button goes back. On the user's
 * request it opens the email verification screen for the stored user name. onCreate sets the
 * layout before initActionBar, so the action bar exists when it is configured.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.ui.login.VerifyEmailActivity;

public class DeclareActivity extends BaseActivity {

    private ActionBar mActionBar;

    /**
     * If there is no support action bar, nothing is set up. Otherwise the default content is
     * replaced by an inflated custom view, and clearing the right icon's drawable leaves only the
     * title and the back button visible.
     */
    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar == null) {
            return;
        }

        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        View customView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.actionbar_layout, null);
        TextView title = (TextView) customView.findViewById(R.id.action_title);
        title.setText(R.string.cancellation);
        ImageButton rightActionButton = (ImageButton) customView.findViewById(R.id.right_icon);
        rightActionButton.setImageDrawable(null);
        ImageButton leftActionButton = (ImageButton) customView.findViewById(R.id.left_icon);
        leftActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                onBackPressed();
            }
        });
        mActionBar.setCustomView(customView);
    }

    /**
     * Takes a View so it can be bound as a click handler. A missing stored user name is sent as an
     * empty "email" extra rather than null, and the result comes back under request code 3000.
     */
    public void goNext(View view) {
        String userName = PreferenceConstant.getUserName();
        Intent intent = new Intent(this, VerifyEmailActivity.class);
        if (userName == null) {
            userName = "";
        }
        intent.putExtra("email", userName);
        startActivityForResult(intent, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare);
        initActionBar();
    }
}
