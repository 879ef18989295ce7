/*
 * Lets the user edit a sleep curve name passed in as "_curve_name", then returns the trimmed name
 * under the same extra with RESULT_OK. The field is filled in onCreate before the action bar is
 * built. The action bar's right text button hides the keyboard and hands off to saveName, while
 * the left button goes back without setting a result here.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.utils.DimensionPixelUtil;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.widget.MessageDialog;

public class EditSleepLineNameActivity extends BaseActivity {

    private ActionBar mActionBar;

    private MessageDialog mMessageDialog;

    private EditText etName;

    /**
     * Null when the caller passes no name; the field then keeps the layout's initial content.
     */
    private String curveName;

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
                R.layout.actionbar_title_layout, null);
        TextView title = (TextView) customView.findViewById(R.id.action_title);
        title.setText(R.string.string_sleep_line_name);

        // Only when the app language is "el" is the title width fixed to 100 dp, converted to
        // pixels for the current screen density.
        if("el".equals(LocalUtil.getLanguage(getApplicationContext()))){
            title.setWidth((int) DimensionPixelUtil.dip2px(getApplicationContext(), 100.0F));
        }

        TextView rightTextButton = (TextView) customView.findViewById(R.id.right_icon);
        rightTextButton.setText(R.string.string_general_complete);
        // An opaque colour with red 34, green 131 and blue 226.
        rightTextButton.setTextColor(Color.argb(255, 34, 131, 226));
        // Removes compound drawables so the right button shows text only.
        rightTextButton.setCompoundDrawables(null, null, null, null);
        TextView leftActionButton = (TextView) customView.findViewById(R.id.left_icon);
        leftActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, then saveName validates and may finish the
                // activity.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                saveName();
            }
        });
        mActionBar.setCustomView(customView);
    }

    /**
     * Both the empty check and the length limit of 10 use the trimmed text. For
     * example, "  Night  " passes and is returned as "Night".
     */
    private void saveName() {
        // Trimming before the check makes whitespace-only input count as empty, so "   " shows the
        // hint toast and no result is returned.
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            showMessageDialog(getString(R.string.string_sleep_line_name_hint));
            return;
        }
        if (etName.getText().toString().trim().length() > 10) {
            showMessageDialog(getString(R.string.string_sleep_line_name_length_hint));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("_curve_name", etName.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Uses the application context rather than this activity for the toast.
     */
    private void showMessageDialog(String string) {
        Toast.makeText(AirDeviceApplication.getContext(), string, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sleep_line_name);
        mMessageDialog = new MessageDialog(this, "");
        etName = (EditText) findViewById(R.id.line_name);
        curveName = getIntent().getStringExtra("_curve_name");
        if (curveName != null) {
            etName.setText(curveName);
        }
        initActionBar();
    }

}
