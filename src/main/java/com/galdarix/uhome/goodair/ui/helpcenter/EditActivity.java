/*
 * Lets the user view and edit one help-center value (the hotline, the service provider or the
 * service email), chosen by the title resource id passed in the intent. onCreate reads the extras,
 * builds the action bar and views, and then calls initEditData. That method loads the cached
 * UserInfo from preferences and opens the info view if the value is non-empty, or the edit view
 * otherwise. The right action-bar button's label is the shared mode flag. Labelled edit, it
 * switches to editing; labelled ok, it validates the text, sends it through
 * updateUserProfileByAttr and reloads through initEditData on success.
 */
package com.galdarix.uhome.goodair.ui.helpcenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.bean.UserProfile;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.utils.InputUtils;
import com.galdarix.uhome.goodair.utils.PhoneUtils;
import com.galdarix.uhome.goodair.utils.RtlUtil;
import com.galdarix.uhome.goodair.utils.rxPreference.RxPreference;
import com.galdarix.uhome.goodair.widget.ClearEditText;

import rx.Subscriber;

public class EditActivity extends BaseActivity implements View.OnClickListener{
    private TextView mBtnRight;

    private TextView     tvContent;
    private ClearEditText etRoom;

    private TextView tvSubTitle;
    private View tvTitleBg;

    /**
     * Filled by initEditData. attrName is the attribute key sent when saving; both remain empty
     * when the title id matches none of the three help strings.
     */
    private String content = "";
    private String attrName = "";

    /**
     * Resource ids read from the intent extras, or -1 when an extra is absent.
     */
    private int mTitleResId;
    private int mSubTitleResId;
    private int mImgResId;

    /**
     * mBtnRight is assigned only here, and initEditData and the text watcher both use it, so
     * onCreate calls this before either of them.
     */
    private void initActionBar() {

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater ll = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View titleView = ll.inflate(R.layout.actionbar_title_layout, null);
        TextView actionTitle = (TextView) titleView.findViewById(R.id.action_title);
        actionTitle.setText(getString(mTitleResId));

        // The label set on this button is read back in onClick to tell edit mode from info mode.
        mBtnRight = (TextView) titleView.findViewById(R.id.right_icon);
        mBtnRight.setText(R.string.ok);
        mBtnRight.setTextColor(getResources().getColor(R.color.light_blue));
        mBtnRight.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mBtnRight.setOnClickListener(this);

        TextView back = (TextView) titleView.findViewById(R.id.left_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        actionBar.setCustomView(titleView);
    }

    /**
     * Reads the UserInfo cached under user_info_json and maps the title id to an attribute. For
     * example, with the hotline title and a profile hotline of 12345, attrName becomes hotline,
     * content becomes 12345 and the info view is shown. With no cached info, content keeps its
     * earlier value, which is empty on the first call.
     */
    private void initEditData() {
        RxPreference xp = DataManager.instance().getPreference();
        UserInfo info = xp.get("user_info_json", UserInfo.class, null);
        if (null != info) {
            UserProfile userProfile = info.getUserProfile();
            if (R.string.help_hotline == mTitleResId) {
                attrName = "hotline";
                if (userProfile != null) {
                    content = userProfile.getHotline();
                }
            } else if (R.string.help_service == mTitleResId){
                attrName = "serviceProviders";
                if (userProfile != null) {
                    content = userProfile.getServiceProviders();
                }
            } else if (R.string.help_email == mTitleResId){
                attrName = "serviceEmail";
                if (userProfile != null) {
                    content = userProfile.getServiceEmail();
                }
            }
        }
        // Both views receive the value, so switching between modes needs no reload.
        etRoom.setText(content);
        tvContent.setText(content);



        // TextUtils.isEmpty also treats null as empty, so a null value from the profile opens the
        // edit view directly.
        if (!TextUtils.isEmpty(content)) {
            showInfoView();
        } else {
            showEditView();
        }
    }

    private void showEditView() {
        etRoom.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.GONE);
        mBtnRight.setText(R.string.ok);
    }
    private void showInfoView() {
        etRoom.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        mBtnRight.setText(R.string.string_edit);
        // Only the hotline is tappable to dial. Each call replaces the previous listener, because
        // a view holds a single click listener.
        if ("hotline".equals(attrName)) {
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditActivity.this);
                    builder.setTitle(getString(R.string.call_confirm, content));
                    builder.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call itself.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(R.string.string_cancel, null);
                    AlertDialog dialog = builder.create();
                    // The dialog buttons can be fetched only once the dialog is shown, so their
                    // all-caps styling is turned off in onShow.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            AlertDialog cdd = (AlertDialog) dialogInterface;
                            cdd.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                            cdd.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                        }
                    });
                    dialog.show();
                }
            });
        }
    }


    /**
     * Only the right action-bar button is handled here; the back button has its own listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_icon) {
            String text = mBtnRight.getText().toString();
            // The label is compared with the localized edit string to decide the mode.
            if (getString(R.string.string_edit).equals(text)) {
                showEditView();
            } else {
                // An empty field does nothing; the text watcher also disables the button in that
                // state.
                if (TextUtils.isEmpty(etRoom.getText())) {
                    return;
                }
                String input = etRoom.getText().toString().trim();
                boolean check = true;
                // The hotline is checked as a phone number and the email as an email address;
                // service-provider text passes with check left true.
                if (R.string.help_hotline == mTitleResId) {
                    check = PhoneUtils.isPhoneNumber(input);
                } else if (R.string.help_email == mTitleResId) {
                    check = InputUtils.checkEmail(input);
                }
                if (!check) {
                    Toast.makeText(this, getString(R.string.invalid_input), Toast.LENGTH_LONG).show();
                    return;
                }
                // Sends the trimmed text under attrName. The progress dialog opens in onStart and
                // is closed by both onError and onNext; onCompleted does nothing.
                DataManager.instance().getCommonRepository()
                        .updateUserProfileByAttr(attrName, etRoom.getText().toString().trim())
                        .subscribe(new Subscriber<UserProfile>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        stopProgressDialog();
                        String errorInfo = ManagerError.getErrorInfo(EditActivity.this, e);
                        Toast.makeText(EditActivity.this, errorInfo, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(UserProfile userProfile) {
                        stopProgressDialog();
                        // Redraws by re-reading the cached UserInfo from preferences rather than
                        // using the returned profile.
                        initEditData();
                    }
                });
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room_layout);
        mTitleResId = getIntent().getIntExtra("title",-1);
        mSubTitleResId = getIntent().getIntExtra("sub_title", -1);
        mImgResId = getIntent().getIntExtra("img_res", -1);

        initActionBar();

        etRoom = (ClearEditText) findViewById(R.id.name);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        tvTitleBg = findViewById(R.id.tv_sub_title_bg);
        tvContent = (TextView)findViewById(R.id.show_name);
        // The sub_title extra is expected to be a valid string resource id supplied by
        // HelpCenterActivity.
        tvSubTitle.setText(getString(mSubTitleResId));

        // Puts the icon on the start side of the text: on the right for right-to-left layouts and
        // on the left otherwise.
        if(RtlUtil.isLayoutDirectionRtl(getApplicationContext())){
            tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, mImgResId, 0);
        }
        else{
            tvContent.setCompoundDrawablesWithIntrinsicBounds(mImgResId, 0, 0, 0);
        }

        tvSubTitle.setVisibility(View.VISIBLE);
        tvTitleBg.setVisibility(View.VISIBLE);

        // The watcher is attached before initEditData, so the setText call there already updates
        // the button. Empty content, for example, leaves the button disabled and dark gray in edit
        // mode.
        etRoom.addTextChangedListener(textWatcher);
        // Each of the three known titles gets the same sInputFilter; any other title leaves the
        // field unfiltered.
        if (R.string.help_hotline == mTitleResId) {
            etRoom.setFilters(new InputFilter[]{InputUtils.sInputFilter});
        } else if (R.string.help_service == mTitleResId){
            etRoom.setFilters(new InputFilter[]{InputUtils.sInputFilter});
        } else if (R.string.help_email == mTitleResId){
            etRoom.setFilters(new InputFilter[]{InputUtils.sInputFilter});
        }
        initEditData();
    }

    private TextWatcher textWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The button is enabled and light blue whenever the field holds any text, and disabled
            // and dark gray when it is empty.
            if(etRoom.getText().length() > 0
                    && etRoom.getText().length() > 0){
                mBtnRight.setEnabled(true);
                mBtnRight.setTextColor(getResources().getColor(R.color.light_blue));
            }else{
                mBtnRight.setEnabled(false);
                mBtnRight.setTextColor(getResources().getColor(R.color.dark_gray));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Caps text width, counting characters below 128 as 1 and all others as 2, with a default cap
     * of 30. The limit is checked before each character is added, so a wide character at width 29
     * pushes the total to 31 and is cut. Trace with a cap of 30, 29 ASCII characters in dest and a
     * source of ab: the first loop gives 29, a brings it to 30, b brings it to 31, and the result
     * is the source up to index 2 minus 1, which is just a.
     */
    static class NameFilter implements InputFilter {
        public NameFilter() {
        }

        public NameFilter(int len) {
            mMaxLen = len;
        }

        private int mMaxLen = 30;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int len = 0;
            int index;
            for (index = 0; len <= mMaxLen && index < dest.length(); index++) {
                if (dest.charAt(index) < 128) {
                    len += 1;
                } else {
                    len += 2;
                }
            }
            // When the existing text alone passes the cap, the method returns dest up to, but not
            // including, the character that crossed it.
            if (len > mMaxLen) {
                return dest.subSequence(0, index - 1);
            }
            for (index = 0; len <= mMaxLen && index < source.length(); index++) {
                if (source.charAt(index) < 128) {
                    len += 1;
                } else {
                    len += 2;
                }
            }
            return source.subSequence(0, len > mMaxLen ? index - 1 : index);
        }
    }
}
