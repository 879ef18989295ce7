/*
 * Shows a fault screen with a description and a display code, both taken from the launching
 * intent. The static ALARM_RES table turns the intent's "code" extra into the code that is shown.
 * onCreate sets the layout, then initView finds the two text views and builds the action bar, and
 * then initData fills the views.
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

import java.util.HashMap;
import java.util.Map;

public class FaultRepairActivity extends BaseActivity {

    public static final String CODE = "";

    /**
     * Static and public, filled once when the class loads. Keys are case-sensitive strings, so
     * "50200a" and "50200A" are separate entries with different values.
     */
    public static final Map<String, String> ALARM_RES;
    private String mDesc;
    private TextView mFaultCode;
    private TextView mFaultText;

    static {
        ALARM_RES = new HashMap<String, String>();
        ALARM_RES.put("502000", "");
        ALARM_RES.put("502001", "E9");
        ALARM_RES.put("502002", "F1");
        ALARM_RES.put("502003", "F21");
        ALARM_RES.put("502004", "");
        ALARM_RES.put("502005", "");
        ALARM_RES.put("502006", "F12");
        ALARM_RES.put("502007", "E2");
        ALARM_RES.put("502008", "F11");
        ALARM_RES.put("502009", "");
        ALARM_RES.put("50200a", "E7");
        ALARM_RES.put("50200b", "F19");
        ALARM_RES.put("50200c", "E8");
        ALARM_RES.put("50200d", "");
        ALARM_RES.put("50200e", "F4");
        ALARM_RES.put("50200f", "F22");
        ALARM_RES.put("50200g", "F6");
        ALARM_RES.put("50200h", "");
        ALARM_RES.put("50200i", "E6");
        ALARM_RES.put("50200j", "");
        ALARM_RES.put("50200k", "");
        ALARM_RES.put("50200l", "");
        ALARM_RES.put("50200m", "");
        ALARM_RES.put("50200n", "E4");
        ALARM_RES.put("50200o", "F7");
        ALARM_RES.put("50200p", "F25");
        ALARM_RES.put("50200q", "F30");
        ALARM_RES.put("50200r", "");
        ALARM_RES.put("50200s", "");
        ALARM_RES.put("50200t", "F3");
        ALARM_RES.put("50200u", "E14");
        ALARM_RES.put("50200v", "F8");
        ALARM_RES.put("50200w", "");
        ALARM_RES.put("50200x", "FC");
        ALARM_RES.put("50200y", "EF");
        ALARM_RES.put("50200z", "E5");
        ALARM_RES.put("50200A", "E10");
        ALARM_RES.put("50200B", "E1");
        ALARM_RES.put("50200C", "");
        ALARM_RES.put("50200D", "");
        ALARM_RES.put("50200E", "");
        ALARM_RES.put("50200F", "");
        ALARM_RES.put("50200G", "");
        ALARM_RES.put("50200I", "E17");
        ALARM_RES.put("50200J", "");
    }

    /**
     * Gives the home action the string_back content description. The visible back control is the
     * custom view's left button, which calls onBackPressed.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeActionContentDescription(R.string.string_back);

        View customView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.actionbar_layout, null);
        TextView title = (TextView) customView.findViewById(R.id.action_title);
        title.setText(R.string.string_air_condition_detect);
        ImageButton rightActionButton = (ImageButton) customView.findViewById(R.id.right_icon);
        rightActionButton.setImageDrawable(null);
        ImageButton leftActionButton = (ImageButton) customView.findViewById(R.id.left_icon);
        leftActionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                onBackPressed();
            }
        });

        actionBar.setCustomView(customView);
    }

    /**
     * Must run after initView, because it writes into mFaultText and mFaultCode. If the "code"
     * extra is missing or not a key in ALARM_RES, ALARM_RES.get returns null and that null is
     * passed to setText.
     */
    private void initData() {
        Intent data = getIntent();
        // The description is kept in mDesc as well as being shown.
        mDesc = data.getStringExtra("desc");
        mFaultText.setText(mDesc);
        String code = data.getStringExtra("code");
        mFaultCode.setText(ALARM_RES.get(code));
    }

    /**
     * Looks up the two text views first, then builds the action bar.
     */
    private void initView() {
        mFaultText = (TextView) findViewById(R.id.fault_repair_hint_textView);
        mFaultCode = (TextView) findViewById(R.id.fault_repair_code_textView);
        initActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_repair);
        // initView must come before initData, or the text views would still be null when initData
        // writes to them.
        initView();
        initData();
    }
}
