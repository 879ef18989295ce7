/*
 * Displays one message passed by the intent extras "title", "time", "content" and "type", and for
 * alarm messages offers to call a service hotline. initViews reads the hotline from the stored
 * user info. A click on the call row opens a confirmation dialog, and its positive button hands
 * the number to the dialer.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.utils.PhoneUtils;

public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Default for the "type" extra; only type 1 can show the call row.
     */
    private static final int SYS_MSG = 0;

    private TextView mTitle;
    private TextView mTime;
    private TextView mContent;

    private android.support.v7.app.ActionBar mActionBar;
    private LinearLayout mBtnCall;
    private TextView mTvPhone;

    private int mType;

    /**
     * Stays empty when no user info or profile is stored, which keeps the call row hidden.
     */
    private String phoneNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details_layout);
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        mActionBar = actionBar;
        if (mActionBar == null)
            return;
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.actionbar_layout, null);
        TextView title = (TextView) v.findViewById(R.id.action_title);
        title.setText(getString(R.string.string_alarm));
        ImageButton back = (ImageButton) v.findViewById(R.id.left_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDetailsActivity.this.onBackPressed();
            }
        });
        ImageButton right = (ImageButton) v.findViewById(R.id.right_icon);
        right.setImageDrawable(null);
        mActionBar.setCustomView(v);
    }

    private void initViews() {

        // Reads the UserInfo saved under "user_info_json", giving null when nothing is stored.
        UserInfo userInfo = DataManager.instance().getPreference().get(
                "user_info_json", UserInfo.class, null);
        if (userInfo != null){
            UserProfile profile = userInfo.getUserProfile();
            if (profile != null) {
                phoneNum = profile.getHotline();
            }
        }
        mTime = (TextView) findViewById(R.id.time);
        mTitle = (TextView) findViewById(R.id.title);
        mContent = (TextView) findViewById(R.id.content);
        mBtnCall = (LinearLayout) findViewById(R.id.btn_call);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvPhone.setText(phoneNum);
        mBtnCall.setOnClickListener(this);

        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        mTitle.setText(title);

        String time = intent.getStringExtra("time");
        mTime.setText(time);

        String content = intent.getStringExtra("content");
        mContent.setText(content);

        mType = intent.getIntExtra("type", SYS_MSG);
        // Example: an alarm opened with type 1 and a hotline that passes PhoneUtils.isPhoneNumber
        // shows the row. A system message, or an empty or invalid number, removes the row with
        // GONE so it takes no space.
        if (mType == 1 && (!TextUtils.isEmpty(phoneNum) && PhoneUtils.isPhoneNumber(phoneNum))){
            mBtnCall.setVisibility(View.VISIBLE);
        } else {
            mBtnCall.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only mBtnCall registers this listener, so every click here is a call request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.call_confirm, phoneNum));
        builder.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.string_cancel, null);
        AlertDialog dialog = builder.create();
        // Button styling waits for onShow because the dialog's buttons exist only once it is
        // shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(
                        AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                ((AlertDialog) dialog).getButton(
                        AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            }
        });
        dialog.show();
    }
}
